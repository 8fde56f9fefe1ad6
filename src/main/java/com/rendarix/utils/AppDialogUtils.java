/*
 * Builds Android dialogs: an OK alert that can finish its activity, a custom-layout dialog with up
 * to two text buttons reporting through AlertCallback, list pickers that write the chosen value
 * into a label, and AlertDialog builders returned unshown for the caller to show. The static
 * isshowCustomDialog flag is set and cleared by showDialogFinishActivity and read by
 * isshowCustomDialogShowing, an instance method reached through the lazy singleton from getObj.
 */
package com.rendarix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.createaccount.CustomAdapterForSpinners;

public class AppDialogUtils {
	
	/**
	 * Substituted for a null msg in the three AlertDialog builders, so setMessage always receives
	 * text.
	 */
	private static String emptyMessage = "Empty Message";
	/**
	 * Set true on every showDialogFinishActivity call and cleared only by its OK button, so it
	 * stays true if the activity was already finishing and no dialog appeared.
	 */
	private static boolean isshowCustomDialog = false;
	private static AppDialogUtils singleton = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, which
	 * must have one or construction throws.
	 */
	private static Handler handler = new Handler();
	
	public boolean isshowCustomDialogShowing(){
		return isshowCustomDialog;
	}

	/**
	 * Dialog customization
	 * creates a dialog with a <code>OK</code> button custom message
	 * if shouldFinish is true, the activity is finished when OK is pressed
	 * @param activity
	 * @param msg
	 * @param shouldFinish
	 */
	public static void showDialogFinishActivity(final Activity activity, String msg,final boolean shouldFinish) {
		isshowCustomDialog = true;
		if(msg == null) msg = emptyMessage;
		
		// Captured once, before the dialog exists: when finishing, nothing is shown, and the click
		// handler later tests this snapshot rather than the activity's current state.
		final boolean isActivityFinishing = activity.isFinishing();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		
 	 
			// set title
			alertDialogBuilder.setTitle("RendaRix")
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						isshowCustomDialog = false;
						if(!isActivityFinishing)
							dialog.cancel();
						if(activity instanceof Activity && shouldFinish){
							activity.finish();
						}
					}
				});
	 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
	 
				// show it
				if(!isActivityFinishing)
					alertDialog.show();
				
			

	}
	
	public static AppDialogUtils getObj(){
		if(singleton == null)
			singleton = new AppDialogUtils();
		return singleton;
	}
	
	/**
	 * Each blank or null argument hides its part: no title hides the title and pads the message by
	 * 20 px left and right and 30 px top and bottom, and no button text hides that button and the
	 * shared separator.
	 */
	public static void setAlertDialog(Context activity,String title,String contentstr,String ok_cancel_text, String next_cancel_text,final AlertCallback callback){
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCancelable(false);
		TextView alert_title = (TextView) dialog.findViewById(R.id.alert_title);
		TextView alert_message = (TextView) dialog.findViewById(R.id.alert_message);
		if(title != null && !title.equals("")){
			alert_title.setText(title);
		}else{
			alert_title.setVisibility(View.GONE);
			alert_message.setPadding(20, 30, 20, 30);
		}
		if(contentstr !=null && !contentstr.equals("")){
			alert_message.setText(contentstr);
		}else{
			alert_message.setVisibility(View.GONE);
		}
		
		
		if(ok_cancel_text !=null && !ok_cancel_text.equals("")){
			TextView mOk = (TextView) dialog.findViewById(R.id.alert_ok);
			mOk.setText(ok_cancel_text);
			mOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The first button reports true and the second false; with a null callback the
					// button only dismisses, and the callback always runs before the dismiss.
					if(callback != null)
						callback.alertAction(true);
					dialog.dismiss();
				}
			});
		}else{
			dialog.findViewById(R.id.seperator).setVisibility(View.GONE);
			dialog.findViewById(R.id.alert_ok).setVisibility(View.GONE);
		}
		
		if(next_cancel_text !=null && !next_cancel_text.equals("")){
			TextView mCancel = (TextView) dialog.findViewById(R.id.alert_cancel);
			mCancel.setText(next_cancel_text);
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(callback != null)
						callback.alertAction(false);
					dialog.dismiss();
				}
			});
		}else{
			dialog.findViewById(R.id.seperator).setVisibility(View.GONE);
			dialog.findViewById(R.id.alert_cancel).setVisibility(View.GONE);
		}
		if(!dialog.isShowing())
			dialog.show();
	}
	
	/**
	 * Shows a picker over adapter's rows; values must line up with those rows because the tapped
	 * position indexes it. A tap writes "title - value" into label, e.g. title "Size" and
	 * values[2] "Large" give "Size - Large", and stores the position in the adapter.
	 * previousPosition -1 means no earlier pick: the list is not scrolled and setPrevValue is
	 * skipped; otherwise it scrolls to the adapter's stored position, not the argument.
	 */
	public static void CustomAdapterPopupView(Context context,final CustomAdapterForSpinners adapter,final String title,final TextView label,final String[] values,final int previousPosition) {
		final Dialog dialog = new Dialog(context);
		// setting custom layout to dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner_alert_dialog_box);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) dialog.findViewById(R.id.title_text_view);
		titleTextView.setText(title);
		
		ListView listView = (ListView) dialog.findViewById(R.id.spinner_list_view);
		listView.setAdapter(adapter);
		if(previousPosition != -1)
			listView.setSelection(adapter.getPreviousPosition());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(previousPosition != -1)
					adapter.setPrevValue(values[position]);
				adapter.setPreviousPosition(position);
				label.setText(title +" - "+values[position]);
				dialog.cancel();
			}
		});
		dialog.show();	
	}
	
	/**
	 * Same picker, chosen by the String last argument, but a tap only updates label and leaves
	 * adapter untouched. show() does not wait for a tap, so the method returns previousValue
	 * unchanged, never the picked value.
	 */
	public static String CustomAdapterPopupView(Context context,CustomAdapterForSpinners adapter,final String title,final TextView label,final String[] values,final String previousValue) {
		final Dialog dialog = new Dialog(context);
		// setting custom layout to dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner_alert_dialog_box);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) dialog.findViewById(R.id.title_text_view);
		titleTextView.setText(title);
		
		ListView listView = (ListView) dialog.findViewById(R.id.spinner_list_view);
		listView.setAdapter(adapter);		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				label.setText(title +" - "+values[position]);
				dialog.cancel();
			}
		});
		dialog.show();
		return previousValue;
	}
	
	/**
	 * Returns the picker layout unshown and unfilled; the caller sets the title and list through
	 * findViewById and calls show().
	 */
	public static Dialog getPopupWindow(Context context){
		final Dialog dialog = new Dialog(context);
		// setting custom layout to dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner_alert_dialog_box);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}
	
	/**
	 * options picks the buttons: one entry gives a positive button that dismisses, clears appFocus
	 * and may finish; two entries give only a negative button labelled options[1] that dismisses;
	 * any other length gives a non-cancelable dialog with no buttons. The dialog is returned
	 * unshown.
	 */
	public  AlertDialog  getCustomDialog(final Context context, String msg, String []options,boolean shouldFinish) {
		if(msg == null) msg = emptyMessage;

		final boolean shouldfinish = shouldFinish;
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle("RendaRix")
		.setMessage(msg)
		.setCancelable(false);

		if(options.length == 1)
			alertDialogBuilder
			.setPositiveButton(options[0],new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
					// commit() writes the flag synchronously, so it is stored before the activity
					// finishes below; context must be an Activity when shouldFinish is true, or
					// the cast fails.
					SharedPreferences prefs = context.getSharedPreferences("application_preferences",Context.MODE_PRIVATE);
					prefs.edit().putBoolean("appFocus", false).commit();
					if(shouldfinish)
						((Activity) context).finish();
				}
			});
		else if(options.length == 2)
			alertDialogBuilder
			.setNegativeButton(options[1],new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			});

		// create alert dialog
		return alertDialogBuilder.create();
	}
	
	/**
	 * OK cancels the dialog and starts intent from the activity; with isSuccessed the activity
	 * then finishes, so the new screen replaces it instead of stacking on top.
	 */
	public   AlertDialog getShowCustomDialog(final Activity activity, String msg,final Intent intent,final boolean isSuccessed) {
		if(msg == null) msg = emptyMessage;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		// set title
		alertDialogBuilder.setTitle("RendaRix")
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				if(activity instanceof Activity){
						activity.startActivity(intent);
				if(isSuccessed)
						activity.finish();
				}
			}
		});
      
		// create alert dialog
		return alertDialogBuilder.create();
	}
	
	/**
	 * The positive button forwards its dialog and id to target; when cancelable, a cancel such as
	 * Back also calls PositiveMethod, but with a null dialog and id 0, so implementations must
	 * accept a null dialog.
	 */
	public AlertDialog getAlertDialogWithCallbacks(Context mContext, String title, String msg, String positiveBtnCaption,boolean isCancelable,final AlertCallbacks target) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title)
		.setMessage(msg).setCancelable(isCancelable)
		.setPositiveButton(positiveBtnCaption, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				target.PositiveMethod(dialog, id);
			}
		});
			AlertDialog alert = builder.create();
			alert.setCancelable(isCancelable);
	   if(isCancelable){
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface cancelDialog) {
					target.PositiveMethod(null, 0);
				}
			});
		}
	   
	return alert;

	}
	
	/**
	 * Despite the name, only the positive button is added; negativeBtnCaption is never used.
	 */
	public AlertDialog getAlertDialogWithTwoBtns(Context mContext, String title, String msg, String positiveBtnCaption,String negativeBtnCaption,boolean isCancelable,final AlertCallbacks target) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title)
		.setMessage(msg).setCancelable(isCancelable)
		.setPositiveButton(positiveBtnCaption, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				target.PositiveMethod(dialog, id);
			}
		});
		
		AlertDialog alert = builder.create();
			alert.setCancelable(isCancelable);
	   if(isCancelable){
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface cancelDialog) {
					// Cancelling reports through the same positive method with null and 0, as in
					// getAlertDialogWithCallbacks.
					target.PositiveMethod(null, 0);
				}
			});
		}
	   
	return alert;

	}
	
	

}
