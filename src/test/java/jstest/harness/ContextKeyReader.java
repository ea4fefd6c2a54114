package jstest.harness;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Test helper: reads a JsTestContextKey from the file named by the argument and prints the context it gives.
 */
public class ContextKeyReader
{
	public static void main(String[] args) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[0]));
		JsTestContext ctx = ((JsTestContextKey) in.readObject()).getTestContext();
		in.close();
		System.out.println("test=" + ctx.getTestName() + " run=" + ctx.getTestRunName() + " logMethod=" + ctx.getLogMethod()
				+ " runProperty=" + ctx.getTestRunProperty("keyRunProperty")
				+ " configProperty=" + ctx.getConfigurationProperty("keyConfigProperty"));
	}
}
