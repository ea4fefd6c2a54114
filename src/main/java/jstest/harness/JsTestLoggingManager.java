/*
 * Fronts the logging interface by choosing one implementation from a log-method string and
 * forwarding every call to it. The choice is made once at construction, after which the run's
 * logToConsole and logIndividualTests properties are applied to the chosen implementation. Callers
 * use this class in place of the implementations; getLogImpl exposes the chosen one to subclasses
 * and to the package.
 */
package jstest.harness;

import com.ibm.mqst.jetsam.JETSAMRelocatableLog;

public class JsTestLoggingManager implements JsTestLoggingInterface
{
	private String logMethod = LOGMETHOD_DEFAULT;
  private JsTestContext ctx=null;
  private JETSAMRelocatableLog log = null;
  /**
   * Every interface call is forwarded to this implementation.
   */
  private JsTestLoggingInterface logImpl;

  public JsTestLoggingManager(JsTestContext ctx, String logMethod)
  {
    initialise(ctx,logMethod);
  }

  private void initialise(JsTestContext ctx, String logMethod)
  {
    this.ctx = ctx;

    if (logMethod==null)
      logMethod = LOGMETHOD_DEFAULT;
    // A method starting with M3 in any letter case picks M3 logging, exactly IBM picks file-based
    // IBM logging, and anything else, including null, SYSTEMOUT, JETSAM and STAF, falls back to
    // IBM logging to the console; JETSAM and STAF additionally log a warning that they are no
    // longer supported.
    this.logMethod = logMethod;

    // JsTestHarness Properties state that we should log in M3 format.
    if (logMethod.toUpperCase().startsWith(LOGMETHOD_M3))
      logImpl = new JsTestLoggingM3(ctx);

    // JsTestHarness Properties state that we should log in IBM format.
    else if (logMethod.equalsIgnoreCase(LOGMETHOD_IBM))
      logImpl = new JsTestLoggingIBM(ctx);

    // Otherwise log to the console in IBM format.
    else
      logImpl = new JsTestLoggingIBM(ctx, true);

    // Deprecated/unsupported logging methods.
    if (logMethod.equalsIgnoreCase(LOGMETHOD_JETSAM))
      logImpl.comment("*WARNING* LogMethod \""+LOGMETHOD_JETSAM+"\" is no longer supported.");
    else if (logMethod.equalsIgnoreCase(LOGMETHOD_STAF))
      logImpl.comment("*WARNING* LogMethod \""+LOGMETHOD_STAF+"\" is no longer supported.");

    // Applied last, so these run values are set on the implementation after its constructor has
    // run.
    takeUpRunSettings();
  }

  /** Takes up the logToConsole and logIndividualTests properties of the context's test run. */
  void takeUpRunSettings()
  {
    // Each is true only for yes, true or y in any letter case; an absent property gives false.
    boolean logToConsole = isRunPropTrue(JsTestConfigKeys.RUN_logToConsole);
    boolean logIndividualTests = isRunPropTrue(JsTestConfigKeys.RUN_logIndividualTests);
    logImpl.setIndividualTestLogs(logIndividualTests);
    logImpl.setLogToConsole(logToConsole);
  }

  /**
   * Uses the default heading Start of test case: .
   */
  public void open(boolean startNewLog)
  {
    logImpl.open(startNewLog, "Start of test case: ");
  }

  public void open(boolean startNewLog, String heading)
  {
    logImpl.open(startNewLog, heading);
  }


  public void comment(String message){logImpl.comment(message);}
  public void comment(Throwable t){logImpl.comment(t);}
  public void comment(String commentPrefix, Throwable t){logImpl.comment(commentPrefix, t);}

  public void error(String error){logImpl.error(error);}
  public void error(Throwable t){logImpl.error(t);}
  public void error( String errorPrefix, Throwable t){logImpl.error(errorPrefix, t);}

  public void failure(String failure){logImpl.failure(failure);}
  public void failure(Throwable t){logImpl.failure(t);}
  public void failure( String failurePrefix, Throwable t){logImpl.failure(failurePrefix, t);}

  public void section(String text){logImpl.section(text);}
  public void header(String text){logImpl.header(text);}

  public void close(boolean finished){logImpl.close(finished);}
  public void flush(){logImpl.flush();}

  /**
   * Returns the method string as given, or the default when null was passed.
   */
  public String getLogMethod(){return logMethod;}

  protected JsTestLoggingInterface getLogImpl(){return logImpl;}

  public void exitFailureMessage(String failMsg, boolean isError)
  {
    logImpl.exitFailureMessage( failMsg, isError);
  }

  public boolean isIndividualTestLogs()
  {
    return logImpl.isIndividualTestLogs();
  }

  public boolean isLogToConsole()
  {
    return logImpl.isLogToConsole();
  }

  public void setIndividualTestLogs(boolean individualTestLogs)
  {
    logImpl.setIndividualTestLogs(individualTestLogs);
  }

  public void setLogToConsole(boolean console)
  {
    logImpl.setLogToConsole(console);
  }

  private boolean isConfigPropTrue(String name)
  {
    // Same test as isRunPropTrue, applied to a configuration property.
    return isStringTrue((String)ctx.getConfigurationProperty(name));
  }

  private boolean isRunPropTrue(String name)
  {
    return isStringTrue((String)ctx.getTestRunProperty(name));
  }

  private boolean isStringTrue(String sValue)
  {
    boolean result = false;
    // For example, Y or TRUE give true, while on, 1 or null give false.
    if (sValue!=null)
      if (sValue.equalsIgnoreCase("yes") || sValue.equalsIgnoreCase("true") || sValue.equalsIgnoreCase("y"))
        result = true;
    return result;
  }
}
