/*
 * Serializable snapshot of a JsTestContext from which an equivalent context can be rebuilt,
 * possibly in another environment. The constructor records the names, the log method, the
 * environment's unique id, its configuration properties and the run's properties. getTestContext
 * pushes the stored configuration and run properties back into JsTestEnvironment only when the
 * current environment's id differs, then builds a new context with the stored log method, which
 * opens its log straight away.
 */
package jstest.harness;

import java.io.Serializable;
import java.util.Properties;

public class JsTestContextKey implements Serializable
{
	/**
	 * Fixed serial version, so serialized keys read back against this class's declared form.
	 */
	static final long serialVersionUID = 7571793489960164424L;
	
	/** Configuration properties that were used to construct this key - for cloning */
	private Properties config;
	/** Test run properties that were used to construct this key - for cloning */
	private JsTestProperties runProps;
	
	private String testRunName;
	private String testName;
	/** identifier of the environment in which this key was built */
	private String identifier;
	private String logMethod;

	public JsTestContextKey(JsTestContext ctx)
	{
		logMethod = ctx.getLogMethod();
		testRunName = ctx.getTestRunName();
		testName = ctx.getTestName();
		identifier = JsTestEnvironment.getInstance().getUniqueId();
		config = JsTestEnvironment.getInstance().getConfigurationProperties();
		runProps = JsTestEnvironment.getInstance().getTestPropertiesElement(testRunName);

		// Remove any non-Serializable Properties from the JsTestProperties
		runProps.getProperties().remove("@msgLogger");
		runProps.getProperties().remove("@msgLog");
	}

	public JsTestContext getTestContext()
	{
		// we only restore the environment if this key was not built in this runtime/jvm environment
		if (!identifier.equals(JsTestEnvironment.getInstance().getUniqueId()))
		{
			// Must happen before the JsTestContext is built, because its initialise reads the
			// configuration and the run name from the environment.
			JsTestEnvironment.getInstance().setConfigurationProperties(config);
			JsTestEnvironment.getInstance().setTestRunProperties(runProps, testRunName);
		}

		// The four-argument constructor keeps the stored log method instead of rereading it from
		// the configuration.
		return new JsTestContext(testName, testRunName, "JsTestContextClone created", logMethod);
	}
	
	
}
