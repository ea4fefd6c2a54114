/*
 * Prints a trace line to standard output, prefixed with the given context's test name.
 */
package jstest.harness;

public class JsTestDebugManager
{
	
	/**
	 * trace 
	 */
	public void trace(JsTestContext context, String traceMessage)
	{
		System.out.print("TRACE:" + context.getTestName() + " - " + traceMessage + "\n");
	}
}
