package jstest.harness;

import jstest.runner.JsTestOverrideSummaryException;

/**
 * A test that reports the results of an embedded harness: 5 passed and 1 failed.
 */
public class EmbeddedCases extends JsTestCase
{
	public EmbeddedCases(String name)
	{
		super(name);
	}

	public void testEmbedded()
	{
		throw new JsTestOverrideSummaryException("embedded", 5, 1, 0, "embedded listing: 5 passed, 1 failed");
	}
}
