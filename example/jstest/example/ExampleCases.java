package jstest.example;

import jstest.harness.JsTestCase;

/**
 * Example of a harness test: one test passes, having logged a comment with a test property,
 * and one fails an assertion. Run it with example/example.properties (see README.md).
 */
public class ExampleCases extends JsTestCase
{
	public ExampleCases(String name)
	{
		super(name);
	}

	/**
	 * Reads the test property "greeting" and logs it.
	 */
	public void testGreeting()
	{
		String greeting = (String) getProperty("greeting", "no greeting");
		logComment("The example says: " + greeting);
		assertEquals("Hello from the example property file", greeting);
	}

	/**
	 * Fails on purpose, to show a failure in the summary.
	 */
	public void testFailure()
	{
		assertEquals("this assertion fails on purpose", 1, 2);
	}
}
