package com.rendarix.community;

import android.annotation.SuppressLint;

import com.rendarix.network.ServerResonseValues;
import com.rendarix.network.WebConstant;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser Java file Used for Personal Feed and Personal Info Details Services.
 *
 *
 */
public class PersonalFeedHandler_Community extends DefaultHandler
{
    private String currentValue=null;
    private StringBuffer sb=new StringBuffer();
    /**
     * identifier is copied into each finished item so consumers can tell personal details (11)
     * from feed entries (12).
     */
    private int identifier=0;// 11-PersonalDetails 12-AllFeedMessages
    private boolean isGetFeed=false,isPersonalDetails=false;
    private GenericObject gObject=null;
    private boolean isAllFeedMessages=false;
    private String relationTagContent=null;
    private boolean splRelationCase=false;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // Personal detail and feed fields are read only inside getPersonalFeed, because of the
        // isGetFeed check in endElement.
        if(localName.equalsIgnoreCase("getPersonalFeed"))isGetFeed=true;
        if(localName.equalsIgnoreCase("personalInfo")){
            isPersonalDetails=true;
            identifier=11;
        }
        if(localName.equalsIgnoreCase("feed")){
            isAllFeedMessages=true;
            identifier=12;
        }
        // Each item starts a new object, and fields set before any item would hit a null gObject.
        if(localName.equalsIgnoreCase("item"))gObject=new GenericObject();
        if(localName.equalsIgnoreCase("relation")){
            // relationTagContent starts as the tag name, and the text of the relation element is
            // appended to it in lower case.
            relationTagContent=new String();
            relationTagContent=localName;
            splRelationCase=true;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {

        super.endElement(uri, localName, qName);
        // The element's own text, empty when it has none.
        currentValue = sb.toString();
		/*
		 * This type of elements straight away we need CURRENT value
		 */
        if(localName.equalsIgnoreCase("Message"))
            ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
        if(localName.equalsIgnoreCase("Status"))
            ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
        if(localName.equalsIgnoreCase(WebConstant.LATEST_API_CALLED_SERVER_TIME))
            ServerResonseValues.getObject().setLatestRequestedTime(currentValue.trim());

		/*
		 * SAX parsing for PERSONAL FEED SERVICE
		 */
        if(isGetFeed){

			/*
			 * SAX Parsing for PERSONAL DETAILS in PERSONAL FEED SERVICE
			 */

            if(isPersonalDetails){
                if(localName.equalsIgnoreCase("userId"))gObject.setId(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("emailAddress"))gObject.setEmail(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("firstName"))gObject.setFname(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("lastName"))gObject.setLname(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("imageUrl"))gObject.setImgUrl(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("userAddress"))gObject.setAddress(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("userInfo"))gObject.setMessage(currentValue.toString().trim());
                // The relation string is added, with the relation element's own text, when its end
                // tag arrives, and the special-case flag is cleared so later text is not appended.
                if(localName.equalsIgnoreCase("relation")){
                    gObject.getRelationships().add(relationTagContent+currentValue.trim().toLowerCase());
                    splRelationCase=false;
                }
                if(localName.equalsIgnoreCase("item")){
                    gObject.setIdentifier(identifier);
                    ServerResonseValues.getObject().setPersonalDetails(gObject);
                    // Clearing the object means any field after the item ends, before a new item
                    // starts, would throw.
                    gObject=null;
                }
                if(localName.equalsIgnoreCase("personalInfo"))isPersonalDetails=false;
            }
            /*
             * Special case Handling for RELATIONS
             */
            if(relationTagContent!=null && sb.toString().trim().length()>0 && splRelationCase){
                relationTagContent=relationTagContent+currentValue.toString().trim().toLowerCase();

            }

			/*
			 * SAX Parsing for ALL FEED MESSAGES WITH IN PERSONAL FEED SERVICE
			 */
            if(isAllFeedMessages){
                if(localName.equalsIgnoreCase("feedMessage"))gObject.setMessage(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("postTime"))gObject.setTime(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("actionType"))gObject.setActionType(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("reference"))gObject.setPostId(currentValue.toString().trim());
                // Each finished feed item is appended to the shared personal feed list, so the
                // list grows across parses until it is cleared elsewhere.
                if(localName.equalsIgnoreCase("item")){
                    gObject.setIdentifier(identifier);
                    ServerResonseValues.getObject().getPersonalFeed().add(gObject);
                    gObject=null;
                }
                if(localName.equalsIgnoreCase("feed"))isAllFeedMessages=false;
            }
            /*
             * Reset the personal feed flag when the service element ends
             */
            if(localName.equalsIgnoreCase("getPersonalFeed"))isGetFeed=false;
        }

        // The buffer is emptied at every end tag, so text is gathered per element.
        sb.delete(0, sb.length());
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {

        super.characters(ch, start, length);
        // SAX may deliver one element's text in several chunks, so the text is gathered in the
        // buffer instead of taking each chunk alone.
        sb.append(ch, start, length);
        currentValue=sb.toString();
    }
}
