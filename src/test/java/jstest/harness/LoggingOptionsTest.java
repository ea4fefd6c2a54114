/*
 * Checks the runner's log options by launching it in a second JVM and reading the log files it
 * writes into the test directory, and in its last test drives the logger classes directly in this
 * JVM with System.out captured.
 */
package jstest.harness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import jstest.JsTestProcess;

/**
 * The runner's log options and the log methods.
 */
public class LoggingOptionsTest extends JsTestProcess
{
	public void testIndividualTestLogs() throws Exception
	{
		// -logIndividualTests gives each test its own log, named run name, dot, test name and
		// iteration, plus one for the runner itself; comments must land only in the log of the
		// test that made them.
		launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "IndRun", "-logIndividualTests", "-logdir", dir.getPath()});
		String pass = readOnly("IndRun.testPass1_");
		assertTrue(pass, pass.contains("pass comment"));
		assertFalse(pass, pass.contains("fail comment"));
		String fail = readOnly("IndRun.testFail1_");
		assertTrue(fail, fail.contains("fail comment"));
		assertTrue(fail, fail.contains("FAILURE: junit.framework.AssertionFailedError: deliberate failure"));
		String runner = readOnly("IndRun.@NONWAStestRunner@0_");
		assertFalse(runner, runner.contains("pass comment"));
	}

	public void testM3ReportHoldsCommentsAndFailure() throws Exception
	{
		// With -logmethod m3 the report's identifier is the -logM3root value followed by run name,
		// test and iteration; the failure appears as an exit entry after the test's comment.
		launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "M3Run", "-test", "testFail", "-logmethod", "m3",
				"-logM3server", "localhost", "-logM3root", "m3:box:plan:", "-logdir", dir.getPath()});
		String report = readOnly("M3Run_");
		assertTrue(report, report.contains("M3 log report for m3:box:plan:M3Run:testFail(1) (server localhost):"));
		assertTrue(report, report.contains("COMMENT: fail comment"));
		assertTrue(report, report.contains("ENTRY: ExitFailureMsg - FAILURE: junit.framework.AssertionFailedError: deliberate failure"));
	}

	public void testM3CaseWithoutM3Logging() throws Exception
	{
		// Without M3 logging JsTestCaseM3 fails before the test body runs, so one error is counted
		// and the body's comment never reaches the log.
		String out = launch(new String[] {"-class", "jstest.harness.M3Cases", "-name", "NoM3Run", "-logdir", dir.getPath()});
		assertTrue(out, out.contains("ERROR: This test (testNeedsM3) is designed to be run using M3 logging"));
		assertTrue(out, out.contains("Tests run: 1,  Failures: 0,  Errors: 1"));
		String log = readOnly("NoM3Run_");
		assertTrue(log, log.contains("JsTestException: This test (testNeedsM3) is designed to be run using M3 logging"));
		assertFalse(log, log.contains("ran with M3 logging"));
	}

	public void testIbmLogsInLogDirectory() throws Exception
	{
		launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "IbmRun", "-test", "testPass", "-logmethod", "IBM", "-logdir", dir.getPath()});
		String log = readOnly("IbmRun_");
		assertTrue(log, log.contains("pass comment"));
		assertTrue(new File(dir, "SummaryLog_IbmRun.log").isFile());
	}

	public void testLogToConsole() throws Exception
	{
		// logToConsole in the property file sends the log to standard output, so no run log file
		// may be written.
		File props = write("console.properties", "logToConsole=yes\n");
		String out = launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "ConsoleRun", "-test", "testPass",
				"-logmethod", "IBM", "-propfile", props.getPath(), "-logdir", dir.getPath()});
		assertTrue(out, out.contains("pass comment"));
		assertEquals(0, dir.listFiles((d, name) -> name.startsWith("ConsoleRun_")).length);
	}

	public void testUnsupportedLogMethodsWarn() throws Exception
	{
		// Each of these methods only warns; the run still goes on and passes.
		String[] methods = {"JETSAM", "STAF"};
		for (int i = 0; i < methods.length; i++)
		{
			String out = launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "OldRun", "-test", "testPass", "-logmethod", methods[i]});
			assertTrue(out, out.contains("*WARNING* LogMethod \"" + methods[i] + "\" is no longer supported."));
			assertTrue(out, out.contains("Summary:\nOK (1 test)"));
		}
	}

	public void testJetsamStafAndSysOutLoggers() throws Exception
	{
		// The loggers take their directory from the shared environment, so it is set first; this
		// context's iteration is 0, as the log file name shows.
		JsTestEnvironment.getInstance().setConfigurationProperty("logDirectory", dir.getPath());
		JsTestContext ctx = new JsTestContext("testDirect", "DirectRun");
		assertEquals("IBM", new JsTestLoggingManager(ctx, "IBM").getLogMethod());
		JsTestLoggingJetsam jetsam = new JsTestLoggingJetsam(ctx, "DirectSuite");
		jetsam.open(true, "Start of test case: ");
		jetsam.comment("jetsam comment");
		jetsam.close(true);
		String log = read("DirectRun.testDirect(0).log");
		assertTrue(log, log.contains("Start of test case: testDirect"));
		assertTrue(log, log.contains("jetsam comment"));

		// System.out is swapped for a buffer to catch what the two console loggers print, and
		// restored in finally so later output is not lost.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			new JsTestLoggingStaf(ctx, "DirectSuite").comment("staf comment");
			new JsTestLoggingSysOut(ctx, "DirectSuite").comment("sysout comment");
		}
		finally
		{
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().contains("STAF local LOG [JsTest.JsTestLog] staf comment"));
		assertTrue(out.toString(), out.toString().contains("DirectRun.testDirect(0) : sysout comment"));
	}
}
