/*
 * Common type for the gender-specific option lists, so callers can read heights, weights and body
 * measurements without knowing which gender they hold.
 */
package com.rendarix.assessment;

/**
 * Abstract class for determine the male and female respectively.
 * 
 * 
 */
public abstract class AC_Gender {
	
	public abstract String getGender();
	
	public abstract String[] getHeightArray();
	
	public abstract String[] getWeightArray();
	
	public abstract String[] getChestArray();
	
	public abstract String[] getWaistArray();
	
	public abstract String[] getHipsArray();
	
	public abstract String[] getThighArray();
	
	public String test(){
		
		return "Tsefse";
	}

}
