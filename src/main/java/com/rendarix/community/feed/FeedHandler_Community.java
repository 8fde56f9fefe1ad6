/*
 * Parses a SAX stream of a feed response into GenericObject items and writes them, along with the
 * response message, status and server time, into the shared object returned by
 * ServerResonseValues.getObject(). characters collects text into sb. startElement raises a flag
 * for the section just opened and starts a new GenericObject at each item. endElement copies the
 * buffered text into the current item by tag name, appends each finished item to the feed list,
 * and lowers each flag as its section closes. Tag names are matched ignoring case.
 */
package com.rendarix.community.feed;

import com.rendarix.community.GenericObject;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.network.WebConstant;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeedHandler_Community extends DefaultHandler {

	/**
	 * Text of the element just closed, read from sb in endElement; each value is trimmed before it
	 * is stored.
	 */
	private String currentValue = null;
	/**
	 * Holds the character data received since the last closing tag. SAX may deliver one element's
	 * text across several characters calls, so the pieces are appended rather than replaced.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * Tags each item with the section it came from: 1 rendarixPost, 2 coachRequests, 3
	 * friendRequests, 4 groupRequests, 5 feed. FeedSort orders items by this value.
	 */
	private int identifier = 0;

	/**
	 * True while inside getFeed. Section fields are read only inside it, while Message, Status and
	 * the server time are read anywhere in the document.
	 */
	private boolean isGetFeed = false;
	private boolean isRendarixPost = false;

	/**
	 * The item being filled. It is created when an item opens and set to null once it is added to
	 * the list, so field tags are only applied while an item element is open.
	 */
	private GenericObject gObject = null;

	/**
	 * Each section flag is set when its section opens and cleared when it closes. This lets a tag
	 * shared by several sections, such as imageUrl, go into the current item for whichever section
	 * is open.
	 */
	private boolean isGroupRequests = false;
	private boolean isFriendRequests = false;
	private boolean isCoachRequests = false;
	private boolean isAllFeedMessages = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("getFeed"))
			isGetFeed = true;

		// identifier keeps the number of the most recently opened section, even after that section
		// closes, and is stamped on each item when the item ends.
		if (localName.equalsIgnoreCase("rendarixPost")) {
			isRendarixPost = true;
			identifier = 1;
		}

		if (localName.equalsIgnoreCase("coachRequests")) {
			isCoachRequests = true;
			identifier = 2;
		}

		if (localName.equalsIgnoreCase("friendRequests")) {
			isFriendRequests = true;
			identifier = 3;
		}

		if (localName.equalsIgnoreCase("groupRequests")) {
			isGroupRequests = true;
			identifier = 4;
		}

		if (localName.equalsIgnoreCase("feed")) {
			isAllFeedMessages = true;
			identifier = 5;
		}

		// A fresh object for each item keeps fields from one item out of the next.
		if (localName.equalsIgnoreCase("item")) {
			gObject = new GenericObject();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// currentValue is this element's own text, so an empty element such as <Message/> stores
		// an empty value.
		currentValue = sb.toString();
		// These response values are stored whether or not parsing is inside getFeed.
		if (localName.equalsIgnoreCase("Message"))
			ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
		if (localName.equalsIgnoreCase("Status"))
			ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
		if (localName.equalsIgnoreCase(WebConstant.LATEST_API_CALLED_SERVER_TIME))
			ServerResonseValues.getObject().setLatestRequestedTime(currentValue.trim());
		
		// For example, with getFeed, rendarixPost, item and postId holding " 42 ", postId closes
		// with the buffer " 42 " and stores "42". The item's end then sets identifier 1 and
		// appends the object to getFeedMessages_InFeed().
		if (isGetFeed) {
			if (isRendarixPost) {
				if (localName.equalsIgnoreCase("postId"))
					gObject.setPostId(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("feedMessage"))
					gObject.setMessage(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("postTime"))
					gObject.setTime(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("imageUrl"))
					gObject.setImgUrl(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("postUrl"))
					gObject.setRendarixPostUrl(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("actionType"))
					gObject.setActionType(currentValue.toString().trim());
				
				// The item is appended only when its closing tag arrives, after every field tag
				// inside it has been applied.
				if (localName.equalsIgnoreCase("item")) {
					gObject.setIdentifier(identifier);
					ServerResonseValues.getObject().getFeedMessages_InFeed().add(gObject);
					gObject = null;
				}
				if (localName.equalsIgnoreCase("rendarixPost"))
					isRendarixPost = false;
			}

			if (isCoachRequests) {
				if (localName.equalsIgnoreCase("userId"))
					gObject.setId(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("emailAddress"))
					gObject.setEmail(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("firstName"))
					gObject.setFname(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("lastName"))
					gObject.setLname(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("imageUrl"))
					gObject.setImgUrl(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("feedMessage"))
					gObject.setMessage(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("postTime"))
					gObject.setTime(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("hasRead"))
					gObject.setPostHasRead(currentValue.toString().trim());
			
				if (localName.equalsIgnoreCase("item")) {
					gObject.setIdentifier(identifier);
					ServerResonseValues.getObject().getFeedMessages_InFeed().add(gObject);
					gObject = null;
				}
				if (localName.equalsIgnoreCase("coachRequests"))
					isCoachRequests = false;
			}

			if (isFriendRequests) {
				if (localName.equalsIgnoreCase("userId"))
					gObject.setId(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("emailAddress"))
					gObject.setEmail(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("firstName"))
					gObject.setFname(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("lastName"))
					gObject.setLname(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("imageUrl"))
					gObject.setImgUrl(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("feedMessage"))
					gObject.setMessage(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("postTime"))
					gObject.setTime(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("hasRead"))
					gObject.setPostHasRead(currentValue.toString().trim());
			
				if (localName.equalsIgnoreCase("item")) {
					gObject.setIdentifier(identifier);
					ServerResonseValues.getObject().getFeedMessages_InFeed().add(gObject);
					gObject = null;
				}
				if (localName.equalsIgnoreCase("friendRequests"))
					isFriendRequests = false;
			}

			// Group requests reuse the person fields: groupId goes into the id, groupName into the
			// first name and groupImage into the image URL.
			if (isGroupRequests) {
				if (localName.equalsIgnoreCase("groupId"))
					gObject.setId(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("invitedBy"))
					gObject.setInvitedBy(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("groupName"))
					gObject.setFname(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("groupImage"))
					gObject.setImgUrl(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("postTime"))
					gObject.setTime(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("feedMessage"))
					gObject.setMessage(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("hasRead"))
					gObject.setPostHasRead(currentValue.toString().trim());
			
				if (localName.equalsIgnoreCase("item")) {
					gObject.setIdentifier(identifier);
					ServerResonseValues.getObject().getFeedMessages_InFeed().add(gObject);
					gObject = null;
				}
				if (localName.equalsIgnoreCase("groupRequests"))
					isGroupRequests = false;
			}

			if (isAllFeedMessages) {
				if (localName.equalsIgnoreCase("userId"))
					gObject.setId(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("emailAddress"))
					gObject.setEmail(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("firstName"))
					gObject.setFname(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("lastName"))
					gObject.setLname(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("imageUrl"))
					gObject.setImgUrl(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("feedMessage"))
					gObject.setMessage(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("postTime"))
					gObject.setTime(currentValue.toString().trim());
				if (localName.equalsIgnoreCase("actionType"))
					gObject.setActionType(currentValue.toString().trim());
				// In the general feed, the reference tag fills the post id, the same field that
				// postId fills for rendarix posts.
				if (localName.equalsIgnoreCase("reference"))
					gObject.setPostId(currentValue.toString().trim());
				if(localName.equalsIgnoreCase("hasRead"))
					gObject.setPostHasRead(currentValue.toString().trim());
				
				if (localName.equalsIgnoreCase("item")) {
					gObject.setIdentifier(identifier);
					ServerResonseValues.getObject().getFeedMessages_InFeed().add(gObject);
					gObject = null;
				}
				if (localName.equalsIgnoreCase("feed"))
					isAllFeedMessages = false;
			}

			// Once getFeed closes, later tags update only the response message, status and time.
			if (localName.equalsIgnoreCase("getFeed"))
				isGetFeed = false;
		}

		// Clearing the buffer after every closing tag stops text from one element running into the
		// next.
		sb.delete(0, sb.length());

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is only buffered here; endElement decides where it goes, because the owning tag is
		// not known until it closes.
		super.characters(ch, start, length);

		sb.append(ch, start, length);
		currentValue = sb.toString();

	}

}
