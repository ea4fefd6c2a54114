package jstest.harness;

/**
 * The JsTestConfigKeys interface is used to store any keys that are utilised
 * within the JsTest harness.
 *     
 */
public interface JsTestConfigKeys
{
	/** key to retrieve the property file containing the test run */
    static final String CONFIG_testRunSystemKey = "testRunPropertyFile";
	/** key to retrieve the name of the test run */
	static final String CONFIG_testRunNameSystemKey = "testRunName";
	/** key to retrieve the config property file */
	static final String CONFIG_configFileKey = "testRunConfigFile";
	/** key to retrieve jdbcUrl from config */
	static final String CONFIG_jdbcUrl = "jdbcUrl";
	/** key to retrieve jdbcClass from config */
	static final String CONFIG_jdbcClass = "jdbcClass";
	/** key to retrieve jdbcUser from config */
	static final String CONFIG_jdbcUser = "jdbcUser";
	/** key to retrieve jdbcPass from config */
	static final String CONFIG_jdbcPass = "jdbcPass";
	/** key to retrieve ldapUrl from config */
	static final String CONFIG_ldapUrl = "ldapUrl";
	/** key to retrieve ldapContextFactory from config */
	static final String CONFIG_ldapContextFactory = "ldapCtxFact";
	/** key to retrieve logging method from config */
	static final String CONFIG_logMethod = "logMethod";
	/** key to retrieve enable/disable JeTsaM log advanced method from config */
	static final String CONFIG_jetsamLogAdvanced = "jetsamLogAdvanced";
	/** key to retrieve directory where to place the log files from config */
	static final String CONFIG_logDirectory = "logDirectory";
	/** key to retrieve the M3Server tcp address from config  */
	static final String CONFIG_logM3server = "logM3server";

	/** key to retrieve name of the property (within the config file) that determines whether (at run time) logging should be to console (STDOUT/STDERR)*/
	static final String RUN_logToConsole = "logToConsole";
	/** key to retrieve name of the property (within the config file) that determines whether (at run time) individual test logging should be used (including exceptions)*/
	static final String RUN_logIndividualTests = "logIndividualTests";
	/** key to retrieve name of the property (within the config file) that determines the name of the root of the M3 logging tree for the test run */
	static final String RUN_logM3root = "logM3root";

}
