/*
 * Parses command-line options into static fields, loads a run-parameters object from a property
 * file, layers the parsed values over it, then sets up the test environment and runs a test class,
 * a single method or a listed set of tests, printing the returned summary. The static fields are
 * shared between the parser and main, so parseCmdArgs must run before the parameters are built.
 * Any exception from parsing, loading or running prints the error and the help text, then exits
 * with status 1.
 */
package jstest.harness.client;

import jstest.harness.JsTestConfigKeys;
import jstest.harness.JsTestEnvironment;
import jstest.harness.JsTestRunParameters;
import jstest.runner.JsTestRunnerUtilities;

/**
 * Utility to launch the test harness and perform a test run
 */
public class JsTestRunnerClientBase
{
	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private JsTestRunnerClientBase()  {
	}

	private static final String TEST_COMPONENT = "testComponentName";
	private static final String DEFAULT_TEST_COMPONENT = "JsTest";


	/**
	 * These placeholders stay in effect when the matching option is absent; parseCmdArgs does not
	 * check that -class or -name was given.
	 */
	private static String testClassName       = "unknownTestClass";
	private static String testRunName         = "unknownTestRun";
	private static String testRunConfigFile   = "unknownConfigFile";
	/**
	 * An empty string marks an option that was not given on the command line.
	 */
	private static String logMethod           = "";
	private static String logDir              = "";
	private static String logM3Root           = "";
	private static String logM3Server         = "";
	/**
	 * Set to "yes" by the -logIndividualTests flag, which takes no value.
	 */
	private static String logIndividualTests  = "";

	// optional overrides for client control of test runs
	private static String testMethodName      = "";
	private static String testListFile        = "";
	/**
	 * The jsArg values are forwarded to params only when non-empty.
	 */
	private static String jsArg1              = "";
	private static String jsArg2              = "";
	/**
	 * simple test harness run
	 */
	public static void main(String[] args)  {

		try {

			parseCmdArgs(args);

			// Build parameters object and load it from file
			JsTestRunParameters params = new JsTestRunParameters();
			System.out.println("DBG:JsTestRunnerClientBase: Building Parameters Object. testRunName=" + testRunName);

			// load properties. any you don't want from this must do individually
			params.loadProperties(testRunConfigFile);
			//insure run specific props override those in the config file
			params.setTestClassName(testClassName);
			params.setTestRunName(testRunName);
			// Method and list names are set even when empty; runTest later reads them back from
			// params rather than from the fields.
			params.setTestMethodName(testMethodName);
			params.setTestListName(testListFile);

			//  set any command line/caller specified overrides
			params.overrideConfigPropIfNeeded(JsTestConfigKeys.CONFIG_logMethod, logMethod);
			params.overrideConfigPropIfNeeded(JsTestConfigKeys.CONFIG_logDirectory, logDir);

			// The server name goes through the config-property override, while the log root and
			// the individual-tests flag go through the run-property override.
			params.overrideConfigPropIfNeeded(JsTestConfigKeys.CONFIG_logM3server, logM3Server);
			params.overrideRunPropIfNeeded(JsTestConfigKeys.RUN_logM3root, logM3Root);

			params.overrideRunPropIfNeeded(JsTestConfigKeys.RUN_logIndividualTests, logIndividualTests);

			// add any test run/test method parms specified that aren't default
			if( ! jsArg1.equals("") )
				params.setArg("jsArg1", jsArg1);
			if( ! jsArg2.equals("") )
				params.setArg("jsArg2", jsArg2);


			// Setup and Run the test
			runTest(params);

		} catch(Exception e) {

			// A -help or -? request also arrives here as an exception, so it prints help and exits
			// with status 1 like any other failure.
			System.err.println("ERROR: an exception occurred attempting to run the tests:" + e);
			displayCommandLineHelp();
			System.exit(1);

		}

	}

	private static void runTest(JsTestRunParameters params) {

		System.out.println("NONWAS: Setup and Run the test");
		// The environment singleton is configured with params before the run, so this call must
		// come before runTestOrTests.
		JsTestEnvironment.getInstance().setupTestRun(params);

		System.out.println("\nNONWAS: run started...");

		// Class and run names are taken from the static fields, while method and list names come
		// from params.
		String summary = JsTestRunnerUtilities.runTestOrTests(		testClassName,
										testRunName,
										"NONWAS",
										params.getTestMethodName(),
										params.getTestListName()   );

		System.out.println("\nNONWAS: run completed. Summary:\n" + summary);

	}

	/**
	 * Options match case-insensitively, and a repeated option overwrites the earlier value. Each
	 * value-taking option consumes the following argument by advancing x. For example,
	 * ["-name","r1","-logIndividualTests"] sets testRunName to "r1" and logIndividualTests to
	 * "yes".
	 */
	private static void parseCmdArgs(String[] args)  throws Exception  {

		// test run settings given by way of command line options
		for (int x = 0; x < args.length; x++) {

			if (args[x].equalsIgnoreCase("-name")) { // testRunName
				// Checking for the last index avoids reading past the array. A following token
				// that starts with "-" is rejected as a missing value, so a value such as "-5"
				// cannot be passed.
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No test run name (-name) specified");
				}
				testRunName = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-propfile")) { // testRunConfigFile
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No test run property file (-propfile) specified");
				}
				testRunConfigFile = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-class")) { // testClass
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No test run classs name (-class) specified");
				}
				testClassName = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-logmethod")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No logMethod value (-logMethod) specified");
				}
				logMethod = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-logdir")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No logdir directory (-logdir) specified");
				}
				logDir = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-logm3server")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No logM3Server name (-logM3Server) specified");
				}
				logM3Server = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-logm3root")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No logM3Root path (-logM3Root) specified");
				}
				logM3Root = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-logIndividualTests")) {
				// No x++ here, because this flag has no value to skip.
				logIndividualTests = "yes";
				// does not require an arg
			} else if (args[x].equalsIgnoreCase("-test")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No test name (-test) specified");
				}
				testMethodName = args[x+1];
				x++;
			} else if (args[x].equalsIgnoreCase("-tests")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No test list file name (-tests) specified");
				}
				testListFile = args[x+1];
				x++;
			// following jsArgs to be made available to tests..
			} else if (args[x].equalsIgnoreCase("-jsArg1")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No test jsArg1 value (-jsArg1) specified");
				}
				jsArg1 = args[x + 1];
				x++;
			} else if (args[x].equalsIgnoreCase("-jsArg2")) {
				if ((x == args.length - 1) || args[x+1].startsWith("-"))   {
					throw new Exception("No test jsArg2 value (-jsArg2) specified");
				}
				jsArg2 = args[x + 1];
				x++;
			} else if (args[x].equalsIgnoreCase("-help") || args[x].equals("-?")) {
				// Help is signalled by throwing, so main's catch block prints the help text.
				throw new Exception("Stopping after showing help requested.");
			} else {
				// Any token not matched above, including a stray value, stops parsing with this
				// error.
				throw new Exception("Invalid command line option: " + args[x]);
			}
		}
	}


	/**
	 * Help goes to standard output, while the error line printed before it in main goes to
	 * standard error.
	 */
	private static void displayCommandLineHelp()  {
	// help on cmd line options
	System.out.println("The following command line options are valid:");
	System.out.println();
	System.out.println(" -class testClassName");
	System.out.println(" -name testRunName");
	System.out.println("(the following are optional) :");
	System.out.println(" -propfile testRunConfigFile");
	System.out.println(" -test testMethodName\t\t\t\t: to run a single test method only");
	System.out.println(" -tests testListFile                : to run a list of tests defined in this file");
	System.out.println(" -logdir logDirectory               : where logs go. overrides config file");
	System.out.println(" -logM3root m3_log_root             : e.g. m3:box:plan:suite");
	System.out.println(" -logM3server m3_server_name        : e.g. localhost");
	System.out.println(" -logIndividualTests\t\t        : create individual test logs");
	System.out.println(" -jsArg1 value                      : optional argument1");
	System.out.println(" -jsArg2 value                      : optional argument2");
	System.out.println();
	}




}
