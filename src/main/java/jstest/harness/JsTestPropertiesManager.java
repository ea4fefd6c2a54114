package jstest.harness;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Class to manage the test run properties and the shared LDAP store. The raw
 * methods in this class are not typically of much use directly to the test
 * writer as the JsTestCase class contains methods / abstractions for these
 * methods and their downcalls that add in protections against missing /
 * setting to null and so on.
 * 
 */
public class JsTestPropertiesManager implements JsTestConfigKeys {

	private static Properties configProps = new Properties();

	private Map testProperties = new HashMap();

	private JsTestContext testCtx = null;

	private static final String NAME_PREFIX = "cn=";

	/**
	 * The config property prefix.
	 */
	public static final String CONFIG_PROP_PREFIX = "config.";

	/**
	 * Creates a new JsTestPropertiesManager instance
	 */
	public JsTestPropertiesManager(JsTestContext testCtx) {
		this.testCtx = testCtx;
	}

	public static Object getConfigurationProperty(String prop) {
		return JsTestEnvironment.getInstance().getConfigurationProperty(prop);
	}

	/**
	 * Retrieve a global configuration property from an LDAP server. This is a
	 * simpler version of the getUniversalPropertyJndi method and does not
	 * support scoping or store complex objects.
	 * 
	 * @param name
	 *            The name of the property.
	 * 
	 * @return The property value, or null if it is not bound.
	 * 
	 * @exception JsTestException
	 *                if the property cannot be retrieved or is not a string.
	 */
	public String getGlobalConfigurationPropertyJndi(String name)
			throws JsTestException {
		DirContext ctx = connectToJndiServer();
		String ret = null;

		try {
			ret = (String) ctx.lookup(NAME_PREFIX + name);
		} catch (NameNotFoundException nnfe) {
			ret = null;
		} catch (NamingException ne) {
			throw new JsTestException("Unable to retrieve the property", ne);
		} catch (ClassCastException cce) {
			throw new JsTestException("Not a property", cce);
		} finally {
			disconnectFromJndiServer(ctx);
		}

		return ret;
	}

	/**
	 * Retrieve a property from the shared data store, stored under the current
	 * test run name.
	 */
	public Object getUniversalPropertyJndi(String name)
			throws JsTestException {
		// By default use the test run name
		return getUniversalPropertyJndi(testCtx.getTestRunName(), name);
	}

	/**
	 * Retrieve a property from the shared data store. This method allows web
	 * app test runs to store data in the shared data store.
	 * 
	 * @param testCaseName
	 *            The name under which this setting is to be stored. This is
	 *            typically the test run name.
	 * @param name
	 *            The name of the property.
	 * 
	 * @return The property contained by the data store.
	 */
	public Object getUniversalPropertyJndi(String testCaseName, String name)
			throws JsTestException {
		DirContext ctx = connectToJndiServer();
		DirContext origCtx = ctx;
		Object ret = null;

		try {
			ctx = (DirContext) ctx.lookup(NAME_PREFIX + testCaseName);
			ret = ctx.lookup(NAME_PREFIX + name);
		} catch (NameNotFoundException nnfe) {
			ret = null;
		} catch (NamingException ne) {
			throw new JsTestException("Failed to access the test properties",
					ne);
		} catch (ClassCastException cce) {
			throw new JsTestException(
					"Failed to access the test properties as it appears"
							+ " that a global property has been created with the "
							+ "same name as the test.", cce);
		} finally {
			disconnectFromJndiServer(ctx);
			disconnectFromJndiServer(origCtx);
		}

		return ret;
	}

	/**
	 * Store a property in the shared data store under the current test run
	 * name.
	 * 
	 * @param name
	 *            The name of the property.
	 * @param value
	 *            The value to store, can be any kind of object (which is
	 *            reachable by this test case's classloading context).
	 * 
	 * @exception JsTestException
	 *                if either the store properties cannot be retrieved or a
	 *                problem in the test framework causes an exception in the
	 *                LDAP server or the test framework itself.
	 */
	public void setUniversalPropertyJndi(String name, Object value)
			throws JsTestException {
		DirContext ctx = connectToJndiServer();
		DirContext origCtx = ctx;

		try {
			try {
				ctx = (DirContext) ctx.lookup(NAME_PREFIX
						+ testCtx.getTestRunName());
			} catch (NameNotFoundException nnfe) {
				// first time in, so create a context
				try {
					ctx = ctx.createSubcontext(
							NAME_PREFIX + testCtx.getTestRunName(), null);
				} catch (NamingException ne) {
					throw new JsTestException(
							"Unable to create the property area "
									+ "for this test", ne);
				}
			} catch (NamingException ne) {
				throw new JsTestException(
						"Failed to access / create the test properties", ne);
			} catch (ClassCastException cce) {
				throw new JsTestException(
						"Failed to access the test properties as it "
								+ "appears that a global property has been created "
								+ "with the same name as the test.", cce);
			}
		} catch (JsTestException j) {
			disconnectFromJndiServer(ctx);

			throw j;
		}

		/**
		 * So, we've found the store context for the test case. Now bind the
		 * value. Create the object attributes first.
		 */
		try {
			BasicAttributes ba = new BasicAttributes();

			ba.put("objectclass", "javaContainer");
			ba.put("cn", name);

			// now bind it, note that if it exists we will rebind otherwise bind
			try {
				ctx.bind(NAME_PREFIX + name, value, ba);
			} catch (NameAlreadyBoundException nabe) {
				ctx.rebind(NAME_PREFIX + name, value, ba);
			}
		} catch (NamingException ne) {
			throw new JsTestException("Unable to store the property", ne);
		} finally {
			disconnectFromJndiServer(ctx);
			disconnectFromJndiServer(origCtx);
		}
	}

	/**
	 * Connect to the LDAP server.
	 * 
	 * @return An JNDI context that points at the LDAP server.
	 * 
	 * @exception JsTestException
	 *                if the connection fails.
	 */
	private DirContext connectToJndiServer() throws JsTestException {
		try {
			String ldapUrl = (String) getConfigurationProperty(CONFIG_ldapUrl);
			String initCtxFact = (String) getConfigurationProperty(CONFIG_ldapContextFactory);

			if ((ldapUrl == null) || (initCtxFact == null)) {
				throw new JsTestException(
						"No URL or InitialContextFactory was specified");
			}

			Hashtable props = new Hashtable();

			props.put(Context.INITIAL_CONTEXT_FACTORY, initCtxFact);
			props.put(Context.PROVIDER_URL, ldapUrl);
			props.put(Context.REFERRAL, "throw");

			return new InitialDirContext(props);
		} catch (NamingException ne) {
			throw new JsTestException("Failed to connect to the JNDI server",
					ne);
		}
	}

	/**
	 * Disconnect from the LDAP server.
	 * 
	 * @param ctx
	 *            The context to disconnect from. This context must be the
	 *            context returned by a call to connectToJndiServer or a context
	 *            derived from it.
	 * 
	 * @exception JsTestException
	 *                if the context cannot be closed properly.
	 */
	private void disconnectFromJndiServer(Context ctx) throws JsTestException {
		try {
			ctx.close();
		} catch (NamingException ne) {
			throw new JsTestException("Unable to close connection to LDAP "
					+ "server", ne);
		}
	}

	/**
	 * Clean up all the test properties after a test run.
	 */
	public void cleanUpUniversalPropertiesJndi() throws JsTestException {
		DirContext origCtx = connectToJndiServer();
		DirContext ctx = null;

		// find the test properties for this test
		try {
			ctx = (DirContext) origCtx
					.lookup(NAME_PREFIX + testCtx.getTestRunName());
		} catch (NameNotFoundException nnfe) {
			// Just return, if we didn't have a store, quite fine
			disconnectFromJndiServer(origCtx);
			return;
		} catch (NamingException ne) {
			disconnectFromJndiServer(origCtx);

			throw new JsTestException("Failed to access the test properties",
					ne);
		} catch (ClassCastException cce) {
			disconnectFromJndiServer(origCtx);

			throw new JsTestException("Failed to access the test properties as"
					+ " it appears that a global property has been created "
					+ "with the same name as the test.", cce);
		}

		try {
			NamingEnumeration e = ctx.list("");

			while (e.hasMoreElements()) {
				NameClassPair ncp = (NameClassPair) e.nextElement();

				ctx.unbind(ncp.getName());
			}
		} catch (NamingException ne) {
			disconnectFromJndiServer(ctx);
			disconnectFromJndiServer(origCtx);

			throw new JsTestException("Failed to remove an object", ne);
		}

		// now get rid of the context
		try {
			origCtx.destroySubcontext(NAME_PREFIX + testCtx.getTestRunName());
		} catch (NamingException ne) {
			throw new JsTestException("Unable to remove the test property area",
					ne);
		} finally {
			disconnectFromJndiServer(ctx);
			disconnectFromJndiServer(origCtx);
		}
	}

	public void setUniversalProperty(String name, Object value)
			throws JsTestException {
		JsTestEnvironment.getInstance().setUniversalProperty(name, value);
	}

	public Object getUniversalProperty(String name) throws JsTestException {
		return JsTestEnvironment.getInstance().getUniversalProperty(name);
	}

	public void cleanUpUniversalProperties(String likeName)
			throws JsTestException {
		JsTestEnvironment.getInstance().cleanUpUniversalProperties(likeName);
	}

	public Object getTestRunProperty(String testRunName, String name) {
		return JsTestEnvironment.getInstance().getTestRunProperty(name,
				testRunName);
	}

	public void setTestRunProperty(String testRunName, String name, Object value) {
		JsTestEnvironment.getInstance().setTestRunProperty(name, testRunName,
				value);
	}

	public void setTestProperties(Map props) {
		this.testProperties = props;
	}

	public Object getTestPropertyValue(String name) {
		return testProperties.get(name);
	}

	public void setTestPropertyValue(String name, Object value) {
		testProperties.put(name, value);
	}
}
