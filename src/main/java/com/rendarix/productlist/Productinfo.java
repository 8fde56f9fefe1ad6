/*
 * Carries one logged item's string fields between Android components as a Parcelable.
 * writeToParcel writes the twelve fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Both sides must list the fields
 * identically, or values shift into the wrong fields. Instances can also be built empty, or with a
 * name, an id and a time to take, with the remaining fields left null.
 */
package com.rendarix.productlist;

import android.os.Parcel;
import android.os.Parcelable;

public class Productinfo implements Parcelable {

	private String product_name;
	private String product_id;
	private String when_to_take;
	private String isSpecial;
	private String Category;
	private String SubCategory;
	private String hasTaken;
	private String isOptional;
	private String loggedItem;
	private String timeOfEntry;
	private String itemType;
	private String itemLogType;

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemLogType() {
		return itemLogType;
	}

	public void setItemLogType(String itemLogType) {
		this.itemLogType = itemLogType;
	}

	public String getLoggedItem() {
		return loggedItem;
	}

	public void setLoggedItem(String item) {
		this.loggedItem = item;
	}

	public String getTimeOfEntry() {
		return timeOfEntry;
	}

	public void setTimeOfEntry(String timeOfEntry) {
		this.timeOfEntry = timeOfEntry;
	}

	public Productinfo() {
	}

	/**
	 * Leaves the other nine fields null; writeString and readString carry null values through the
	 * parcel unchanged.
	 */
	public Productinfo(String product_name, String product_id,
			String when_to_take) {
		this.product_name = product_name;
		this.product_id = product_id;
		this.when_to_take = when_to_take;
	}

	public String getProductName() {
		return product_name;
	}

	public void setProductName(String name) {
		this.product_name = name;
	}

	public String getProductId() {
		return product_id;
	}

	public void setProductId(String id) {
		this.product_id = id;
	}

	/**
	 * when_to_take has only a setter here, but it is still written to and read from the parcel.
	 */
	public void setWhenToTake(String time) {
		this.when_to_take = time;

	}

	public String getSpecial() {
		return isSpecial;
	}

	public void setSpecial(String special) {
		this.isSpecial = special;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		this.Category = category;
	}

	public String getSubCategory() {
		return SubCategory;
	}

	public void setSubCategory(String subCategory) {
		this.SubCategory = subCategory;
	}

	public String getHasTaken() {
		return hasTaken;
	}

	public void setHasTaken(String hasTaken) {
		this.hasTaken = hasTaken;
	}

	public String getIsOptional() {
		return isOptional;
	}

	public void setIsOptional(String optional) {
		this.isOptional = optional;
	}

	/**
	 * Reads fields in writeToParcel's order: id first, then name. If name were read first, an item
	 * parcelled with id "7" and name "Oats" would come back with the two swapped.
	 */
	public Productinfo(Parcel in) {
		this.product_id = in.readString();
		this.product_name = in.readString();
		this.when_to_take = in.readString();
		this.isSpecial = in.readString();
		this.Category = in.readString();
		this.SubCategory = in.readString();
		this.hasTaken = in.readString();
		this.isOptional = in.readString();
		this.loggedItem = in.readString();
		this.timeOfEntry = in.readString();
		this.itemType = in.readString();
		this.itemLogType = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name when it unparcels the type, for example
	 * from an Intent extra.
	 */
	public static final Parcelable.Creator<Productinfo> CREATOR = new Parcelable.Creator<Productinfo>() {

		@Override
		public Productinfo createFromParcel(Parcel in) {
			return new Productinfo(in);
		}

		@Override
		public Productinfo[] newArray(int size) {
			return new Productinfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.product_id);
		dest.writeString(this.product_name);
		dest.writeString(this.when_to_take);
		dest.writeString(this.isSpecial);
		dest.writeString(this.Category);
		dest.writeString(this.SubCategory);
		dest.writeString(this.hasTaken);
		dest.writeString(this.isOptional);
		dest.writeString(this.loggedItem);
		dest.writeString(this.timeOfEntry);
		dest.writeString(this.itemType);
		dest.writeString(this.itemLogType);
	}

}
