/*
 * JUnit test case base that, during setUp, checks whether the context's logging implementation is
 * the M3 one. If it is not, the message goes to standard output and is logged as an error, which
 * throws a JsTestException out of setUp, so the test is reported as an error and does not run.
 */
package jstest.harness;

/**
 * This class extends JsTestCaseBase so as to enforce that all children are logged using the M3 log method
 * 
 */
public class JsTestCaseM3 extends JsTestCaseBase
{
	/**
	 * Constructor for JsTestCaseM3.
	 * @param name
	 */
	public JsTestCaseM3(String name)
	{
		super(name);
	}

	/**
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();

		// Checked after the base setUp, so the test log is already open when the error is logged.
		if (!isUsingM3Logging()) {
			String message = "This test (" + getTestName() + ") is designed to be run using M3 logging\n"
							+ "Please specify logMethod=m3 in the property file, or use\n"
							+ "-logmethod m3 when using launchclient to start the test";
			System.out.println("ERROR: " + message);
			logError(message);
		}
	}

	/**
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
}
