package jstest.runner;

/**
 * Exception used by embedded test harnesses to override the JUnit default summary of pass/fail/test counts
 */
public class JsTestOverrideSummaryException
	extends RuntimeException
{

	/** first line of a summary listing that embedded test harness summaries override */
	public static final String OVERRIDE_SUMMARY_HEADER = "Overridden test summary follows:";
	private int passCount = 0;
	private int failCount = 0;
	private int errorCount = 0;
	private String summaryLog = "";


	// we don't support these constructors
	private JsTestOverrideSummaryException() {
		// don't allow calling of constructor with no parms
		throw new RuntimeException("invalid use of JsTestOverrideSummaryException. a message and summary counts must be provided");
	}


	private JsTestOverrideSummaryException(String msg) {
		// don't allow calling of constructor with just msg
		throw new RuntimeException("invalid use of JsTestOverrideSummaryException. Summary counts must be provided. The message providede was: " + msg);
	}


	/**
	 * used to override  the JUnit default summary of pass/fail/test counts.
	 * typically used by embedded test harnesses who find the JUnit summary useless, but also
	 * by other clients wishing to override or add to the JUnit summary report.
	 * @param msg the text for the error message. keep short.
	 * @param numberPassed
	 * @param numberFailed
	 * @param numberErrored
	 */
	public JsTestOverrideSummaryException(String msg, int numberPassed, int numberFailed, int numberErrored)  {
		super(msg + " tests: " + String.valueOf(numberPassed+numberFailed+numberErrored) +
			", passed: " + String.valueOf(numberPassed) +
			", failed: " + String.valueOf(numberFailed) +
			", errors: " + String.valueOf(numberErrored));
		passCount = numberPassed;
		failCount = numberFailed;
		errorCount = numberErrored;
	}

	/**
	 * builds the message with the summary counts in the format:
	 * <message> tests: <totalTests>, passed: <totalPassed>, failed: <totalFailed>, errors: <totalErrors>
	 * @param msg
	 * @param numberPassed
	 * @param numberFailed
	 * @param numberErrored
	 * @param summaryText an additional multiline string to include in the generated summary
	 */
	public JsTestOverrideSummaryException(String msg, int numberPassed, int numberFailed, int numberErrored, String summaryText)  {
		super(msg + " tests: " + String.valueOf(numberPassed+numberFailed+numberErrored) +
			", passed: " + String.valueOf(numberPassed) +
			", failed: " + String.valueOf(numberFailed) +
			", errors: " + String.valueOf(numberErrored));
		passCount = numberPassed;
		failCount = numberFailed;
		errorCount = numberErrored;
		setSummaryLog(summaryText);
	}

	public int getTestCount() {
		return errorCount + failCount + passCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public int getPassCount() {
		return passCount;
	}

	/**
	 * @return Returns the summaryLog.
	 */
	public String getSummaryLog() {
		return summaryLog;
	}

	/**
	 * @param string an additional multiline string to include in the generated summary
	 */
	public void setSummaryLog(String string) {
		summaryLog = string;
	}


}
