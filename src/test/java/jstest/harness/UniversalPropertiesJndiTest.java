/*
 * Tests the LDAP side of JsTestPropertiesManager against an in-memory UnboundID directory server
 * started on a free local port for each test. setUp points the shared JsTestEnvironment at that
 * server through ldapUrl and ldapCtxFact and builds the manager for run JndiRun; tearDown shuts
 * the server down. Connections are counted from the server's access log, so a test can check that
 * calls close what they open.
 */
package jstest.harness;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import junit.framework.TestCase;

/**
 * Universal properties in LDAP, in an in-memory directory server.
 */
public class UniversalPropertiesJndiTest extends TestCase
{
	private static final String CTX_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

	private InMemoryDirectoryServer server;
	private String url;
	private JsTestPropertiesManager properties;
	/** The connections open on the server, counted from its access log. */
	private AtomicInteger connections = new AtomicInteger();

	protected void setUp() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=jstest");
		// Schema checking is turned off so the entries the manager writes need not match a schema.
		config.setSchema(null);
		config.setAccessLogHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				// CONNECT raises and DISCONNECT lowers the count, an AtomicInteger since the test
				// thread reads it while the server logs.
				if (record.getMessage().contains("] CONNECT "))
					connections.incrementAndGet();
				else if (record.getMessage().contains("] DISCONNECT "))
					connections.decrementAndGet();
			}
			public void flush() {}
			public void close() {}
		});
		// Port 0 lets the system pick a free port, which getListenPort gives back for the URL.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		server = new InMemoryDirectoryServer(config);
		// The base entry named in the URL is added so the manager's context has somewhere to open.
		server.add("dn: dc=jstest", "objectClass: top", "objectClass: domain", "dc: jstest");
		server.startListening();
		url = "ldap://127.0.0.1:" + server.getListenPort() + "/dc=jstest";

		JsTestEnvironment env = JsTestEnvironment.getInstance();
		env.setupTestRun(new JsTestRunParameters());
		env.setConfigurationProperty("ldapUrl", url);
		env.setConfigurationProperty("ldapCtxFact", CTX_FACTORY);
		properties = new JsTestPropertiesManager(new JsTestContext("testJndi", "JndiRun"));
	}

	protected void tearDown()
	{
		server.shutDown(true);
	}

	public void testSetAndGet()
	{
		ArrayList list = new ArrayList();
		list.add("one");
		properties.setUniversalPropertyJndi("string", "first");
		properties.setUniversalPropertyJndi("list", list);
		properties.setUniversalPropertyJndi("string", "second");
		assertEquals("second", properties.getUniversalPropertyJndi("string"));
		assertEquals(list, properties.getUniversalPropertyJndi("list"));
		// The two-argument form names the run; with JndiRun it reads the same value as the
		// one-argument form.
		assertEquals("second", properties.getUniversalPropertyJndi("JndiRun", "string"));
		assertNull(properties.getUniversalPropertyJndi("missing"));
	}

	public void testCleanUpRemovesTheRunArea()
	{
		properties.setUniversalPropertyJndi("string", "value");
		// Clean-up must remove the run's values for both forms of get.
		properties.cleanUpUniversalPropertiesJndi();
		assertNull(properties.getUniversalPropertyJndi("string"));
		assertNull(properties.getUniversalPropertyJndi("JndiRun", "string"));
	}

	public void testEveryCallClosesItsConnection() throws Exception
	{
		properties.setUniversalPropertyJndi("string", "value");
		properties.getUniversalPropertyJndi("string");
		properties.cleanUpUniversalPropertiesJndi();
		properties.cleanUpUniversalPropertiesJndi();
		// Disconnect records can arrive after the calls return, so the count is polled up to 50
		// times at 100 ms, about five seconds.
		for (int i = 0; i < 50 && connections.get() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, connections.get());
	}

	public void testGlobalConfigurationProperty() throws Exception
	{
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, CTX_FACTORY);
		env.put(Context.PROVIDER_URL, url);
		InitialDirContext ctx = new InitialDirContext(env);
		// A global setting is bound straight under the base as cn=globalSetting, and the manager
		// must read it by its bare name.
		ctx.bind("cn=globalSetting", "global value");
		ctx.close();
		assertEquals("global value", properties.getGlobalConfigurationPropertyJndi("globalSetting"));
		assertNull(properties.getGlobalConfigurationPropertyJndi("missingSetting"));
	}

	public void testNoUrl()
	{
		// Running setupTestRun again and setting only the factory leaves no ldapUrl for the
		// manager, which must then throw with the message below.
		JsTestEnvironment.getInstance().setupTestRun(new JsTestRunParameters());
		JsTestEnvironment.getInstance().setConfigurationProperty("ldapCtxFact", CTX_FACTORY);
		try
		{
			properties.getUniversalPropertyJndi("string");
			fail("no exception without ldapUrl");
		}
		catch (JsTestException e)
		{
			assertEquals("No URL or InitialContextFactory was specified", e.getMessage());
		}
	}
}
