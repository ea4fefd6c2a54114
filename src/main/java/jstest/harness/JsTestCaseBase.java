/*
 * Abstract JUnit TestCase base that gives each test a JsTestContext and forwards logging, property
 * access and JNDI/JMS lookups to it. setUp checks the test run name, asks the shared
 * JsTestEnvironment to count an iteration, opens the context log and reloads the test properties;
 * tearDown closes that log before JUnit's own teardown. runTest wraps the test body so that
 * assertion failures, JsTestException, embedded-harness summaries and other exceptions are all
 * written to the context log before they reach JUnit. Names set through setName or setTestName are
 * kept the same in JUnit and in the context.
 */
package jstest.harness;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

import jstest.runner.JsTestOverrideSummaryException;

import junit.framework.AssertionFailedError;
import junit.framework.ComparisonFailure;
import junit.framework.TestCase;

import m3.logging.Log;

/**
 * JsTestCaseBase
 *   Common base class for all JsTest JUnit based test cases
 * 
 */
public abstract class JsTestCaseBase extends TestCase implements JsTestServices
{
	/** Test case context - reference only. All info held by this object - including debug traces */
	private JsTestContext context = null;
	
	/** Constant to signify that no test run has been set - used to validate */
	public static final String NO_TEST_RUN_NAME = "UnNamedRun";

	/**
	 * Constructor for JsTestCase.
	 * @param name
	 */
	public JsTestCaseBase(String name)
	{
		super(name);
		// The context starts with NO_TEST_RUN_NAME, but JsTestContext replaces it during
		// initialisation when the environment supplies a run name from system properties.
		context = new JsTestContext(name, NO_TEST_RUN_NAME);
	}

	/**
	 * Constructor for JsTestCase.
	 * @param name
	 */
	private JsTestCaseBase(String name, String testRunName)
	{
		// Private, so only code inside this class can supply an explicit run name at construction
		// time.
		super(name);
		context = new JsTestContext(name, testRunName);
	}

	/**
	 * Log a simple comment/message. For error/exception messages, use the next method up in the Log class (Log.error / Log.failure)
	 * @param message	String message to log
	 */
	public void logComment(String message)
	{
		// This and the logging methods below forward unchanged to the context, which in turn
		// forwards to its JsTestLoggingManager.
		context.logComment(message);
	}
	/**
	 * Log a Throwable object, including its causes and original stack trace.
	 * @param t The Throwable object
	 */
	public void logComment(Throwable t)
	{
		context.logComment(t);
	}
	/**
	 * Log a message and a Throwable object, including its causes and original stack trace. 
	 * @param message	String message
	 * @param t The Throwable object
	 */
	public void logComment(String message, Throwable t)
	{
		context.logComment(message,t);
	}
	/**
	 * Log a message as an error (test failure)
	 * @param message	the message to log
	 */
	public void logError(String message)
	{
		context.logError(message);
	}
	/**
	 * Log a Throwable object as an error (test failure)
	 * @param t	the Throwable object
	 */
	public void logError(Throwable t)
	{
		context.logError(t);
	}
	/**
	 * Log a message and a Throwable object as an error (test failure)
	 * @param message	the message to log
	 * @param t	the Throwable object
	 */
	public void logError(String message, Throwable t)
	{
		context.logError(message,t);
	}
	/**
	 * Log a message as a failure (could be because the JsTest code failed, rather than an assert in a test failing)
	 * @param message	the message to log
	 */
	public void logFailure(String message)
	{
		context.logFailure(message);
	}
	/**
	 * Log a Throwable object as a failure (could be because the JsTest code failed, rather than an assert in a test failing)
	 * @param t	the Throwable object
	 */
	public void logFailure(Throwable t)
	{
		context.logFailure(t);
	}
	/**
	 * Log a message and a Throwable object as a failure (could be because the JsTest code failed, rather than an assert in a test failing)
	 * @param message	the message to log
	 * @param t	the Throwable object
	 */
	public void logFailure(String message, Throwable t)
	{
		context.logFailure(message,t);
	}
	/**
	 * Log a section header - typically at the start of the test, or start / end of a specific part of it
	 * @param message	the message to use as a section header
	 */
	public void logSection(String message)
	{
		context.logSection(message);
	}
	/**
	 * Log a Test Case header
	 * @param message	the message to use as a test header
	 */
	public void logHeader(String message)
	{
		context.logHeader(message);
	}

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		// JUnit's setUp runs first, then the order matters: the run name must pass both checks
		// before it is used as the key for the iteration count and the properties.
		// NO_TEST_RUN_NAME is the run name a test case's context holds by default, so the second
		// check catches a test whose run name was never set. Each setUp asks the environment to
		// increment the iteration for this run and test name exactly once. The log is then opened
		// using the individual-test-logs setting, and the properties are reloaded last.
		super.setUp();

		// Validation that the test run name has been set
		assertTrue("JsTestCase name: " + getTestName() + " has null testRunName!", getTestRunName() != null);
		// But this assertion will check that this name is not set to the unspecified one
		assertTrue("JsTestCase name: " + getTestName() + " has no testRunName set!", !getTestRunName().equals(NO_TEST_RUN_NAME));
		
		// Increment test iteration for test run
		JsTestEnvironment.getInstance().incrementTestIteration(getTestRunName(), getTestName());
		
		// Open the test case log
		context.logOpen(getTestContext().logging.isIndividualTestLogs());
		
		// Set the test properties from the environment so that outside changes take effect
		context.setTestProperties(JsTestEnvironment.getInstance().getTestProperties(getTestRunName(), getTestName()));
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		// Close the test case log
		context.logClose(getTestContext().logging.isIndividualTestLogs());
		// Called after the log has been closed; JsTestContext's finishedWith has an empty body.
		// JUnit's own tearDown runs last, which is the reverse of the order used in setUp.
		context.finishedWith();

		super.tearDown();
	}

	/**
	 * trace
	 */
	public void trace(String traceMessage)
	{
		// The context writes this as an ordinary log comment prefixed with "TRACE: ". It does not
		// go through JsTestDebugManager's standard-output trace.
		context.trace(traceMessage);
	}

// ------------------------------------
// JsTestServices interface
//
// see JsTestServices interface methods for an overview of what these do

	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#getProperty(java.lang.String)
	 */
	public Object getProperty(String name)
	{
		// Test-scoped value held by the context's properties manager, or null when it is
		// undefined; setUp refreshes these values from the environment before every run.
		return context.getProperty(name);
	}

	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#setProperty(java.lang.String, java.lang.Object)
	 */
	public void setProperty(String name, Object value)
	{
		context.setProperty(name, value);
	}

	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#getConfigurationProperty(java.lang.String)
	 */
	public Object getConfigurationProperty(String name)
	{
		// Resolved by a static lookup in JsTestPropertiesManager, so the result does not depend on
		// this test or its run name.
		return context.getConfigurationProperty(name);
	}
	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#getUniversalProperty(java.lang.String)
	 */
	public Object getUniversalProperty(String name) throws JsTestException
	{
		// Shared by all runs and tests; any JsTestException from the properties manager reaches
		// the caller.
		return context.getUniversalProperty(name);
	}
	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#setUniversalProperty(java.lang.String, java.lang.Object)
	 */
	public void setUniversalProperty(String name, Object value) throws JsTestException
	{
		context.setUniversalProperty(name,value);
	}
	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#cleanUpUniversalProperties(java.lang.String)
	 */
	public void cleanUpUniversalProperties(String likeName) throws JsTestException
	{
		// Removes the universal properties whose names match likeName; the matching rule belongs
		// to JsTestPropertiesManager.
		context.cleanUpUniversalProperties(likeName);
	}
	/**
	 * backwards compatible setTestName() method
	 * @param name
	 */
	public void setName(String name)
	{
		// Overrides TestCase.setName so that a name JUnit assigns also reaches the context.
		// setTestName calls super.setName directly, which keeps this override from being
		// re-entered.
		setTestName(name);
	}

	/**
	 * Override the runTest method to log thrown exceptions and errors and rethrow them so they generate assert failures or errors
	 * @see junit.framework.TestCase#runTest()
	 */
	protected void runTest() throws Throwable
	{
		// The catch order matters: ComparisonFailure extends AssertionFailedError and must be
		// listed before it, and the general Exception handler must come last. A Throwable that is
		// neither an AssertionFailedError nor an Exception passes through without being logged.
		try
		{
			// run the test
			super.runTest();
		}
		catch (ComparisonFailure e)
		{
			// Log the details and re-throw
			getTestContext().logging.exitFailureMessage(JsTestLoggingUtility.getFilteredTrace(e), false);
			// Assertion-failure paths pass false and error paths pass true, so the flag separates
			// failures from errors in the log.
			throw e;
		}
		catch (AssertionFailedError e)
		{
			// Log the details and re-throw
			getTestContext().logging.exitFailureMessage(JsTestLoggingUtility.getFilteredTrace(e), false);
			throw e; 
		}
		catch (JsTestException e)		
		{
			// Log the exception details and re-throw
			String message = "logged: " + JsTestLoggingUtility.getFilteredTrace(e);
			// if isError, then log the exit failure and throw the original cause (or the exception itself), else throw a new AssertionFailedError with the cause or stacktrace set appropriately
			if (e.isError())
			{
				// With isError set, JUnit must see an error. If there is a cause, it is thrown
				// instead of the wrapper so the report shows the original exception, and its
				// filtered trace is appended after "Caused-by:".
				if (e.getCause() != null)
				{
					message += "\nCaused-by: " + JsTestLoggingUtility.getFilteredTrace(e.getCause());
					getTestContext().logging.exitFailureMessage(message, true);
					throw e.getCause();
				}
				else
				{
					// With no cause, the JsTestException itself is rethrown as the error.
					getTestContext().logging.exitFailureMessage(message, true);
					throw e;
				}
			}
			else
			{
				// Create a new AssertionFailedError
				AssertionFailedError ae = new AssertionFailedError(e.getMessage());

				// Ensure that if there is a real cause, it is set on the AssertionFailedError as the cause
				if (e.getCause() != null)
				{
					message += "\nCaused-by: " + JsTestLoggingUtility.getFilteredTrace(e.getCause());
					// Chaining the cause keeps the original exception visible. Otherwise the
					// copied stack trace makes the failure point to where the JsTestException was
					// raised rather than to this handler.
					ae.initCause(e.getCause());
				}
				else
					// otherwise copy the stacktrace details from the JsTestException
					ae.setStackTrace(e.getStackTrace());

				// Logged with the failure flag because the AssertionFailedError thrown next makes
				// JUnit count a failure, not an error.
				getTestContext().logging.exitFailureMessage(message, false);
				throw ae;
			}
		}
		catch (JsTestOverrideSummaryException e)		
		{
			// Log the exception details and re-throw
			String message = ">>>Results reported from an embedded test harness:\n" + e.getMessage();
			// An error count above zero logs an error; otherwise a fail count above zero logs a
			// failure; otherwise a success comment is written. For example, errorCount 0 with
			// failCount 2 takes the failure branch. In every case the exception is rethrown, so
			// JUnit reports the test as an error even when both counts are zero.
			if (e.getErrorCount() > 0)
			{
				getTestContext().logging.exitFailureMessage(message, true);
			}
			else if (e.getFailCount() > 0)
			{
				getTestContext().logging.exitFailureMessage(message, false);
			}
			else
				logComment("SUCCESS: " + message);

			// Just rethrow the JsTestOverrideSummaryException so that the JUnit test case also fails as an overriding summary
			throw e;
		}
		catch (Exception e)
		{
			// Output all detailed information about the ERROR
			getTestContext().logging.exitFailureMessage(JsTestLoggingUtility.getFilteredTrace(e), true);
			// Any other checked or runtime exception is logged as an error with its filtered trace
			// and then rethrown unchanged.
			throw e;
		}
	}
	
	/* TestCase naming
	 * ===============
	 */
	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#getTestName()
	 */
	public String getTestName()
	{
		// JUnit's name is the one returned; setTestName keeps the context's copy equal to it.
		return getName();
	}
	/**
	 * Set the name of the test case
	 * 
	 * @param testName	name to set test case as
	 */
	public void setTestName(String testName)
	{
	    // Updates JUnit's name first and then the context's. Calling super avoids the setName
	    // override above, which would otherwise route back into this method.
	    super.setName(testName);
		context.setTestName(testName);
	}

	/**
	 * Retrieve the test run property value using the supplied key
	 * 
	 *  @param name	key of the property to retrieve
	 *  @return	the object corresponding to the value of the property specified
	 */
	public Object getTestRunProperty(String name)
	{
		// Looked up under the context's current run name, so calling setTestRunName changes which
		// run properties are visible.
		return context.getTestRunProperty(name);
	}

	/**
	 * Set the test run property value using the supplied key
	 * 
	 *  @param name	key of the property to set
	 *  @param value		the value to set property to - values can be scalar objects, ArrayLists, Hashtables
	 */
	public void setTestRunProperty(String name, Object value)
	{
		// Stored under the current run name, so every test sharing that run name sees the value.
		context.setTestRunProperty(name, value);
	}

	/* (non-Javadoc)
	 * @see jstest.harness.JsTestServices#getTestRunName()
	 */
	public String getTestRunName()
	{
		// Either the name given at construction, a run name taken from system properties, or one
		// set later through setTestRunName.
		return context.getTestRunName();
	}
	/**
	 * Set the name of the test run
	 * 
	 * @param testName	name to set test run as
	 */
	public void setTestRunName(String testName)
	{
		// Changes only the context's copy; the next setUp rejects null or NO_TEST_RUN_NAME.
		context.setTestRunName(testName);
	}

	/**
	 * Obtain the current iteration number of the test case (0 or more)
	 * 
	 * @return	the iteration number
	 */
	public int getTestIteration()
	{
		// Read from the run property '<testName>$$_TEST_ITERATION', giving 0 when that property is
		// unset.
		return context.getTestIteration();
	}
	/**
	 * Obtain the current iteration number of the test case (0 or more)
	 * 
	 * @return	the iteration number
	 */
	public String getTestIterationAsString()
	{
		// The raw string form of the same run property, "0" when unset.
		return context.getTestIterationAsString();
	}
	
// ----------------
// simple, generic passthrough methods
// ----------------
	public void log(String logMessage)
	{
		// Alias for logComment.
		logComment(logMessage);
	}

// convenience methods with defaults for unassigned properties
	public Object getConfigurationProperty(String name, Object defaultValue)
	{
		// A null result means the property is not set, so the default is used. Any non-null stored
		// value, even an empty string, is returned as it is.
		Object value = getConfigurationProperty(name);
		if (value == null)
			value = defaultValue;

		return value;
	}
	
	public Object getProperty(String name, Object defaultValue)
	{
		// Same rule: only null falls back to the default.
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
		// A JsTestException from the underlying lookup propagates; the default is not used in that
		// case.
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
		// Forwards to the logging manager's flush through the context.
		context.logFlush();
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
		// This and the typed lookups below delegate to the context. The context looks the name up
		// through a new InitialContext and throws JsTestException when the name is missing or the
		// object is of the wrong type; a null lookup result comes back as null.
		return context.getConnectionFactory(name);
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
		return context.getQueueConnectionFactory(name);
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
		return context.getTopicConnectionFactory(name);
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
		return context.getDestination(name);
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
		return context.getQueue(name);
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
		return context.getTopic(name);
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
		// The Ref variants build the prefixed name in the context and then apply the same type
		// check as the plain lookups.
		return context.getConnectionFactoryRef(refname);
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
		return context.getQueueConnectionFactoryRef(refname);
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
		return context.getTopicConnectionFactoryRef(refname);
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
		return context.getQueueRef(refname);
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
		return context.getTopicRef(refname);
	}

	/**
	 * Look up the specified name in the JNDI store. The name is relative so /jdbc/ is NOT added automatically to the servlet/application context as a prefix.
	 * Name can be for example jdbc/ds (which would eventually be looked up as java:comp/env/jdbc/ds)
	 * 
	 * @param name	The name to use for the JNDI lookup
	 * @return The object corresponding to the JNDI resource
	 */
	public Object getJndiObject(String name)
	{
		// Returns whatever the lookup yields, with no type check; a missing name raises
		// JsTestException.
		return context.lookupJndiInWasContext(name);
	}
	
	/**
	 * Retrieve the actual test case context
	 * @return	JsTestContext of test case
	 */
	public JsTestContext getTestContext()
	{
		// Subclasses and this class read its package-visible logging field directly through this
		// reference.
		return context;
	}
	
	/**
	 * Retrieve the actual M3 log object for the test case
	 * @return	m3.logging.Log of test case
	 */
	public Log getM3Log()
	{
		// Returns null unless a context exists, it has a logging implementation, and that
		// implementation is a JsTestLoggingM3. Any other implementation also gives null.
		Log m3Log = null;
		JsTestContext ctx = getTestContext();
		if (ctx!=null)
		{
			JsTestLoggingInterface logImpl = ctx.logging.getLogImpl();
			if (logImpl!=null)
			{
				if (logImpl instanceof JsTestLoggingM3) 
					m3Log = ((JsTestLoggingM3)logImpl).getM3Log();
			}
		}
		return m3Log;
	}
	
	/**
	 * Indicate whether the M3 method is currently being used - ie logging submitted using M3 method
	 * @return	boolean true = using M3 false = not using 
	 */
	public boolean isUsingM3Logging()
	{
		// Based only on getM3Log, so this is true only when the active logging implementation is
		// JsTestLoggingM3.
		return getM3Log() != null;	//a null log indicates that logMethod != m3
	}

}
