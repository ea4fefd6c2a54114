package jstest.harness;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

/**
 * <p>
 * Define the services provided by a test.
 * </p>
 * <p>
 * This interface defines the API to the shared test supporting services
 * available to tests: reporting, property storage and access to JMS
 * resources.
 * </p>
 * <p>
 * <b>Reporting</b>
 * </p>
 * <p>
 * The set of reporting methods defined in this interface are:
 * <ul>
 * <li><code>public void log(String msg)</code> - a completely raw call
 * that prints the supplied string to the defined output device.</li>
 * <li><code>public void logComment(String msg)</code> - used to add a
 * comment to the test log.</li>
 * <li><code>public void logError(String msg)</code> - used to report an
 * error.</li>
 * <li><code>public void logFailure(String msg)</code> - used to report a
 * failure.</li>
 * <li><code>public void logHeader(String msg)</code> - used to start a new
 * test set of output.</li>
 * <li><code>public void logSection(String msg)</code> - used to note that
 * the log has entered a new test section.</li>
 * <li><code>public void logFlush()</code> - used to force any recent log
 * activity to actually write its updates to the output device.</li>
 * <li><code>public void trace(String msg)</code> - used to provide
 * tracing data to the output to allow problems to be diagnosed.</li>
 * </ul>
 * </p>
 * <p>
 * <b>Storage</b>
 * </p>
 * <p>
 * Properties can be read and written at test, test run, configuration and
 * universal scope.
 * </p>
 */
public interface JsTestServices {
	
	/**
	 * <p>
	 * log the supplied message (raw call).
	 * </p>
	 * 
	 * @param msg
	 *            The text to add to the log file.
	 */
	public void log(String msg);

	/**
	 * <p>
	 * Append a comment to the test log.
	 * </p>
	 * 
	 * @param msg
	 *            The comment to add to the log file.
	 * 
	 * @see #log(String)
	 */
	public void logComment(String msg);

	/**
	 * <p>
	 * Append a comment to the test log from the thrown exception stack trace.
	 * </p>
	 * 
	 * @param t
	 *            The throwable object to report
	 * 
	 * @see #log(String)
	 */
	public void logComment(Throwable t);

	/**
	 * <p>
	 * Append a comment to the test log from the thrown exception stack trace,
	 * together with the supplied message.
	 * </p>
	 * 
	 * @param msg
	 *            A holder message to include with the throwable message.
	 * 
	 * @param t
	 *            The throwable object to report
	 * 
	 * @see #log(String)
	 */
	public void logComment(String msg, Throwable t);

	/**
	 * <p>
	 * Append an error message to the test log.
	 * </p>
	 * 
	 * @param msg
	 *            The error to add to the log file.
	 * 
	 * @see #log(String)
	 */
	public void logError(String msg);

	/**
	 * <p>
	 * Append an error message to the test log from the thrown exception stack
	 * trace.
	 * </p>
	 * 
	 * @param t
	 *            The throwable object to report
	 * 
	 * @exception Throwable
	 *                that causes test failure
	 */
	public void logError(Throwable t) throws Throwable;

	/**
	 * <p>
	 * Append an error message to the test log from the thrown exception stack
	 * trace, together with the supplied message.
	 * </p>
	 * 
	 * @param msg
	 *            A holder message to include with the throwable message.
	 * 
	 * @param t
	 *            The throwable object to report
	 * 
	 * @exception Throwable
	 *                that causes test failure
	 */
	public void logError(String msg, Throwable t) throws Throwable;

	/**
	 * <p>
	 * Append a failure message to the test log.
	 * </p>
	 * 
	 * @param msg
	 *            The failure to add to the log file.
	 * 
	 * @see #log(String)
	 */
	public void logFailure(String msg);

	/**
	 * <p>
	 * Append a failure message to the test log from the thrown exception stack
	 * trace.
	 * </p>
	 * 
	 * @param t
	 *            The throwable object to report
	 * 
	 * @exception Throwable
	 *                that causes test failure
	 */
	public void logFailure(Throwable t) throws Throwable;

	/**
	 * <p>
	 * Append a failure message to the test log from the thrown exception stack
	 * trace, together with the supplied message.
	 * </p>
	 * 
	 * @param msg
	 *            A holder message to include with the throwable message.
	 * 
	 * @param t
	 *            The throwable object to report
	 * 
	 * @exception Throwable
	 *                that causes test failure
	 */
	public void logFailure(String msg, Throwable t) throws Throwable;

	/**
	 * <p>
	 * Notes that the test is starting.
	 * </p>
	 * 
	 * @param msg
	 *            The header message to output when logging starts up
	 */
	public void logHeader(String msg);

	/**
	 * <p>
	 * Notes that the test has just entered a new test section. The section
	 * started will be identified as including the contents of <code>msg</code>.
	 * </p>
	 * 
	 * @param msg
	 *            A header message to include with the section announcement.
	 */
	public void logSection(String msg);

	/**
	 * <p>
	 * flush any and all log messages.
	 * </p>
	 */
	public void logFlush();

	/**
	 * <p>
	 * A trace output mechanism for reporting details related to running the
	 * test.
	 * </p>
	 * 
	 * @param msg
	 *            The trace data to be added to the log
	 * 
	 * @see #logError(String)
	 */
	public void trace(String msg);

	/**
	 * <p>
	 * Retrieve a property from the test properties.
	 * </p>
	 * 
	 * @param name
	 *            The property to retrieve.
	 * 
	 * @return The property value or null if unable to retrieve the property.
	 */
	public Object getProperty(String name);

	/**
	 * <p>
	 * Retrieve a property from the test properties.
	 * </p>
	 * 
	 * @param name
	 *            The property to retrieve.
	 * @param def
	 *            The default object to return if we cannot retrieve the actual
	 *            property.
	 * 
	 * @return The property value or null if unable to retrieve the property.
	 */
	public Object getProperty(String name, Object def);

	/**
	 * <p>
	 * Set a property in the test properties.
	 * </p>
	 * 
	 * @param name
	 *            The property to change.
	 * @param value
	 *            The new value of the property.
	 */
	public void setProperty(String name, Object value);

	/**
	 * <p>
	 * Retrieve a property from the test run properties.
	 * </p>
	 * 
	 * @param name
	 *            The property to retrieve.
	 * 
	 * @return The property value or null if unable to retrieve the property.
	 */
	public Object getTestRunProperty(String name);

	/**
	 * <p>
	 * Retrieve a property from the test run properties.
	 * </p>
	 * 
	 * @param name
	 *            The property to retrieve.
	 * @param def
	 *            The default object to return if we cannot retrieve the actual
	 *            property.
	 * 
	 * @return The property value or null if unable to retrieve the property.
	 */
	public Object getTestRunProperty(String name, Object def);

	/**
	 * <p>
	 * Set a property in the test run properties.
	 * </p>
	 * 
	 * @param name
	 *            The property to change.
	 * @param value
	 *            The new value of the property.
	 */
	public void setTestRunProperty(String name, Object value);

	/**
	 * <p>
	 * Get a configuration property from the config store being used.
	 * </p>
	 * 
	 * @param name
	 *            The name of the config property to retrieve.
	 * 
	 * @return The property value or <code>null</code> if unable to retrieve
	 *         the property.
	 */
	public Object getConfigurationProperty(String name);

	/**
	 * <p>
	 * Retrieve a property from the configuration properties.
	 * </p>
	 * 
	 * @param name
	 *            The property name to retrieve from the configuration space.
	 * @param def
	 *            The default object to return if we cannot retrieve the actual
	 *            property.
	 * 
	 * @return The property value or null if unable to retrieve the property.
	 */
	public Object getConfigurationProperty(String name, Object def);

	/**
	 * <p>
	 * Retrieve a property from the universal test property data store.
	 * </p>
	 * 
	 * @param name
	 *            The property to retrieve.
	 * 
	 * @return The property value or <code>null</code> if unable to retrieve
	 *         the property.
	 */
	public Object getUniversalProperty(String name) throws JsTestException;

	/**
	 * <p>
	 * Retrieve a property from the universal test property data store.
	 * </p>
	 * 
	 * @param name
	 *            The property to retrieve.
	 * 
	 * @param def
	 *            The default to return if the property cannot be found
	 * 
	 * @return The property value or <code>def</code> if unable to retrieve
	 *         the property.
	 */
	public Object getUniversalProperty(String name, Object def)
			throws JsTestException;

	/**
	 * <p>
	 * Change a property in the universal test property store.
	 * </p>
	 * 
	 * @param name
	 *            The property to change.
	 * @param value
	 *            The new value of the property.
	 */
	public void setUniversalProperty(String name, Object value)
			throws JsTestException;

	/**
	 * <p>
	 * Get the current test being run.
	 * </p>
	 * 
	 * @return The name of the current test.
	 */
	public String getTestName();

	/**
	 * <p>
	 * Set the current test name.
	 * </p>
	 * 
	 * @param testName
	 *            The new name of the current test.
	 */
	public void setTestName(String testName);

	/**
	 * <p>
	 * Retrieve the current test run name.
	 * </p>
	 * 
	 * @return String object containing the test run name.
	 */
	public String getTestRunName();

	/**
	 * <p>
	 * Set the test run name. This is a friendly name applied to a test run that
	 * may not necessarily be the same as the class name used to start the test
	 * run.
	 * </p>
	 * 
	 * @param testRunName
	 *            The name to give this test run.
	 */
	public void setTestRunName(String testRunName);

	/**
	 * <p>
	 * Get the test iteration. That is, the current count of the number of times
	 * the test has been invoked.
	 * </p>
	 * 
	 * @return The number of times this test has been invoked, as an
	 *         <code>int</code>.
	 */
	public int getTestIteration();

	/**
	 * <p>
	 * Get the test iteration. That is, the current count of the number of times
	 * the test has been invoked as a <code>String</code> object.
	 * </p>
	 * 
	 * @return The number of times this test has been invoked, as a
	 *         <code>String</code>.
	 */
	public String getTestIterationAsString();

	/**
	 * <p>
	 * Return a JMS connection factory.
	 * </p>
	 * 
	 * @param name
	 *            Name of the connection factory to obtain.
	 * 
	 * @return The requested connection factory.
	 */
	public ConnectionFactory getConnectionFactory(String name);

	/**
	 * <p>
	 * Return a queue connection factory.
	 * </p>
	 * 
	 * @param name
	 *            Name of the connection factory to obtain.
	 * 
	 * @return The requested connection factory.
	 */
	public QueueConnectionFactory getQueueConnectionFactory(String name);

	/**
	 * <p>
	 * Return a topic connection factory.
	 * </p>
	 * 
	 * @param name
	 *            Name of the connection factory to obtain.
	 * 
	 * @return The requested connection factory.
	 */
	public TopicConnectionFactory getTopicConnectionFactory(String name);

	/**
	 * <p>
	 * Return a JMS destination.
	 * </p>
	 * 
	 * @param name
	 *            Name of the destination to obtain.
	 * 
	 * @return The requested destination.
	 */
	public Destination getDestination(String name);

	/**
	 * <p>
	 * Return a queue.
	 * </p>
	 * 
	 * @param name
	 *            Name of the queue to obtain.
	 * 
	 * @return requested queue.
	 */
	public Queue getQueue(String name);

	/**
	 * <p>
	 * Return a topic.
	 * </p>
	 * 
	 * @param name
	 *            Name of the topic to obtain.
	 * 
	 * @return requested topic.
	 */
	public Topic getTopic(String name);

	/**
	 * <p>
	 * Return a connection factory reference.
	 * </p>
	 * 
	 * @param name
	 *            Name of the connection factory reference to obtain.
	 * 
	 * @return The requested reference.
	 */
	public ConnectionFactory getConnectionFactoryRef(String name);

	/**
	 * <p>
	 * Return a queue connection factory reference.
	 * </p>
	 * 
	 * @param name
	 *            Name of the queue connection factory reference to obtain.
	 * 
	 * @return The requested reference.
	 */
	public QueueConnectionFactory getQueueConnectionFactoryRef(String name);

	/**
	 * <p>
	 * Return a topic connection factory reference.
	 * </p>
	 * 
	 * @param name
	 *            Name of the topic connection factory reference to obtain.
	 * 
	 * @return The requested reference.
	 */
	public TopicConnectionFactory getTopicConnectionFactoryRef(String name);

	/**
	 * <p>
	 * Return a queue reference.
	 * </p>
	 * 
	 * @param name
	 *            Name of the queue reference to obtain.
	 * 
	 * @return The requested queue reference.
	 */
	public Queue getQueueRef(String name);

	/**
	 * <p>
	 * Return a topic reference.
	 * </p>
	 * 
	 * @param name
	 *            Name of the topic reference to obtain.
	 * 
	 * @return The requested topic reference.
	 */
	public Topic getTopicRef(String name);
}
