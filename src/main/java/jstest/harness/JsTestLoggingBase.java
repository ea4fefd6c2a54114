/*
 * Abstract base for harness loggers: the error and failure methods never return but always throw a
 * JsTestException flagged true or false, and the formatting helpers all route text through the
 * subclass's comment method. The two boolean settings are only stored here, for subclasses or
 * callers to read.
 */
package jstest.harness;

public abstract class JsTestLoggingBase {
    
    private boolean individualTestLogs = false;

    private boolean logToConsole = false;
    
    /**
     * Aborts the test by throwing a JsTestException marked as an error.
     */
    public void error(String error){
        throw new JsTestException(error, true);
    }

    public void error(Throwable t){
        // The cause's own message becomes the exception message, so it may be null.
        throw new JsTestException(t.getMessage(), t, true);
    }

    public void error(String error, Throwable t){
        throw new JsTestException(error, t, true);
    }
    
    public void failure(String error){
        // Passing a null cause keeps the same constructor path as the other failure overloads,
        // with isError false.
        throw new JsTestException(error, null, false);
    }
    
    public void failure(Throwable t){
        throw new JsTestException(t.getMessage(), t, false);
    }

    public void failure(String error, Throwable t){
        throw new JsTestException(error, t, false);
    }
    
    public abstract void comment(String msg);
    
    public void section(String section){
        // Places a fixed underline line above the section text and hands both to comment.
        comment("______________________________\n" + section);
    }
    
    public void header(String msg){
        comment("\n===============================\n" + msg);
    }
    
    /**
     * Uses the same flag meaning as JsTestException.isError, so true prints with an ERROR: prefix
     * and false with FAILURE:.
     */
    public void exitFailureMessage(String failMsg, boolean isError) {
        String failType = "FAILURE: ";
        if (isError) {
            failType = "ERROR: ";
        }
        comment(failType + failMsg);
    }
    
    public boolean isIndividualTestLogs() {
        return individualTestLogs;
    }

    public boolean isLogToConsole() {
        return logToConsole;
    }

    public void setIndividualTestLogs(boolean b) {
        individualTestLogs = b;
    }
    
    public void setLogToConsole(boolean b) {
        logToConsole = b;
    }


}
