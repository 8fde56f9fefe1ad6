/*
 * Shows the day's exercise activities from the server and lets the user log, add, rename and
 * delete them. Every server call goes through call(), which formats a URL string resource with
 * HOST and the arguments and runs a BaseAsyncTask. That task reports back to setOnProcessComplete
 * with the case value. A successful fetch rebuilds the rows in showActivities; any other
 * successful case sets isDataChanged and fetches again. onBackPressed turns that flag into the
 * result HomeFragment checks.
 */
package com.rendarix.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.community.TagConstants;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.productlist.Product;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

/**
 * The day's exercise, opened from the home screen's Exercise session: the categories' activities
 * with the quantity logged of each, logging an activity with a quantity, and adding, renaming and
 * deleting the user's own activities. After each change the list is read again; the home screen
 * reloads when this screen closes after a change.
 */
public class ExerciseActivity extends SuperActivity implements TagConstants, ProcessCompleted {

	/**
	 * Base URL, passed as the first format argument of every URL resource.
	 */
	private static final String HOST = "https://api.backend.example/service/";

	private LinearLayout mLayoutActivities;
	/**
	 * Day id from the launching bundle, sent with the fetch and the log calls.
	 */
	private String mDayId;
	// The user's own activities are in the list's last category, whose id the handler keeps.
	private String mCustomCategoryId;
	/**
	 * Set by any successful change and read only in onBackPressed.
	 */
	private boolean isDataChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);
		// The launching intent must carry a bundle under BUNDLE, as HomeFragment's openExercise
		// puts there.
		Bundle bundle = getIntent().getBundleExtra(BUNDLE);
		mDayId = bundle.getString(DAY_ID);
		initToolbar();
		customizeToolbar(getString(R.string.icon_left_arrow), bundle.getString(BUNDLE_TITLE), "", false, View.VISIBLE);
		((TextView) findViewById(R.id.textview_title)).setText(bundle.getString(BUNDLE_SUB_TITLE));
		mLayoutActivities = (LinearLayout) findViewById(R.id.layout_exercise_items);
		fetchActivities();
	}

	private void fetchActivities() {
		// The user and challenge come from shared preferences, with defaults "" and "0".
		call(CASE_FETCH_EXERCISE_CATEGORY, R.string.exercise_list_url, HOST,
				getSharedPreference().getString("userId", ""), getSharedPreference().getString("challengeId", "0"),
				mDayId);
	}

	/** Runs one server call; its reply comes back to setOnProcessComplete with the case value. */
	private void call(int caseValue, int urlId, Object... args) {
		// The args fill the resource's placeholders in order, so each caller must pass them in the
		// order its URL resource expects.
		new BaseAsyncTask(this, getString(urlId, args), "normal", null, caseValue).execute();
	}

	/**
	 * The list (200) and an added activity (201) are read from ServerResonseValues; a log (204), a
	 * rename (41) and a delete (42) come back as "status,message".
	 */
	@Override
	public void setOnProcessComplete(String response, int caseValue, int result) {
		// On failure a dialog is shown only when none is already up; its last argument is true
		// only for the list fetch.
		if (result != BaseAsyncTask.SUCCESS) {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.showDialogFinishActivity(this, getString(R.string.server_not_responding),
						caseValue == CASE_FETCH_EXERCISE_CATEGORY);
			}
			return;
		}
		// Values parsed into the singleton are the default; a raw "status,message" reply replaces
		// them.
		String status = ServerResonseValues.getObject().getResponseStatus();
		String message = ServerResonseValues.getObject().getResponseMessage();
		if (response != null) {
			// The limit of 2 splits only at the first comma: "success,Logged, thanks" gives status
			// "success" and message "Logged, thanks".
			String[] arr = response.split(",", 2);
			status = arr[0];
			message = arr[1];
		}
		// An expired token is checked before the status, and only the refresh is started.
		if (message != null && message.contains("Your token is expired")) {
			new RefreshTokenAsyncTask(this).execute();
		} else if (!"success".equalsIgnoreCase(status)) {
			if (message != null) {
				Debug.toastValid(this, message);
			}
		} else if (caseValue == CASE_FETCH_EXERCISE_CATEGORY) {
			showActivities();
		} else {
			// Log, add, rename and delete all land here on success.
			isDataChanged = true;
			Debug.toastValid(this, message);
			fetchActivities();
		}
	}

	/** A row per activity (its quantity when logged, "more" for the user's own), then the add row. */
	private void showActivities() {
		// The category id is read before the rows are built, so the "more" check compares against
		// this reply.
		mCustomCategoryId = ServerResonseValues.getObject().getExerciseCategoryId();
		// Old rows are removed so a fetch after a change does not duplicate them.
		mLayoutActivities.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (final Product activity : ServerResonseValues.getObject().getExerciseList()) {
			View row = inflater.inflate(R.layout.food_suggestions_child_item, mLayoutActivities, false);
			((TextView) row.findViewById(R.id.foodSuggestionChildText)).setText(activity.getProductName());
			TextView quantity = (TextView) row.findViewById(R.id.imageview_log);
			quantity.setVisibility(View.VISIBLE);
			// The quantity is written only when hasTaken is "true", in any case; otherwise the
			// view keeps its layout text.
			if ("true".equalsIgnoreCase(activity.getHasTaken())) {
				quantity.setText(activity.getExerciseQuantity());
			}
			View more = row.findViewById(R.id.linearLayout_more);
			// TextUtils.equals also counts two nulls as equal.
			more.setVisibility(TextUtils.equals(mCustomCategoryId, activity.getProductCatTypeId())
					? View.VISIBLE : View.GONE);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuDialog(activity);
				}
			});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showItemDialog(activity, EXERCISE_LOG);
				}
			});
			mLayoutActivities.addView(row);
		}
		// The add row comes last and reuses the row layout, with the plus icon shown and the menu
		// hidden.
		View add = inflater.inflate(R.layout.food_suggestions_child_item, mLayoutActivities, false);
		((TextView) add.findViewById(R.id.foodSuggestionChildText)).setText(R.string.add_new_item);
		add.findViewById(R.id.textview_plus).setVisibility(View.VISIBLE);
		add.findViewById(R.id.linearLayout_more).setVisibility(View.GONE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showItemDialog(null, EXERCISE_ADD_ACTIVITY);
			}
		});
		mLayoutActivities.addView(add);
	}

	private void showMenuDialog(final Product activity) {
		String[] options = {getString(R.string.dialog_custom_edit_title), getString(R.string.delete)};
		new AlertDialog.Builder(this).setTitle(activity.getProductName())
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which follows the order of options: 0 renames, 1 deletes.
						if (which == 0) {
							showItemDialog(activity, EXERCISE_ACTIVITY_EDIT);
						} else {
							call(CASE_DELETE_EXERCISE, R.string.generic_delete_product_url, HOST,
									getSharedPreference().getString("email_id", ""), activity.getProductId());
						}
					}
				}).show();
	}

	/** One text dialog for a quantity to log, a new activity's name and a new name for one. */
	private void showItemDialog(final Product activity, final int action) {
		// No parent, since the view goes into the dialog.
		View view = getLayoutInflater().inflate(R.layout.snack_custom_item_dialog, null);
		final EditText editText = (EditText) view.findViewById(R.id.activity_name);
		TextView title = (TextView) view.findViewById(R.id.textview_alert_title);
		// activity is null only for the add action; the log and rename branches both read it.
		if (action == EXERCISE_LOG) {
			title.setText(activity.getProductName());
			editText.setHint(R.string.exercise_quantity);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (action == EXERCISE_ACTIVITY_EDIT) {
			title.setText(R.string.dialog_custom_edit_title);
			editText.setText(activity.getProductName());
		} else {
			title.setText(R.string.dialog_snack_title);
		}
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		view.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so empty input only shows a toast and the
				// dialog must be opened again.
				dialog.dismiss();
				String text = editText.getText().toString().trim();
				String email = getSharedPreference().getString("email_id", "");
				if (text.length() == 0) {
					Debug.toastValid(ExerciseActivity.this, getString(action == EXERCISE_LOG
							? R.string.exercise_quantity_validation : R.string.exercise_name_validation));
				} else if (action == EXERCISE_LOG) {
					// The quantity is URL-encoded as the last argument, after the day and the
					// activity id.
					call(EXERCISE_LOG, R.string.exercise_log_url, HOST, getSharedPreference().getString("userId", ""),
							getSharedPreference().getString("challengeId", "0"), mDayId, activity.getProductId(),
							Uri.encode(text));
				} else if (action == EXERCISE_ACTIVITY_EDIT) {
					call(CASE_EDIT_EXERCISE, R.string.generic_edit_product_url, HOST, email, Uri.encode(text),
							activity.getProductId(), "1");
				} else {
					// A new activity goes into the custom category; the add row exists only after
					// showActivities has set that id.
					call(EXERCISE_ADD_ACTIVITY, R.string.generic_create_product_url, HOST, email, Uri.encode(text),
							mCustomCategoryId);
				}
			}
		});
		view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Without a change no result is set, so the default RESULT_CANCELED makes HomeFragment
		// skip its reload.
		if (isDataChanged) {
			setResult(RESULT_OK, new Intent().putExtra(IS_CHANGE_DATA, true));
		}
		super.onBackPressed();
	}
}
