/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.rendarix.utils;

public class AC_Exception extends Exception{
	public AC_Exception(String error){
		super(error);
	}
}
