package jstest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: runs a second java process, such as the runner's main() started the way launchclient starts it,
 * with the test class path, in a directory of its own.
 */
public class JsTestProcess
{
	/** The runner client that launchclient starts. */
	public static final String CLIENT = "jstest.harness.client.JsTestRunnerClientBase";

	/**
	 * Runs java with the arguments in dir and returns what it printed to standard output and standard error.
	 */
	public static String java(File dir, String[] args) throws IOException, InterruptedException
	{
		List command = new ArrayList();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		process.waitFor();
		return out.toString();
	}

	/**
	 * Runs the runner client with the command-line options in dir and returns its output.
	 */
	public static String launch(File dir, String[] options) throws IOException, InterruptedException
	{
		String[] args = new String[options.length + 1];
		args[0] = CLIENT;
		System.arraycopy(options, 0, args, 1, options.length);
		return java(dir, args);
	}

	/** Makes a new temporary directory. */
	public static File tempDir() throws IOException
	{
		return Files.createTempDirectory("jstest").toFile();
	}

	/** Reads a file as text. */
	public static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	/** Reads the one file of dir whose name starts with prefix, and fails when there is not exactly one. */
	public static String readOnly(File dir, final String prefix) throws IOException
	{
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
		if (files.length != 1)
			throw new IOException(files.length + " files named " + prefix + "* in " + dir + ": " + Arrays.asList(dir.list()));
		return read(files[0]);
	}
}
