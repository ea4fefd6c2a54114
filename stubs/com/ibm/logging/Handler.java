/*
 * Stand-in for the IBM logging toolkit's Handler (no registry serves it): the destination of the
 * records of a MessageLogger. A new handler is started; stop flushes and closes it, and it writes
 * nothing more until start is called.
 */
package com.ibm.logging;

public abstract class Handler
{
	private boolean started = true;

	public Handler(String name, String description)
	{
		// the name and description are not used by this stand-in
	}

	/**
	 * Lets the handler write records again after stop.
	 */
	public synchronized void start()
	{
		started = true;
	}

	/**
	 * Flushes and closes the handler; records are dropped until start.
	 */
	public synchronized void stop()
	{
		if (started)
			close();
		started = false;
	}

	/**
	 * Writes one formatted record if the handler is started.
	 */
	synchronized void handle(String record)
	{
		if (started)
			write(record);
	}

	/** Writes one record to the destination. */
	protected abstract void write(String record);

	/** Flushes and releases the destination. */
	protected abstract void close();
}
