package jstest.harness;

import java.io.File;
import java.io.FileWriter;

import jstest.JsTestProcess;

import junit.framework.TestCase;

/**
 * The test author's calls, in JsTestCase classes run as the harness runs them.
 */
public class JsTestCaseServicesTest extends TestCase
{
	private File dir;

	protected void setUp() throws Exception
	{
		dir = JsTestProcess.tempDir();
	}

	private String launch(String[] options) throws Exception
	{
		return JsTestProcess.launch(dir, options);
	}

	public void testJmsLookups() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.harness.JmsCases", "-name", "JmsRun", "-logdir", dir.getPath()});
		assertTrue(out + JsTestProcess.readOnly(dir, "JmsRun_"), out.contains("Summary:\nOK (1 test)"));
	}

	public void testContextKeyInAnotherJvm() throws Exception
	{
		File key = new File(dir, "context.key");
		String out = launch(new String[] {"-class", "jstest.harness.KeyCases", "-name", "KeyRun", "-logmethod", "IBM",
				"-jsArg1", key.getPath(), "-logdir", dir.getPath()});
		assertTrue(out, out.contains("Summary:\nOK (1 test)"));
		out = JsTestProcess.java(dir, new String[] {"jstest.harness.ContextKeyReader", key.getPath()});
		assertTrue(out, out.contains("test=testWriteKey run=KeyRun logMethod=IBM runProperty=run value from the first JVM"
				+ " configProperty=config value from the first JVM"));
	}

	public void testEmbeddedSummary() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.harness.EmbeddedCases", "-name", "EmbeddedRun", "-logdir", dir.getPath()});
		assertTrue(out, out.contains("Tests run: 6,  Failures: 1,  Errors: 0"));
		String summary = JsTestProcess.read(new File(dir, "SummaryLog_EmbeddedRun.log"));
		assertTrue(summary, summary.contains("\n  Overridden test summary follows:\n  embedded listing: 5 passed, 1 failed\n"));
		assertFalse(summary, summary.contains("attempted"));
	}

	public void testProperties() throws Exception
	{
		File list = new File(dir, "properties.tests");
		FileWriter writer = new FileWriter(list);
		writer.write("testIterations\ntestIterations\ntestConfigurationAndArguments\n");
		writer.close();
		String out = launch(new String[] {"-class", "jstest.harness.PropertyCases", "-name", "PropRun", "-propfile", "/properties-run.properties",
				"-tests", list.getPath(), "-jsArg1", "one", "-jsArg2", "two", "-logdir", dir.getPath()});
		String log = JsTestProcess.readOnly(dir, "PropRun_");
		assertTrue(out + log, out.contains("Summary:\nOK (3 tests)"));
		assertTrue(log, log.contains("iteration 1 size small colour red"));
		assertTrue(log, log.contains("iteration 2 size large colour red"));
	}

	public void testFailuresAndErrors() throws Exception
	{
		String out = launch(new String[] {"-class", "jstest.harness.FailureCases", "-name", "FailRun", "-logdir", dir.getPath()});
		assertTrue(out, out.contains("Tests run: 4,  Failures: 2,  Errors: 2"));
		String summary = JsTestProcess.read(new File(dir, "SummaryLog_FailRun.log"));
		assertTrue(summary, summary.matches("(?s).*testErrorWithCause\\.+ERROR\n.*testFailureException\\.+FAILED\n.*"
				+ "testLogError\\.+ERROR\n.*testLogFailure\\.+FAILED\n.*"));
		String log = JsTestProcess.readOnly(dir, "FailRun_");
		assertTrue(log, log.contains("FAILURE: logged: jstest.harness.JsTestException: logged failure"));
		assertTrue(log, log.contains("ERROR: logged: jstest.harness.JsTestException: logged error"));
		assertTrue(log, log.contains("testErrorWithCause(jstest.harness.FailureCases)\njava.lang.IllegalStateException: the cause"));
		assertTrue(log, log.contains("FAILURE: logged: jstest.harness.JsTestException: failure exception"));
	}

	public void testPlainJUnitRun() throws Exception
	{
		String out = JsTestProcess.java(dir, new String[] {"-DtestRunName=PlainRun", "-DtestRunPropertyFile=/properties-run.properties",
				"-DjsArg1=one", "-DjsArg2=two", "junit.textui.TestRunner", "jstest.harness.PropertyCases"});
		assertTrue(out, out.contains("OK (2 tests)"));
		String log = JsTestProcess.readOnly(dir, "PlainRun_");
		assertTrue(log, log.contains("iteration 1 size small colour red"));
	}
}
