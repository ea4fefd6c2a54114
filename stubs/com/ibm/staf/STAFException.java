/*
 * Stand-in for the STAF Java API's STAFException (no registry serves it): carries the STAF return
 * code rc.
 */
package com.ibm.staf;

public class STAFException extends Exception
{
	public int rc;
}
