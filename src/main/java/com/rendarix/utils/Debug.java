/*
 * Holds the app's log tag and shows short toasts whose view is the custom_toast layout, with the
 * message set in its message TextView.
 */
package com.rendarix.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rendarix.R;

public class Debug {

	
	public final static String TAG = "RENDARIX";

	public static void toastValid(Context context, String msg) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the Toast supplies the window holding this view.
		View v = inflater.inflate(R.layout.custom_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		
		tv.setText(msg);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
	}
}
