/*
 * Holds the per-test harness state: the test and run names, a logging manager, a properties
 * manager and the JNDI/JMS lookup helpers, and implements JsTestServices on top of them. Every
 * constructor goes through initialise, which lets a run name from system properties override the
 * one passed in and takes the logging method from the configuration unless one was given. Logging
 * calls forward to JsTestLoggingManager and property calls to JsTestPropertiesManager, with
 * run-scoped properties keyed by the current run name. JNDI lookups create a fresh InitialContext
 * each time and turn naming and type problems into JsTestException. getKey produces a serializable
 * JsTestContextKey from which an equivalent context can be rebuilt.
 */
package jstest.harness;

import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The JsTestContext class provides a mechanism for administratively controlling
 * different functional areas of a JUnit test case.
 * 
 * 
 */
public class JsTestContext implements JsTestServices
{

	/** name of test	*/
	private String testName = "-UnspecifiedTest-";
	/** name of test run	*/
	private String testRunName = "-UnspecifiedTestRun-";


	/** logging context for test case */
	protected JsTestLoggingManager logging;
	/** Debugging context for test case */
	private JsTestDebugManager debug;
	/** Runtime management context for test case */
	private JsTestCommsManager comms;
	/** Intelligent Agent/Automation context for test case */
	private JsTestAutomation automation;
	/** Properties context for test case */
	private JsTestPropertiesManager properties;
	
	/** logging method being used by the test case - for persisted cloning **/
	private String logMethod;

	/**
	 * Constructor for JsTestContext.
	 * @param name	name to use for the test
	 */
	public JsTestContext(String name)
	{
		// No run name is given, so it stays '-UnspecifiedTestRun-' unless system properties supply
		// one.
		initialise(name);
	}

	/**
	 * Constructor for JsTestContext.
	 * @param name	name to use for the test
	 */
	public JsTestContext(String name, String testRunName)
	{
		// Set before initialise, so a run name from system properties, applied inside initialise,
		// replaces it. For example, passing "RunA" while the system properties name "RunB" leaves
		// "RunB".
		setTestRunName(testRunName);
		initialise(name);
	}

	/**
	 * Constructor for JsTestContext.
	 * @param name	name to use for the test
	 */
	public JsTestContext(String name, String testRunName, String heading)
	{
		setTestRunName(testRunName);
		initialise(name);
		// Opens the log immediately with true and the heading, so no separate logOpen call is
		// needed.
		logging.open(true, heading);
	}
	
	/**
	 * Constructor for JsTestContext.
	 * @param name	name to use for the test
	 */
	public JsTestContext(String name, String testRunName, String logComment, String logMethod)
	{
		setTestRunName(testRunName);
		// Assigned before initialise so that its null check keeps this value instead of reading
		// logMethod from the configuration. JsTestContextKey uses this to rebuild a context with
		// the original method.
		this.logMethod = logMethod;
		initialise(name);		
		// Opens the log at once with false and the comment, where the heading constructor passes
		// true.
		logging.open(false, logComment);
	}
	

	/**
	 * Constructor for JsTestContext using the default test name.
	 */
	public JsTestContext()
	{
		// Passes the field's initial value, so the test name is '-UnspecifiedTest-'.
		initialise(testName);
	}

	/** Create all of the context components of the context */
	private void initialise(String name)
	{
		testName = name;
		// The properties manager is created first and given this context. The logging manager is
		// built only after the run name and log method are settled, because it receives both.
		properties = new JsTestPropertiesManager(this);
		
		// A non-null run name from the system properties always replaces any name set by a
		// constructor.
		String configTestRunName = JsTestEnvironment.getInstance().getSystemPropsTestRunName();
		if (configTestRunName != null)
			setTestRunName(configTestRunName);
		// Only a method that is still unset falls back to the configuration value.
		if (logMethod == null)
			logMethod = (String)JsTestEnvironment.getInstance().getConfigurationProperty(JsTestConfigKeys.CONFIG_logMethod);
		logging = new JsTestLoggingManager(this, logMethod);
		debug = new JsTestDebugManager();
		comms = new JsTestCommsManager();
		automation = new JsTestAutomation();
	}

	/**
	 * finishedWith
	 */
	public void finishedWith()
	{
	}

	/**
	 * Log a simple comment/message. For error/exception messages, use the next method up in the Log class (Log.error / Log.failure)
	 * @param message	String message to log
	 */
	public void logComment(String message)
	{
		// This and the logging methods below forward directly to the JsTestLoggingManager built in
		// initialise.
		logging.comment(message);
	}
	/**
	 * Log a Throwable object, including its causes and original stack trace.
	 * @param t The Throwable object
	 */
	public void logComment(Throwable t)
	{
		logging.comment(t);
	}
	/**
	 * Log a message and a Throwable object, including its causes and original stack trace. 
	 * @param message	String message
	 * @param t The Throwable object
	 */
	public void logComment(String message, Throwable t)
	{
		logging.comment(message,t);
	}
	/**
	 * Log a message as an error (test failure)
	 * @param message	the message to log
	 */
	public void logError(String message)
	{
		logging.error(message);
	}
	/**
	 * Log a Throwable object as an error (test failure)
	 * @param t	the Throwable object
	 */
	public void logError(Throwable t)
	{
		logging.error(t);
	}
	/**
	 * Log a message and a Throwable object as an error (test failure)
	 * @param message	the message to log
	 * @param t	the Throwable object
	 */
	public void logError(String message, Throwable t)
	{
		logging.error(message,t);
	}
	/**
	 * Log a message as a failure (could be because the JsTest code failed, rather than an assert in a test failing)
	 * @param message	the message to log
	 */
	public void logFailure(String message)
	{
		logging.failure(message);
	}
	/**
	 * Log a Throwable object as a failure (could be because the JsTest code failed, rather than an assert in a test failing)
	 * @param t	the Throwable object
	 */
	public void logFailure(Throwable t)
	{
		logging.failure(t);
	}
	/**
	 * Log a message and a Throwable object as a failure (could be because the JsTest code failed, rather than an assert in a test failing)
	 * @param message	the message to log
	 * @param t	the Throwable object
	 */
	public void logFailure(String message, Throwable t)
	{
		logging.failure(message,t);
	}
	/**
	 * Log a section header - typically at the start of the test, or start / end of a specific part of it
	 * @param message	the message to use as a section header
	 */
	public void logSection(String message)
	{
		logging.section(message);
	}
	/**
	 * Log a Test Case header
	 * @param message	the message to use as a test header
	 */
	public void logHeader(String message)
	{
		logging.header(message);
	}
	/**
	 * Open the test log - this should be done by the setUp() method at the beginning of each test.
	 * If the individual test log option has been selected, the caller MUST have already set the log file name
	 * @param startNewLog	indicates whether an individual log is being started/appended to
	 */
	public void logOpen(boolean startNewLog)
	{
		// The flag is passed straight through; JsTestCaseBase.setUp passes the
		// individual-test-logs setting here.
		logging.open(startNewLog);
	}
	/**
	 * Close the test log - this should be done by the tearDown() method at the end of each test, or the finishedWith() method at the end of the test run
	 * If the individual test log option has been selected and/or there are no more outstanding tests, the log will be closed
	 * @param finished	indicates whether the test is finished
	 */
	public void logClose(boolean finished)
	{
		// JsTestCaseBase.tearDown passes the individual-test-logs setting as the finished flag.
		logging.close(finished);
	}

	/**
	 * trace
	 */
	public void trace(String traceMessage)
	{
		// Writes through the logging manager with a "TRACE: " prefix, not through the debug
		// manager's standard-output trace.
		logging.comment("TRACE: " + traceMessage);
	}

// ------------------------------------
// JsTestServices interface
//
	/**
	 * Get the value of the specified property for this test. A null value will be returned if no property of that name is defined
	 * 
	 * @param name	the key to use to retrieve the property
	 * @return the object corresponding to the value of the property specified. If a null value is needed set the property to an empty string.
	 */
	public Object getProperty(String name)
	{
		// Test-scoped value from the properties manager; JsTestCaseBase.setUp refreshes these
		// values through setTestProperties.
		return properties.getTestPropertyValue( name);
	}

	/**
	 * Set the property in the propertyContainer manager. Valid values can be scalar objects, and ArrayLists/Hashtables
	 *   
	 * @param name	key of the property to set
	 * @param value		the value to set property to
	 */
	public void setProperty(String name, Object value)
	{
		properties.setTestPropertyValue(name, value);
	}

	/**
	 * Get the value of the specified property for this test run. A null value will be returned if no property of that name is defined
	 * 
	 * @param name	the key to use to retrieve the property
	 * @return the object corresponding to the value of the property specified. If a null value is needed set the property to an empty string.
	 */
	public Object getTestRunProperty(String name)
	{
		// Run properties are keyed by the current run name, so the same key can hold different
		// values in different runs.
		return properties.getTestRunProperty(getTestRunName(), name);
	}

	/**
	 * Set the property in the propertyContainer manager. Valid values can be scalar objects, and ArrayLists/Hashtables
	 *   
	 * @param name	key of the property to set
	 * @param value		the value to set property to
	 */
	public void setTestRunProperty(String name, Object value)
	{
		properties.setTestRunProperty(getTestRunName(), name, value);
	}

	/**
	 * Get the value of the specified configuration property. A null value will be returned if no property of that name is defined
	 * 
	 * @param name	the key to use to retrieve the property
	 * @return the object corresponding to the value of the property specified. If a null value is needed set the property to an empty string.
	 */
	public Object getConfigurationProperty(String name)
	{
		// Static lookup that does not depend on this context's test or run.
		return JsTestPropertiesManager.getConfigurationProperty( name);
	}

	/**
	 * Obtain a property that is to act as a common setting for ALL test runs/tests.
	 * 
	 * @param name	key of the property to obtain
	 * @return	object corresponding to the property's value
	 */
	public Object getUniversalProperty(String name) throws JsTestException
	{
		// Shared by all runs and tests; failures from the properties manager surface as
		// JsTestException.
		return properties.getUniversalProperty(name);
	}
	/**
	 * Set a property that is to act as a common setting for ALL test runs/tests.
	 * 
	 * @param name	key of the property to set
	 * @param value		the value to set property to - values can be scalar objects, ArrayLists, Hashtables
	 */
	public void setUniversalProperty(String name, Object value) throws JsTestException
	{
		properties.setUniversalProperty(name, value);
	}
	/**
	 * Cleans up the universal properties using the supplied 'like' value in the name of the property. 
	 * 
	 * @param likeName	value to match in the names of the properties to clean up
	 */
	public void cleanUpUniversalProperties(String likeName) throws JsTestException
	{
		properties.cleanUpUniversalProperties(likeName);
	}

	/**
	 * Retrieve the name of the test using the current context
	 */
	public String getTestName()
	{
		return testName;
	}
	/**
	 * Set the name of the test
	 * 
	 * @param testName	name to set test as
	 */
	public void setTestName(String testName)
	{
		// Changes only the context; JsTestCaseBase.setTestName also updates JUnit's name so the
		// two stay equal.
		this.testName = testName;
	}

	/**
	 * Retrieve the name of the test run using the current context
	 */
	public String getTestRunName()
	{
		return testRunName;
	}
	/**
	 * Set the name of the test run
	 * 
	 * @param testRunName	name to set test run as
	 */
	public void setTestRunName(String testRunName)
	{
		this.testRunName = testRunName;
		// the logging settings of the new run apply to the log that opens next
		if (logging != null)
			logging.takeUpRunSettings();
	}

	/**
	 * Sets the test specific properties so that any outside changes are refreshed
	 * @param testProperties
	 */
	public void setTestProperties(Map testProperties)
	{
		// Hands the given map to the properties manager as this test's properties;
		// JsTestCaseBase.setUp calls this with the environment's current map.
		properties.setTestProperties(testProperties);
	}

	/**
	 * Returns the test iteration for the test run
	 * @return iteration - as a string
	 */
	public String getTestIterationAsString()
	{
		// Read as a String from the run properties under the test name plus "$$_TEST_ITERATION".
		// For test "testSend" in run "RunA", the key is "testSend$$_TEST_ITERATION" under "RunA".
		// An unset value gives "0".
		String it = (String)properties.getTestRunProperty(getTestRunName(), getTestName() + JsTestProperties.TEST_ITERATION_SUFFIX);
		if (it == null)
			it = "0";
		return it;		
	}
	/**
	 * Returns the test iteration for the test run
	 * @return iteration - as an integer
	 */
	public int getTestIteration()
	{
		// Parses the string form; a stored value that is not a decimal integer makes this throw
		// NumberFormatException.
		return Integer.parseInt(getTestIterationAsString());
	}


// ----------------
// simple, generic passthrough methods
// ----------------
	public void log(String logMessage)
	{
		logComment(logMessage);
	}

// convenience methods with defaults for unassigned properties
	public Object getConfigurationProperty(String name, Object defaultValue)
	{
		// Only a null result falls back to the default; an empty string is returned as stored.
		Object value = getConfigurationProperty(name);
		if (value == null)
			value = defaultValue;

		return value;
	}
	
	public Object getProperty(String name, Object defaultValue)
	{
		Object value = getProperty(name);
		if (value == null)
			value = defaultValue;

		return value;
	}
	/**
	 * Retrieve the test run property value using the supplied key. If the property has not been set then the defaultValue is returned
	 * 
	 *  @param name	key of the property to retrieve
	 *  @param	defaultValue value to return if the property has not been set
	 */
	public Object getTestRunProperty(String name, Object defaultValue)
	{
		Object value = getTestRunProperty(name);
		if (value == null)
			value = defaultValue;

		return value;
	}
	/**
	 * Retrieve the universal property value using the supplied key. If the property has not been set then the defaultValue is returned
	 * 
	 *  @param name	key of the property to retrieve
	 *  @param	defaultValue value to return if the property has not been set
	 */
	public Object getUniversalProperty(String name, Object defaultValue) throws JsTestException
	{
		// A JsTestException from the universal lookup propagates, and the default is not used
		// then.
		Object value = getUniversalProperty(name);
		if (value == null)
			value = defaultValue;

		return value;
	}
	
	/**
	 * Attempt to flush stream logging implementation by ensuring all local buffers are cleared (where possible)
	 */
	public void logFlush()
	{
		// Delegates to the logging manager built in initialise.
		logging.flush();
	}
//  The following methods provide interfaces for the most commonly required jndi lookups for ConnectionFactory and Destination and their subclasses
	
	/**
	 * Look up the specified name in the JNDI store. The name is relative so /jdbc/ is NOT added automatically to the servlet/application context as a prefix.
	 * Name can be for example "jms/ConnectionFactories/xxx" (prefix which would eventually be added to java:comp/env/ for normal lookups)
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The ConnectionFactory resolved by the JNDI lookup
	 */
	public ConnectionFactory getConnectionFactory(String name)
	{
		ConnectionFactory cf = null;
		// The name is used exactly as given; a missing name has already thrown JsTestException
		// inside lookupJndiInWasContext.
		Object object = lookupJndiInWasContext(name);
		try
		{
			// A null lookup result passes the cast and is returned as null. Only a non-null object
			// of another type reaches the catch, so calling object.getClass() there is always
			// possible.
			cf = (ConnectionFactory)object;
		}
		catch (ClassCastException e)
		{
			// Thrown without a throws clause, so JsTestException is unchecked here; the
			// ClassCastException is kept as its cause.
			throw new JsTestException("Object found from JNDI is not castable to ConnectionFactory. It is a " + object.getClass().getName(), e);
		}

		return cf;
	}
	/**
	 * Look up the specified name in the JNDI store. The name is relative so /jdbc/ is NOT added automatically to the servlet/application context as a prefix.
	 * Name can be for example "jms/ConnectionFactories/xxx" (prefix which would eventually be added to java:comp/env/ for normal lookups)
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The QueueConnectionFactory resolved by the JNDI lookup
	 */
	public QueueConnectionFactory getQueueConnectionFactory(String name)
	{
		QueueConnectionFactory qcf = null;
		// Same pattern as getConnectionFactory, with QueueConnectionFactory as the required type.
		Object object = lookupJndiInWasContext(name);
		try
		{
			qcf = (QueueConnectionFactory)object;
		}
		catch (ClassCastException e)
		{
			throw new JsTestException("Object found from JNDI is not castable to QueueConnectionFactory. It is a " + object.getClass().getName(), e);
		}

		return qcf;
	}
	/**
	 * Look up the specified name in the JNDI store. The name is relative so /jdbc/ is NOT added automatically to the servlet/application context as a prefix.
	 * Name can be for example "jms/ConnectionFactories/xxx" (prefix which would eventually be added to java:comp/env/ for normal lookups)
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The TopicConnectionFactory resolved by the JNDI lookup
	 */
	public TopicConnectionFactory getTopicConnectionFactory(String name)
	{
		TopicConnectionFactory tcf = null;
		// Same pattern, requiring TopicConnectionFactory.
		Object object = lookupJndiInWasContext(name);
		try
		{
			tcf = (TopicConnectionFactory)object;
		}
		catch (ClassCastException e)
		{
			throw new JsTestException("Object found from JNDI is not castable to TopicConnectionFactory. It is a " + object.getClass().getName(), e);
		}

		return tcf;
	}
	/**
	 * Look up the specified name in the JNDI store. The name is relative so /jdbc/ is NOT added automatically to the servlet/application context as a prefix.
	 * Name can be for example "jms/Queues/xxx" (prefix which would eventually be added to java:comp/env/ for normal lookups)
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The Destination resolved by the JNDI lookup
	 */
	public Destination getDestination(String name)
	{
		Destination dest = null;
		// Same pattern, requiring Destination, which Queue and Topic objects both satisfy.
		Object object = lookupJndiInWasContext(name);
		try
		{
			dest = (Destination)object;
		}
		catch (ClassCastException e)
		{
			throw new JsTestException("Object found from JNDI is not castable to Destination. It is a " + object.getClass().getName(), e);
		}

		return dest;
	}
	/**
	 * Look up the specified name in the JNDI store. The name is relative so /jdbc/ is NOT added automatically to the servlet/application context as a prefix.
	 * Name can be for example "jms/Queues/xxx" (prefix which would eventually be added to java:comp/env/ for normal lookups)
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The Queue resolved by the JNDI lookup
	 */
	public Queue getQueue(String name)
	{
		Queue dest = null;
		// Same pattern, requiring Queue.
		Object object = lookupJndiInWasContext(name);
		try
		{
			dest = (Queue)object;
		}
		catch (ClassCastException e)
		{
			throw new JsTestException("Object found from JNDI is not castable to Queue. It is a " + object.getClass().getName(), e);
		}

		return dest;
	}
	/**
	 * Look up the specified name in the JNDI store. The name is relative so /jdbc/ is NOT added automatically to the servlet/application context as a prefix.
	 * Name can be for example "jms/Topics/xxx" (prefix which would eventually be added to java:comp/env/ for normal lookups)
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The Topic resolved by the JNDI lookup
	 */
	public Topic getTopic(String name)
	{
		Topic dest = null;
		// Same pattern, requiring Topic.
		Object object = lookupJndiInWasContext(name);
		try
		{
			dest = (Topic)object;
		}
		catch (ClassCastException e)
		{
			throw new JsTestException("Object found from JNDI is not castable to Topic. It is a " + object.getClass().getName(), e);
		}

		return dest;
	}

	/**
	 * Look up the specified name in the context env for JMS jmsref resources (ie prepends java:comp/env/jmsref/ to the supplied refname)
	 * Name can be for example "CF_xxx", which would then be looked up as java:comp/env/jmsref/CF_xxx in the JNDI.
	 * 
	 * @param refname	The name to use for the JNDI lookup (eg CF_xxx)
	 * @return The ConnectionFactory resolved by the JNDI lookup
	 */
	public ConnectionFactory getConnectionFactoryRef(String refname)
	{
		// Reuses getConnectionFactory on the prefixed name, so the same missing-name and
		// wrong-type JsTestException rules apply.
		return getConnectionFactory("java:comp/env/jmsref/" + refname);
	}
	/**
	 * Look up the specified name in the context env for JMS jmsref resources (ie prepends java:comp/env/jmsref/ to the supplied refname)
	 * Name can be for example "CF_xxx", which would then be looked up as java:comp/env/jmsref/CF_xxx in the JNDI.
	 * 
	 * @param refname	The name to use for the JNDI lookup (eg CF_xxx)
	 * @return The QueueConnectionFactory resolved by the JNDI lookup
	 */
	public QueueConnectionFactory getQueueConnectionFactoryRef(String refname)
	{
		// Same as above through getQueueConnectionFactory.
		return getQueueConnectionFactory("java:comp/env/jmsref/" + refname);
	}
	/**
	 * Look up the specified name in the context env for JMS jmsref resources (ie prepends java:comp/env/jmsref/ to the supplied refname)
	 * Name can be for example "CF_xxx", which would then be looked up as java:comp/env/jmsref/CF_xxx in the JNDI.
	 * 
	 * @param refname	The name to use for the JNDI lookup (eg CF_xxx)
	 * @return The TopicConnectionFactory resolved by the JNDI lookup
	 */
	public TopicConnectionFactory getTopicConnectionFactoryRef(String refname)
	{
		return getTopicConnectionFactory("java:comp/env/jmsref/" + refname);
	}

	/**
	 * Look up the specified name in the context env for JMS jmsref resources (ie prepends java:comp/env/jmsref/ to the supplied refname)
	 * Name can be for example "Q_xxx", which would then be looked up as java:comp/env/jmsref/Q_xxx in the JNDI.
	 * 
	 * @param refname	The name to use for the JNDI lookup (eg Q_xxx)
	 * @return The Queue resolved by the JNDI lookup
	 */
	public Queue getQueueRef(String refname)
	{
		return getQueue("java:comp/env/jmsref/" + refname);
	}
	/**
	 * Look up the specified name in the context env for JMS jmsref resources (ie prepends java:comp/env/jmsref/ to the supplied refname)
	 * Name can be for example "T_xxx", which would then be looked up as java:comp/env/jmsref/T_xxx in the JNDI.
	 * 
	 * @param refname	The name to use for the JNDI lookup (eg T_xxx)
	 * @return The Topic resolved by the JNDI lookup
	 */
	public Topic getTopicRef(String refname)
	{
		return getTopic("java:comp/env/jmsref/" + refname);
	}
	
	/**
	 * Look up the specified name in the JNDI store using the default initial context.
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The object corresponding to the JNDI resource
	 */
	public Object lookupJndiInWasContext(String name)
	{
		try
		{
			// get a handle to the naming service
			InitialContext context = new InitialContext();

			// A new InitialContext built from the default JNDI environment serves every call, so
			// each lookup sees that environment as it is at the time of the call.
			try
			{
				return context.lookup(name);
			}
			finally
			{
				context.close();
			}
		}
		catch (NamingException e)
		{
			// Any NamingException, including a missing name, is wrapped in JsTestException with
			// the JNDI name in the message and the original exception as its cause.
			throw new JsTestException("Object named \"" + name +"\" not found from JNDI. Naming Exception:" + e.getMessage(), e);
		}
	}
	
	/**
	 * Generates and returns a Key object that allows the Context to be re-established elsewhere
	 * @return the key for this context
	 *
	 */
	public JsTestContextKey getKey()
	{
		// The key takes a snapshot of this context's names and log method, plus the environment's
		// configuration and run properties.
		return new JsTestContextKey(this);
	}

	public String getLogMethod()
	{
		// Either the method passed to the four-argument constructor or the configuration value
		// read in initialise.
		return logMethod;
	}
}
