/*
 * Checks the JMS lookup helpers of JsTestCase against names bound by the test JNDI provider,
 * including the exceptions for a wrong type and for a missing name.
 */
package jstest.harness;

/**
 * JMS lookups through the JNDI provider of the test jndi.properties.
 */
public class JmsCases extends JsTestCase
{
	public JmsCases(String name)
	{
		super(name);
	}

	public void testLookups() throws Exception
	{
		assertNotNull(getConnectionFactory("ConnectionFactory"));
		assertNotNull(getQueueConnectionFactory("ConnectionFactory"));
		assertNotNull(getTopicConnectionFactory("ConnectionFactory"));
		assertEquals("Q1", getQueue("jms/Queues/Q1").getQueueName());
		assertEquals("T1", getTopic("jms/Topics/T1").getTopicName());
		assertEquals(getTopic("jms/Topics/T1"), getDestination("jms/Topics/T1"));
		assertEquals("QREF", getQueueRef("Q_ref").getQueueName());
		assertEquals(getQueue("jms/Queues/Q1"), getJndiObject("jms/Queues/Q1"));
		// Looking up a queue's name as a topic must throw a JsTestException whose message starts
		// with the cast error, not return the queue.
		try
		{
			getTopic("jms/Queues/Q1");
			fail("a queue cast to a topic");
		}
		catch (JsTestException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Object found from JNDI is not castable to Topic."));
		}
		// A name with nothing bound must give the not-found JsTestException rather than null.
		try
		{
			getQueue("jms/Queues/Missing");
			fail("a missing queue found");
		}
		catch (JsTestException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Object named \"jms/Queues/Missing\" not found from JNDI."));
		}
	}
}
