/*
 * Tests universal properties against a real database: one test rebuilds the jstest table from the
 * shipped schema and runs UniversalDbCases through the runner, the other checks the error when
 * jdbcUrl is absent.
 */
package jstest.harness;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import jstest.JsTestProcess;

/**
 * Universal properties in MariaDB, in the table of the shipped schema.
 */
public class UniversalPropertiesDbTest extends JsTestProcess
{
	public void testUniversalPropertiesThroughTheRunner() throws Exception
	{
		Properties config = new Properties();
		config.load(getClass().getResourceAsStream("/JsTestTestConfig.properties"));
		Connection con = DriverManager.getConnection(config.getProperty("jdbcUrl"), config.getProperty("jdbcUser"), config.getProperty("jdbcPass"));
		InputStream schema = getClass().getResourceAsStream("/jstest-mariadb.sql");
		Statement stmt = con.createStatement();
		// The table is dropped first so each run starts from the schema with no rows left from
		// earlier runs.
		stmt.execute("DROP TABLE IF EXISTS jstest");
		stmt.execute(new String(schema.readAllBytes()));
		con.close();

		String out = launch(new String[] {"-class", "jstest.harness.UniversalDbCases", "-name", "DbRun",
				"-propfile", "/universal.properties", "-logdir", dir.getPath()});
		assertTrue(out + readOnly("DbRun_"), out.contains("Summary:\nOK (5 tests)"));
	}

	public void testMissingJdbcUrlIsNamed()
	{
		JsTestEnvironment env = JsTestEnvironment.getInstance();
		// Only jdbcUrl is left unset among the connection settings, and the message must name that
		// one alone, not jdbcUser.
		env.setupTestRun(new JsTestRunParameters());
		env.setConfigurationProperty("jdbcClass", "org.mariadb.jdbc.Driver");
		env.setConfigurationProperty("jdbcUser", "root");
		env.setConfigurationProperty("jdbcPass", "");
		try
		{
			new JsTestContext("testNoUrl", "NoUrlRun").getUniversalProperty("any");
			fail("no exception without jdbcUrl");
		}
		catch (JsTestException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("jdbcUrl not set"));
			assertFalse(e.getMessage(), e.getMessage().contains("jdbcUser not set"));
		}
	}
}
