package jstest.harness;

import junit.runner.BaseTestRunner;

/**
 * Helpers shared by the logging implementations.
 */
public class JsTestLoggingUtility
{
	/**
	 * Returns the stack trace of the throwable, filtered of the JUnit framework lines.
	 * @param t	the Throwable object
	 * @return the filtered stack trace text
	 */
	public static String getFilteredTrace(Throwable t)
	{
		return BaseTestRunner.getFilteredTrace(t);
	}

	/**
	 * Returns the name that identifies a test in the logs: the test name followed by its iteration, e.g. testOne(1)
	 * @param ctx	the context of the test
	 * @return the test identifier
	 */
	public static String getTestIdent(JsTestContext ctx)
	{
		return ctx.getTestName() + "(" + ctx.getTestIterationAsString() + ")";
	}
}
