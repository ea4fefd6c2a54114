/*
 * Stand-in for the M3 log server client's ID (no registry serves it): the name of an M3 log,
 * such as m3:box:plan:suite.
 */
package m3.logging;

public class ID
{
	private String name;

	public ID(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
