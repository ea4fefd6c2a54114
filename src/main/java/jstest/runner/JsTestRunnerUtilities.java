package jstest.runner;

import com.ibm.logging.FileHandler;
import com.ibm.logging.MessageLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jstest.harness.JsTestCaseBase;
import jstest.harness.JsTestConfigKeys;
import jstest.harness.JsTestContext;
import jstest.harness.JsTestException;
import jstest.harness.JsTestSuite;

/**
 * Implements static functions that aid in the dynamic execution of JUnit test cases.
 */
public class JsTestRunnerUtilities {
	private static JsTestRunnerUtilities instance;
	
	public static JsTestRunnerUtilities getInstance(){
		if ( instance == null ){
			instance = new JsTestRunnerUtilities();
		}
		return instance;
	}
	
	/** Single public entry point for running a test or tests.
	 * 
	 * Runs the test/tests in testClassName. If testListFile has a value then
	 * the tests in that list are run and testMethodName is ignored. Otherwise
	 * it runs a single test identified by testMethodName within testClassName.
	 * 
	 * RETURNS: A summary of the test results,
	 *          tests failed or passed and the nature of the failures.
	 */
	public static String runTestOrTests(String testClassName, String testRunName, String containerName,
								String testMethodName, String testListFile){
		String summary = "";
		
		System.out.println("DBG:JsTestRunnerUtilities: runTestOrTests. testRunName:" + testRunName);
		
		if ( testListFile != null && testListFile.length() > 0 ){
			if ( (testMethodName != null) && (testMethodName.length() > 0) ){
				System.out.println("WARN: you asked to run both a single test \""+testMethodName+"\" and a list of tests: \""+testListFile+"\". Only the list of tests will be run.");
			}
			summary = runTests(testClassName, testRunName, containerName, testListFile);
		} else {
			summary = runTest(testClassName, testRunName, containerName, testMethodName);
		}
		
		return terseSummary(summary);
	}
	
	/** Reduce the large summary report to a terse one suitable
	 *  for writing to the log file, etc.
	 *  Does this by removing everything before the
	 *  FAILURES or OK summary line. 
	 */
	private static String terseSummary(String s){
		String t = "";
		
		int i = s.indexOf("\nFAILURES!!!");
		if ( i < 0 ){
			i = s.indexOf("\nOK (");
		}
		if ( i < 0 ){
			t = "could not find key lines\n" + s;
		} else {
			t = s.substring(i+1);
		}
		
		return t;
	}
	
	/** Run an individual test method within the specified test class. Does this by dynamically locating and
	 *  executing JUnit tests. Captures the execution results as a string.
	 *  An empty or null testMethodName runs all tests of the class.
	 *
	 * RETURNS: A summary of the test results,
	 *          tests failed or passed and the nature of the failures. 
	 */
	public static String runTest(String testClassName, String testRunName, String containerName,
									String testMethodName){

		// Create a test logging context.
		JsTestContext testCtx =
			new	JsTestContext(
					"@"+containerName+"testRunner@",
					testRunName,
					">>> STARTING TEST RUN (in " + containerName + "): "
						+ testRunName
						+ " for class "
						+ testClassName
						+ " ========================");

		testCtx.logFlush();


		// Capture the runner output in memory; it becomes the summary.
		OutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		JsTestRunner testRunner = new JsTestRunner(ps,
				(String) testCtx.getConfigurationProperty(JsTestConfigKeys.CONFIG_logDirectory),
				testRunName, containerName);
		JsTestSuite suite = new JsTestSuite(testRunName);

		// Dynamically retrieve the JUnit test and execute it.
		// Involves dynamically loading the class and instantiating a JsTestCase of
		// the right subclass.
		// Finally the doRun command is called to run the test via
		// the local JUnit TestRunner.
		boolean runOk = true;
		try{
			
			// Special case "run all tests in this file".
			if ( testMethodName == null || testMethodName.equals("") ){
				suite = (JsTestSuite)testRunner.getTest(testClassName);
				suite.setTestRunName(testRunName);
			} else {
				addTestToSuite(testCtx, suite, testMethodName, testClassName);
			}
			testRunner.doRun(suite,false);
		} catch ( JsTestException e ){
			testCtx.logComment("*RUNNER ERROR* " + e.getMessage());
			runOk = false;
		}

		String summary = os.toString();
		// If the run failed early on (say we could not find the test class)
		// then report it as a failure.
		if ( !runOk ){
			summary = "\nFAILURES!!!\nTests run: 0,  Failures: 1,  Errors: 0\n\n*RUNNER ERROR* Specified test(s) failed to run.\n" + summary ;
		}
		// Log out the test report into the log file.
		testCtx.logComment(">>> SUMMARY FOR TEST RUN in ("+containerName+"): " + testRunName + " ====================="
			+ "\n" + summary);
		testCtx.logComment(">>> ENDED TEST RUN: " + testRunName);
		testCtx.logClose(true);


		return summary;
	}

	/** Run a set of tests.
	 *  The set of tests to be run is specified by a test list file,
	 *  see getTestList for its format. Tests without a class name
	 *  are taken from testClassName.
	 *  
	 *  RETURNS: A summary of the results.
	 */
	public static String runTests(String testClassName, String testRunName, String containerName,
										String testListFileName){
		
		// Create a test logging context.
		JsTestContext testCtx =
			new	JsTestContext(
					"@" + containerName +"testRunner@",
					testRunName,
					">>> STARTING TEST BATCH RUN (in " + containerName + "): "
						+ testRunName
						+ " for class "
						+ testClassName
						+ " ========================");

		testCtx.logFlush();


		// Capture the runner output in memory; it becomes the summary.
		OutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		JsTestRunner testRunner = new JsTestRunner(ps,
				(String) testCtx.getConfigurationProperty(JsTestConfigKeys.CONFIG_logDirectory),
				testRunName, containerName);

		// Dynamically retrieve the JUnit tests and execute them.
		// Involves dynamically loading the classes and instantiating JsTestCases of
		// the right subclass.
		// Finally the doRun command is called to run the tests via
		// the local JUnit TestRunner.
		boolean runOk = true;
		try{
			JsTestSuite suite = makeSuiteFromTestList(testClassName, testRunName, testCtx, testRunner, testListFileName);
			testRunner.doRun(suite,false);
		} catch ( JsTestException e ){
			testCtx.logComment("*RUNNER ERROR* " + e.getMessage());
			runOk = false;
		}

		String summary = os.toString();
		// If the run failed early on (say we could not find the test class)
		// then report it as a failure.
		if ( !runOk ){
			summary = "\nFAILURES!!!\nTests run: 0,  Failures: 1,  Errors: 0\n\n*RUNNER ERROR* Specified test(s) failed to run.\n" + summary ;
		}
		// Log out the test report into the log file.
		testCtx.logComment(">>> SUMMARY FOR TEST RUN in ("+containerName+"): " + testRunName + " ====================="
			+ "\n" + summary);
		testCtx.logComment(">>> ENDED TEST RUN: " + testRunName);
		testCtx.logClose(true);

		return summary;
	}

	/** Build a JUnit collection of test cases
	 *  such that they may be run together.
	 *  
	 *  The test list file is read from the class path or, failing that,
	 *  from the file system. See the method getTestList for a description
	 *  of the file format.
	 *  
	 *  For each test in the file, an instantiation of the
	 *  specified test class is added to the test suite. A test name
	 *  of "*" adds all tests of the class.
	 *  
	 *  RETURNS: A JUnit TestSuite with all of the tests in it.
	 *  This test suite may be passed to a TestRunner. 
	 */
	private static JsTestSuite makeSuiteFromTestList(String defaultTestClassName, String testRunName,
			JsTestContext testCtx, JsTestRunner testRunner, String testListFile){
		JsTestSuite suite = new JsTestSuite(testRunName);
		String testMethodName = "";
		String testClassName = defaultTestClassName;

		// Get the list of tests to be run from a file.
		List tests = JsTestRunnerUtilities.getInstance().getTestList(testListFile);

		Iterator it = tests.iterator();
		while ( it.hasNext() ){
			JsTestElement el = (JsTestElement)it.next();
			testMethodName = el.getTestName();
			testClassName = el.getClassName();
			if ( (testClassName == null) || (testClassName.length() == 0) ){
				testClassName = defaultTestClassName;
			}
			
			if ( testMethodName.equals("*") ){
				suite.addTest(testRunner.getTest(testClassName));
			} else {
				addTestToSuite(testCtx, suite, testMethodName, testClassName);
			} 
		}

		return suite;
	}

	/** Add an individual test to the given test suite.
	 *  If the test cannot be added, an entry is done in the
	 *  log file to say it could not be added. Execution continues.
	 */
	private static void addTestToSuite(JsTestContext testCtx, JsTestSuite suite, String testMethodName, String testClassName){
		try {
			Class testClass = Class.forName(testClassName);
			try {
				Constructor constructor = testClass.getConstructor(new Class[]{String.class});
				try {
					Object[] consParams = {testMethodName};
					JsTestCaseBase test = (JsTestCaseBase)constructor.newInstance(consParams);
					suite.addTest(test);
				} catch ( Exception invokeException){
					testCtx.logComment("ERROR invoking constructor "+testClassName+"(\""+testMethodName+"\")", invokeException);
				}
			} catch ( Exception constructorException ){
				testCtx.logComment("ERROR getting constructor "+testClassName+"(\""+testMethodName+"\")", constructorException);
			}
		} catch ( Exception loadException ){
			testCtx.logComment("ERROR loading class "+testClassName, loadException);
		}  
	}


	/**
	 * Build a list of tests from a test list file.
	 * 
	 * The file is looked up on the class path first and then as a
	 * file system path. Each line names one test: the last word on the
	 * line is the test method name and any earlier words, joined with
	 * dots, form the class name. A line with only a test method name
	 * uses the default test class.
	 * 
	 * Anything following a '#' is ignored.
	 * 
	 * For example:
	 * 
     *     # test list for junit
     * 
     *     jstest.runner.JsTestRunnerTest testDoRun
     *     jstest.runner.JsTestRunnerTest.testGetTest
     *     testLocateUnitTest
     * 
     * RETURNS: A List of JsTestElements specifying the classname and testMethod.
	 */
	public List getTestList(String fileName){
		List tests = new Vector();
		InputStream input = null;
		
		try{
			input = this.getClass().getResourceAsStream(fileName);
		} catch ( Exception classpathException ){
			System.out.println("INFO: exception loading test list from classpath. file=\"" + fileName + "\" exception is " + classpathException);
		}
		
		if ( input == null ) {
			try{
				System.out.println("INFO: classloader load failed for test list \"" + fileName + "\". Will try loading as an explicit file path.");
				input = new FileInputStream(fileName);
			} catch ( Exception fileException ){
				System.out.println("INFO: exception loading tests from file system. file=\"" + fileName + "\" exception is " + fileException);				
			}
		}
		
		if ( input != null ){
			Reader reader = new InputStreamReader(input);
			
			StreamTokenizer st = new StreamTokenizer(reader);
			st.wordChars('*','z');
			st.ordinaryChar('.');
			st.eolIsSignificant(true);
			st.commentChar('#');
			
			String className = "";
			String token = "";
			boolean finished = false;
			
			try {
				while ( ! finished){
					st.nextToken();
					switch ( st.ttype ) {
						case StreamTokenizer.TT_WORD: 
						{
							if ( token.length() > 0 ){
								String sep = "";
								if ( className.length() > 0  ){	// if we already have some
									sep = "."; 					// words on the line then sep w/ dot.
								}
								className = className + sep + token; // build compound token
							}
							token = st.sval;
							break;
						}
						case StreamTokenizer.TT_EOL:
						case StreamTokenizer.TT_EOF:
						{
							finished = (st.ttype == StreamTokenizer.TT_EOF);
							addTest(tests,className, token);
							className = "";
							token = "";
							break;
						}
					}
				}
			} catch ( IOException e ){
				System.out.println("ERROR PARSING TEST LIST. Exception is: " + e);
				e.printStackTrace();
			} finally {
				try { reader.close(); } catch ( IOException e ){}
			}
		} else {
			System.out.println("WARN: test list file =\"" + fileName + "\" was not loaded. An empty list of files will be used.");
		}
		
		return tests;
	}
	
	/**
	 * Add a test to the list if the test name is not empty.
	 */
	private void addTest(List list, String className, String testName ){
		if ( testName.length() > 0 ){
			JsTestElement element = new JsTestElement(className, testName);
			list.add(element);
		}
	}

	/**
	 * Write summary report out to separate log file for the run.
	 */
	public static void writeSummaryLog(String logDirectory, String testRunName, String containerName,
				int passed, int failed, List summaryList){

		MessageLogger msgLogger =
				new MessageLogger("MsgLogger", "Summary Message Logger");
		// Setup our logger handler
		String logName = "SummaryLog_"+testRunName+".log";
		FileHandler msgLog = new FileHandler("MsgLog", testRunName, logName );
		if ( logDirectory != null ){
			msgLog.setFileName(logDirectory + "/" + logName);
		}
		msgLog.deleteLog();
		msgLogger.addHandler(msgLog);

		// Specify the identity of this server for logging purposes.
		msgLogger.setOrganization("IBM");
		msgLogger.setProduct("JsTestHarness");
		msgLogger.setComponent(testRunName + " (" + containerName + ")");
		msgLogger.setServer(".");
		
		String client = "localhost";
		try { client = InetAddress.getLocalHost().getHostName(); } 
		catch (UnknownHostException uE) {}
		msgLogger.setClient(client);
		
		int attempted = passed + failed;
		String verdict = "\n  ";

		if ( failed > 0 ){
			verdict += "***Run FAILED*** "+testRunName+" "+String.valueOf(failed)+" errors"+"\n  ";
		} else {
			verdict += "---Run passed--- "+testRunName+" "+String.valueOf(passed)+" OK"+"\n  ";
		}
		
		boolean suppressFinalCounts = false;
		boolean firstSummaryLine = true;
		String list = "\n  ";
		
		Iterator it = summaryList.iterator();
		
		while ( it.hasNext() ){
			String sumLine = (String) it.next();
			
			if ( firstSummaryLine && sumLine.equals(JsTestOverrideSummaryException.OVERRIDE_SUMMARY_HEADER) ){
				suppressFinalCounts = true;
			}				
			list += sumLine + "\n  ";
			firstSummaryLine = false;
		}

		list += "\n  ";
		
		String logText = verdict + list ;
		if ( ! suppressFinalCounts ){
			logText += attempted + " tests were attempted \n  " +
				 passed +" test(s) passed"  ;
		}
		msgLogger.text( 1L,msgLogger,"SummaryLog", logText );

		msgLog.stop();
	}
}
