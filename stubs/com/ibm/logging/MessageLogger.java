/*
 * Stand-in for the IBM logging toolkit's MessageLogger (no registry serves it): formats each text
 * record with its time, the logger's organization, product, component, server and client fields,
 * the class of the object that logs it and its method, and hands it to each of its handlers.
 */
package com.ibm.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MessageLogger
{
	private List handlers = new Vector();
	private String organization = "";
	private String product = "";
	private String component = "";
	private String server = "";
	private String client = "";

	public MessageLogger(String name, String description)
	{
		// the name and description are not used by this stand-in
	}

	public void addHandler(Handler handler)
	{
		handlers.add(handler);
	}

	public void setOrganization(String organization)
	{
		this.organization = organization;
	}

	public void setProduct(String product)
	{
		this.product = product;
	}

	public void setComponent(String component)
	{
		this.component = component;
	}

	public void setServer(String server)
	{
		this.server = server;
	}

	public void setClient(String client)
	{
		this.client = client;
	}

	/**
	 * Logs one text record.
	 * @param type	the record type
	 * @param obj	the object that logs the record
	 * @param method	the method (or test) that logs the record
	 * @param text	the text of the record
	 */
	public void text(long type, Object obj, String method, String text)
	{
		String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date());
		String record = time + " " + organization + " " + product + " " + component + " " + server + " "
				+ client + " " + obj.getClass().getName() + " " + method + "\n  " + text;
		for (Iterator it = handlers.iterator(); it.hasNext();)
			((Handler) it.next()).handle(record);
	}
}
