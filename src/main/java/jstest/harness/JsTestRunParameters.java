package jstest.harness;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

/**
 * Parameters of a test run: the run and config properties and the names of
 * the JVM, test run, test class, method and list.
 */
public class JsTestRunParameters implements Serializable {

	public static final int VERSION_LATEST = 1;

	public static final int LEVEL_LATEST = 4;

	public static final String UNSET_JVM_NAME = "unsetJVM";

	public static final String UNSET_RUN_NAME = "unsetRUN";

	public static final String UNSET_CLASS_NAME = "unsetCLASS";

	private int version;

	private int level;

	private Properties configProperties;

	private Properties runProperties;

	private HashMap runPropertyObjects = new HashMap();

	private String jvmName;

	private String testRunName;

	private String testClassName;

	private String testMethodName;

	private String testListName;

	/**
	 * Creates a new JsTestRunParameters instance.
	 */
	public JsTestRunParameters() {
		version = VERSION_LATEST;
		level = LEVEL_LATEST;
		jvmName = UNSET_JVM_NAME;
		testRunName = UNSET_RUN_NAME;
		testClassName = UNSET_CLASS_NAME;
		configProperties = new Properties();
		runProperties = new Properties();
	}

	/**
	 * Loads the run properties from the given file and then the config
	 * properties it points to, or the default config properties.
	 * 
	 * @param fileName
	 *            The run properties file, may be null.
	 */
	public void loadProperties(String fileName) {
		try {
			if (fileName != null) {
				runProperties = JsTestEnvironment.getInstance()
						.loadPropertyFile(fileName);
			}
		} catch (Exception e) {
			System.err.println("JsTestRun.ERROR: Exception loading properties "
					+ "file \"" + fileName + "\" :" + e);
			e.printStackTrace(System.err);
		}

		/**
		 * OK, now we must load the associated config properties file, which is
		 * pointed to by the "testRunConfigFile" entry in the run properties.
		 */
		String file = runProperties.getProperty(JsTestConfigKeys.CONFIG_configFileKey);
		if (file != null) {
			configProperties = JsTestEnvironment.getInstance()
					.loadPropertyFile(file);
			if (configProperties.isEmpty()) {
				System.out.println("JsTestRun.WARNING: Nothing in config "
						+ "properties file \"" + file + "\" or not found");
			}
		} else {
			/**
			 * We didn't find a "testRunConfigFile" entry, so fall back to the
			 * default configuration file
			 * "JsTestHarnessDefaultConfig.properties".
			 */
			configProperties = JsTestEnvironment.getInstance()
					.loadPropertyFile(JsTestEnvironment.DEFAULT_CONFIG_FILE);

			System.out.println("JsTestRun.INFO: Using default config properties "
					+ "file \"/JsTestHarnessDefaultConfig.properties\"");

			if (configProperties.isEmpty()) {
				System.out.println("JsTestRun.WARNING: Nothing in default "
						+ "config properties file. Or not found");
			}
		}
	}

	public void overrideConfigPropIfNeeded(String name, String value) {
		if ((value != null) && (!value.equals(""))) {
			configProperties.setProperty(name, value);
			runProperties.setProperty(
					JsTestPropertiesManager.CONFIG_PROP_PREFIX + name, value);
		}
	}

	public void overrideRunPropIfNeeded(String name, String value) {
		if ((value != null) && (!value.equals(""))) {
			runProperties.setProperty(name, value);
		}
	}

	public int getLevel() {
		return level;
	}

	public int getVersion() {
		return version;
	}

	public void setLevel(int i) {
		level = i;
	}

	public void setVersion(int i) {
		version = i;
	}

	public Properties getConfigProperties() {
		return configProperties;
	}

	public String getJvmName() {
		return jvmName;
	}

	public Properties getRunProperties() {
		return runProperties;
	}

	public String getTestClassName() {
		return testClassName;
	}

	public String getTestRunName() {
		return testRunName;
	}

	public void setConfigProperties(Properties props) {
		this.configProperties = props;
	}

	public void setJvmName(String name) {
		jvmName = name;
	}

	public void setRunProperties(Properties props) {
		this.runProperties = props;
	}

	public void setTestClassName(String name) {
		testClassName = name;
	}

	public void setTestRunName(String name) {
		testRunName = name;
	}

	public String getTestMethodName() {
		return testMethodName;
	}

	public void setTestMethodName(String methodName) {
		testMethodName = methodName;
	}

	/**
	 * The testrun invocation <code>arg</code> option.
	 */
	public void setArg(String name, String value) {
		runProperties.setProperty(name, value);
	}

	/**
	 * The test run property object.
	 */
	public void setTestRunPropertyObject(String name, Object value) {
		runPropertyObjects.put(name, value);
	}

	public String getTestListName() {
		return testListName;
	}

	public void setTestListName(String listName) {
		testListName = listName;
	}

	public HashMap getRunPropertyObjects() {
		return runPropertyObjects;
	}
}
