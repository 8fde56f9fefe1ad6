/*
 * Gathers each element's text during a SAX parse and stores Status, Message and NumberOfWaterCups
 * in the object returned by ServerResonseValues.getObject(). Callers read them there once parsing
 * ends. Element names are matched ignoring case.
 */
package com.rendarix.slidingmenu;

import com.rendarix.network.ServerResonseValues;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the portion guide reply: Status, Message and the number of water cups.
 */
public class Portion_Guide_Handler extends DefaultHandler {
	private String currentValue = null;
	/**
	 * Holds the text gathered by characters, which may arrive in several pieces for one element.
	 */
	private StringBuffer sb = new StringBuffer();

	public Portion_Guide_Handler() {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentValue = sb.toString();
		if (localName.equalsIgnoreCase("Status")) {
			ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
		}
		if (localName.equalsIgnoreCase("Message")) {
			ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
		}
		if (localName.equalsIgnoreCase("NumberOfWaterCups")) {
			// Stored as the trimmed text; this handler does not parse it as a number.
			ServerResonseValues.getObject().setNumberOfWaterCups(currentValue.trim());
		}
		// Cleared at every end tag, so each element starts from empty text.
		sb.delete(0, sb.length());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
		currentValue = sb.toString();
	}
}
