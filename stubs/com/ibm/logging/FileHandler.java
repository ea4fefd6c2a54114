/*
 * Stand-in for the IBM logging toolkit's FileHandler (no registry serves it): appends the records
 * to its file, which is opened on the first record after the handler is (re)started.
 */
package com.ibm.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileHandler extends Handler
{
	private String fileName;
	private PrintWriter writer;

	public FileHandler(String name, String description, String fileName)
	{
		super(name, description);
		this.fileName = fileName;
	}

	/**
	 * Points the handler at another file; later records go there.
	 */
	public synchronized void setFileName(String fileName)
	{
		close();
		this.fileName = fileName;
	}

	/**
	 * Removes the handler's file.
	 */
	public synchronized void deleteLog()
	{
		close();
		new File(fileName).delete();
	}

	protected void write(String record)
	{
		try
		{
			if (writer == null)
				writer = new PrintWriter(new FileWriter(fileName, true));
			writer.println(record);
		}
		catch (IOException e)
		{
			System.err.println("Unable to write log file \"" + fileName + "\": " + e);
		}
	}

	protected void close()
	{
		if (writer != null)
			writer.close();
		writer = null;
	}
}
