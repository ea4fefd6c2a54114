/*
 * Holds process-wide harness state in one lazily created instance: a Properties of configuration
 * values, a map from test-run name to JsTestProperties, and a cached JDBC connection. On first
 * access it reads system properties and a run property file through setupTestRun, which replaces
 * the configuration and fills that run's property set. Test code then reads and writes per-run and
 * per-test properties by run name. Universal properties live as Java-serialized objects in a
 * database table named jstest, reached over a connection that is opened on first use from the jdbc
 * configuration keys and kept until closeJdbcConnection.
 */
package jstest.harness;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class JsTestEnvironment {
    
    /**
     * Set once in getInstance to the instance's default toString text followed by a timestamp in
     * the form year-month-day_hour.minute.second.millis_zone.
     */
    private String uniqueId;
    
    public static final String DEFAULT_CONFIG_FILE = "/JsTestHarnessDefaultConfig.properties";
    
    /**
     * Replaced wholesale by loadConfigProperties and setConfigurationProperties, so a Properties
     * object obtained earlier from getConfigurationProperties stops reflecting the environment
     * after either call.
     */
    private Properties configProps = new Properties();
    
    /**
     * Set only when the run-name system property is present and stays null otherwise, so callers
     * can tell a real name from the startup placeholder.
     */
    private String systemPropsTestRunName = null;
    
    /**
     * Keys are run names and values are JsTestProperties; entries are also created on demand by
     * setTestRunProperty and getTestPropertiesElement.
     */
    private Map testRunPropertiesMap;
    /**
     * Opened lazily by getJdbcConnection and shared by every universal-property call until
     * closeJdbcConnection sets it back to null.
     */
    private Connection jdbcConnection;
    private static JsTestEnvironment instance;
    
    /**
     * The map must exist before initialiseConfig runs, because setupTestRun stores the first run's
     * properties in it.
     */
    public static JsTestEnvironment getInstance(){
        if (null == instance) {
            instance = new JsTestEnvironment();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS_zzz");
            String timestamp = formatter.format(new Date());
            instance.uniqueId = instance.toString() + timestamp;
            instance.testRunPropertiesMap = new HashMap();
            instance.initialiseConfig();
        }

        return instance;
    }
    
    /**
     * Sets up the initial test run from the system properties "testRunName",
     * "testRunPropertyFile", "jsArg1" and "jsArg2".
     */
    private void initialiseConfig() {
        // Any exception while reading the file or building the run is printed and swallowed, so
        // getInstance still returns an instance, possibly with empty configuration.
        try {
            String testRunPropertyFile = System.getProperty(JsTestConfigKeys.CONFIG_testRunSystemKey);
            String testRunName = System.getProperty(JsTestConfigKeys.CONFIG_testRunNameSystemKey);
            // Without the system property the run is stored under this placeholder and
            // systemPropsTestRunName stays null.
            if (testRunName == null) {
                testRunName = "-InitialRunNameForEnvironmentStartup-";
            }
            else {
                systemPropsTestRunName = testRunName;
                System.out.println("JsTest.INFO: Test run name provided as system property is: " + testRunName);
            }
            // jsArg1 and jsArg2 are added only when set, and after all other run properties, so
            // they override same-named entries from the file.
            setupTestRun(testRunName, testRunPropertyFile, System.getProperty("jsArg1"), System.getProperty("jsArg2"));
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

    }

    /**
     * loads the named default configuration properties file and stores in the config properties.
     * This is an optional phase in initialisation. ONly needed if you want different values in your config
     * file from those in the JsTestHarness default config file.
     * @param fileName
     */
    public void loadConfigProperties(String fileName){
        // A null name leaves the current configuration untouched; otherwise the whole set is
        // replaced, even by an empty one when the file cannot be read.
        if (fileName != null) {
            // Load default config properties
            configProps = loadPropertyFile(fileName);
            if (configProps.isEmpty()) {
                System.out.println("JsTest.WARN: No Default Config properties were loaded.\n" +
                "Either there are none in the file \"" + fileName + "\", or the file was not found.");
            }
        }

    }
    
    
    /**
     * Sets a configuration property value.
     * @param name
     * @param value
     */
    public void setConfigurationProperty(String name, String value) {
        configProps.setProperty(name, value);
    }

    public Object getConfigurationProperty(String name) {
        return configProps.getProperty(name);
    }

    /**
     * Returns the live object, so a caller's changes take effect until the set is replaced.
     */
    protected Properties getConfigurationProperties() {
        return configProps;
    }


    /**
     * Properties whose names start with "config." are stored as configuration properties
     * (without the prefix); all others become properties of the named test run.
     */
    public void loadTestRunProperties(Properties props, String testRunName) {
        JsTestProperties testProps = new JsTestProperties(testRunName);
        try {
            // Each key is routed once; if the prefix is "config.", the key "config.jdbcUrl" is
            // stored in the configuration as "jdbcUrl".
            for(Enumeration e = props.keys(); e.hasMoreElements(); ){
                String pn = (String) e.nextElement();
                if (pn.startsWith(JsTestPropertiesManager.CONFIG_PROP_PREFIX)) {
                    String pnConfig = pn.substring(JsTestPropertiesManager.CONFIG_PROP_PREFIX.length());
                    setConfigurationProperty(pnConfig, 
                            props.getProperty(pn));
                }
                else {
                    testProps.setProperty(pn, props.getProperty(pn));
                }
            }
            // The new set replaces any earlier one under this name, so object properties set on
            // that run before this call are dropped.
            setTestRunProperties(testProps, testRunName);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
    
    /**
     * Each testRun gets its own set of properties.
     * Any previous set stored under the same test run name is replaced.
     * @param runProps
     * @param testRunName
     */
    protected void setTestRunProperties(JsTestProperties runProps, String testRunName){
        if (testRunPropertiesMap.containsKey(testRunName)) {
            testRunPropertiesMap.remove(testRunName);
        }
        testRunPropertiesMap.put(testRunName, runProps);
    }
    
    public void setupTestRun(JsTestRunParameters params) {
        setupTestRun(params, null, null);
    }

    /**
     * Order matters: the configuration is replaced first, then prefixed run properties are added
     * to that new configuration, then object values and finally the two args overwrite any
     * same-named run entries.
     */
    public void setupTestRun(JsTestRunParameters params, String arg1, String arg2) {
        String testRunName = params.getTestRunName();
        System.out.println("JsTestEnvironment.setupTestRun got testRunName from params: " + testRunName);
        setConfigurationProperties(params.getConfigProperties());
        loadTestRunProperties(params.getRunProperties(), testRunName);
        HashMap objProps = params.getRunPropertyObjects();
        Set keys = objProps.keySet();
        // Object values bypass the string Properties and go as-is into the run's set that
        // loadTestRunProperties just stored.
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String name = (String) i.next();
            Object value = objProps.get(name);
            setTestRunProperty(name, testRunName, value);
        }
        // Fire in the command line args if they were set.
        if ( arg1 != null){
            setTestRunProperty("jsArg1", testRunName, arg1);
        }
        if ( arg2 != null){
            setTestRunProperty("jsArg2", testRunName, arg2);
        }
    }
    
    public void setupTestRun(String testRunName, String testRunPropertyFile, String arg1, String arg2) {
        JsTestRunParameters params = new JsTestRunParameters();
        params.loadProperties(testRunPropertyFile);
        // Override any initial test run name with the testRunName passed in.
        if (testRunName == null) {
            testRunName = "-NoRunNameProvided-";
        }
        System.out.println("JsTestEnvironment.setupTestRun passsed testRunName arg: " + testRunName);
        params.setTestRunName(testRunName);
        setupTestRun(params, arg1, arg2);
    }

    /**
     * @param config properties which are loaded from a file
     */
    protected void setConfigurationProperties(Properties config){
        // Replaces the whole set, so values added earlier through setConfigurationProperty are
        // lost.
        this.configProps = config;
    }

    /**
     * Unlike getTestPropertiesElement, an unknown run name yields null without adding an entry to
     * the map.
     */
    public Object getTestRunProperty(String name, String testRunName) {
        JsTestProperties elem = (JsTestProperties) testRunPropertiesMap.get(testRunName);
        if (elem == null){
            return null;
        }
        return elem.getProperty(name);
    }

    /**
     * Creates the run's set on first write, so properties can be set before any setupTestRun for
     * that name.
     */
    public void setTestRunProperty(String name, String testRunName, Object value) {
        JsTestProperties elem = (JsTestProperties) testRunPropertiesMap.get(testRunName);
        if (elem == null) {
            elem = new JsTestProperties(testRunName);
            testRunPropertiesMap.put(testRunName, elem);
        }
        elem.setProperty(name, value);
    }
    
    /**
     * Because getTestPropertiesElement creates an empty set for an unknown run, this call
     * registers the run name as a side effect.
     */
    public Map getTestProperties(String testRunName, String testName){
        JsTestProperties elem = getTestPropertiesElement(testRunName);
        if (null == elem) {
            return new HashMap();
        }
        return elem.getTestProperties(testName);
    }
    
    /**
     * An unknown run name does not fail here, since the element is created on demand.
     */
    public void incrementTestIteration(String testRunName, String testName){
        JsTestProperties elem = getTestPropertiesElement(testRunName);
        elem.incrementTestIteration(testName);
    }

    protected JsTestProperties getTestPropertiesElement(String testRunName) {
        JsTestProperties elem = (JsTestProperties) testRunPropertiesMap.get(testRunName);
        if (elem == null) {
            elem = new JsTestProperties(testRunName);
            testRunPropertiesMap.put(testRunName, elem);
        }
        return elem;
    }
    
    public String getSystemPropsTestRunName() {
        return this.systemPropsTestRunName;
    }

    /**
     * returns a list of the configuration properties which match the specified prefix,
     * ordered by the integer following the prefix
     * @param prefix
     */
    public List getConfigurationPropertyList(String prefix) {
        // The match is a plain startsWith, so prefix "FOO" also collects "FOOBAR.1", whose tail
        // then goes to the comparator.
        List keyList = new Vector();
        List orderedProperties = new Vector();
        for(Enumeration e = configProps.keys(); e.hasMoreElements(); ){
            String key = (String) e.nextElement();
            if (key.startsWith(prefix)) {
                keyList.add(key);
            }
        }
        Object[] keyArray = keyList.toArray();
        try {
            // The comparator is built with the prefix and orders the matching keys; any
            // RuntimeException it raises is reported with a hint and rethrown to the caller.
            Arrays.sort(keyArray, 0, keyArray.length, new SimpleStringIntComp(prefix));
        } catch (RuntimeException e) {
            System.out.println("ERROR: exception sorting config property list for prefix \"" + prefix + "\"");
            System.out.println("probable cause is that the string following the property name prefix is not a valid integer.");
            System.out.println("A valid property name for prefix \"FOO\" would be \"FOO.123\"");
            System.out.println("The exception is: " + e);
            throw e;
        }
        for (int i = 0; i < keyArray.length; i++) {
            // Only the values are returned, in sorted key order; the keys themselves are dropped.
            orderedProperties.add(configProps.get(keyArray[i]));
        }
        return orderedProperties;
    }
    
    /**
     * Returns an empty Properties when both attempts fail; load errors are printed, never thrown.
     */
    public Properties loadPropertyFile(String fileName) {
        Properties p = new Properties();
        // The name "unknownConfigFile" skips loading entirely and yields an empty set.
        if (!fileName.equals("unknownConfigFile")) {
            // The classpath comes first; a missing resource gives a null stream, and
            // Properties.load(null) throws NullPointerException, which sends control to the
            // file-system attempt.
            try (InputStream in = getClass().getResourceAsStream(fileName)) {
                p.load(in);
            } catch (Exception e2) {
                try {
                    System.out.println("INFO: exception loading properties from classpath. props=\"" + fileName
                        + "\" exception is " 
                        + e2);
                    System.out.println("INFO: The above exception may not be an error. Will try as an explicit file path.");
                    // The second attempt treats the same name as a file-system path, resolved
                    // against the working directory when relative.
                    try (FileInputStream in = new FileInputStream(fileName)) {
                        p.load(in);
                    }
                } catch (Exception e3) {
                    System.out.println("INFO: exception loading properties from file system. props=\"" + fileName
                        + "\" exception is " + e3);
                }
            }
        }else {
            System.out.println("INFO: no config property file loaded, as none was specified. Default config will apply");
        }
        return p;
    }

    protected String getUniqueId() {
        return uniqueId;
    }

    /**
     * Sets values in a universal store (a database).
     * Previous values are overwritten, like variables.
     * A null value removes the property.
     * Use cleanUpUniversalProperties to clean up.
     * The value is stored in serialized form.
     * @param name
     * @param value
     */
    public void setUniversalProperty(String name, Object value)
        throws JsTestException {
        // cleanUpUniversalProperties matches with LIKE, so a null value for a name containing % or
        // _ removes every property that pattern matches.
        if (value == null) {
            cleanUpUniversalProperties(name);
        } else {
            // setJDBCBlob deletes any existing row before inserting, which is what makes a new
            // value overwrite the old one.
            setJDBCBlob(getJdbcConnection(), name, value);
        }
    }

    /**
     * Gets a universal property value
     * @param name
     * @return the stored value, or null if there is none
     */
    public Object getUniversalProperty(String name) throws JsTestException {
    	// Yields null when no row exists; a row whose bytes are not a serialized object comes back
    	// as a String.
    	return getJDBCBlob(getJdbcConnection(), name);
    }

    /**
     * Deletes each universal property whose name matches the argument.
     * The argument may be a like clause.
     * @param likeName
     */
    public void cleanUpUniversalProperties(String likeName)
            throws JsTestException {
        // likeName is an SQL LIKE pattern; for example "run1.%" removes every property whose name
        // starts with "run1.".
        deleteJDBCValues(getJdbcConnection(), likeName);
    }
    
    private Connection connectJdbc() throws JsTestException{
        // Missing keys are collected so one exception lists them all, e.g. " ; jdbcUrl not set ;
        // jdbcPass not set" when both are absent.
        String errText = "";
        String jdbcClass = (String) getConfigurationProperty(JsTestConfigKeys.CONFIG_jdbcClass);
        if (jdbcClass == null) {
            errText += " ; jdbcClass not set";
        }
        String jdbcUrl = (String) getConfigurationProperty(JsTestConfigKeys.CONFIG_jdbcUrl);
        if (jdbcUrl == null) {
            errText += " ; jdbcUrl not set";
        }
        String jdbcUser = (String) getConfigurationProperty(JsTestConfigKeys.CONFIG_jdbcUser);
        if (jdbcUser == null) {
            errText += " ; jdbcUser not set";
        }
        String jdbcPass = (String) getConfigurationProperty(JsTestConfigKeys.CONFIG_jdbcPass);
        if (jdbcPass == null) {
            errText += " ; jdbcPass not set";
        }
        if (errText.length() > 0) {
            throw new JsTestException("Universal properties need to use a database. " +
                    "The following configuration properties for access to the database were not found:\n"
                    + errText);
        }
        try {
            // Loads the driver class before DriverManager is asked for a connection.
            Class.forName(jdbcClass);
            return DriverManager.getConnection(jdbcUrl,jdbcUser,jdbcPass);
        } catch (SQLException e) {
            throw new JsTestException("Unable to connect to JDBC database \"" + jdbcUrl +
                    "\" for access to Universal properties", e);
        } catch (ClassNotFoundException e) {
            throw new JsTestException("Unable to load JDBC driver class: \"" + jdbcClass +
                    "\" for access to Universal properties ", e);
        }
    }
    
    /**
     * If close throws, the field keeps the old connection and a JsTestException is raised instead.
     */
    public void closeJdbcConnection() {
        if (jdbcConnection != null) {
            try {
                jdbcConnection.close();
            } catch (SQLException e) {
                throw new JsTestException("Unable to close JDBC connection used for Universal properties.", e);
            }
            jdbcConnection = null;
        }
    }
    
    private Connection getJdbcConnection() throws JsTestException {
        // The first call opens the connection and later calls reuse it; after closeJdbcConnection
        // the next call opens a fresh one.
        if ( jdbcConnection == null) {
            jdbcConnection = connectJdbc();
        }
        return jdbcConnection;
    }
    
    /**
     * Reads the value column as text; if several rows share the name, the last row read wins, and
     * null is returned when there is none.
     */
    private String getJDBCValue(Connection con, String name) throws JsTestException {
        String value = null;
        PreparedStatement stmt;
        try {
            stmt = con.prepareStatement("SELECT value FROM jstest where name = ?");
        } catch (SQLException e1) {
            throw new JsTestException("Unable to create jdbc statement to get universal property \"" +
                    name + "\" in jdbc database." , e1);
        }
        
        try {
            try {
                stmt.setString(1, name);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    value = rs.getString(1);
                }
            } catch (SQLException e) {
                throw new JsTestException("Unable to select universal property \"" +
                        name + "\" in jdbc database." , e);
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException e2) {
                throw new JsTestException("Unable to close jdbc statement used to select universal property \"" +
                        name + "\" in jdbc database.", e2);
            }
        }
        return value;
    }
    
    
    
    /**
     * Only the first row is used; its bytes are deserialized with ObjectInputStream.
     */
    private Object getJDBCBlob(Connection con, String name) throws JsTestException {
        Object value = null;
        PreparedStatement ps = null;
        try {
            try {
                ps = con.prepareStatement("SELECT value FROM jstest where name = ?");
                ps.setString(1, name);
                ps.executeQuery();

                ResultSet rs = ps.getResultSet();
                if (rs.next()) {
                    byte[] ba = rs.getBytes(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                    // Bytes that lack a serialization stream header make this constructor throw
                    // StreamCorruptedException, caught below so the row is re-read as plain text.
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    value = ois.readObject();
                } else {
                    // No rows returned. Return null.
                }
                rs.close();
            } catch (StreamCorruptedException sce) { // Attempt to read a String
                                                     // in the record.
                value = getJDBCValue(con, name);
            } catch (EOFException eofe) {
                // Bytes too short to hold a stream header raise EOFException and are likewise
                // re-read as text through getJDBCValue.
                value = getJDBCValue(con, name);
            } catch (Exception e) {
                // Other failures, including ClassNotFoundException when the stored object's class
                // is absent from this classpath, are wrapped.
                throw new JsTestException("Unable to select blob universal property \"" +
                        name + "\" in jdbc database." , e);                
            }
        } finally {
            try {
                // If prepareStatement failed, ps is still null, and the resulting exception here
                // is swallowed along with any close error.
                ps.close();
            } catch (Exception e) {
            } // Eat this exception.
        }
        return value;
    }

    /**
     * Stores a plain string by inserting a row; if the insert fails with SQL state S1009 it
     * updates the existing row instead, and any other state is rethrown.
     */
    private void setJDBCValue(Connection con, String name, String value) throws JsTestException {
        
        Statement stmt;
        try {
            stmt = con.createStatement();
        } catch (SQLException e2) {
            throw new JsTestException("Unable to create jdbc statement to set universal property \"" +
                    name + "\" in jdbc database." , e2);
        }
        try {
            try {
                stmt.executeQuery("insert into jstest (name, value) values ('"
                                + name + "','" + value + "')");
            } catch (SQLException e) {
                if (!e.getSQLState().equals("S1009")) {
                    throw new JsTestException("Unable to set universal property \"" +
                            name + "\" in jdbc database." , e);
                }
                try {
                    stmt.executeQuery("update jstest set value = '" + value
                                    + "' where name = '" + name + "'");
                } catch (SQLException e1) {
                    throw new JsTestException("Unable to update universal property \"" +
                            name + "\" in jdbc database." , e1);
                }
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException e1) {
                throw new JsTestException("Unable to close jdbc statement used to set universal property \"" +
                        name + "\" in jdbc database.", e1);
            }
        }
    }

    private void setJDBCBlob(Connection con, String name, Object blob) throws JsTestException {
        
        // Deleting first keeps at most one row per name, so the insert below does not meet an
        // existing row.
        deleteJDBCValue(con, name);
        
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bas);
            // The value must be Serializable; otherwise writeObject throws
            // NotSerializableException, which is wrapped below.
            oos.writeObject(blob);
            byte[] baBytes = bas.toByteArray();
            oos.close();
            bas.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(baBytes);
            PreparedStatement ps = con.prepareStatement("insert into jstest (name, value) values (?, ?)");
            try {
                ps.setString(1, name);
                // The explicit byte count tells the driver exactly how much of the stream to read.
                ps.setBinaryStream(2, bis, baBytes.length);
                // Any update count other than one is treated as failure; that exception is caught
                // below and wrapped a second time.
                if (ps.executeUpdate() != 1 ) {
                    throw new JsTestException("Unable to set Blob universal property \"" +
                            name + "\" in jdbc database.");
                }
            } finally {
                ps.close();
            }
        } catch (Exception e1) {
            throw new JsTestException("Unable to set blob universal property \"" +
                    name + "\" in jdbc database." , e1);
        }
        
    }

    /**
     * Method cleans up any jdbc value which exists associated with the name parameter.
     * @param con the jdbc connection to use.
     * @param name the name of the universal property value to delete.
     */
    private void deleteJDBCValue(Connection con, String name) {
        // Matches the exact name, unlike deleteJDBCValues; deleting a name that has no row is not
        // an error.
        PreparedStatement stmt;
        try {
            stmt = con.prepareStatement("delete from jstest where name = ?");
        } catch (SQLException e2) {
            throw new JsTestException("Unable to create jdbc statement to delete universal property \"" +
                    name + "\" in jdbc database." , e2);
        }
        try {
            try {
                stmt.setString(1, name);
                stmt.executeUpdate();
            } catch (SQLException e) {
                throw new JsTestException("Unable to delete universal property \"" +
                        name + "\" in jdbc database." , e);
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException e1) {
                throw new JsTestException("Unable to close jdbc statement used to delete universal property \"" +
                        name + "\" in jdbc database.", e1);
            }
        }
    }

    /**
     * Method cleans up any jdbc values whose names match the like pattern.
     * @param con the jdbc connection to use.
     * @param nameLike the like pattern of the universal property names to delete.
     */
    private void deleteJDBCValues(Connection con, String nameLike) {
        // Matches with LIKE, so one call may remove many rows or none, and neither case is an
        // error.
        PreparedStatement stmt;
        try {
            stmt = con.prepareStatement("delete from jstest where name like ?");
        } catch (SQLException e2) {
            throw new JsTestException("Unable to create jdbc statement to delete universal properties like \"" +
                    nameLike + "\" in jdbc database." , e2);
        }
        try {
            try {
                stmt.setString(1, nameLike);
                stmt.executeUpdate();
            } catch (SQLException e) {
                throw new JsTestException("Unable to delete universal properties like \"" +
                        nameLike + "\" in jdbc database." , e);
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException e1) {
                throw new JsTestException("Unable to close jdbc statement used to delete universal properties like \"" +
                        nameLike + "\" in jdbc database.", e1);
            }
        }
    }


}
