/*
 * Stand-in for the JETSAM test logging library's JETSAMRelocatableLog (no registry serves it): a
 * plain text log file, of the given name, in the logs directory shared by all the logs.
 */
package com.ibm.mqst.jetsam;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class JETSAMRelocatableLog
{
	private static String suiteName = "";
	private static boolean usingAdvanced = false;
	private static String logsDirectory = ".";

	private String name;
	private PrintWriter writer;

	/**
	 * @param name	the file name of the log
	 * @param flag	accepted for the callers' sake; this stand-in does not use it
	 */
	public JETSAMRelocatableLog(String name, boolean flag)
	{
		this.name = name;
	}

	public static void setSuiteName(String name)
	{
		suiteName = name;
	}

	public static void setUsingAdvanced(boolean advanced) throws JETSAMException
	{
		usingAdvanced = advanced;
	}

	public static String getLogsDirectory()
	{
		return logsDirectory;
	}

	/**
	 * Moves the logs that open later into the directory, which must exist.
	 */
	public static void setLogsDirectory(String directory) throws JETSAMException
	{
		if (!new File(directory).isDirectory())
			throw new JETSAMException("Logs directory \"" + directory + "\" does not exist");
		logsDirectory = directory;
	}

	/**
	 * Opens the log file; startNew starts it afresh, otherwise it is appended to.
	 */
	public void open(boolean startNew)
	{
		close();
		try
		{
			writer = new PrintWriter(new FileWriter(new File(logsDirectory, name), !startNew), true);
		}
		catch (IOException e)
		{
			System.err.println("Unable to open JETSAM log \"" + name + "\": " + e);
		}
	}

	public void header(String text)
	{
		write("==== " + suiteName + " : " + text);
	}

	public void section(String text)
	{
		write("---- " + text);
	}

	public void comment(String text)
	{
		write(text);
	}

	public void close()
	{
		if (writer != null)
			writer.close();
		writer = null;
	}

	private void write(String line)
	{
		if (writer != null)
			writer.println(line);
	}
}
