/*
 * Callback that AppDialogUtils dialogs invoke on positive click or on cancel.
 */
package com.rendarix.utils;

import android.content.DialogInterface;

public interface AlertCallbacks {

	public void PositiveMethod(DialogInterface dialog, int id); // Client specific implementation
	
}
