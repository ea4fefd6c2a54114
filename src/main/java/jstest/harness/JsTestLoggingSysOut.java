/*
 * Prints log lines to standard output, each prefixed with runName.testName(iteration) and a colon.
 * Every writing method ends in sysLog(String), and exception overloads also print the stack trace
 * to standard error. Failure overloads and the Throwable error overloads throw JsTestException
 * after logging; comment overloads with a throwable discard any Throwable raised while logging.
 * flush and exitFailureMessage do nothing.
 */
package jstest.harness;

public class JsTestLoggingSysOut extends JsTestLoggingBase implements JsTestLoggingInterface
{
  private JsTestContext ctx=null;

  public JsTestLoggingSysOut(JsTestContext ctx, String prefix)
  {
    this.ctx = ctx;
  }

  public void open(boolean startNewLog)
  {
    open(startNewLog, "Start of test case: ");
  }

  public void open(boolean overwrite, String heading)
  {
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
    // Only logs the message and returns; the other error overloads and all failure overloads throw
    // JsTestException.
    sysLog("ERROR: "+message);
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
    sysLog("failure: "+message);
    throw new JsTestException("!failure!");
  }

  public void failure(Throwable t)
  {
    sysLog(t);
    throw new JsTestException("!failure!",t);
  }

  public void failure(String message , Throwable t)
  {
    sysLog("failure: "+message, t);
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

  public void close(boolean finished)
  {
    // The finished flag is not used; the end marker is written on every close.
    sysLog(
    "______________________________***TEST ENDED***");
  }

  public void flush()
  {
  }

 private void sysLog(String message, Throwable t)
 {
   sysLog(message+" ("+
   " *EXCEPTION* "+
   t.getMessage()+
   ")\n");

   // The stack trace goes to standard error while the message line goes to standard output.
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
   // For run R, test T, iteration 2 and message hi this prints R.T(2) : hi.
   System.out.println(getLogPrefix()+message);
 }

  private String getLogPrefix()
  {
    return getLogName()+" : ";
  }

  private String getLogName()
  {
    return ctx.getTestRunName()+"." +ctx.getTestName()+
           "("+ctx.getTestIterationAsString()+")";
  }

  public void exitFailureMessage(String failMsg, boolean isError)
  {
    // Not implemented.
  }

}
