/*
 * Parses a reminder-settings XML response with SAX, collecting each element's text and routing it
 * by tag name when the element closes. Status and Message go to the object returned by
 * ServerResonseValues.getObject(). The five reminder time strings and five on/off flags are
 * written to the given SharedPreferences under keys equal to their tag names, and
 * ReminderUtils.addReminders later reads those keys to schedule alarms.
 */
package com.rendarix.reminders;

import android.content.SharedPreferences;

import com.rendarix.network.ServerResonseValues;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetRemindersHandler extends DefaultHandler{

	private String currentValue = null;
	private StringBuffer sb = new StringBuffer();
	/**
	 * Store that receives every reminder time and flag; each value is committed on its own.
	 */
	SharedPreferences preferences;
	
	public GetRemindersHandler(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}
	
	/**
	 * Nothing is needed when an element starts, because the text buffer is emptied at the end of
	 * every element.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException
	{		
		// Each element reads its own text, so an empty element gives an empty value.
		currentValue = sb.toString();
		// Tag names are matched ignoring case, and every branch trims surrounding whitespace
		// before storing.
		if(localName.equalsIgnoreCase("Status"))
		{
			ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
		}
		if(localName.equalsIgnoreCase("Message"))
		{
			ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
		}
		if(localName.equalsIgnoreCase("morningReminderTime_in_UTC"))
		{
			setPrefValue("morningReminderTime_in_UTC", currentValue.trim());
		}
		if(localName.equalsIgnoreCase("afternoonReminderTime_in_UTC"))
		{
			setPrefValue("afternoonReminderTime_in_UTC", currentValue.trim());
		}
		if(localName.equalsIgnoreCase("eveningReminderTime_in_UTC"))
		{
			setPrefValue("eveningReminderTime_in_UTC", currentValue.trim());
		}
		if(localName.equalsIgnoreCase("nightReminderTime_in_UTC"))
		{
			setPrefValue("nightReminderTime_in_UTC", currentValue.trim());
		}
		if(localName.equalsIgnoreCase("bedReminderTime_in_UTC"))
		{
			setPrefValue("bedReminderTime_in_UTC", currentValue.trim());
		}
		// Boolean.valueOf yields true only for the text "true" in any case, so an empty or other
		// value stores false and turns that reminder off.
		if(localName.equalsIgnoreCase("morningReminderTime_flag"))
		{
			setPrefBooleanValue("morningReminderTime_flag", Boolean.valueOf(currentValue.trim()));
		}
		if(localName.equalsIgnoreCase("afternoonReminderTime_flag"))
		{
			setPrefBooleanValue("afternoonReminderTime_flag", Boolean.valueOf(currentValue.trim()));
		}
		if(localName.equalsIgnoreCase("eveningReminderTime_flag"))
		{
			setPrefBooleanValue("eveningReminderTime_flag", Boolean.valueOf(currentValue.trim()));
		}
		if(localName.equalsIgnoreCase("nightReminderTime_flag"))
		{
			setPrefBooleanValue("nightReminderTime_flag", Boolean.valueOf(currentValue.trim()));
		}
		if(localName.equalsIgnoreCase("bedReminderTime_flag"))
		{
			setPrefBooleanValue("bedReminderTime_flag", Boolean.valueOf(currentValue.trim()));
		}
		// Clearing here keeps text from one element out of the next.
		sb.delete(0, sb.length());
	}

	/**
	 * SAX may split one element's text across several calls, so chunks are appended rather than
	 * replaced.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		sb.append(ch, start, length);
		currentValue = sb.toString();
	}
	
	/**
	 * commit writes synchronously, so the value is stored before the next element is handled.
	 */
	public void setPrefValue(String key, String value)
	{
		preferences.edit().putString(key, value).commit();
	}
	
	public void setPrefBooleanValue(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).commit();
	}

}
