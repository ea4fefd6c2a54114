/*
 * Four tests that each end badly: two through the logging calls and two by throwing a
 * JsTestException whose boolean picks error or failure.
 */
package jstest.harness;

/**
 * Failures and errors, on purpose.
 */
public class FailureCases extends JsTestCase
{
	public FailureCases(String name)
	{
		super(name);
	}

	public void testLogFailure()
	{
		logFailure("logged failure");
	}

	public void testLogError()
	{
		logError("logged error");
	}

	public void testErrorWithCause()
	{
		throw new JsTestException("error with cause", new IllegalStateException("the cause"), true);
	}

	public void testFailureException()
	{
		throw new JsTestException("failure exception", false);
	}
}
