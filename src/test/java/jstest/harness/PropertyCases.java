/*
 * Runs under properties-run.properties with -jsArg1 and -jsArg2, checking test properties per
 * iteration, configuration properties and run properties.
 */
package jstest.harness;

import java.util.Arrays;

/**
 * Reads the test, configuration and run properties of properties-run.properties and of -jsArg1 and -jsArg2.
 */
public class PropertyCases extends JsTestCase
{
	public PropertyCases(String name)
	{
		super(name);
	}

	public void testIterations()
	{
		String size = (String) getProperty("size");
		logComment("iteration " + getTestIteration() + " size " + size + " colour " + getProperty("colour"));
		assertEquals("red", getProperty("colour"));
		// Iteration 1 expects size small and any later iteration large, while colour stays red
		// throughout.
		assertEquals(getTestIteration() == 1 ? "small" : "large", size);
	}

	public void testConfigurationAndArguments()
	{
		assertEquals("configured", getConfigurationProperty("custom"));
		// getConfigurationPropertyList with prefix item. must give the values in the order first,
		// second, third.
		assertEquals(Arrays.asList(new String[] {"first", "second", "third"}),
				JsTestEnvironment.getInstance().getConfigurationPropertyList("item."));
		assertEquals("one", getTestRunProperty("jsArg1"));
		assertEquals("two", getTestRunProperty("jsArg2"));
	}
}
