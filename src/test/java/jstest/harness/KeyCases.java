package jstest.harness;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Writes the key of its context, with a run and a configuration property set, to the file named by jsArg1.
 */
public class KeyCases extends JsTestCase
{
	public KeyCases(String name)
	{
		super(name);
	}

	public void testWriteKey() throws Exception
	{
		setTestRunProperty("keyRunProperty", "run value from the first JVM");
		JsTestEnvironment.getInstance().setConfigurationProperty("keyConfigProperty", "config value from the first JVM");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream((String) getTestRunProperty("jsArg1")));
		out.writeObject(getTestContext().getKey());
		out.close();
	}
}
