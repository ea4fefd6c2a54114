package jstest.runner;

import jstest.harness.JsTestCase;

/**
 * Tests the runner tests run: one passes, one fails and one ends in an error, on purpose.
 */
public class RunnerCases extends JsTestCase
{
	public RunnerCases(String name)
	{
		super(name);
	}

	public void testPass()
	{
		logComment("pass comment");
	}

	public void testFail()
	{
		logComment("fail comment");
		fail("deliberate failure");
	}

	public void testError()
	{
		throw new IllegalStateException("deliberate error");
	}
}
