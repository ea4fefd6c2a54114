/*
 * Starts the runner client in a second JVM for each test, through launch, on small JsTestCase
 * classes, then checks its console summary block and the summary and run logs left in the test's
 * directory; readOnly insists on exactly one run log starting with the run name and an underscore.
 */
package jstest.harness;

import java.io.File;

import jstest.JsTestProcess;

/**
 * The test author's calls, in JsTestCase classes run as the harness runs them.
 */
public class JsTestCaseServicesTest extends JsTestProcess
{
	public void testJmsLookups() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.harness.JmsCases", "-name", "JmsRun", "-logdir", dir.getPath()});
		// The run log joins the assertion message, so a failed lookup shows what was logged.
		assertTrue(out + readOnly("JmsRun_"), out.contains("Summary:\nOK (1 test)"));
	}

	/**
	 * KeyCases writes its context key in the runner's JVM and ContextKeyReader reads it in a
	 * third, whose line must still carry the test, run, log method and both properties set before
	 * writing.
	 */
	public void testContextKeyInAnotherJvm() throws Exception
	{
		File key = new File(dir, "context.key");
		String out = launch(new String[] {"-class", "jstest.harness.KeyCases", "-name", "KeyRun", "-logmethod", "IBM",
				"-jsArg1", key.getPath(), "-logdir", dir.getPath()});
		assertTrue(out, out.contains("Summary:\nOK (1 test)"));
		out = java(new String[] {"jstest.harness.ContextKeyReader", key.getPath()});
		assertTrue(out, out.contains("test=testWriteKey run=KeyRun logMethod=IBM runProperty=run value from the first JVM"
				+ " configProperty=config value from the first JVM"));
	}

	public void testEmbeddedSummary() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.harness.EmbeddedCases", "-name", "EmbeddedRun", "-logdir", dir.getPath()});
		// One test ran, yet the counts are the 5 plus 1 the exception reports, and the summary log
		// gives its listing instead of the attempted count.
		assertTrue(out, out.contains("Tests run: 6,  Failures: 1,  Errors: 0"));
		String summary = read("SummaryLog_EmbeddedRun.log");
		assertTrue(summary, summary.contains("\n  Overridden test summary follows:\n  embedded listing: 5 passed, 1 failed\n"));
		assertFalse(summary, summary.contains("attempted"));
	}

	public void testProperties() throws Exception
	{
		// testIterations is listed twice, so it runs as iterations 1 and 2 with different size
		// values; 3 tests in all.
		File list = write("properties.tests", "testIterations\ntestIterations\ntestConfigurationAndArguments\n");
		String out = launch(new String[] {"-class", "jstest.harness.PropertyCases", "-name", "PropRun", "-propfile", "/properties-run.properties",
				"-tests", list.getPath(), "-jsArg1", "one", "-jsArg2", "two", "-logdir", dir.getPath()});
		String log = readOnly("PropRun_");
		assertTrue(out + log, out.contains("Summary:\nOK (3 tests)"));
		assertTrue(log, log.contains("iteration 1 size small colour red"));
		assertTrue(log, log.contains("iteration 2 size large colour red"));
	}

	public void testFailuresAndErrors() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.harness.FailureCases", "-name", "FailRun", "-logdir", dir.getPath()});
		assertTrue(out, out.contains("Tests run: 4,  Failures: 2,  Errors: 2"));
		String summary = read("SummaryLog_FailRun.log");
		assertTrue(summary, summary.matches("(?s).*testErrorWithCause\\.+ERROR\n.*testFailureException\\.+FAILED\n.*"
				+ "testLogError\\.+ERROR\n.*testLogFailure\\.+FAILED\n.*"));
		String log = readOnly("FailRun_");
		assertTrue(log, log.contains("FAILURE: logged: jstest.harness.JsTestException: logged failure"));
		assertTrue(log, log.contains("ERROR: logged: jstest.harness.JsTestException: logged error"));
		assertTrue(log, log.contains("testErrorWithCause(jstest.harness.FailureCases)\njava.lang.IllegalStateException: the cause"));
		assertTrue(log, log.contains("FAILURE: logged: jstest.harness.JsTestException: failure exception"));
	}

	public void testPlainJUnitRun() throws Exception
	{
		// Plain JUnit takes the run settings as system properties; PropertyCases' two methods each
		// run once.
		String out = java(new String[] {"-DtestRunName=PlainRun", "-DtestRunPropertyFile=/properties-run.properties",
				"-DjsArg1=one", "-DjsArg2=two", "junit.textui.TestRunner", "jstest.harness.PropertyCases"});
		assertTrue(out, out.contains("OK (2 tests)"));
		String log = readOnly("PlainRun_");
		assertTrue(log, log.contains("iteration 1 size small colour red"));
	}
}
