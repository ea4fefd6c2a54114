/*
 * Run by UniversalPropertiesDbTest through the runner, these tests store, read, replace and remove
 * universal properties in the jstest table of the database the configuration names. Each uses its
 * own name prefix, run1 to run5, so they do not see one another's rows.
 */
package jstest.harness;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;

/**
 * Universal properties in the database named by the test configuration.
 */
public class UniversalDbCases extends JsTestCase
{
	public UniversalDbCases(String name)
	{
		super(name);
	}

	public void testSetGetOverwriteRemove()
	{
		ArrayList list = new ArrayList();
		list.add("one");
		list.add(Integer.valueOf(2));
		setUniversalProperty("run1.string", "first");
		setUniversalProperty("run1.list", list);
		assertEquals("first", getUniversalProperty("run1.string"));
		assertEquals(list, getUniversalProperty("run1.list"));
		setUniversalProperty("run1.string", "second");
		assertEquals("second", getUniversalProperty("run1.string"));
		// Setting null must remove the value, so a later get gives null.
		setUniversalProperty("run1.list", null);
		assertNull(getUniversalProperty("run1.list"));
	}

	public void testCleanUpLikePattern()
	{
		setUniversalProperty("run2.a", "a");
		setUniversalProperty("run2.b", "b");
		setUniversalProperty("other2.c", "c");
		// The % in the pattern matches both run2 names, while other2.c must stay.
		cleanUpUniversalProperties("run2.%");
		assertNull(getUniversalProperty("run2.a"));
		assertNull(getUniversalProperty("run2.b"));
		assertEquals("c", getUniversalProperty("other2.c"));
	}

	public void testPlainTextValue() throws Exception
	{
		// Writes the row straight through JDBC with a plain string value, to show
		// getUniversalProperty also reads values it did not store itself.
		Connection con = DriverManager.getConnection((String) getConfigurationProperty("jdbcUrl"),
				(String) getConfigurationProperty("jdbcUser"), (String) getConfigurationProperty("jdbcPass"));
		PreparedStatement ps = con.prepareStatement("insert into jstest (name, value) values (?, ?)");
		ps.setString(1, "run3.text");
		ps.setString(2, "plain text value");
		ps.executeUpdate();
		con.close();
		assertEquals("plain text value", getUniversalProperty("run3.text"));
	}

	public void testReconnectAfterClose()
	{
		setUniversalProperty("run5.string", "kept");
		// After the shared connection is closed, the next get must still reach the stored value.
		JsTestEnvironment.getInstance().closeJdbcConnection();
		assertEquals("kept", getUniversalProperty("run5.string"));
	}

	public void testDefaultForMissingName()
	{
		assertEquals("default", getUniversalProperty("run4.missing", "default"));
	}
}
