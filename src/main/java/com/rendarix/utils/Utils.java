/*
 * Static helpers: one hides the soft keyboard, one hashes a password with a salt.
 */
package com.rendarix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keyboard and password helpers.
 */
public class Utils {

	public static void hideKeyBoard(Activity activity) {
		// A null activity is ignored.
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view still supplies a window token for the keyboard
			// call.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * SHA-1 of password + salt, as lower-case hex.
	 */
	public static String generateSaltedHash(String password, String salt) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// The salt is appended to the password, and the two are encoded as UTF-8.
			byte[] hash = digest.digest((password + salt).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Each byte gives two hex digits, with negative bytes taken as unsigned, so the 20
				// SHA-1 bytes give 40 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The checked exceptions are rethrown as unchecked ones, so callers need no try block.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
