/*
 * Abstract JUnit test case that, after the base teardown has closed the test's own log, writes the
 * M3 log report into a separate logging instance when the context is using M3 logging. Its setUp
 * only defers to the base class, so every setup rule of JsTestCaseBase applies unchanged.
 */
package jstest.harness;

/**
 * 
 * JsTestCase
 * 
 */
public abstract class JsTestCase extends JsTestCaseBase
{
	/**
	 * Constructor for JsTestCase.
	 * @param name
	 */
	public JsTestCase(String name)
	{
		super(name);
	}

	/**
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		// Runs first, so the test's own log is already closed when the report goes to the fresh
		// logging instance opened below.
		super.tearDown();

		// Only output the M3 report if using the m3 method
		if (isUsingM3Logging())
		{
			boolean isLogToConsole = getTestContext().logging.isLogToConsole();
			boolean isIndividualTestLogs = getTestContext().logging.isIndividualTestLogs();

			// create a new logging JsTestLoggingIBM() log instance so as not to
			// polute the existing M3 logging instance with the final m3 report
			// everytime
			JsTestLoggingIBM ilog = new JsTestLoggingIBM(getTestContext(), isLogToConsole, isIndividualTestLogs);
			ilog.open(true);
			ilog.comment(getM3Log().getReport().toString());
			ilog.close(isIndividualTestLogs);
		}
	}

	/**
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
	}
}
