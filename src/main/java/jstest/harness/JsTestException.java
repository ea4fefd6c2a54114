/*
 * Unchecked exception that carries a message, an optional cause and an isError flag, which
 * defaults to false and separates test errors from test failures.
 */
package jstest.harness;

public class JsTestException extends RuntimeException {
    
    private boolean isError = false;

    public JsTestException(String message) {
        super(message);
    }
    
    public JsTestException(String message, boolean isError) {
        this(message);
        setError(isError);
    }
    
    /**
     * initCause runs after super(message); a null cause is accepted and leaves getCause returning
     * null.
     */
    public JsTestException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    
    public JsTestException(String message, Throwable cause, boolean isError) {
        this(message, cause);
        setError(isError);
    }
    
    /**
     * A JsTestException can be classified as a test error rather than a test failure.
     */
    public boolean isError() {
        return isError;
    }
    
    public void setError(boolean b) {
        isError = b;
    }
}
