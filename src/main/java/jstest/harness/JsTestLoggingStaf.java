/*
 * Sends log lines to the STAF LOG service through a STAFHandle registered under JsTest.JsTestLog
 * at construction. Every message ends in sysLog(String), which submits it to the local LOG
 * service. Exception overloads log the throwable's message and print its stack trace to standard
 * error. Every error and failure overload logs and then throws a JsTestException tagged !error! or
 * !failure!. close writes an end marker and, when finished, unregisters the handle.
 */
package jstest.harness;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFHandle;

public class JsTestLoggingStaf extends JsTestLoggingBase implements JsTestLoggingInterface
{
  private JsTestContext ctx=null;
  private STAFHandle handle;

  public JsTestLoggingStaf(JsTestContext ctx, String prefix)
  {
    this.ctx = ctx;
    try
    {
      // On registration failure only the STAF return code is printed.
      handle = new STAFHandle("JsTest."+getLogName());
    }
    catch (STAFException e)
    {
      System.out.println("Error registering with STAF, RC: "+e.rc);
    }
  }

  public void open(boolean startNewLog)
  {
    open(startNewLog, "Start of test case: ");
  }

  public void open(boolean overwrite, String heading)
  {
    // The overwrite flag is not used; each open writes a separator line, then the heading joined
    // directly to the test name.
    sysLog(
    "================================\n"+
    heading+ctx.getTestName());
  }

  public void comment(String message)
  {
    sysLog(message);
  }

  public void comment(Throwable t)
  {
    // Any Throwable raised while logging the exception is discarded.
    try
    {
      sysLog(t);
    }
    catch (Throwable e)
    {
    }
  }

  public void comment(String message, Throwable t)
  {
    try
    {
      sysLog(message, t);
    }
    catch (Throwable e)
    {

    }
  }

  public void error(String message)
  {
    sysLog("ERROR: "+message);
    // Logs and then throws so the test stops; the exception carries only the !error! tag.
    throw new JsTestException("!error!");
  }

  public void error(Throwable t)
  {
    sysLog(t);
    throw new JsTestException("!error!",t);
  }

  public void error(String message, Throwable t)
  {
    sysLog("ERROR: "+message, t);
    throw new JsTestException("!error!",t);
  }

  public void failure(String message)
  {
    sysLog("FAILURE: "+message);
    throw new JsTestException("!failure!");
  }

  public void failure(Throwable t)
  {
    sysLog(t);
    throw new JsTestException("!failure!",t);
  }

  public void failure(String message , Throwable t)
  {
    sysLog("FAILURE: "+message, t);
    throw new JsTestException("!failure!",t);
  }

  public void section(String message)
  {
    sysLog(
    "______________________________\n"+
    message);
  }

  public void header(String message)
  {
    sysLog(
    "\n===============================\n"+
    message);
  }

  public void flush()
  {
  }

  public void close(boolean finished)
  {
    sysLog(
    "______________________________***TEST ENDED***");
    // The end marker is written on every close; the handle is unregistered only when finished is
    // true.
    if (finished)
    {
      try
      {
        handle.unRegister();
      }
      catch (STAFException e)
      {
        System.out.println("Error unregistering with STAF, RC: "+e.rc);
      }
    }
  }

 private void sysLog(String message, Throwable t)
 {
   // The message and exception text go to STAF as message ( *EXCEPTION* text), while the stack
   // trace goes to standard error, not to the STAF log.
   sysLog(message+" ("+
   " *EXCEPTION* "+
   t.getMessage()+
   ")\n");

   t.printStackTrace();
 }

 private void sysLog(Throwable t)
 {
  sysLog(
  "( *EXCEPTION* "+
  t.getMessage()+
  ")");

  t.printStackTrace();
 }

 private void sysLog(String message)
 {
   // Each message is submitted as the request text to the LOG service on the local machine.
   handle.submit2("local", "LOG", message);
 }

  private String getLogPrefix()
  {
    return getLogName()+" : ";
  }

  private String getLogName()
  {
    return "JsTestLog";
  }

  public void exitFailureMessage(String failMsg, boolean isError)
  {
    // Not implemented.
  }

}
