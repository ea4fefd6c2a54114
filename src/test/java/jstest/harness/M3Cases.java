package jstest.harness;

/**
 * A test that asks for M3 logging; run without it, its setUp ends in an error.
 */
public class M3Cases extends JsTestCaseM3
{
	public M3Cases(String name)
	{
		super(name);
	}

	public void testNeedsM3()
	{
		logComment("ran with M3 logging");
	}
}
