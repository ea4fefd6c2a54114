package jstest.harness;

public interface JsTestLoggingInterface
{
	public static final String LOGMETHOD_IBM = "IBM";
	public static final String LOGMETHOD_M3 = "M3";
	public static final String LOGMETHOD_STAF = "STAF";
  public static final String LOGMETHOD_JETSAM = "JETSAM";
  public static final String LOGMETHOD_SYSTEMOUT = "SYSTEMOUT";
	public static final String LOGMETHOD_DEFAULT = LOGMETHOD_SYSTEMOUT;

  /** opens a new log. Puts out the heading string as a heading line. If startNewLog is true this indicates that the run log file should be started from scratch and thus that we should not append to any current log.<BR>
   * @param startNewLog If true the run log file should be started afresh.<BR>
   * @param heading the heading line.
  */
  void open(boolean startNewLog, String heading);

  /** Puts out a single line comment.<BR>
    * @param comment the comment line.
    */
  void comment(String comment);

  /** Puts out a single line comment.<BR>
    * @param t the exception reported as a comment.
    */
  void comment(Throwable t);

  /** Puts out a single line comment.<BR>
   * @param commentPrefix a prefix added to the comments line.
   * @param t the exception reported as a comment.
   */
 void comment(String commentPrefix, Throwable t);

 /** Puts out an Error message.<BR>
  * @param error the error string returned as the error.
  */
 void error(String error);

 /** Puts out an Error message.<BR>
  * @param t the exception for which an error is requested and thus which has been trapped.
  */
 void error(Throwable t);

 /** Puts out an Error message.<BR>
  * @param errorPrefix a prefix added to the errors line.
  * @param t the exception for which an error is requested and thus which has been trapped.
  */
 void error(String errorPrefix, Throwable t);

 /** Puts out a Failure message.<BR>
  * @param failure the failure string returned as the failure.
  */
 void failure(String failure);

 /** Puts out a Failure message.<BR>
  * @param t the exception reported as the failure.
  */
 void failure(Throwable t);

 /** Puts out a Failure message.<BR>
  * @param failurePrefix a prefix added to the failure line.
  * @param t the exception reported as the failure.
  */
 void failure(String failurePrefix, Throwable t);

 /** puts out the string in section style.<BR>
       * @param message the message to display.
       */
 void section(String message);

 /** Puts out the header in a large form.<BR>
       * @param message the message to display.
       */
 void header(String message);

 /** flush the contents of the buffer out.<BR>
       */
 void flush();

 /** Closes the log.
  */
 void close(boolean finished);

 boolean isIndividualTestLogs();
 boolean isLogToConsole();
 void setIndividualTestLogs(boolean individualTestLogs);
 void setLogToConsole(boolean console);

 public void exitFailureMessage(String failMsg, boolean isError);
}
