/*
 * Tells the listener on every measure pass whether the soft keyboard seems open, judging by how
 * much of the display lies outside the visible frame's top and this layout's offered height. It
 * takes an Activity so it can reach the window and the display.
 */
package com.rendarix.createaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.widget.RelativeLayout;

@SuppressLint("ViewConstructor")
public class RelativeLayoutIsKeyboardDisplayed extends RelativeLayout {

	Activity mContext;

	public RelativeLayoutIsKeyboardDisplayed(Activity activity) {
		super(activity);
		mContext = activity;
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = MeasureSpec.getSize(heightMeasureSpec);
		Rect r = new Rect();

		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(r);

		int statusBarHeight = r.top;

		int screenHeight = mContext.getWindowManager()
				.getDefaultDisplay().getHeight();

		// A large gap between the screen and this layout means the soft keyboard is taking space
		int diff = (screenHeight - statusBarHeight - height);

		if (listener != null) {
			// Example: with a display height of 1920, a frame top of 72 and a height of 1000, diff
			// is 848, so the result is true; a height of 1800 gives 48, so it is false.
			listener.onSoftKeyboardShown(diff > 128);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface Listener {
		public void onSoftKeyboardShown(boolean isShowing);
	}
}
