/*
 * Plain stand-in for the STAF Java API's STAFHandle: no STAF daemon runs on these machines, so a
 * request is written, with the handle's name, to standard output instead of being sent.
 */
package com.ibm.staf;

public class STAFHandle
{
	private String name;

	/**
	 * Registers a handle under the name.
	 */
	public STAFHandle(String name) throws STAFException
	{
		this.name = name;
	}

	/**
	 * Submits the request to the service at where.
	 */
	public void submit2(String where, String service, String request)
	{
		System.out.println("STAF " + where + " " + service + " [" + name + "] " + request);
	}

	/**
	 * Ends the handle.
	 */
	public void unRegister() throws STAFException
	{
	}
}
