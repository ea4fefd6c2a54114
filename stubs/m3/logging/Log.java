/*
 * Stand-in for the M3 log server client's Log (no registry serves it): the entries of one M3 log,
 * kept in this JVM.
 */
package m3.logging;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Log
{
	private ID id;
	private String host;
	private List entries = new Vector();

	Log(ID id, String host)
	{
		this.id = id;
		this.host = host;
	}

	public void addComment(String comment)
	{
		entries.add("COMMENT: " + comment);
	}

	public void addRealEntry(String entry)
	{
		entries.add("ENTRY: " + entry);
	}

	/**
	 * Removes all the entries of the log.
	 */
	public void destroy()
	{
		entries.clear();
	}

	/**
	 * Returns a report that names the log and lists its entries.
	 */
	public String getReport()
	{
		StringBuffer report = new StringBuffer("M3 log report for " + id + " (server " + host + "):");
		synchronized (entries)
		{
			for (Iterator it = entries.iterator(); it.hasNext();)
				report.append("\n  ").append(it.next());
		}
		return report.toString();
	}
}
