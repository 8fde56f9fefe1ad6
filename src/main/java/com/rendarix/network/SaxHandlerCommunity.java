/*
 * Parses a user search response with the same buffer-and-flag SAX pattern as SaxHandler but fewer
 * tags. characters() collects text, startElement() opens a user or relation, and endElement()
 * stores the text by tag name. Each <User> becomes a GenericObject appended to the singleton's
 * Users_List, while <count> and <Status> set single values on ServerResonseValues.
 */
package com.rendarix.network;

import com.rendarix.community.GenericObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandlerCommunity  extends DefaultHandler {
	private String currentValue = null;
	private StringBuffer sb=new StringBuffer();

	/**
	 * User being filled between <User> and </User>; friendsRequest marks that section as open.
	 */
	private GenericObject friendObj=null;
	private boolean friendsRequest;

    private String relationTagContent=null;
    private boolean splRelationCase=false;
    
 
    public SaxHandlerCommunity(){
    	
    }

    @Override
    public void startDocument() {}

    @Override
    public void endDocument() {}
    
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	 if(localName.equalsIgnoreCase("User"))
    	 {
    		 friendObj=new GenericObject();
    		 friendsRequest=true;
    	 }
    	 // The relation string starts as the tag's own name and gains the lowercased text of each
    	 // child element until </relation>.
    	 if(localName.equalsIgnoreCase("relation")){
    	        relationTagContent=new String();
    	        relationTagContent=localName;
    	        splRelationCase=true;
    	    }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentValue=sb.toString();
        // Count and Status are stored wherever they appear in the response.
        if(localName.equalsIgnoreCase("count"))
        {
        	ServerResonseValues.getObject().setCountForNoOfUsersInSearch(currentValue.trim());
        }
        if(localName.equalsIgnoreCase("Status")){
    		ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
    	}
    	if(friendsRequest){
    		if(localName.equalsIgnoreCase("Userid"))
    		{friendObj.setId(currentValue.trim());}
    		if(localName.equalsIgnoreCase("EmailAddress"))
    		{friendObj.setEmail(currentValue.trim());}
    		if(localName.equalsIgnoreCase("FirstName"))
    		{friendObj.setFname(currentValue.trim());}
    		if(localName.equalsIgnoreCase("LastName"))
    		{friendObj.setLname(currentValue.trim());}
    		if(localName.equalsIgnoreCase("UserInfo"))
    		{friendObj.setUserInfo(currentValue.trim());}
    		if(localName.equalsIgnoreCase("UserAddress"))
    		{friendObj.setAddress(currentValue.trim());}
    		if(localName.equalsIgnoreCase("ImageUrl"))
    		{friendObj.setImgUrl(currentValue.trim());}
    		// Attached before the append step below runs, so the relation element's own trailing
    		// text is not included.
    		if(localName.equalsIgnoreCase("relation")){ 
                friendObj.getRelationships().add(relationTagContent);
                splRelationCase=false;
            }
    		
    		if(localName.equalsIgnoreCase("User"))
    		{
    		ServerResonseValues.getObject().getUsers_List().add(friendObj);
    		friendsRequest=false;
    		friendObj=null;
    		}
    	}
    	
    	// Inside a <relation> tag, append the text of each child element to the relation string
    	if(relationTagContent!=null && sb.toString().trim().length()>0 && splRelationCase){
            relationTagContent=relationTagContent +""+currentValue.trim().toLowerCase();
        }
        // Cleared at every end tag, so each value is only the text since the previous close.
        sb.delete(0, sb.length());

    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
        currentValue=sb.toString();

    }

}
