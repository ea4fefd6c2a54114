/*
 * Writes harness log records through a com.ibm.logging MessageLogger with a single handler, either
 * a console handler or a file handler. checkInit builds the logger lazily and stores the logger,
 * the handler and the log file name as test-run properties of the context, so a later instance in
 * the same run picks up the same objects instead of building new ones. Each writing method calls
 * checkInit first. open(true) and close(true) clear those cached properties, so the next checkInit
 * starts a new logger and, for file output, a new timestamped file; open and flush both restart
 * the handler by stopping and then starting it.
 */
package jstest.harness;

import com.ibm.logging.ConsoleHandler;
import com.ibm.logging.FileHandler;
import com.ibm.logging.Handler;
import com.ibm.logging.IRecordType;
import com.ibm.logging.MessageLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsTestLoggingIBM extends JsTestLoggingBase implements JsTestLoggingInterface, IRecordType
{
  private boolean initialised=false;
  private JsTestContext ctx=null;
  private transient MessageLogger msgLogger;
  private transient Handler msgLog;
  private String logHeading = "";

  public JsTestLoggingIBM(JsTestContext ctx)
  {
    this.ctx = ctx;
  }

  public JsTestLoggingIBM(JsTestContext ctx, boolean console)
  {
    this(ctx);
    this.setLogToConsole(console);
  }

  public JsTestLoggingIBM(JsTestContext ctx, boolean console, boolean individualTestLogs)
  {
    this(ctx, console);
    this.setIndividualTestLogs(individualTestLogs);
  }

  /**
   * Does nothing once initialised. If the context already holds a logger, the cached objects are
   * reused and no handler is built. On any exception the error is printed, initialised stays
   * false, and the next call tries again.
   */
  public void checkInit()
  {
    if (!initialised)
    {
      try
      {
        msgLogger = (MessageLogger)ctx.getTestRunProperty("@msgLogger");
        msgLog = (Handler)ctx.getTestRunProperty("@msgLog");
        String logName = (String)ctx.getTestRunProperty("@logName");

        if (msgLogger==null)
        {
          // Instantiate a Message Log.
          msgLogger = new MessageLogger("MsgLogger", "Sample Message Logger");
          if (isLogToConsole())
            msgLog = new ConsoleHandler("MsgLog", ctx.getTestRunName());
          else
          {
            if (logName == null)
            {
              logName = ctx.getTestRunName();
              // With individual test logs the test name and iteration are appended with no
              // separator between them, so run R, test T and iteration 2 give R.T2 before the
              // timestamp suffix.
              if (isIndividualTestLogs())
                logName = logName+"."+ctx.getTestName()+String.valueOf(ctx.getTestIteration());
              SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd_HH.mm.ss.SSS_zzz");
              String timestamp = formatter.format(new Date());
              // The name ends up as base_timestamp.log, the timestamp following the
              // yyyy-MM-dd_HH.mm.ss.SSS_zzz pattern, so logs started in different milliseconds get
              // different file names.
              logName = logName+"_"+timestamp+".log";
              // Caching the name keeps later instances in the same run writing to the same file
              // until clearLogCacheObjects removes it.
              ctx.setTestRunProperty("@logName", logName);
            }
            msgLog = new FileHandler("MsgLog", ctx.getTestRunName(), logName);
            // When a log directory is configured, the handler's file name is replaced with
            // directory/logName; otherwise the bare name given to the constructor stays.
            String logDirectory = (String)ctx.getConfigurationProperty(JsTestConfigKeys.CONFIG_logDirectory);
            if (logDirectory!=null)
              ((FileHandler)msgLog).setFileName(logDirectory+"/"+logName);
          }
          msgLogger.addHandler(msgLog);

          // Set the organization, product, component, server, and client fields.
          msgLogger.setOrganization("IBM");
          msgLogger.setProduct("JsTestHarness");
          msgLogger.setComponent(ctx.getTestRunName());
          msgLogger.setServer(".");

          String client = "localhost";
          // Falls back to localhost when the host name cannot be resolved.
          try
          {
            client = InetAddress.getLocalHost().getHostName();
          }
          catch (UnknownHostException uE)
          {
          }
          msgLogger.setClient(client);
          ctx.setTestRunProperty("@msgLogger", msgLogger);
          ctx.setTestRunProperty("@msgLog", msgLog);
        }
        // Set whether the logger was built here or reused from the context.
        initialised = true;
        if (logHeading.length()>0)
          header(logHeading);
       }
       catch (Exception e)
       {
     	  System.out.println("Error initialising IBM logging: "+e);
       }
     }
   }

  public void open(boolean overwrite)
  {
    // Clearing the cache before checkInit forces a new logger and log name for this test.
    if (overwrite)
      clearLogCacheObjects();
    checkInit();
    msgLog.stop();
    msgLog.start();
  }

  public void open(boolean overwrite, String heading)
  {
    open(overwrite);
    // The heading line is written only for a shared log; individual logs already carry the test
    // name in their file name.
    if (!isIndividualTestLogs())
      sysLog("================================ "+heading+" "+ctx.getTestName());
  }

  public void comment(String message)
  {
    sysLog(message);
  }

  public void comment(Throwable t)
  {
    checkInit();
    try
    {
      // Uses record type 1L; the text is the throwable's message, a newline and its filtered
      // trace, and any Throwable raised while logging is discarded so reporting an exception does
      // not throw.
      msgLogger.text(1L, this, JsTestLoggingUtility.getTestIdent(ctx), t.getMessage()+"\n"+JsTestLoggingUtility.getFilteredTrace(t));
    }
    catch (Throwable e)
    {
    }
  }

  public void comment(String message, Throwable t)
  {
    checkInit();
    try
    {
      msgLogger.text(1L, this, JsTestLoggingUtility.getTestIdent(ctx), message+"\n"+t.getMessage()+"\n"+JsTestLoggingUtility.getFilteredTrace(t));
    }
    catch (Throwable e)
    {
    }
  }

  public void close(boolean finished)
  {
    // With finished false the handler keeps running and the cached objects stay for the next test.
    flush();
    if (finished)
    {
      msgLog.stop();
      initialised = false;
      clearLogCacheObjects();
    }
  }

  /**
   * Removing these three properties is what makes the next checkInit create a fresh logger,
   * handler and file name.
   */
  private void clearLogCacheObjects()
  {
    ctx.setTestRunProperty("@msgLogger", null);
    ctx.setTestRunProperty("@msgLog", null);
    ctx.setTestRunProperty("@logName", null);
  }

  public void flush()
  {
    checkInit();
    msgLog.stop();
    msgLog.start();
  }

  private void sysLog(String message)
  {
    checkInit();
    msgLogger.text(1L, this, JsTestLoggingUtility.getTestIdent(ctx), message);
  }

  public void exitFailureMessage(String failMsg, boolean isError)
  {
    // Ensures the logger exists before the base class handles the message.
    checkInit();
    super.exitFailureMessage(failMsg, isError);
  }

}
