/*
 * Stand-in for the IBM logging toolkit's ConsoleHandler (no registry serves it): writes the
 * records to standard output.
 */
package com.ibm.logging;

public class ConsoleHandler extends Handler
{
	public ConsoleHandler(String name, String description)
	{
		super(name, description);
	}

	protected void write(String record)
	{
		System.out.println(record);
	}

	protected void close()
	{
		System.out.flush();
	}
}
