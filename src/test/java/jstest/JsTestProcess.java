package jstest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Base of the tests that run a second java process, such as the runner's main() started the way launchclient
 * starts it, with the test class path, in a new directory of each test's own.
 */
public abstract class JsTestProcess extends TestCase
{
	/** The directory the processes of the test run in. */
	protected File dir;

	protected void setUp() throws Exception
	{
		dir = Files.createTempDirectory("jstest").toFile();
	}

	/**
	 * Runs java with the arguments in dir and returns what it printed to standard output and standard error.
	 */
	protected String java(String[] args) throws IOException, InterruptedException
	{
		List command = new ArrayList();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		process.getInputStream().transferTo(out);
		process.waitFor();
		return out.toString();
	}

	/**
	 * Runs the runner client, as launchclient does, with the command-line options in dir and returns its output.
	 */
	protected String launch(String[] options) throws IOException, InterruptedException
	{
		List args = new ArrayList();
		args.add("jstest.harness.client.JsTestRunnerClientBase");
		args.addAll(Arrays.asList(options));
		return java((String[]) args.toArray(new String[0]));
	}

	/** Writes the text into a file of dir and returns the file. */
	protected File write(String name, String text) throws IOException
	{
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** Reads the file of dir as text. */
	protected String read(String name) throws IOException
	{
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	/** Reads the one file of dir whose name starts with prefix, and fails when there is not exactly one. */
	protected String readOnly(String prefix) throws IOException
	{
		String[] names = dir.list((d, name) -> name.startsWith(prefix));
		assertEquals(prefix + "* in " + Arrays.asList(dir.list()), 1, names.length);
		return read(names[0]);
	}
}
