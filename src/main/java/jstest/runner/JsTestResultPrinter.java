package jstest.runner;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jstest.harness.JsTestException;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestListener;
import junit.framework.TestResult;
import junit.runner.BaseTestRunner;

/**
 * JUnit hack to clean up printing output. Doesn't use a formatter object
 *
 */
public class JsTestResultPrinter implements TestListener {

	// accounting for THIS the top-level container's tests, errors, failures
	// ---------------------------------------------------- START
	private int adjustedErrorCount    = 0;
	private int remainingErrorCount    = 0;  // errors not coming from embedded harness summaries
	private int adjustedFailureCount  = 0;
	private int adjustedTestCount     = 0;      // # tests we ran

	private boolean adjustedCountsCalculated = false;
	//	 accounting for THIS the top-level container's tests, errors, failures
	// ---------------------------------------------------- END


	// logging for THIS the top-level container's tests, errors, failures
	// ---------------------------------------------------- START
	private String logDir = "";         // where to store summary log
	private String testRunName = "";    // most recent  (only) testRunName configured, used by summary
	private String containerName = "";    // testClassName configured, used by summary
	// logging for THIS the top-level container's tests, errors, failures
	// ---------------------------------------------------- END

	// summary tracking for THIS the top-level container's tests
	// ---------------------------------------------------- START
	private static final int SUMMARY_LINE_LENGTH = 90;
	private List summaryListing = new Vector();
	private String summaryLine;
	// summary tracking for THIS the top-level container's tests
	// ---------------------------------------------------- END



	int fColumn= 0;
	PrintStream fWriter;

	public JsTestResultPrinter(PrintStream writer, String logDirectory, String testRunName, String containerName) {
		this(writer);
		this.logDir = logDirectory;
		this.testRunName = testRunName;
		this.containerName = containerName;
	}

	public JsTestResultPrinter(PrintStream writer) {
		fWriter= writer;
	}

	synchronized void print(TestResult result, long runTime) {
		printHeader(runTime);
		printErrors(result);
		printFailures(result);
		printFooter(result);
	}

	void printWaitPrompt() {
		getWriter().println();
		getWriter().println("<RETURN> to continue");
	}

	protected void printHeader(long runTime) {
		getWriter().println();
		getWriter().println("Time: "+elapsedTimeAsString(runTime));
	}

	public void printErrors(TestResult result) {
		setAdjustedCounts(result);

		if (adjustedErrorCount == 0) {
			return;
		}

		if (adjustedErrorCount == 1) {
			getWriter().println("There was " + adjustedErrorCount + " error:");
			if( remainingErrorCount < 1 )
				getWriter().println("The error occurred in an embedded test harness, and is not available to the JsTestHarness. Check other logs for details.");

		} else {
			getWriter().println("There were " + String.valueOf(adjustedErrorCount) + " errors:");
			if( remainingErrorCount < 1 )
				getWriter().println("The errors occurred in an embedded test harness, and are not available to the JsTestHarness. Check other logs for details.");
			else if( adjustedErrorCount > remainingErrorCount)
				getWriter().println(String.valueOf(adjustedErrorCount-remainingErrorCount) + " of these occurred in an embedded test harness, and are not available to the JsTestHarness. Check other logs for details.");
		}

		if( remainingErrorCount > 0 )  {
			int i = 0;
			for (Enumeration e = result.errors(); e.hasMoreElements(); ) {
				TestFailure failure = (TestFailure)e.nextElement();

				Throwable t = failure.thrownException();
				if (!(t instanceof JsTestOverrideSummaryException))
				{
					getWriter().println(i + ") " + failure.failedTest());
					getWriter().print(BaseTestRunner.getFilteredTrace(failure.thrownException()));
				}
				i++;
			}
		}
	}

	public void printFailures(TestResult result) {
		int remainingFailureCount = result.failureCount();

		setAdjustedCounts(result);

		if (adjustedFailureCount == 0) {
			return;
		}

		if (adjustedFailureCount == 1) {
			getWriter().println("There was " + adjustedFailureCount + " failure:");
			if( remainingFailureCount < 1 )
				getWriter().println("The failure occurred in an embedded test harness, and is not available to the JsTestHarness. Check other logs for details.");
		} else {
			getWriter().println("There were " + String.valueOf(adjustedFailureCount) + " failures:");
			if( remainingFailureCount < 1 )
				getWriter().println("The failures occurred in an embedded test harness, and are not available to the JsTestHarness. Check other logs for details.");
			else if( adjustedFailureCount > remainingFailureCount)
				getWriter().println(String.valueOf(adjustedFailureCount-remainingFailureCount) + " of these occurred in an embedded test harness, and are not available to the JsTestHarness. Check other logs for details.");
		}

		if( remainingFailureCount > 0 )  {
			int i= 0;
			for (Enumeration e = result.failures(); e.hasMoreElements(); ) {
				TestFailure failure = (TestFailure)e.nextElement();
				Throwable t = failure.thrownException();
				if (!(t instanceof JsTestOverrideSummaryException))
				{
					getWriter().println(i + ") " + failure.failedTest());
					getWriter().print(BaseTestRunner.getFilteredTrace(failure.thrownException()));
				}
				i++;
			}
		}
	}

	public void printDefect(TestFailure booBoo, int count) { // only public for testing purposes
		printDefectHeader(booBoo, count);
		printDefectTrace(booBoo);
	}

	protected void printDefectHeader(TestFailure booBoo, int count) {
		getWriter().print(count+") "+booBoo.failedTest());
	}

	protected void printDefectTrace(TestFailure booBoo) {
		getWriter().print(BaseTestRunner.getFilteredTrace(booBoo.trace()));
	}

	public void printFooter(TestResult result) {

		setAdjustedCounts(result);

		getWriter().println("\n======== test run summary listing =======");
		Iterator it = summaryListing.iterator();
		while( it.hasNext() )  {
			getWriter().println(" " + it.next());
		}
		if (adjustedErrorCount + adjustedFailureCount == 0) {
			getWriter().println();
			getWriter().print("OK");
			getWriter().println (" (" + adjustedTestCount + " test" + (adjustedTestCount==1 ? "" : "s") + ")");

		} else {
			getWriter().println();
			getWriter().println("FAILURES!!!");
			getWriter().println("Tests run: "+adjustedTestCount+ ",  Failures: "+adjustedFailureCount+ ",  Errors: "+adjustedErrorCount);
		}

		int failed = this.adjustedFailureCount + this.adjustedErrorCount;
		int passed = this.adjustedTestCount - failed;

		// writes to the appropriate file for this testRun
		JsTestRunnerUtilities.writeSummaryLog(this.logDir,
				this.testRunName,
				this.containerName, //the test class name
				passed, //num not in error
				failed, //num in error
				this.summaryListing); //the listing that will be logged
	}

	protected String elapsedTimeAsString(long runTime) {
		return NumberFormat.getInstance().format((double)runTime/1000);
	}

	public PrintStream getWriter() {
		return fWriter;
	}

	public synchronized void addError(Test test, Throwable t) {

		// count error to the summary listing
		if (t instanceof JsTestOverrideSummaryException)
		{
			int failed = ((JsTestOverrideSummaryException)t).getFailCount();
			for (int i=0; i < failed; i++) {
				getWriter().print("f");
				summaryLine = summaryLine + ".failed";
			}

			int errors = ((JsTestOverrideSummaryException)t).getErrorCount();
			for (int i=0; i < errors; i++) {
				getWriter().print("e");
				summaryLine = summaryLine + ".error";
			}
		} else {
			getWriter().print("E");
			summaryLine = summaryLine + ".ERROR";
		}

		//no tally here, adjusted tallies calculated in a more accurate method
	}

	public void addFailure(Test test, AssertionFailedError t) {

		// count failure to the summary listing
		getWriter().print("F");
		summaryLine = summaryLine + ".FAILED";
		//no tally here, adjusted tallies calculated in a more accurate method
	}

	public void endTest(Test test) {
		if( summaryLine.length() <= SUMMARY_LINE_LENGTH )  {  // lines marked by addError/addFailure are longer
			summaryLine = summaryLine + ".OK";
		}
		summaryListing.add(summaryLine);
		summaryLine = "";
	}

	public void startTest(Test test) {
		summaryLine = test.getClass().getName() + ".";
		// if we can, make sure the summaryLine documents the name of the test executed
		if( test instanceof TestCase )
		   summaryLine = summaryLine + ((TestCase)test).getName();

		// pad the summary line
		while( summaryLine.length() < SUMMARY_LINE_LENGTH )
			summaryLine = summaryLine + ".";

		// keep the summary line length in check
		int len = summaryLine.length();
		if( len > SUMMARY_LINE_LENGTH )
		{
			// keep the tail of the line, prefixed with "..."
			summaryLine = "..." + summaryLine.substring(3 + len - SUMMARY_LINE_LENGTH);
		}

		getWriter().print(".");  // this is for progress indication

		if (fColumn++ >= 40) {
			getWriter().println();
			fColumn= 0;
		}
	}


  /** count errors and failures in a manner that is accurate regarding errors and failures of embedded test harness runs
    * VS default tallies
    * @param result
    */
   private void setAdjustedCounts(TestResult result) {
   		// we only handle this once
      if( !adjustedCountsCalculated ) {
   	   // get default values
   	   this.adjustedErrorCount = result.errorCount( );
   	   remainingErrorCount = adjustedErrorCount;
   	   this.adjustedFailureCount = result.failureCount( );
   		this.adjustedTestCount = result.runCount();

   		/* adjust values if needed, handling embedded test results found */
   		    int overrideCount = 0;
   			for (Enumeration e = result.errors(); e.hasMoreElements(); ) {
   				TestFailure failure =(TestFailure)e.nextElement();
   				Throwable t = failure.thrownException();
   				if (t instanceof JsTestOverrideSummaryException)
   				{
   					overrideCount++;
   					if (overrideCount == 1) {
   						summaryListing.clear();
   						summaryListing.add(JsTestOverrideSummaryException.OVERRIDE_SUMMARY_HEADER);
   					}
   					summaryListing.add(((JsTestOverrideSummaryException)t).getSummaryLog()); // raw embedded log sandwiched in here
   					int errors = ((JsTestOverrideSummaryException)t).getErrorCount();
   					adjustedErrorCount += (errors - 1);
   					remainingErrorCount--;
   					int failures = ((JsTestOverrideSummaryException)t).getFailCount();
   					adjustedFailureCount += failures;
   					int tests = ((JsTestOverrideSummaryException)t).getTestCount();
   					adjustedTestCount += (tests - 1);

   				}
   			}
   		adjustedCountsCalculated = true;
   	}
   }

   protected void runFailed(String quitMsg)
   {
     throw new JsTestException("ERROR: RunTime Error creating test. Did you use the correct Class name ? Message from JUnit runner is: " + quitMsg );
   }

}
