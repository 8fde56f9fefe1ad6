/*
 * SAX handler that gathers the text of each element and keeps it when the element ends: the last
 * Status, Message and feed count seen. Callers run a parse with it and then read the three
 * getters. A value stays null, or the buffer empty, when its element never appears.
 */
package com.rendarix.network;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads Status, Message and the community feed count of a reply for the callers that only need
 * them as text.
 */
public class SaxHandlerForsuccess extends DefaultHandler {
	private String currentValue = null;
	/**
	 * characters may be called several times for one element, so the text is appended here until
	 * the end tag.
	 */
	private StringBuffer sb = new StringBuffer();

	private StringBuffer stringSuccess = new StringBuffer();
	private String message = null;
	private String homeCommunityCount = null;

	public SaxHandlerForsuccess() {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentValue = sb.toString();
		if (localName.equalsIgnoreCase("Status")) {
			// Clearing first means a later Status replaces an earlier one instead of being
			// appended to it.
			stringSuccess.setLength(0);
			stringSuccess.append(currentValue.trim());
		}
		if (localName.equalsIgnoreCase("Message")) {
			message = currentValue.trim();
		}
		if (localName.equalsIgnoreCase(WebConstant.HOME_COMMUNITY_FEED_COUNT)) {
			homeCommunityCount = currentValue.trim();
		}
		// Emptied at every end tag, so the text of one element never leaks into the next.
		sb.delete(0, sb.length());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
		currentValue = sb.toString();
	}

	public StringBuffer getStringSuccess() {
		return stringSuccess;
	}

	public String getMessage() {
		return message;
	}

	public String getHomeCommunityCount() {
		return homeCommunityCount;
	}
}
