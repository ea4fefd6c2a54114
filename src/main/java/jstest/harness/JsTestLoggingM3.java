/*
 * Logs through an m3.logging Log obtained from a LogFactory pointed at a configured server host.
 * checkInit creates the Log lazily, and every writing method runs it first; a failure there is
 * printed and rethrown as JsTestException. open(true, ...) destroys the current Log and builds a
 * new one, and close(true) only clears the initialised flag so the next call builds a fresh Log.
 */
package jstest.harness;

import java.util.Properties;

import m3.logging.ID;
import m3.logging.Log;
import m3.logging.LogFactory;

public class JsTestLoggingM3 extends JsTestLoggingBase implements JsTestLoggingInterface
{
  private boolean initialised=false;
  private JsTestContext ctx=null;
  private transient Log m3Log;

  public JsTestLoggingM3(JsTestContext ctx)
  {
    this.ctx = ctx;
  }

  public void checkInit()
  {
    if (!initialised)
    {
      try
      {
        Properties props = new Properties();
        String m3server = (String)ctx.getConfigurationProperty(JsTestConfigKeys.CONFIG_logM3server);
        if (m3server==null)
        {
          System.out.println("JsTestHarness Logging Initialisation ERROR: No value for logM3server in config props. Will use localhost");
          m3server ="localhost";
        }

        // The root is read from test-run properties, while the server is read from configuration;
        // each has a fallback.
        String m3root = (String)ctx.getTestRunProperty(JsTestConfigKeys.RUN_logM3root);
        if (m3root==null)
        {
          System.out.println("JsTestHarness Logging Initialisation ERROR: No value for logM3root in config props. Will use m3:jstestharness");
          m3root ="m3:jstestharness";
        }

        props.put("M3_LOGSERVER_HOST", m3server);
        LogFactory lf = new LogFactory(props);
        // Root, run name and test ident are concatenated with a colon only before the ident, so
        // root m3:jstestharness, run R and ident X give m3:jstestharnessR:X.
        m3Log = lf.getLog(new ID(m3root+ctx.getTestRunName()+":"+JsTestLoggingUtility.getTestIdent(ctx)));
        initialised = true;
      }
      catch (Exception e)
      {
    	System.out.println("Error initialising M3 logging: "+e);
    	// Unlike a missing server or root, a failure while building the Log is not recovered from
    	// here.
    	throw new JsTestException("Error initialising M3 logging. Is the server started? ", e, true);
      }
    }
  }

  public void open(boolean startNewLog)
  {
    checkInit();
    open(startNewLog, "Start of test case: ");
  }

  public void open(boolean overwrite, String heading)
  {
    if (overwrite)
    {
      try
      {
        // getM3Log runs checkInit first, so the current Log is destroyed; a RuntimeException from
        // destroy is printed and ignored so the Log is still recreated.
        getM3Log().destroy();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
      }
      initialised = false;
      checkInit();
    }

    // A null or empty heading writes nothing.
    if (heading!=null && heading.length()>0)
      header(heading+" "+ctx.getTestName());
  }

  public void comment(String message)
  {
    checkInit();
    m3Log.addComment(message);
  }

  public void comment(Throwable t)
  {
    comment(t.getMessage()+"\n"+JsTestLoggingUtility.getFilteredTrace(t));
  }

  public void comment(String message, Throwable t)
  {
    checkInit();
    comment(message+"\n"+t.getMessage()+"\n"+JsTestLoggingUtility.getFilteredTrace(t));
  }

  public void close(boolean finished)
  {
    flush();
    // Only resets the flag; the next call builds a new Log.
    if (finished)
      initialised = false;
  }

  public void flush()
  {
    checkInit();
  }

  public Log getM3Log()
  {
    checkInit();
    return m3Log;
  }

  public void exitFailureMessage(String failMsg, boolean isError)
  {
    checkInit();
    String failType = "FAILURE: ";
    if (isError)
      failType = "ERROR: ";
    // For an error this records, for example, ExitFailureMsg - ERROR: msg.
    m3Log.addRealEntry("ExitFailureMsg - "+failType+failMsg);
  }
}
