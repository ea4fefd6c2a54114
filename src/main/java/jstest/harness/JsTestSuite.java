package jstest.harness;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * This extends junit.framework.TestSuite. The main role of this extension is
 * to enable the test run name to be passed to each test case / suite.
 */
public class JsTestSuite extends TestSuite {

	private Vector unsortedTests = new Vector(10);

	private final static String UNINITIALISED_TEST_RUN_NAME = "suiteUnknownTestRun";

	private String testRunName = UNINITIALISED_TEST_RUN_NAME;

	/**
	 * Creates a new, empty JsTestSuite instance.
	 */
	public JsTestSuite() {
	}

	/**
	 * Creates a new JsTestSuite instance.
	 */
	public JsTestSuite(String testRunName) {
		setTestRunName(testRunName);
	}

	/**
	 * Creates a new JsTestSuite instance.
	 */
	public JsTestSuite(Class theClass, String name) {
		this(theClass);
		setName(name);
	}

	/**
	 * Creates a new JsTestSuite instance.
	 */
	public JsTestSuite(Class theClass, String name,
			String testRunName) {
		this(theClass);
		setName(name);
		setTestRunName(testRunName);
	}

	/**
	 * Creates a new JsTestSuite instance containing the test methods of the
	 * given class and its test superclasses, sorted by name.
	 */
	public JsTestSuite(Class theClass) {
		setName(theClass.getName());

		try {
			getTestConstructor(theClass); // Avoid generating multiple error
											// messages
		} catch (NoSuchMethodException e) {
			addTest(warning("Class " + theClass.getName()
					+ " has no public constructor TestCase(String name) or "
					+ "TestCase()"));

			return;
		}

		if (!Modifier.isPublic(theClass.getModifiers())) {
			addTest(warning("Class " + theClass.getName()
					+ " is not public"));

			return;
		}

		Vector names = new Vector();
		Class superClass = theClass;

		for (; Test.class.isAssignableFrom(superClass); superClass = superClass.getSuperclass()) {
			Method[] methods = superClass.getDeclaredMethods();
			Arrays.sort(methods, 0, methods.length, new MComp());

			for (int i = 0; i < methods.length; i++) {
				addTestMethod(methods[i], names, theClass);
			}
		}

		if (countTestCases() == 0) {
			addTest(warning("No tests found in " + theClass.getName()));
		}
	}

	/**
	 * Adds a test for the given method if it is a public test method not yet
	 * added; a non-public test method adds a warning instead.
	 */
	private void addTestMethod(Method m, Vector names, Class theClass) {
		String name = m.getName();

		if (names.contains(name)) {
			return;
		}

		if (!isPublicTestMethod(m)) {
			if (isTestMethod(m)) {
				addTest(warning("Test method isn't public: "
						+ m.getName()));
			}

			return;
		}

		names.addElement(name);

		Test test = createTest(theClass, name);
		setTestRunNameForTest(test);

		addTest(test);
	}

	/**
	 * Converts the stack trace to a string.
	 */
	private static String exceptionToString(Throwable t) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		t.printStackTrace(writer);

		return stringWriter.toString();
	}

	/**
	 * Checks for public test methods.
	 */
	private boolean isPublicTestMethod(Method m) {
		return isTestMethod(m) && Modifier.isPublic(m.getModifiers());
	}

	/**
	 * Checks for test methods.
	 */
	private boolean isTestMethod(Method m) {
		String name = m.getName();
		Class[] parameters = m.getParameterTypes();

		Class returnType = m.getReturnType();

		return parameters.length == 0 && name.startsWith("test")
				&& returnType.equals(void.class);
	}

	/**
	 * Retrieve the test run name.
	 */
	public String getTestRunName() {
		return testRunName;
	}

	/**
	 * Set the test run name.
	 */
	public void setTestRunName(String testRunName) {
		this.testRunName = testRunName;
	}

	public void addTest(Test test) {
		super.addTest(test);
		setTestRunNameForTest(test);
	}

	public void runTest(Test test, TestResult result) {
		setTestRunNameForTest(test);
		super.runTest(test, result);
	}

	/**
	 * Attach the test run name to the test being added.
	 * 
	 * @param test
	 *            The test to add the name to.
	 */
	private void setTestRunNameForTest(Test test) {
		if (!testRunName.equals(UNINITIALISED_TEST_RUN_NAME)) {
			if (test instanceof JsTestCaseBase) {
				((JsTestCaseBase) test).setTestRunName(testRunName);
			} else if (test instanceof JsTestSuite) {
				((JsTestSuite) test).setTestRunName(testRunName);
			}
		}
	}

	/**
	 * Gets a constructor which takes the test name as sole argument, or else
	 * the no-argument constructor.
	 */
	public static Constructor getTestConstructor(Class theClass)
			throws NoSuchMethodException {
		Class[] args = { String.class };

		try {
			return theClass.getConstructor(args);
		} catch (NoSuchMethodException e) {
			return theClass.getConstructor();
		}
	}

	/**
	 * Creates an instance of the test case for the named test. If that fails a
	 * test which will fail with a warning message is returned instead.
	 * 
	 * @param theClass
	 *            The required class to create a new test for.
	 * 
	 * @param name
	 *            The name of the test to create.
	 * 
	 * @return A new instance of the test case.
	 */
	public static Test createTest(Class theClass, String name) {
		Constructor constructor;

		try {
			constructor = getTestConstructor(theClass);
		} catch (NoSuchMethodException e) {
			return warning("Class " + theClass.getName() + " has no public "
					+ "constructor TestCase(String name) or TestCase()");
		}

		Object test;

		try {
			if (constructor.getParameterTypes().length == 0) {
				test = constructor.newInstance();

				if (test instanceof TestCase) {
					((TestCase) test).setName(name);
				}
			} else {
				test = constructor.newInstance(name);
			}
		} catch (InstantiationException e) {
			return warning("Cannot instantiate test case: " + name + " ("
					+ exceptionToString(e) + ")");
		} catch (InvocationTargetException e) {
			return warning("Exception in constructor: " + name + " ("
					+ exceptionToString(e.getTargetException()) + ")");
		} catch (IllegalAccessException e) {
			return warning("Cannot access test case: " + name + " ("
					+ exceptionToString(e) + ")");
		}

		return (Test) test;
	}

	/**
	 * Compare of two java.lang.reflect.Method objects' method names.
	 */
	class MComp implements Comparator {

		/*
		 * Methods of the Comparator interface
		 */
		public int compare(Object a, Object b) {
			String aStr = ((Method) a).getName();
			String bStr = ((Method) b).getName();

			return aStr.compareTo(bStr);
		}
	}
}
