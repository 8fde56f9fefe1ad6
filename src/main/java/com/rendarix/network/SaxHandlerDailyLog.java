/*
 * Groups the items of a daily log response by category using SAX callbacks. A <category> start
 * opens a fresh item list and an <item> start a fresh Product; child tags fill the current item,
 * </item> adds it to the list, and </category> stores the list in mProductsMap under the latest
 * categoryId. Category ids are also kept in mListMapKeys in document order, which the HashMap does
 * not keep, and category names go to mProductsCategoryInfoMap.
 */
package com.rendarix.network;

import com.rendarix.productlist.Product;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandlerDailyLog extends DefaultHandler  {

	ArrayList<ArrayList<String>> dailyinfo=new ArrayList<ArrayList<String>>();
	 private String currentValue = null;
     private Product mProduct = null;
     /**
      * Item lists keyed by categoryId; a repeated id replaces the earlier list while mListMapKeys
      * records the id twice.
      */
     public HashMap<String, ArrayList<Product>> mProductsMap= new HashMap<String,  ArrayList<Product>>();
     public HashMap<String, String> mProductsCategoryInfoMap=new HashMap<String, String>();
     /**
      * Id of the category being read; set at </categoryId>, so categoryName and the </category>
      * put use whichever id came last.
      */
     private String mProductKey=null;
     ArrayList<Product> mSingleTypeProductList=null;
     ArrayList<String> mListMapKeys=new ArrayList<String>();
    StringBuffer sb=new StringBuffer();
	/**
	 * This and the other getters return the handler's own collections, not copies, so callers see
	 * and can change the parsed data.
	 */
	public ArrayList<String> getmListMapKeys() {
		return this.mListMapKeys;
	}
    
    @Override
    public void startDocument() {}
    
    public ArrayList<ArrayList<String>> getListData(){
    return dailyinfo;
    }
    
    public HashMap<String, ArrayList<Product>> getProductsMapList(){
      return mProductsMap;
     }

    public HashMap<String, String> getmProductsCategoryInfoMap() {
		return mProductsCategoryInfoMap;
	}
   @Override
    public void endDocument() {}

   @Override
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
   	if(localName.equalsIgnoreCase("category"))
   	{
   		mSingleTypeProductList=new ArrayList<Product>();
   	}
   
   	if(localName.equalsIgnoreCase("item"))
   	{
   		mProduct=new Product();
   	}
   	
   }

   @Override
   public void endElement(String uri, String localName, String qName) throws SAXException {
	   currentValue=sb.toString();
	   if(localName.equalsIgnoreCase("Status")){
   		ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
   	}
	   if(localName.equalsIgnoreCase("categoryId")){
		   
		   
   		mProductKey=currentValue.trim();
         mListMapKeys.add(mProductKey);
   	}
   	if(localName.equalsIgnoreCase("categoryName")){

   		// Needs categoryId to come before categoryName within a category; otherwise the name is
   		// filed under the previous category's id, or under null for the first.
   		mProductsCategoryInfoMap.put(mProductKey,currentValue.trim());
   	}
   	// Item fields go to the Product opened by the latest <item> start, so these tags are expected
   	// inside an <item>.
   	if(localName.equalsIgnoreCase("itemId")){
   		mProduct.setProductId(currentValue.trim());
   	}
   	if(localName.equalsIgnoreCase("itemName")){
   		mProduct.setProductName(currentValue.trim());
   	}
   	if(localName.equalsIgnoreCase("userId")){
   		mProduct.setUserId(currentValue.trim());
   	}
   	
   	if(localName.equalsIgnoreCase("hasTaken")){
   		mProduct.setHasTaken(currentValue.trim());
   	}
   	
   	if(localName.equalsIgnoreCase("itemType")){
   		mProduct.setProductCatTypeId(currentValue.trim());
   	}
   	if(localName.equalsIgnoreCase("item")){
   	    mSingleTypeProductList.add(mProduct);
   		mProduct=null;
   	}
   	
   	if(localName.equalsIgnoreCase("category")){
   		 mProductsMap.put(mProductKey, mSingleTypeProductList);
   		mSingleTypeProductList=null;
   	}
   	
   	
   	// Empties the buffer after each end tag, as delete() does in the other handlers.
   	sb.setLength(0);
   	
   }
   
   @Override
   public void characters(char[] ch, int start, int length) throws SAXException {
       super.characters(ch, start, length);
       // Appends rather than replaces, since one text node may arrive over several calls.
       sb.append(ch, start, length);
       currentValue=sb.toString();

   }
  
}
