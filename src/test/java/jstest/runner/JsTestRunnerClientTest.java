/*
 * Tests the runner client started in a second JVM, and once through JsTestRunnerUtilities
 * directly, with RunnerCases, whose three tests pass, fail and end in error. Checks cover the
 * console summary, the summary log lines, test lists, an unloadable class and a bad option.
 */
package jstest.runner;

import java.io.File;

import jstest.JsTestProcess;
import jstest.harness.JsTestEnvironment;

/**
 * The runner started the way launchclient starts it.
 */
public class JsTestRunnerClientTest extends JsTestProcess
{
	public void testEveryTestOfAClassGivesSummaryAndSummaryLog() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "AllRun", "-logdir", dir.getPath()});
		assertTrue(out, out.contains("Summary:\nFAILURES!!!\nTests run: 3,  Failures: 1,  Errors: 1"));
		String summary = read("SummaryLog_AllRun.log");
		// Each summary line is the class and method name, a run of dots, then the outcome.
		assertTrue(summary, summary.matches("(?s).*jstest.runner.RunnerCases.testError\\.+ERROR\n.*"));
		assertTrue(summary, summary.matches("(?s).*jstest.runner.RunnerCases.testFail\\.+FAILED\n.*"));
		assertTrue(summary, summary.matches("(?s).*jstest.runner.RunnerCases.testPass\\.+OK\n.*"));
		assertTrue(summary, summary.contains("3 tests were attempted \n  1 test(s) passed"));
	}

	public void testOneMethod() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "OneRun", "-test", "testPass"});
		assertTrue(out, out.contains("Summary:\nOK (1 test)"));
	}

	public void testNoMethodNameRunsEveryTest()
	{
		JsTestEnvironment.getInstance().setConfigurationProperty("logDirectory", dir.getPath());
		// With both trailing arguments null every test of the class runs, and the returned summary
		// begins with the counts.
		String summary = JsTestRunnerUtilities.runTestOrTests("jstest.runner.RunnerCases", "NullRun", "NONWAS", null, null);
		assertTrue(summary, summary.startsWith("FAILURES!!!\nTests run: 3,  Failures: 1,  Errors: 1"));
	}

	public void testListOfTests() throws Exception
	{
		// The # line is skipped, a test may be named with or without its class, and * runs all
		// three, so 1 + 1 + 3 = 5 tests, with testFail failing twice.
		File list = write("run.tests", "# the failing test, then the passing one, then all three\n"
				+ "jstest.runner.RunnerCases.testFail\n"
				+ "testPass\n"
				+ "*\n");
		String out = launch(new String[] {"-class", "jstest.runner.RunnerCases", "-name", "ListRun", "-tests", list.getPath(), "-logdir", dir.getPath()});
		assertTrue(out, out.contains("Tests run: 5,  Failures: 2,  Errors: 1"));
		String summary = read("SummaryLog_ListRun.log");
		// Consecutive summary lines must follow the listed order.
		assertTrue(summary, summary.matches("(?s).*testFail\\.+FAILED\n  \\S+testPass\\.+OK\n  \\S+testError\\.+ERROR\n.*"));
	}

	public void testUnknownClassGivesRunnerError() throws Exception
	{
		// A class that cannot be loaded runs no tests yet counts one failure and adds the runner
		// error line.
		String out = launch(new String[] {"-class", "jstest.runner.NoSuchCases", "-name", "BadRun"});
		assertTrue(out, out.contains("Tests run: 0,  Failures: 1,  Errors: 0\n\n*RUNNER ERROR* Specified test(s) failed to run."));
	}

	public void testUnknownOptionPrintsHelp() throws Exception
	{
		// An unknown option prints the help and stops before any run starts.
		String out = launch(new String[] {"-class", "jstest.runner.RunnerCases", "-bogus"});
		assertTrue(out, out.contains("Invalid command line option: -bogus"));
		assertTrue(out, out.contains("The following command line options are valid:"));
		assertFalse(out, out.contains("run started"));
	}

	public void testExampleOfTheReadme() throws Exception
	{
		// The path is made absolute here because launch runs the client in the test directory.
		String propfile = new File("example/example.properties").getAbsolutePath();
		String out = launch(new String[] {"-class", "jstest.example.ExampleCases", "-name", "ExampleRun", "-propfile", propfile});
		assertTrue(out, out.contains("Tests run: 2,  Failures: 1,  Errors: 0"));
		String log = readOnly("ExampleRun_");
		assertTrue(log, log.contains("The example says: Hello from the example property file"));
	}
}
