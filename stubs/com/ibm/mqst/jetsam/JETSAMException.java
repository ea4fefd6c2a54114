/*
 * Stand-in for the JETSAM test logging library's JETSAMException (no registry serves it).
 */
package com.ibm.mqst.jetsam;

public class JETSAMException extends Exception
{
	public JETSAMException(String message)
	{
		super(message);
	}
}
