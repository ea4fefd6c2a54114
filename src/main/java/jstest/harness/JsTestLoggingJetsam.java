/*
 * Writes test logs through a JETSAMRelocatableLog, applying its suite name, advanced mode and logs
 * directory once at construction. open creates the log lazily, in a file named after the run, test
 * and iteration, and writes a header only when a new log is started. Every error and failure
 * overload writes its text as a comment and then throws a JsTestException tagged !error! or
 * !failure! to end the test. open must come before any other writing call, since log is null until
 * then; flush and exitFailureMessage do nothing.
 */
package jstest.harness;

import com.ibm.mqst.jetsam.JETSAMException;
import com.ibm.mqst.jetsam.JETSAMRelocatableLog;

public class JsTestLoggingJetsam extends JsTestLoggingBase implements JsTestLoggingInterface
{

  private JsTestContext ctx=null;
  private JETSAMRelocatableLog log = null;

  public JsTestLoggingJetsam(JsTestContext ctx, String prefix)
  {
    initialise(ctx,prefix);
  }

  private void initialise(JsTestContext ctx, String prefix)
  {
    // Suite name, advanced mode and logs directory are set through static calls on
    // JETSAMRelocatableLog, not on this instance's log.
    JETSAMRelocatableLog.setSuiteName(prefix);


    /* Use the "Advanced" logging if specified in the harness properties file.
     */
    try
    {
      String advanced = (String)ctx.getConfigurationProperty(JsTestConfigKeys.CONFIG_jetsamLogAdvanced);
      if (advanced==null)
        advanced="false";
      // Advanced mode is on only for true or yes in any letter case; a missing property counts as
      // false.
      JETSAMRelocatableLog.setUsingAdvanced(advanced.equalsIgnoreCase("true") || advanced.equalsIgnoreCase("yes"));
      String logDirectory = (String)ctx.getConfigurationProperty(JsTestConfigKeys.CONFIG_logDirectory);
      // The directory is changed only when one is configured and it differs from the current one.
      if (logDirectory!=null && !logDirectory.equals(JETSAMRelocatableLog.getLogsDirectory()))
      {
        try
        {
          JETSAMRelocatableLog.setLogsDirectory(logDirectory);
        }
        catch (JETSAMException je)
        {
          System.err.println("Unable to change directory from \""+JETSAMRelocatableLog.getLogsDirectory()+"\"to \""+logDirectory+"\"");
        }
      }
    }
    catch (JETSAMException je)
    {
      // Reached when setUsingAdvanced or getLogsDirectory throws; ctx is still assigned below.
      System.err.println("Unable to set logging to basic, or change directory:");
      je.printStackTrace();
    }

    this.ctx = ctx;
  }


  public void open(boolean startNewLog, String heading)
  {
    // The log is created once per instance, named from getLogName plus .log, and reused by later
    // opens.
    if (log==null)
      log = new JETSAMRelocatableLog(getLogName()+".log", false);
    log.open(startNewLog);

    // Heading and test name are joined with no separator.
    if (startNewLog)
      log.header(heading+ctx.getTestName());
  }

  public void comment(String comment)
  {
    log.comment(comment);
  }


  public void comment(Throwable t)
  {
    log.comment(t.toString());
  }

  public void comment(String commentPrefix, Throwable t)
  {
    log.comment(commentPrefix+ t.toString());
  }

  public void error(String error)
  {
    log.comment(error);
    // The text goes to the log as a plain comment; the thrown exception carries only the !error!
    // tag.
    throw new JsTestException("!error!");
  }

  public void error(Throwable t)
  {
    log.comment(t.toString());
    throw new JsTestException("!error!",t);
  }

  public void error(String errorPrefix, Throwable t)
  {
    log.comment(errorPrefix+t.toString());
    throw new JsTestException("!error!",t);
  }

  public void failure(String failure)
  {
    log.comment(failure);
    throw new JsTestException("!failure!");
  }

  public void failure(Throwable t)
  {
    log.comment(t.toString());
    throw new JsTestException("!failure!",t);
  }

  public void failure( String failurePrefix, Throwable t)
  {
    log.comment(failurePrefix+t.toString());
    throw new JsTestException("!failure!",t);
  }

  public void section(String message)
  {
    log.section(message);
  }

  public void header(String message)
  {
    log.header(message);
  }

  public void flush()
  {
    // Nothing to flush.
  }

  /** close.<BR>
  * Closes the current log.
  */
  public void close(boolean finished)
  {
      // The finished flag is ignored; the log is closed on every call.
      log.close();
  }

  private String getLogPrefix()
  {
    return getLogName()+" : ";
  }

  private String getLogName()
  {
    // For run R, test T and iteration 3 this gives R.T(3).
    return ctx.getTestRunName()+"." +ctx.getTestName()+
           "("+ctx.getTestIterationAsString()+")";
  }

  public void exitFailureMessage(String failMsg, boolean isError)
  {
    // Not implemented.
  }

}
