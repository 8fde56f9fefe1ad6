/*
 * Holds one product's text fields as a plain mutable bean; every field is a String and stays null
 * until its setter is called.
 */
package com.rendarix.productlist;

public class Product {
	/**
	 * ProductListFragment keys image URLs by this name and logs it as the analytics label, so two
	 * products with the same name share one map entry.
	 */
	private String productName;
	private String productThumbnail;
	private String hasTaken;
	private String exerciseQuantity;
	private String imageUrl;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String productdescription;
	private String productId;
	private String productCatTypeId;
	private String productlogtype;
	private String userId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getProductlogtype() {
		return productlogtype;
	}
	public void setProductlogtype(String productlogtype) {
		this.productlogtype = productlogtype;
	}
	public String getProductCatTypeId() {
		return productCatTypeId;
	}
	public void setProductCatTypeId(String productCatTypeId) {
		this.productCatTypeId = productCatTypeId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductdescription(String productdescription) {
		this.productdescription = productdescription;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getProductThumbnail() {
		return productThumbnail;
	}
	public void setProductThumbnail(String thumbnail) {
		this.productThumbnail = thumbnail;
	}
	public String getHasTaken() {
		return hasTaken;
	}
	public void setHasTaken(String hasTaken) {
		this.hasTaken = hasTaken;
	}
	public String getExerciseQuantity() {
		return exerciseQuantity;
	}
	public void setExerciseQuantity(String exerciseQuantity) {
		this.exerciseQuantity = exerciseQuantity;
	}
	
}
