/*
 * Shows a modal, untitled dialog with a transparent background and an indeterminate progress bar
 * inflated from the in_progress layout. Both constructors build the same dialog, which neither an
 * outside touch nor the back key can cancel. The second constructor, when given no listener, makes
 * cancelling the dialog cancel its BaseAsyncTask. showProgressDialog and dismissProgressDialog
 * check the dialog's state and the activity before acting and catch their own exceptions.
 */
package com.rendarix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rendarix.R;

public class CustomProgressDialog{
	private ProgressBar mShowProgressBar = null;
	private RelativeLayout mProgressContent = null;
	private Dialog dialog = null;
	private String textToShow = null;
	Activity mContext = null;
	/**
	 * Only stored and returned by its setter and getter; nothing else in this class reads it.
	 */
	int calledApi =0;

	OnKeyListener progressDialogKeyListener = new OnKeyListener() {
		
		// Consumes the first press of the search key so it cannot act while the dialog is up;
		// repeats and every other key return false and get their default handling.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			//disabling search key
			if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
				return true;
			
			return false;
		}
	};

	public CustomProgressDialog(Activity context,OnCancelListener mProgressCancelListener) {
		
		mContext = context;
		/* Inflating the root layout*/
		mProgressContent = (RelativeLayout) context.getLayoutInflater()
				.inflate(R.layout.in_progress, null);

		mShowProgressBar = (ProgressBar) mProgressContent.findViewById(R.id.progressBar);
		// Applies only above LOLLIPOP; older versions keep the layout's own indeterminate
		// drawable.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		mShowProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.custom_progress_higher));
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(mProgressContent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(progressDialogKeyListener);
		if(null != mProgressCancelListener)
			dialog.setOnCancelListener(mProgressCancelListener);
		
	}
	public CustomProgressDialog(Activity context, final BaseAsyncTask asyncObj,OnCancelListener mDialogCancelListener) {
		
		mContext = context;
		/* Inflating the root layout*/
		mProgressContent = (RelativeLayout) context.getLayoutInflater()
				.inflate(R.layout.in_progress, null);

		mShowProgressBar = (ProgressBar) mProgressContent.findViewById(R.id.progressBar);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		mShowProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.custom_progress_higher));
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(mProgressContent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(progressDialogKeyListener);
		if (null != mDialogCancelListener)
			dialog.setOnCancelListener(mDialogCancelListener);
		else
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					
					// Since the dialog is not cancelable, this runs only when something calls
					// cancel() on it; passing true lets AsyncTask interrupt the thread running
					// doInBackground.
					asyncObj.cancel(true);
					

				}
			});
	}

	public void showProgressDialog(String text) {
		
		try {
			if(textToShow!=null && textToShow!="") {}
				
			// Skips a second show while the dialog is already visible, and never shows it over a
			// finishing activity, where adding the window would fail.
			if (dialog != null && !dialog.isShowing()) {
				resetProgress();
				if (mContext != null && !mContext.isFinishing())
					dialog.show();
			}

		} catch (Exception e) {
			
		}

	}

	public void dismissProgressDialog() {
		
		try {

			if (dialog != null && dialog.isShowing()) {

				mShowProgressBar.setVisibility(View.INVISIBLE);
				// Dismissed while the activity finishes too, so its window is not leaked.
				if (mContext != null)
					dialog.dismiss();
				
		}
	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetProgress() {
		
		mShowProgressBar.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		
		if(dialog!=null)
			return dialog.isShowing();
		
		return false;
	}
	public void setCalledApi(int calledFrom){
		calledApi = calledFrom;
	}
	public int getCalledApi(){
		return calledApi;
	}
}
