package jstest.runner;

import java.io.PrintStream;

import jstest.harness.JsTestSuite;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.runner.BaseTestRunner;

/**
 * JUnit runner used by the harness. Its listener and printer is a JsTestResultPrinter, which writes the
 * console summary and the summary log of the test run.
 */
public class JsTestRunner extends BaseTestRunner {

	private JsTestResultPrinter fPrinter;

	/**
	 * Creates a runner that prints to writer and writes the summary log of testRunName into logDirectory.
	 */
	public JsTestRunner(PrintStream writer, String logDirectory, String testRunName, String containerName) {
		fPrinter = new JsTestResultPrinter(writer, logDirectory, testRunName, containerName);
		// load test classes in the harness's own class loader, so they share its JsTestEnvironment
		setLoading(false);
	}

	/**
	 * Returns a JsTestSuite of all the tests of the named class.
	 */
	public Test getTest(String className) {
		Class testClass;
		try {
			testClass = loadSuiteClass(className);
		} catch (Exception e) {
			runFailed("Class not found \"" + className + "\": " + e);
			return null;
		}
		clearStatus();
		return new JsTestSuite(testClass);
	}

	/**
	 * Runs the test and prints its results; with wait set, prints the wait prompt too.
	 */
	public TestResult doRun(Test suite, boolean wait) {
		TestResult result = new TestResult();
		result.addListener(fPrinter);
		long startTime = System.currentTimeMillis();
		suite.run(result);
		long runTime = System.currentTimeMillis() - startTime;
		fPrinter.print(result, runTime);
		if (wait)
			fPrinter.printWaitPrompt();
		return result;
	}

	public void testStarted(String testName) {
	}

	public void testEnded(String testName) {
	}

	public void testFailed(int status, Test test, Throwable t) {
	}

	protected void runFailed(String message) {
		fPrinter.runFailed(message);
	}
}
