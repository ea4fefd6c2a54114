package jstest.runner;

/**
 * One entry of a test list: the test class name (empty for the default class) and the test method name.
 */
public class JsTestElement {
	private String className;
	private String testName;

	public JsTestElement(String className, String testName) {
		this.className = className;
		this.testName = testName;
	}

	public String getClassName() {
		return className;
	}

	public String getTestName() {
		return testName;
	}
}
