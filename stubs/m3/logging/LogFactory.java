/*
 * Stand-in for the M3 log server client's LogFactory (no registry serves it, and no M3 log server
 * runs here): an in-process replacement of the server. Logs are kept per ID for the life of the JVM.
 */
package m3.logging;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LogFactory
{
	private static Map logs = new HashMap();

	private String host;

	/**
	 * @param props	holds M3_LOGSERVER_HOST, the host of the log server
	 */
	public LogFactory(Properties props)
	{
		host = props.getProperty("M3_LOGSERVER_HOST");
	}

	/**
	 * Returns the log of the ID, creating it the first time.
	 */
	public Log getLog(ID id)
	{
		synchronized (logs)
		{
			Log log = (Log) logs.get(id.toString());
			if (log == null)
			{
				log = new Log(id, host);
				logs.put(id.toString(), log);
			}
			return log;
		}
	}
}
