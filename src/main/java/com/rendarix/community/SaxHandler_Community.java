/*
 * SAX handler that parses community group responses into the shared ServerResonseValues object.
 * Start tags set flags and create the object being filled: a group for a group list, or group
 * details with nested posts. End tags then copy the trimmed text into that object and hand it over
 * when its closing tag arrives. Message, Status and the server-time element are stored whatever
 * flags are set. One handler instance keeps state across elements, so events must come from one
 * document in order.
 */
package com.rendarix.community;

import com.rendarix.community.groups.RendarixGroup;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.network.WebConstant;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser Java file
 *
 *
 */
public class SaxHandler_Community extends DefaultHandler
{

    /**
     * Holds the text gathered since the previous end tag.
     */
    private String currentValue = null;
    /**
     * While set, end tags are routed to the group-list or group-details branch.
     */
    public boolean isgroupList=false, isGroupDetails=false;
    public boolean isGroupPosts_InGroupDetails=false;
    /**
     * Group being filled; it is set only by a group or groupDetails start tag, so any field tag
     * read under those flags depends on that start tag having come first.
     */
    private RendarixGroup groupObj=null;
    private GenericObject userObj=null;

    /**
     * Collects the characters between end tags; it is cleared after every end tag.
     */
    private StringBuffer sb = new StringBuffer();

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
		/*
		 * Flags for accessing multiple elements
		 */
        if(localName.equalsIgnoreCase("group")){
            isgroupList=true;
            groupObj=new RendarixGroup();
        }
        if(localName.equalsIgnoreCase("groupDetails")){
            isGroupDetails=true;
            groupObj = new RendarixGroup();
        }
        // A post starts a new post object only inside groupDetails; posts elsewhere are ignored.
        if(isGroupDetails){
            if(localName.equalsIgnoreCase("post")){
                isGroupPosts_InGroupDetails=true;
                userObj=new GenericObject();
            }
        }
    }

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
        // These three response fields are recorded for every document, not only group responses.
        if(localName.equalsIgnoreCase("Status"))
            ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
        if(localName.equalsIgnoreCase(WebConstant.LATEST_API_CALLED_SERVER_TIME))
            ServerResonseValues.getObject().setLatestRequestedTime(currentValue.trim());
		/*
		 * SAX parser for group list Service
		 */
        if(isgroupList){
            // For example, text " 42 " inside groupId is stored as "42".
            if(localName.equalsIgnoreCase("groupId"))groupObj.setGroupId(currentValue.toString().trim());
            if(localName.equalsIgnoreCase("groupName"))groupObj.setGroupName(currentValue.toString().trim());
            if(localName.equalsIgnoreCase("groupImage"))groupObj.setGroupImage(currentValue.toString().trim());
            // Closing a group appends it to the shared list and clears the flag, so the next group
            // needs its own start tag.
            if(localName.equalsIgnoreCase("group")){
                ServerResonseValues.getObject().getGroupList().add(groupObj);
                groupObj=null;
                isgroupList=false;
            }
        }
		/*
		 * SAX parser for group details Service
		 */
        if(isGroupDetails){

            // These setters assume groupDetails has already started, because that is what creates
            // groupObj.
            if(localName.equalsIgnoreCase("groupId"))groupObj.setGroupId(currentValue.toString().trim());
            if(localName.equalsIgnoreCase("groupName"))groupObj.setGroupName(currentValue.toString().trim());
            if(localName.equalsIgnoreCase("groupImage"))groupObj.setGroupImage(currentValue.toString().trim());
            if(localName.equalsIgnoreCase("description"))groupObj.setDescription(currentValue.toString().trim());
            if(localName.equalsIgnoreCase("groupType"))groupObj.setGroupType(currentValue.toString().trim());
            if(localName.equalsIgnoreCase("userStatus"))groupObj.setUserStatus(currentValue.toString().trim());

            // Post fields are filled only between a post's start and end tags, one post at a time.
            if(isGroupPosts_InGroupDetails){
                if(localName.equalsIgnoreCase("userFirstName"))userObj.setFname(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("userLastName"))userObj.setLname(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("userImage"))userObj.setImgUrl(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("postTime"))userObj.setTime(currentValue.toString().trim());
                if(localName.equalsIgnoreCase("postMessage"))userObj.setMessage(currentValue.toString().trim());
                // Each finished post is appended to the shared post list and the post object is
                // dropped.
                if(localName.equalsIgnoreCase("post")){
                    ServerResonseValues.getObject().getPost_List().add(userObj);
                    isGroupPosts_InGroupDetails = false;
                    userObj=null;
                }
            }
            // The details object is stored once, when groupDetails closes.
            if(localName.equalsIgnoreCase("groupDetails")){
                ServerResonseValues.getObject().setGroupDetails(groupObj);
                isGroupDetails = false;
            }
        }
        // Reset Buffer
        sb.delete(0, sb.length());
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {

        super.characters(ch, start, length);
        // Text may arrive in several chunks for one element, so it is appended rather than
        // replaced.
        sb.append(ch, start, length);
        currentValue=sb.toString();
    }
}
