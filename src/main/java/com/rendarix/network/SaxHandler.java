/*
 * Turns XML responses from the server into app state through SAX callbacks. characters() collects
 * element text into a buffer, and startElement() raises a flag for the section being entered
 * (login, token refresh, registration, friend users, profile, product lists, assessments) and
 * creates the object that section fills. endElement() then routes the buffered text by tag name
 * and active flags. Most values go to the shared ServerResonseValues singleton, as single fields
 * or appended to its lists, while reminder settings from a login response go to SharedPreferences.
 * Tags are matched case-insensitively on localName, and the buffer is emptied after every end tag.
 */
package com.rendarix.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendarix.community.GenericObject;
import com.rendarix.productlist.Product;
import com.rendarix.productlist.Productinfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandler extends DefaultHandler{
	/**
	 * Text of the element just closed; characters() keeps it current, but endElement() reads it
	 * again from sb before using it.
	 */
	private String currentValue = null;
	/**
	 * Accumulates character data since the last end tag; SAX may split one text node across
	 * several characters() calls, so the text is only read whole in endElement() and then cleared.
	 */
	private StringBuffer sb=new StringBuffer();
	/**
	 * Entry built between <Product> and </Product> for the settings product list.
	 */
	private Productinfo pInfo=null;
	private Product product=null;
	/**
	 * User being filled; the <User> (friend list) and <Profile> (settings) sections both use it,
	 * and each sets it to null when it closes.
	 */
	private GenericObject friendObj=null;
	/**
	 * Section flags raised in startElement() when a wrapper tag opens; endElement() only handles a
	 * section's child tags while its flag is true.
	 */
	private boolean friendsRequest=false, productList=false, productListProduct= false, profile=false, settingProduct=false,
			assessmentDetails=false;
    /**
     * Relationship string built inside a <relation> element: it starts as the tag's own localName
     * and gains the lowercased text of each child element while splRelationCase is true.
     */
    private String relationTagContent=null;
    private boolean splRelationCase=false;
    /**
     * Flags for the login, token refresh, registration and assessment result wrappers; the three
     * assessment sub-section flags start at the default false and are only raised while
     * assessmentsResult is true.
     */
    private boolean newTokenApi=false,productsList=false,loginApi=false,registrationApi=false
    ,assessmentsResult=false,assessmentsDay1,assessmentsPresent,assessmentsResList;
 
    private SharedPreferences preferences;
    /**
     * Opens the private preferences file used by the setPref methods, so a Context is needed
     * before parsing starts.
     */
    public SaxHandler(Context context)
	{
		 preferences = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
	}

    @Override
    public void startDocument() {}

    @Override
    public void endDocument() {}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	 if(localName.equalsIgnoreCase("status")){
         }
    	 if(localName.equalsIgnoreCase("User"))
    	 {
    		 friendObj=new GenericObject();
    		 friendsRequest=true;
    	 }
    	 // Because localName is used, the relation string begins with the tag name as written in
    	 // the XML, e.g. "relation".
    	 if(localName.equalsIgnoreCase("relation")){
    	        relationTagContent=new String();
    	        relationTagContent=localName;
    	        splRelationCase=true;
    	    }
    	
    	 if(localName.equalsIgnoreCase("ProductList"))
    	 {
    		 productList=true;
    	 }
    	 // A <Products> element only starts a product entry while a <ProductList> is open.
    	 if(productList){
    		 if(localName.equalsIgnoreCase("Products"))
    		 {
    			 productListProduct=true;
    			 product=new Product();
    		 }
    	 }
    	 if(localName.equalsIgnoreCase("Profile"))
    	 {
    		 friendObj=new GenericObject();
    		 profile=true;
    	 }
    	 // Matching ignores case, so a <product> inside <productsList> also lands here and creates
    	 // a Productinfo next to the Product created below.
    	 if(localName.equalsIgnoreCase("Product"))
    	 {
    		 settingProduct=true;
			 pInfo=new Productinfo();
    	 }
    	 if(localName.equalsIgnoreCase("getAssessments"))
    	 {
    		 assessmentDetails=true;
			
    	 }
    	 if(localName.equalsIgnoreCase("productsList"))
    	 {
    		 productsList=true;
    		
    	 }
    	
    	  if(productsList)
     	 {
     		 if(localName.equalsIgnoreCase("product"))
     		 {
     			
     			 product=new Product();
     		 }
     	 }
    	  
    	  if(localName.equalsIgnoreCase("Login"))
     	 {
     		 loginApi=true;
     	 }
    	  if(localName.equalsIgnoreCase("NewTokenGeneration"))
     	 {
     		 newTokenApi=true;
     	 }
    	  if(localName.equalsIgnoreCase("UserRegistration"))
     	 {
     		 registrationApi=true;
     	 }
    	  if(localName.equalsIgnoreCase("assessmentsResult"))
     	 {
     		 assessmentsResult=true;
     	 }
    	  // Sub-section tags are only recognised inside <assessmentsResult>; the same names
    	  // elsewhere leave these flags alone.
    	  if(assessmentsResult)
    	  {
    	  if(localName.trim().equalsIgnoreCase("initialAssessments"))
     	 {
     		 assessmentsDay1=true;
     	 }
    	  if(localName.trim().equalsIgnoreCase("presentAssessments"))
     	 {
     		  assessmentsPresent=true;
     	 }
    	  if(localName.trim().equalsIgnoreCase("result"))
     	 {
     		 assessmentsResList=true;
     	 }
    	  }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	// Snapshot of the buffered text; every branch below trims it, so whitespace between tags
    	// does not reach stored values.
    	currentValue=sb.toString();
    	// These top-level tags are handled wherever they appear, whatever section flags are set.
    	if(localName.equalsIgnoreCase("Message"))
        {
        	ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
        	
        }
    	if(localName.equalsIgnoreCase("PhaseId"))
        {
        	ServerResonseValues.getObject().setHomePhaseId(currentValue.trim());
        	
        	
        }
        if(localName.equalsIgnoreCase("DeviceToken")){
    		ServerResonseValues.getObject().setResponseDeviceToken(currentValue.trim());
    	}
    	// Matching ignores case, so a <day> or <Day> element sets both this value and the
    	// start-challenge day id below.
    	if(localName.equalsIgnoreCase("Day")){
    		ServerResonseValues.getObject().setResponseServerDay(currentValue.trim());
    	}

    	if(localName.equalsIgnoreCase("ChallengeStatus")){
    		ServerResonseValues.getObject().setResponseChallengeStatus(currentValue.trim());
    	}
    	
    	if(localName.equalsIgnoreCase("ChallengeStartDate")){
    		ServerResonseValues.getObject().setResponseChallengeStartDate(currentValue.trim());
    	}
    	
    	if(localName.equalsIgnoreCase("TimeZone")){
    		ServerResonseValues.getObject().setResponseServerTimeZone(currentValue.trim());
    	}
    	
    	
    	if(localName.equalsIgnoreCase("Status")){
    		ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
    	}
    	if(localName.equalsIgnoreCase("day")){
    		ServerResonseValues.getObject().setStartChallengeDayId(currentValue.trim());
    	}
    	
    	// Outside a login response this only sets the start-challenge id; inside one, the login
    	// branch also stores the same text as the user's challenge id.
    	if(localName.equalsIgnoreCase("challengeId")){
    		ServerResonseValues.getObject().setStartChallengeChallengeId(currentValue.trim());
    	}
    	
    	// Case-insensitive, so <ProductId> in a settings product list and <productId> in a
    	// productsList also set this value.
    	if(localName.equalsIgnoreCase("productId")){
    		ServerResonseValues.getObject().setCustomAddedProductId(currentValue.trim());
    	}
    	
    	if(localName.equalsIgnoreCase(WebConstant.GROUP_MEMBERS_COUNT)){
    		ServerResonseValues.getObject().setGroupMembersCount(currentValue.trim());
    	}
    	
      // Login fields are only taken while the <Login> wrapper is open; userId and challengeId also
      // match checks in other blocks that use the same names.
      if(loginApi){
 		  if(localName.equalsIgnoreCase("userId")){
 		    	ServerResonseValues.getObject().setUserId(currentValue.trim());
 		    }
 		  if(localName.equalsIgnoreCase("challengeId")){
 		    	ServerResonseValues.getObject().setUserChallengeId(currentValue.trim());
 		    }
 		  if(localName.equalsIgnoreCase("DayId")){
 		    	ServerResonseValues.getObject().setUserDayId(currentValue.trim());
 		    }
 		  if(localName.equalsIgnoreCase("securityToken")){
	 		    	ServerResonseValues.getObject().setSecurityToken(currentValue.trim());
	 		    }
 		  if(localName.equalsIgnoreCase("refreshToken")){
	 		    	ServerResonseValues.getObject().setRefreshToken(currentValue.trim());
	 		    }
 		 // Closing the wrapper ends login handling, so reminder settings that appear after
 		 // </Login> are not saved.
 		 if(localName.equalsIgnoreCase("Login")){
		    	loginApi=false;
		    	
		    }
               
 		  // Reminder times are persisted straight to SharedPreferences as trimmed strings, one
 		  // synchronous commit per tag, rather than going into ServerResonseValues.
 		  if(localName.equalsIgnoreCase("morningReminderTime_in_UTC")){
			   
			    	setPrefValue("morningReminderTime_in_UTC", currentValue.trim());
			   
		    }
 		  if(localName.equalsIgnoreCase("afternoonReminderTime_in_UTC")){
			   
			    	setPrefValue("afternoonReminderTime_in_UTC", currentValue.trim());
			   
		    }
 		  if(localName.equalsIgnoreCase("eveningReminderTime_in_UTC")){
			   
			    	setPrefValue("eveningReminderTime_in_UTC", currentValue.trim());
			   
		    }
 		  if(localName.equalsIgnoreCase("nightReminderTime_in_UTC")){
			   
			    	setPrefValue("nightReminderTime_in_UTC", currentValue.trim());
			   
		    }
 		  if(localName.equalsIgnoreCase("bedReminderTime_in_UTC")){
			   
			    	setPrefValue("bedReminderTime_in_UTC", currentValue.trim());
			   
		    }
 		 
 		  // Boolean.valueOf yields true only for "true" in any letter case; values such as "1",
 		  // "yes" or an empty element store false.
 		  if(localName.equalsIgnoreCase("morningReminderTime_flag")){
			   
			    	setPrefBooleanValue("morningReminderTime_flag", Boolean.valueOf(currentValue.trim()));
			   
		    }
		  if(localName.equalsIgnoreCase("afternoonReminderTime_flag")){
			   
			    	setPrefBooleanValue("afternoonReminderTime_flag", Boolean.valueOf(currentValue.trim()));
			   
		    }
		  
		  if(localName.equalsIgnoreCase("eveningReminderTime_flag")){
			   
			    	setPrefBooleanValue("eveningReminderTime_flag", Boolean.valueOf(currentValue.trim()));
			   
		    }
		  if(localName.equalsIgnoreCase("nightReminderTime_flag")){
			   
			    	setPrefBooleanValue("nightReminderTime_flag", Boolean.valueOf(currentValue.trim()));
			   
		    }
		  if(localName.equalsIgnoreCase("bedReminderTime_flag")){
			   
			    	setPrefBooleanValue("bedReminderTime_flag", Boolean.valueOf(currentValue.trim()));
			   
		    }
		
 		  
 		  
    }
      // Token refresh responses only update the two tokens; the flag drops when
      // </NewTokenGeneration> closes.
      if(newTokenApi)
      {
    	  if(localName.equalsIgnoreCase("securityToken")){
	 		    	ServerResonseValues.getObject().setSecurityToken(currentValue.trim());
	 		    }
    	  if(localName.equalsIgnoreCase("refreshToken")){
 		    	ServerResonseValues.getObject().setRefreshToken(currentValue.trim());
 		    }
    	  if(localName.equalsIgnoreCase("NewTokenGeneration")){
		    	newTokenApi=false;
    	  }
    	  
      }
      
      
      // Registration stores the new user id and both tokens, the same setters the login branch
      // uses.
      if(registrationApi)
      {
    	  if(localName.equalsIgnoreCase("userId")){
		    	ServerResonseValues.getObject().setUserId(currentValue.trim());
		    }
    	  if(localName.equalsIgnoreCase("securityToken")){
  		    	ServerResonseValues.getObject().setSecurityToken(currentValue.trim());
  		    }
      if(localName.equalsIgnoreCase("refreshToken")){
 		    	ServerResonseValues.getObject().setRefreshToken(currentValue.trim());
 		    }
      if(localName.equalsIgnoreCase("UserRegistration")){
		    	registrationApi=false;
      }
      }
     
    	// Friend fields are written to the friendObj created at <User>, so these tags are expected
    	// inside a <User> element.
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
    		// At </relation> the finished string is attached and appending stops; this runs before
    		// the append step at the end of the method, so the relation element's own text is not
    		// added.
    		if(localName.equalsIgnoreCase("relation")){ 
                friendObj.getRelationships().add(relationTagContent);
                splRelationCase=false;
            }
    		
    		// The completed user is appended to the shared friend list and the section closes.
    		if(localName.equalsIgnoreCase("User"))
    		{
    		ServerResonseValues.getObject().getFriends_List().add(friendObj);
    		friendsRequest=false;
    		friendObj=null;
    		}
    	}
    	
    	// Inside a <ProductList>, each <Products> element yields one Product, appended to the
    	// shared product list when it closes.
    	if(productList&&productListProduct){
    		if(localName.equalsIgnoreCase("product_id")){
    			product.setProductId(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("product_name")){
    			product.setProductName(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("description")){
    			product.setProductdescription(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("image_url")){
    			product.setImageUrl(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("thumbnail")){
    			product.setProductThumbnail(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("Products")){
    			productListProduct=false;
    			ServerResonseValues.getObject().getProduct_List().add(product);
    		}
    		if(localName.equalsIgnoreCase("ProductList")){
    			productList=false;
    			
    		}
    	
    	}
    	
    	// Profile settings use the same user object type with extra fields such as social links,
    	// notification and sharing settings, password, gender and age; at </Profile> the object is
    	// handed to setSettingsDetails.
    	if(profile){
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
    		if(localName.equalsIgnoreCase("EmailAddress"))
    		{friendObj.setEmail(currentValue.trim());}
    		if(localName.equalsIgnoreCase("Facebook"))
    		{friendObj.setFacebook(currentValue.trim());}
    		if(localName.equalsIgnoreCase("Twitter"))
    		{friendObj.setTwitter(currentValue.trim());}
    		if(localName.equalsIgnoreCase("Notifications"))
    		{friendObj.setNotification(currentValue.trim());}
    		if(localName.equalsIgnoreCase("SharePost"))
    		{friendObj.setSharePost(currentValue.trim());}
    		if(localName.equalsIgnoreCase("Password"))
    		{friendObj.setPassword(currentValue.trim());}
    		if(localName.equalsIgnoreCase("gender"))
    		{friendObj.setGender(currentValue.trim());}
    		if(localName.equalsIgnoreCase("age"))
    		{friendObj.setAge(currentValue.trim());}
    		
    		if(localName.equalsIgnoreCase("Profile"))
    		{
    		ServerResonseValues.getObject().setSettingsDetails(friendObj);
    		profile=false;
    		friendObj=null;
    		}
    	}
    	
    	// Each </Product> inside an open <ProductList> appends its Productinfo to the settings
    	// product list.
    	if(productList&&settingProduct){
    		if(localName.equalsIgnoreCase("ProductId")){
    			pInfo.setProductId(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("ProductName")){
    			pInfo.setProductName(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("Product")){
    			ServerResonseValues.getObject().getSettingProdList().add(pInfo);
    		}
    		if(localName.equalsIgnoreCase("ProductList")){
    			productList=false;
    			
    		}
    	
    	}

    	// Inside <getAssessments>, the text of each closing element other than Message, Status,
    	// gender and the wrapper itself is appended in document order; a nested container whose
    	// last child is followed only by whitespace adds an empty string. Gender is stored
    	// separately, and Message and Status still go through the top-level checks.
    	if(assessmentDetails){
    		if(!localName.trim().equalsIgnoreCase("Message") && !localName.trim().equalsIgnoreCase("Status")
    				&& !localName.trim().equalsIgnoreCase("getAssessments")&& !localName.trim().equalsIgnoreCase("gender") ){
    			ServerResonseValues.getObject().getAssessmentsList().add(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("gender")){
    			ServerResonseValues.getObject().setAssessmentsGender(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("getAssessments")){
    			assessmentDetails=false;
    		}
    	
    	}
    	
    	
    	// Close tags clear their sub-section flags before the list checks, so a wrapper's own text
    	// is never added; e.g. </initialAssessments> turns assessmentsDay1 off and adds nothing.
    	if(assessmentsResult){
    		 if(localName.trim().equalsIgnoreCase("initialAssessments"))
    	     	 {
    	     		 assessmentsDay1=false;
    	     	 }
    	    	  if(localName.trim().equalsIgnoreCase("presentAssessments"))
    	     	 {
    	    		  assessmentsPresent=false;
    	     	 }
    	    	  if(localName.trim().equalsIgnoreCase("result"))
    	     	 {
    	    	     assessmentsResList=false;
    	     	 }
    	    	  if(localName.equalsIgnoreCase("assessmentsResult"))
    	      	 {
    	    	     assessmentsResult=false;
    	      	 }
    	    	
    	    	 // Gender and height are skipped; if the initial and present flags were both on,
    	    	 // the else-if sends the value only to the previous list.
    	    	 if(assessmentsDay1&& !localName.equalsIgnoreCase("gender") && !localName.equalsIgnoreCase("height"))
    	    	 {
    	    		 ServerResonseValues.getObject().getPrevAssessmentsList().add(currentValue.trim());
    	    	 }
    	    	 else if(assessmentsPresent&& !localName.equalsIgnoreCase("gender") && !localName.equalsIgnoreCase("height"))
    	    	 {
    	    		 ServerResonseValues.getObject().getCurrAssessmentsList().add(currentValue.trim());
    	    	 }
    	    	
    	    	 // Every element closing inside <result> adds its text to the results list.
    	    	 if(assessmentsResList)
    	    	 {
    	    		 ServerResonseValues.getObject().getResultsAssessmentsList().add(currentValue.trim());
    	    	 }
    	
       }
    	
    	
    	
    	// Inside <productsList>, productId and productName fill the Product made at <product>
    	// start, which is appended to the generic product list and released at </product>.
    	if(productsList)
    	{
    		if(localName.equalsIgnoreCase("productId")){
    			product.setProductId(currentValue.trim());
    		}
    		if(localName.equalsIgnoreCase("productName")){
    			product.setProductName(currentValue.trim());
    		}
    		
    		if(localName.equalsIgnoreCase("product")){
    			ServerResonseValues.getObject().getGeneric_product_Listdata().add(product);
    			product=null;
    		}
    		if(localName.equalsIgnoreCase("productsList")){
    			productsList=false;
    		}
    	}
    	
    	
    	// Inside a <relation> tag, append the text of each child element to the relation string
    	if(relationTagContent!=null && sb.toString().trim().length()>0 && splRelationCase){
            // For <relation><type>Friend</type></relation> the string becomes "relationfriend" at
            // </type>; the blank-text check keeps whitespace-only closes such as </relation> from
            // adding anything.
            relationTagContent=relationTagContent +""+currentValue.trim().toLowerCase();
        }
        // Emptying the buffer after each end tag keeps one element's text out of the next, so a
        // parent only sees the text after its last child.
        sb.delete(0, sb.length());
        
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Appends rather than replaces, since one text node may arrive over several calls.
        sb.append(ch, start, length);
        currentValue=sb.toString();

    }
    
 
	/**
	 * Each setter opens its own editor and commits synchronously, so the value is written before
	 * the call returns; the boolean result of commit() is not checked.
	 */
	public void setPrefValue(String key, String value){
	    preferences.edit().putString(key, value).commit();
	    }

	public void setPrefIntValue(String key, int value){
	    preferences.edit().putInt(key, value).commit();
	    }
	public void setPrefBooleanValue(String key, boolean value){
	    preferences.edit().putBoolean(key, value).commit();
	    }
}
