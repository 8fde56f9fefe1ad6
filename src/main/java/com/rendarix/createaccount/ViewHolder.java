/*
 * Holds one TextView so code in this package can reach it directly.
 */
package com.rendarix.createaccount;

import android.widget.TextView;

class ViewHolder {
	TextView text;
}
