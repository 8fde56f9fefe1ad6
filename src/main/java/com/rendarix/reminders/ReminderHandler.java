/*
 * Collects each element's text during a SAX parse and writes Status and Message into the object
 * returned by ServerResonseValues.getObject(). Callers read them there after the parse, not from
 * this handler.
 */
package com.rendarix.reminders;

import com.rendarix.network.ServerResonseValues;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply to saving the reminders: Status and Message.
 */
public class ReminderHandler extends DefaultHandler {
	private String currentValue = null;
	/**
	 * Holds the text gathered by characters, which may arrive in several pieces for one element.
	 */
	private StringBuffer sb = new StringBuffer();

	public ReminderHandler() {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentValue = sb.toString();
		if (localName.equalsIgnoreCase("Status")) {
			// Any later Status overwrites this value in the object returned by getObject().
			ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
		}
		if (localName.equalsIgnoreCase("Message")) {
			ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
		}
		// Cleared at every end tag so that elements do not share text.
		sb.delete(0, sb.length());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
		currentValue = sb.toString();
	}
}
