package jstest.harness;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <code>JsTestProperties</code> provides a container for properties that need
 * to be shared across a testplan. Test specific properties are keyed by the
 * test name, optionally followed by the test iteration.
 */
public class JsTestProperties implements Serializable {
	static final long serialVersionUID = 612506597283742886L;

	public final static String TEST_ITERATION_SUFFIX = "$$_TEST_ITERATION";

	private String testRunName;

	private String environment;

	private Map properties = new HashMap();

	/**
	 * Constructs a new <code>JsTestProperties</code> instance.
	 * 
	 * @param name
	 *            The name of the test plan the properties will be used with.
	 */
	public JsTestProperties(String name) {
		setTestRunName(name);
	}

	public String getEnvironment() {
		return environment;
	}

	public Map getProperties() {
		return properties;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public String getTestRunName() {
		return testRunName;
	}

	/**
	 * @param environment
	 *            The environment to use.
	 */
	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}

	public void setTestRunName(String testRunName) {
		this.testRunName = testRunName;
	}

	/**
	 * Increments the stored iteration count of the given test, starting from
	 * zero if none is stored or it cannot be read.
	 * 
	 * @param testName
	 *            The name of the test.
	 */
	public void incrementTestIteration(String testName) {
		int testIteration = 0;

		try {
			testIteration = Integer.parseInt((String) properties.get(testName
					+ TEST_ITERATION_SUFFIX));
		} catch (Exception e) {
			// no readable iteration stored yet, start from zero
		}

		++testIteration;
		properties.put(testName + TEST_ITERATION_SUFFIX, String.valueOf(testIteration));
	}

	/**
	 * Collects the properties of the given test. Properties keyed for the
	 * current iteration and generic properties of the test are returned with
	 * their key prefix removed.
	 * 
	 * @param testName
	 *            The name of the test.
	 * 
	 * @return The properties of the test.
	 */
	public Map getTestProperties(String testName) {
		Map testProperties = new HashMap();
		int testIteration = 1;

		// first note the test iteration currently active
		try {
			testIteration = Integer.parseInt((String) properties.get(testName
					+ TEST_ITERATION_SUFFIX));
		} catch (Exception e) {
			properties.put(testName + TEST_ITERATION_SUFFIX, String.valueOf(testIteration));
		}

		// so load the properties of this test and iteration
		String testKey = testName + ".";
		String testIterationKey = testKey + testIteration + ".";
		Set s = properties.keySet();
		Iterator i = s.iterator();

		while (i.hasNext()) {
			String key = (String) i.next();

			if (key.startsWith(testKey)) { // one for the test in particular
				if (key.startsWith(testIterationKey)) {
					String testKeyName = removeKeyPrefix(testIterationKey, key);
					testProperties.put(testKeyName, properties.get(key));
				} else if (isGenericTestKey(testKey, key)) {
					String testKeyName = removeKeyPrefix(testKey, key);
					testProperties.put(testKeyName, properties.get(key));
				}
			}
		}

		return testProperties;
	}

	private String removeKeyPrefix(String prefix, String key) {
		return key.substring(prefix.length());
	}

	/**
	 * A key is generic for the test if the character after the test prefix is
	 * not a digit, i.e. it is not bound to an iteration.
	 */
	private boolean isGenericTestKey(String testKey, String key) {
		String s = key.substring(testKey.length(), testKey.length() + 1);

		return "0123456789".indexOf(s) < 0;
	}
}
