/*
 * Lets the user view and edit five daily reminder times, grouped under three tabs, syncs them with
 * a server and schedules local alarms for them. On creation it seeds default times and off flags,
 * wires the views and tabs, requests the saved reminders and listens for a local broadcast. The
 * GET response and the broadcast both reload times and on/off flags from SharedPreferences into
 * arrayAlarmTimes and mAlarmsStatusData, which every UI method reads. Time edits go through
 * setSelectedTime into the same array. Save sends everything to the server and writes it to
 * preferences, and only a successful SET response cancels the old alarms and schedules one per
 * enabled slot. Slot indexes 0 to 4 tie array positions, FLAG_KEYS, preference keys and
 * PendingIntent request codes together, so they must keep the same order.
 */
package com.rendarix.reminders;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperFragment;
import com.rendarix.community.TagConstants;
import com.rendarix.home.HomeFragment;
import com.rendarix.home.OnSwipeTouchListener;
import com.rendarix.home.TabContent;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReminderFragment extends SuperFragment implements TabHost.OnTabChangeListener, View.OnClickListener, ProcessCompleted {

	/**
	 * Indicator layout of the highlighted tab; it stays null until initTab's first setEnableTab
	 * call, and its tag ("Morning", "Noon" or "Night") drives the swipe handlers.
	 */
	private LinearLayout mLinearLayoutSelectedTab;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	/**
	 * Arrow that startTabAnimation slides sideways under the chosen tab; unlike the other views it
	 * is looked up in the fragment's own view.
	 */
	private TextView mTextviewAnimatedIcon;
	private HomeActivity mHomeActivity;
	/**
	 * The two visible reminder rows; the label texts double as keys into mAlarmsStatusData, so
	 * they must equal the reminder string resources exactly.
	 */
	private TextView mAlarmTime1,mAlarmTime2,mReminderText1,mReminderText2;
	private ToggleButton mToggleBtn1,mToggleBtn2;
	private View mSeparator;

	/**
	 * Second row; it is hidden on the Morning tab, which has a single reminder.
	 */
	private RelativeLayout  mAlarmLayout2;
	private SharedPreferences preferences;
	/**
	 * Last time picked in the dialog, kept only to pass on to setSelectedTime.
	 */
	private int hour,minute;
	private ScrollView scrollView;
	private AlarmManager alarmMgr;
	private final int TOTAL_ALARMS_COUNT=5;
	/**
	 * On/off flags by slot index, copied from mAlarmsStatusData by saveMapIntoArray just before
	 * the URL or the scheduling reads them; entries stay null until that first copy.
	 */
	private Boolean[] remindersFlagArray=new Boolean[TOTAL_ALARMS_COUNT];
	/**
	 * Maps each reminder's display string to its on/off state; setReminderAlarms and
	 * getRemindersAndUpdateUi put the same five keys.
	 */
	private Map<String,Boolean> mAlarmsStatusData= new HashMap<String,Boolean>();
	/**
	 * Times by slot: 0 break_fast, 1 lunch, 2 snack, 3 dinner, 4 bedtime. Values come from the
	 * defaultReminders resource, from preferences or from convertMilliSecondsToServerTime, and ""
	 * or "0" means no time set.
	 */
	private	String[] arrayAlarmTimes=new String[TOTAL_ALARMS_COUNT];
	/**
	 * Flag preference keys by slot, in the same order as getPositionFromAlarmType and
	 * arrayAlarmTimes.
	 */
	private static final String[] FLAG_KEYS={"morningReminderTime_flag","afternoonReminderTime_flag","eveningReminderTime_flag","nightReminderTime_flag","bedReminderTime_flag"};
	
	/**
	 * isEnabled is passed as-is into the save URL. isTimeChanged is set by the toggles and by
	 * every setSelectedTime call, and cleared after a save.
	 */
	private boolean isEnabled=false,isTimeChanged;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_reminders, container, false);
			
		return rootView;
	}

	/**
	 * Runs before onActivityCreated, so the alarm service and the "application_preferences" store
	 * are ready when getReminders reads the user id.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActivity) {
        	mHomeActivity = (HomeActivity) activity;
        	mHomeActivity.mTextViewDay.setText(getString(R.string.reminder_title));
        	mHomeActivity.mShare.setVisibility(View.INVISIBLE);
			mHomeActivity.mMenu.setVisibility(View.GONE);
			// Marks the side menu as closed; the swipe handlers change tabs only while this is
			// false.
			HomeActivity.menuOut=false;
        }
        alarmMgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        preferences=getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * setReminderAlarms must run first because tab setup inside initViews leads into code that
	 * reads mAlarmsStatusData and arrayAlarmTimes; the server fetch and broadcast registration
	 * follow once the views exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setReminderAlarms();
		initViews();
		getReminders();
		registerLevelBroadCast();
		
		
		// Switches the SampleBootReceiver component to enabled, without killing the app, each time
		// this fragment's activity is created.
		ComponentName receiver = new ComponentName(getActivity(), SampleBootReceiver.class);
        PackageManager pm = getActivity().getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
	}
	
	/*
	 *set reminder alarms and corresponding flags()-off state 
	 */
	private void setReminderAlarms() {
		mAlarmsStatusData.put(getString(R.string.break_fast),false);
		mAlarmsStatusData.put(getString(R.string.lunch),false);
		mAlarmsStatusData.put(getString(R.string.snack),false);
		mAlarmsStatusData.put(getString(R.string.dinner),false);
		mAlarmsStatusData.put(getString(R.string.bedtime),false);
		// Replaces the whole times array with the defaultReminders resource array; entries there
		// that are "" or "0" are later filled by addDefaultReminder.
		arrayAlarmTimes=getResources().getStringArray(R.array.defaultReminders);
	}
	
	/**
	 * Most views are found through the activity, so they must be in its view tree by
	 * onActivityCreated. One listener, this fragment, serves the save button, both rows and both
	 * toggles.
	 */
	private void initViews() {
		mTabHost = (TabHost) getActivity().findViewById(R.id.tabHost);
		mTextviewAnimatedIcon = (TextView) getView().findViewById(R.id.imageView_arrow);
		mTabWidget = (TabWidget) getActivity().findViewById(android.R.id.tabs);
		RelativeLayout mAlarmLayout1=(RelativeLayout)getActivity().findViewById(R.id.reminderAlarmLayout1);
		 mAlarmLayout2=(RelativeLayout)getActivity().findViewById(R.id.reminderAlarmLayout2);
		 mReminderText1=(TextView)getActivity().findViewById(R.id.breakfastText1);
		 mReminderText2=(TextView)getActivity().findViewById(R.id.breakfastText2);
		 mSeparator=getActivity().findViewById(R.id.reminderSeparator);
		 mAlarmTime1=(TextView)getActivity().findViewById(R.id.tvTime1);
		 mAlarmTime2=(TextView)getActivity().findViewById(R.id.tvTime2);
		 mToggleBtn1= (ToggleButton)getActivity().findViewById(R.id.reminderToggleBtn1);
		 mToggleBtn2= (ToggleButton)getActivity().findViewById(R.id.reminderToggleBtn2);
		Button saveButton=(Button)getActivity().findViewById(R.id.btn_save);
		 scrollView=(ScrollView)getActivity().findViewById(R.id.reminderScrollView);
		
		
		saveButton.setOnClickListener(this);
		mAlarmLayout1.setOnClickListener(this);
		mAlarmLayout2.setOnClickListener(this);
		mToggleBtn1.setOnClickListener(this);
		mToggleBtn2.setOnClickListener(this);
		// Runs last because tab changes write into the rows and toggles found above.
		initTab();
	}
	
	/**
	 * Each row's label text picks its entry in mAlarmsStatusData, so a row's action always follows
	 * the reminder currently shown in it.
	 */
	@Override
	public void onClick(View v) {
		String timingKey;
		switch (v.getId()) {
		case R.id.btn_save:
			// Save proceeds only after a toggle or time change since the last save; otherwise a
			// validation toast is shown.
			if (isTimeChanged) {
				saveReminders();
				isTimeChanged = false;
			}else{
				Toast.makeText(getActivity(), getString(R.string.reminders_submit_validation), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.reminderAlarmLayout1:
			// The label must be one of the map keys, since the stored Boolean is unboxed here; the
			// picker opens only while that reminder is on.
			if (mAlarmsStatusData.get(mReminderText1.getText().toString())) {
				 timingKey=mReminderText1.getText().toString();
				showTimePickerDialog(timingKey, mAlarmTime1);
			} else {
				Toast.makeText(getActivity(),getString(R.string.turn_on_button),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.reminderToggleBtn1:
			// A toggle press counts as a change, so Save works even if no time was edited; both
			// branches store the new checked state.
			isTimeChanged=true;
			boolean flag = mToggleBtn1.isChecked();
			timingKey=mReminderText1.getText().toString();
			if (flag) {
				 mAlarmsStatusData.put(timingKey,flag);
			} else {
				mAlarmsStatusData.put(timingKey,flag);
			}
			break;
		case R.id.reminderAlarmLayout2:
			// Same rule as row 1: the picker opens only while the row's reminder is on.
			if (mAlarmsStatusData.get(mReminderText2.getText().toString())) {
				 timingKey=mReminderText2.getText().toString();
				showTimePickerDialog(timingKey, mAlarmTime2);
			}else{
				Toast.makeText(getActivity(), getString(R.string.turn_on_button), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.reminderToggleBtn2:
			// Same handling as the first toggle, applied to the second row's reminder.
			isTimeChanged=true;
			flag = mToggleBtn2.isChecked();
			timingKey=mReminderText2.getText().toString();
			if (flag) {
				 mAlarmsStatusData.put(timingKey,flag);
			} else {
				mAlarmsStatusData.put(timingKey,flag);
			}
			break;
	}
		
	}
	
	/**
	 * Unset slots get their defaults first, so checkAlarmOnorOff normally finds a time.
	 * Preferences are written before the request, so they hold the new values even when offline;
	 * alarms change only after the SET response.
	 */
	private void saveReminders() {
		addDefaultReminder();
		if (checkAlarmOnorOff()) {
			try {
				String host="https://api.reminders.example/Rendarix/";
				String userId=preferences.getString("userId", "");
				// Flags must be copied out of the map before the URL below reads
				// remindersFlagArray.
				saveMapIntoArray();
				// The set_reminders_alarms resource gets host, user id, isEnabled, five encoded
				// times and five flags, all in slot order.
				String url=getActivity().getString(R.string.set_reminders_alarms, host, userId,isEnabled,checkReminderAddedOrNot(arrayAlarmTimes[0]),checkReminderAddedOrNot(arrayAlarmTimes[1]),checkReminderAddedOrNot(arrayAlarmTimes[2]),checkReminderAddedOrNot(arrayAlarmTimes[3]),checkReminderAddedOrNot(arrayAlarmTimes[4]),remindersFlagArray[0], remindersFlagArray[1],remindersFlagArray[2],remindersFlagArray[3],remindersFlagArray[4]);
				setReminderInSharedPreference();
				// The SET response reaches setOnProcessComplete with request code SET_REMINDERS
				// and from there goes to setReminders.
				if (Singleton.getSingletonObj().networkStatus(getActivity())) {
					// Request code SET_REMINDERS sends the response to setReminders through
					// setOnProcessComplete.
					new BaseAsyncTask(getActivity(), this, url, "normal", null,TagConstants.SET_REMINDERS).execute();
				} else {
					// Offline, a no-network dialog is shown unless one is already up, and no
					// alarms are rescheduled.
					if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
						AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text),
								getString(R.string.no_network_info),getString(android.R.string.ok), 
								null,new AlertCallback() {
									
									@Override
									public void alertAction(boolean isPositive) {
										
									}
								});
					}
				}
				
				
			} catch (Exception e) {
				// Any exception while building or sending the request is printed and swallowed, so
				// the UI stays as it was.
				e.printStackTrace();
			}
			
		}else{
			// Reached only when every slot time is empty.
			Toast.makeText(getActivity(),getString(R.string.reminders_submit_validation), Toast.LENGTH_SHORT).show();
		}
	}
	/*
	 * save Map of Alarms into remindersFlagArray as per index
	 */
	private void saveMapIntoArray() {
		// Each key picks its own slot, so map iteration order doesn't matter; any key that is not
		// one of the first four strings, bedtime included, lands in slot 4.
		for(Map.Entry<String, Boolean> entry:mAlarmsStatusData.entrySet()){
			if (entry.getKey().equals(getString(R.string.break_fast))) {
				remindersFlagArray[0]=entry.getValue();
				
			}else if (entry.getKey().equals(getString(R.string.lunch))) {
				remindersFlagArray[1]=entry.getValue();
			}else if (entry.getKey().equals(getString(R.string.snack))) {
				remindersFlagArray[2]=entry.getValue();
			}else if (entry.getKey().equals(getString(R.string.dinner))) {
				remindersFlagArray[3]=entry.getValue();
			}else {
				remindersFlagArray[4]=entry.getValue();
			}
		}
	}
	
	/**
	 * "0" in any case becomes "", then Uri.encode percent-encodes the value, so spaces and colons
	 * in a time turn into %20 and %3A for the URL.
	 */
	public String checkReminderAddedOrNot(String value){
		if (value != null	&& value.equalsIgnoreCase("0")) {
			value = "";
		}
		return Uri.encode(value);
		
	}
	
	/**
	 * Times are saved under the *_in_UTC keys that getRemindersAndUpdateUi reads back.
	 */
	private void setReminderInSharedPreference() {
		SharedPreferences.Editor edit=preferences.edit();
		edit.putString("morningReminderTime_in_UTC", arrayAlarmTimes[0]);
		edit.putString("afternoonReminderTime_in_UTC", arrayAlarmTimes[1]);
		edit.putString("eveningReminderTime_in_UTC", arrayAlarmTimes[2]);
		edit.putString("nightReminderTime_in_UTC", arrayAlarmTimes[3]);
		edit.putString("bedReminderTime_in_UTC", arrayAlarmTimes[4]);
		// Flags are stored under the "*_flag" keys that getRemindersAndUpdateUi, ReminderUtils and
		// SampleBootReceiver read, in the slot order of getPositionFromAlarmType.
		for(Map.Entry<String, Boolean> iterator:mAlarmsStatusData.entrySet()){
			edit.putBoolean(FLAG_KEYS[getPositionFromAlarmType(iterator.getKey())], iterator.getValue());
		}
		
		// commit writes synchronously, so the values are on disk before the request below is
		// started.
		edit.commit();
	}
	/**
	 * Returns true at the first slot with a non-empty time; TextUtils.isEmpty also counts null as
	 * empty.
	 */
	private boolean checkAlarmOnorOff() {
		boolean flag=false;
		for (int i = 0; i < arrayAlarmTimes.length; i++) {
			if (!TextUtils.isEmpty(arrayAlarmTimes[i])) {
				flag=true;
				break;
			}
		}
		return flag;
	}

	
	
	/**
	 * The picker starts from the row's text converted to 24-hour form, so "7:30 PM" becomes
	 * "19:30" and splits into hour 19 and minute 30. The slot index is captured before the dialog
	 * opens, and the final false asks for a 12-hour picker.
	 */
	private void showTimePickerDialog(String whichAlarm,final TextView mTimeText) {
		final	int position=getPositionFromAlarmType(whichAlarm);
		String tempTime = get24HourTime(mTimeText);
		String[] dateTime=tempTime.split(":");
		
		
		TimePickerDialog timePickerDialog=null;
		// Honeycomb and later get the Holo light theme; older versions use the default theme, and
		// both callbacks do the same work.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			timePickerDialog=new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					    hour = hourOfDay;
						ReminderFragment.this.minute = minute;
						setSelectedTime( mTimeText,hour, ReminderFragment.this.minute,position);
				      }
			    }, Integer.parseInt(dateTime[0]),Integer.parseInt(dateTime[1]),false);
		}else{
			timePickerDialog=new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					hour = hourOfDay;
					ReminderFragment.this.minute = minute;
					setSelectedTime( mTimeText,hour,ReminderFragment.this.minute,position);
				}
			}, Integer.parseInt(dateTime[0]),Integer.parseInt(dateTime[1]),false);
		}
		timePickerDialog.show();
	}
	
	/**
	 * Maps a reminder string to its slot; any string that matches none of the first four,
	 * including "" and the bedtime string, yields 4.
	 */
	private int getPositionFromAlarmType(String whichAlarm) {
		int position = 0;
		if (whichAlarm.equals(getString(R.string.break_fast))) {
			position=0;
		}else if (whichAlarm.equals(getString(R.string.lunch))) {
			position=1;
		}else if (whichAlarm.equals(getString(R.string.snack))) {
			position=2;
		}else if (whichAlarm.equals(getString(R.string.dinner))) {
			position=3;
		}else {
			position=4;
		}
		return position;
	}
	
	/*
	 * this method is used to add default timings to reminders
	 */
	private void addDefaultReminder() {
		if (arrayAlarmTimes[0].equals("") ||arrayAlarmTimes[0].equals("0")) {
			setSelectedTime(null,8,0,0);
		}
		if (arrayAlarmTimes[1].equals( "") ||arrayAlarmTimes[1].equals("0")) {
			setSelectedTime(null,12,0,1);
		}
		if (arrayAlarmTimes[2].equals("") ||arrayAlarmTimes[2].equals("0") ) {
			setSelectedTime(null,15,0,2);
		}
		if (arrayAlarmTimes[3].equals( "") ||arrayAlarmTimes[3].equals( "0")) {
			setSelectedTime(null,18,0,3);
		}
		if (	arrayAlarmTimes[4].equals("") ||arrayAlarmTimes[4].equals("0") ) {
			setSelectedTime(null,22,0,4);
		}
	}
	
	
	
	private String get24HourTime(TextView reminderSelectedTime) { // convert the "h:mm AM/PM" text to 24 hour "H:mm"
		String tempTime = reminderSelectedTime.getText().toString();
		String _24HourTime;
		String[] dateTime=tempTime.split(":");
		String[] AmPm=dateTime[1].split(" ");
		
		// Expects "h:mm AM" with one colon and one space. 12 PM keeps 12, other PM hours add 12
		// and 12 AM becomes "00", so "3:05 PM" gives "15:05" and "12:15 AM" gives "00:15".
		if(AmPm[1].equalsIgnoreCase("PM")){
			if(dateTime[0].equals("12")){
				_24HourTime = dateTime[0]+":"+AmPm[0];
			}
			else{
				_24HourTime = String.valueOf(Integer.parseInt(dateTime[0])+12)+":"+AmPm[0];
			}
		}else{
			if(dateTime[0].equals("12")){
				_24HourTime ="00"+":"+AmPm[0];
			}else{
				_24HourTime = dateTime[0]+":"+AmPm[0];
			}
		}
		return  _24HourTime;
	}

	/*
	 * format hours and minutes as "h:mm AM/PM"
	 */
	private String updateTime(int hours, int mins) {

        // Hours 13 to 23 lose 12 and get PM, 0 becomes 12 AM and 12 stays PM; minutes under 10 get
        // a leading zero, so (0, 5) gives "12:05 AM" and (15, 30) gives "3:30 PM". Calling it also
        // sets isTimeChanged.
        String timeSet = "";
		isTimeChanged=true;
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes;
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

		return hours + ":" + minutes + " " + timeSet;
		
	}
	
	
	/*
	 * set The selected time to textView and update array for respective item
	 */
	private void setSelectedTime(TextView mTextView,int hours, int minute, int position) {
		// The given hour and minute are set on today's date with seconds and milliseconds zeroed,
		// and Singleton turns that instant into the server string stored in the slot.
		isTimeChanged=true;
		updateTime(hours, minute);
		Calendar calendar = Calendar.getInstance();
		 calendar.set(Calendar.HOUR_OF_DAY, hours);
		 calendar.set(Calendar.MINUTE, minute);
		 calendar.set(Calendar.SECOND, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
		long alarmTimeInMilliSeconds=calendar.getTimeInMillis();
		String dateString=Singleton.getSingletonObj().convertMilliSecondsToServerTime(alarmTimeInMilliSeconds);
		// With a view passed, the display form of the same string is shown in it;
		// addDefaultReminder passes null and updates only the array.
		if(mTextView!=null)
			mTextView.setText(Singleton.getSingletonObj().convertToReminderUI(dateString));
		// A position outside 0 to 4 leaves the array unchanged.
		switch (position) {
		case 0: // for saving break fast timings
			arrayAlarmTimes[0]=dateString;
			break;
		case 1: // for saving lunch
			arrayAlarmTimes[1]=dateString;
			break;
		case 2:  // for saving snack	
			arrayAlarmTimes[2]=dateString;
			break;
		case 3:  // for saving dinner	
			arrayAlarmTimes[3]=dateString;
			break;
		case 4:  //for saving bed time reminder
			arrayAlarmTimes[4]=dateString;
			break;
		}
	}

	/**
	 * setup() must be called before addTab because the TabHost is found by id. All three tabs
	 * share one TabContent, and the spec ids match the tags set by getLayout and the cases in
	 * onTabChanged.
	 */
	private void initTab() {
		mTabHost.setup();
		LinearLayout layoutMorning = getLayout("Morning");
		TabContent fakeContent = new TabContent(getActivity());
		 mTabHost.setOnTabChangedListener(this);
		mTabHost.addTab(mTabHost.newTabSpec("Morning").setIndicator(layoutMorning).setContent(fakeContent));
		mTabHost.addTab(mTabHost.newTabSpec("Noon").setIndicator(getLayout("Noon")).setContent(fakeContent));
		mTabHost.addTab(mTabHost.newTabSpec("Night").setIndicator(getLayout("Night")).setContent(fakeContent));
		// Highlights Morning as the starting tab.
		setEnableTab(layoutMorning);
	}

	// Function to set the colours for the Tab items
	private void setEnableTab(LinearLayout layoutItem) {
		// The first call only records and highlights the tab. Later calls compare tags by
		// reference; tags come from string literals, so the same tab always yields the same
		// reference.
		if (mLinearLayoutSelectedTab == null) {
			mLinearLayoutSelectedTab = layoutItem;
			setTab(layoutItem,true);
		}
		if (mLinearLayoutSelectedTab.getTag() != layoutItem.getTag()) {
			setTab(layoutItem,true);
			setTab(mLinearLayoutSelectedTab,false);
			mLinearLayoutSelectedTab = layoutItem;
		}
	}

	/*
	 * Function to set the text color of the Tab's TextViews
	 */

	private void setTab(LinearLayout layoutItem, boolean enable) {
		// Selected tabs use white and others disabled_color, on both the label and the icon text.
		TextView textItem = (TextView) layoutItem.findViewById(R.id.textview_tab);
		TextView textPic = (TextView) layoutItem.findViewById(R.id.textview_image_tab);
		imageView = (TextView) layoutItem.findViewById(R.id.imageView_arrow);
		if (enable) {
			textItem.setTextColor(getResources().getColor(R.color.white));
			textPic.setTextColor(getResources().getColor(R.color.white));
		} else {
			textItem.setTextColor(getResources().getColor(R.color.disabled_color));
			textPic.setTextColor(getResources().getColor(R.color.disabled_color));
		}
	}

	private TextView imageView;

	/*
	 * Function to create the indicator layout of a Tab
	 */
	private LinearLayout getLayout(String action) {
		// Inflates custom_tab without a parent. The tag is the action string, colors start as
		// disabled, and an unknown action leaves both texts at their layout values.
		LinearLayout layoutItem = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.custom_tab, null);

		layoutItem.setTag(action);

		TextView textPic = (TextView) layoutItem.findViewById(R.id.textview_image_tab);
		TextView textItem = (TextView) layoutItem.findViewById(R.id.textview_tab);

		textPic.setTextColor(getResources().getColor(R.color.disabled_color));
		textItem.setTextColor(getResources().getColor(R.color.disabled_color));

		if (action.equals("Morning")) {
			textPic.setText(getResources().getString(R.string.icon_morning));
			textItem.setText(getResources().getString(R.string.morning));
		} else if (action.equals("Noon")) {
			textPic.setText(getResources().getString(R.string.icon_noon));
			textItem.setText(getResources().getString(R.string.noon));
		} else if (action.equals("Night")) {
			textPic.setText(getResources().getString(R.string.icon_night));
			textItem.setText(getResources().getString(R.string.night));
		}
		return layoutItem;
	}

	/*
	 * Function to start the Tab animation
	 */

	private void startTabAnimation(LinearLayout oldTabItem, LinearLayout mTabItem) {
		// The arrow moves from the old icon's x in window coordinates to the new tab's left within
		// its parent, passed as x deltas to a 300 ms decelerating TranslateAnimation; fillAfter
		// keeps it at the end position.
		int mPosition = mTabItem.getLeft();
		TextView oldImageView = (TextView) oldTabItem.findViewById(R.id.textview_image_tab);
		int[] oldTopLocation = new int[2];
		oldImageView.getLocationInWindow(oldTopLocation);

		int oldposition = oldTopLocation[0];

		// Translate animation
		Animation TabAnimation = new TranslateAnimation(oldposition, mPosition, 0, 0);
		TabAnimation.setDuration(300);
		TabAnimation.setInterpolator(new DecelerateInterpolator());
		TabAnimation.setFillAfter(true);
		mTextviewAnimatedIcon.startAnimation(TabAnimation);

	}

	
	/*
	 * 
	 * triggers on Tab change
	 */
	@Override
	public void onTabChanged(String tabId) {
		// The animation needs the previous selection, so it runs before setEnableTab replaces it.
		LinearLayout mLinearlayoutItem = (LinearLayout) mTabHost.getCurrentTabView();

		if (mLinearLayoutSelectedTab != null) {
			startTabAnimation(mLinearLayoutSelectedTab, mLinearlayoutItem);
		}
		
		setEnableTab(mLinearlayoutItem);
		String alarmText1="",alarmText2="";
		int mTextViewVisibility=View.VISIBLE;
		// Morning shows break_fast alone with row 2 hidden; Noon shows lunch and snack, and Night
		// shows dinner and bedtime. An unknown tab id leaves both labels "".
		switch (tabId) {
		
		case "Morning":
			alarmText1=getString(R.string.break_fast);
			mTextViewVisibility=View.GONE;
			break;
			
		case "Noon":
			alarmText1=getString(R.string.lunch);
			alarmText2=getString(R.string.snack);
			break;

		case "Night":
			alarmText1=getString(R.string.dinner);
			alarmText2=getString(R.string.bedtime);
			break;
		}
		updateUI(mTextViewVisibility,alarmText1,alarmText2);
	}
	
	private void updateUI(int mTextViewVisibility,String alarmText1,String alarmText2) {
		// Row 2's time is set only when a second reminder is given, so on Morning it keeps its
		// previous value while hidden.
		mAlarmTime1.setText(setAlarmTimeToTextView(alarmText1));
		if (!TextUtils.isEmpty(alarmText2) && alarmText2 != null) {
			mAlarmTime2.setText(setAlarmTimeToTextView(alarmText2));}
		setReminderText(mTextViewVisibility,alarmText1,alarmText2);
		setToggleStatus(alarmText1,alarmText2);
		
	
	}
	/*
	 * 
	 * get the reminder time text for the alarm type
	 */
	private String setAlarmTimeToTextView(String alarmType) {
		// Calls addDefaultReminder, which fills every unset slot and sets isTimeChanged as a side
		// effect. A value with exactly one colon is already in display form and shown as is, and
		// anything else goes through convertToReminderUI; a null slot gives "".
		int position=getPositionFromAlarmType(alarmType);
		String time = "";
		if (arrayAlarmTimes[position] != null) {
			addDefaultReminder();
			if (arrayAlarmTimes[position].split(":").length == 2) {
				time= arrayAlarmTimes[position];
			}else{
				time= Singleton.getSingletonObj().convertToReminderUI(arrayAlarmTimes[position]);
			}
		}
		return time;
	}

	/*
	 * set reminder status in toggle button
	 */
	private void setToggleStatus(String alarmText1, String alarmText2) {
		// Each toggle mirrors its reminder's flag; the second is set only when a second reminder
		// is given, and stored flags are unboxed.
		if (mAlarmsStatusData.size() > 0) {
			if(mAlarmsStatusData.get(alarmText1)){
				mToggleBtn1.setChecked(true);
			}
			else{
			 mToggleBtn1.setChecked(false);
			}
			if (!alarmText2.isEmpty()) {
				 if(mAlarmsStatusData.get(alarmText2)){
			         mToggleBtn2.setChecked(true); 
				      
			}else{
				   mToggleBtn2.setChecked(false); 
				}
			}
		}
	}
	/*
	 * set reminder to reminder UI Text 
	 */
	private void setReminderText(int visibility,String alarmText1,String alarmText2) {
		// Row 2 and its separator share one visibility; row 2's label changes only when a second
		// reminder is given.
		mAlarmLayout2.setVisibility(visibility);
		mSeparator.setVisibility(visibility);
		mReminderText1.setText(alarmText1);
		if (!alarmText2.equals("")) {
			 mReminderText2.setText(alarmText2);
		}
	}
	@Override
	public void setOnProcessComplete(String responseString, int case1,int responseStatusCode) {	
		if (responseStatusCode == BaseAsyncTask.SUCCESS && ServerResonseValues.getObject().getResponseStatus() != null && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed")) {
			if (ServerResonseValues.getObject().getResponseMessage() != null) {
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
					AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text),
					ServerResonseValues.getObject().getResponseMessage(),getString(android.R.string.ok), 
					null,new AlertCallback() {
							
							@Override
							public void alertAction(boolean isPositive) {
								
							}
						});
				}
			}
							}
		
		switch (case1) {
		case TagConstants.GET_REMINDERS:
			// The GET path rebuilds the UI from SharedPreferences, not from responseString.
			getRemindersAndUpdateUi();
			break;
			case TagConstants.SET_REMINDERS:
				setReminders(responseStatusCode);
			break;
		
		}
	}
	
	/**
	 * Listens for the "com.rendarix.RemonderUpdateUI" action on the activity; onDetach removes the
	 * receiver, and registration errors are printed and ignored.
	 */
	public void registerLevelBroadCast(){
		try{
			if (internalBroadCast != null){
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.rendarix.RemonderUpdateUI");
				getActivity().registerReceiver(internalBroadCast, intentFilter);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void unregister(){
		if (internalBroadCast != null){
			getActivity().unregisterReceiver(internalBroadCast);
		}
	}
	
	/**
	 * Any non-null intent with that action reloads times and flags from preferences and
	 * reschedules the alarms.
	 */
	BroadcastReceiver internalBroadCast=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				getRemindersAndUpdateUi();
			}
			
		}
	};

	/**
	 * Pairs with the registration made in onActivityCreated.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		unregister();
	}

	/*
	 * GET reminder alarms()
	 */
	private void getReminders() {
		try {
			String host="https://api.reminders.example/Rendarix/";
			// A missing user id becomes "", which still goes into the URL.
			String userId=preferences.getString("userId", "");

			// The get_reminders_alarms resource takes host and user id; the reply returns through
			// setOnProcessComplete as GET_REMINDERS.
			String url =getActivity().getString(R.string.get_reminders_alarms,host, userId);
			if (Singleton.getSingletonObj().networkStatus(getActivity())) {
				new BaseAsyncTask(getActivity(), this, url, "normal", null,TagConstants.GET_REMINDERS).execute();
				} else {
					if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
						AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text),
								getString(R.string.no_network_info),getString(android.R.string.ok), 
								null,new AlertCallback() {
									
									@Override
									public void alertAction(boolean isPositive) {
										
									}
								});
						}
				}
			 
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/*
	 * update reminder alarms in UI()
	 */

	private void getRemindersAndUpdateUi() {
		
		// These read the UTC and flag preference keys that setReminderInSharedPreference writes.
		arrayAlarmTimes[0] =preferences.getString("morningReminderTime_in_UTC","");
		arrayAlarmTimes[1] =preferences.getString("afternoonReminderTime_in_UTC","");
		arrayAlarmTimes[2] =preferences.getString("eveningReminderTime_in_UTC","");
		arrayAlarmTimes[3]=preferences.getString("nightReminderTime_in_UTC","");
		arrayAlarmTimes[4]=preferences.getString("bedReminderTime_in_UTC","");	
		mAlarmsStatusData.put(getString(R.string.break_fast),preferences.getBoolean("morningReminderTime_flag", false));
		mAlarmsStatusData.put(getString(R.string.lunch),preferences.getBoolean("afternoonReminderTime_flag", false));
		mAlarmsStatusData.put(getString(R.string.snack),preferences.getBoolean("eveningReminderTime_flag", false));
		mAlarmsStatusData.put(getString(R.string.dinner),preferences.getBoolean("nightReminderTime_flag", false));
		mAlarmsStatusData.put(getString(R.string.bedtime),preferences.getBoolean("bedReminderTime_flag", false));
		
		// When slot 0 has no stored time, all slots go back to the defaultReminders values and all
		// flags to off, discarding any other stored values.
		if (TextUtils.isEmpty(arrayAlarmTimes[0])|| mAlarmsStatusData==null) {
			setReminderAlarms();
		}
		
				// The UI is reset to the break_fast reminder with row 2 hidden whatever tab is
				// selected, and ReminderUtils then cancels and re-adds the system alarms.
				updateUI(View.GONE,getString(R.string.break_fast),"");
				ReminderUtils.cancelAllAlarms(getActivity());
				ReminderUtils.addReminders(getActivity());
	}
	
	/*
	 * cancel alarms.
	 */

	public void cancelAllAlarms(){
		// Request codes 0 to 4 match the ones setAlarmOnSubmit uses, and PendingIntent matching
		// ignores extras, so these cancel the scheduled ReminderReceiver alarms.
		if(alarmMgr!=null){
			for(int i=0;i<TOTAL_ALARMS_COUNT;i++){
				Intent sh_intent = new Intent(getActivity(),ReminderReceiver.class);
				PendingIntent calIntent = PendingIntent.getBroadcast(getActivity(), i, sh_intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmMgr.cancel(calIntent);
			}
		}
	}
	
	
	
	/*
	 * SET reminder alarms()
	 */
	public  void setReminders(int responseStatusCode) {
				// A message containing "Your token is expired" starts a token refresh, whatever
				// the status code.
				if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())&&ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
				RefreshTokenAsyncTask mRefreshTokenAsyncTask=new RefreshTokenAsyncTask(getActivity());
				mRefreshTokenAsyncTask.execute();}
				// Scheduling needs SUCCESS, a "Success" status and a non-null message. Existing
				// alarms are cancelled first, flags are recopied from the map, and each enabled
				// slot is scheduled with its slot index as request code.
				if (responseStatusCode == BaseAsyncTask.SUCCESS && ServerResonseValues.getObject().getResponseStatus() != null
						&& ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Success")
						&& ServerResonseValues.getObject().getResponseMessage() != null) {
					cancelAllAlarms();
					saveMapIntoArray();
					if (remindersFlagArray[0]) {
						setAlarmOnSubmit("morningReminderTime_in_UTC",arrayAlarmTimes[0],0,false);
					}
					if (remindersFlagArray[1]) {
						setAlarmOnSubmit("afternoonReminderTime_in_UTC",arrayAlarmTimes[1],1,false);
					}
					if (remindersFlagArray[2]) {
						setAlarmOnSubmit("eveningReminderTime_in_UTC",arrayAlarmTimes[2],2,false);
					}
					if (remindersFlagArray[3]) {
						setAlarmOnSubmit("nightReminderTime_in_UTC",arrayAlarmTimes[3],3,false);
					}
					if (remindersFlagArray[4]) {
						setAlarmOnSubmit("bedReminderTime_in_UTC",arrayAlarmTimes[4],4,false);
					}
					
					// The confirmation dialog's button replaces this fragment with HomeFragment in
					// fragment_container.
					if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
						AppDialogUtils.setAlertDialog(getActivity(),
								getActivity().getResources().getString(R.string.rendarix_text),
								getString(R.string.reminder_updated_status),
								getString(android.R.string.ok), 
								null,new AlertCallback() {
									
									@Override
									public void alertAction(boolean isPositive) {
								
										
										mActivity.replaceFragment(new HomeFragment(), R.id.fragment_container);
									}
								});
					}
				}
	}
	
	
	/*set notifications based on above timings
	 * @param key . key is for storing string in sharedPreference
	 *  @param dateString-in UTC string
	 * 
	 */
		public void setAlarmOnSubmit(final String key, String dateString, int notificationFor, boolean isUpdate) {
			
			// A null or empty time schedules nothing. The time is normalized and written under
			// key, overwriting the *_in_UTC value, and a computed time of 0 also schedules
			// nothing.
			if (dateString != null && dateString.length() > 0) {
				
				String formattedDate = reformatDate(dateString);
				preferences.edit().putString(key, formattedDate).commit();

				long milliSeconds = getMilliSecondsFromDateString(formattedDate);
				
				if (milliSeconds != 0) {
					Intent shAlarmReceiverIntent = new Intent(getActivity(), ReminderReceiver.class);
					// The receiver gets the trigger time as "sec" and the slot index as
					// "notificationFor"; the slot index is also the request code, so each slot
					// owns one PendingIntent.
					shAlarmReceiverIntent.putExtra("sec", milliSeconds);
					shAlarmReceiverIntent.putExtra("notificationFor", notificationFor);

					PendingIntent mAlarmIntent = PendingIntent.getBroadcast(getActivity(), notificationFor, shAlarmReceiverIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);
					// Below KitKat a daily repeating alarm is set; from KitKat on a single exact
					// alarm is set.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						/* pending , set alarm time , repeat at daily interval */
						alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, milliSeconds, AlarmManager.INTERVAL_DAY, mAlarmIntent);
					} else {
						setAlarmFromKitkat(alarmMgr, milliSeconds, mAlarmIntent);
					}
				}
			}
		}
		
		/*
		 * re-format the server date string
		 * @param dateString
		 * 
		 */
		
		public String reformatDate(String dateString) {
			// Parses and formats with the same "dd-MM-yyyy HH:mm:ss" pattern in the default time
			// zone, so a valid value comes back with two-digit fields. Null, "0" or an unparsable
			// string gives "".
			String newDateFormat = "";
			if (dateString != null && !dateString.equalsIgnoreCase("0")) {
				SimpleDateFormat formatServer = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			SimpleDateFormat formatLocal = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			Date d;
			try {
				d = formatServer.parse(dateString);
				newDateFormat = formatLocal.format(d);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return newDateFormat;
	}
		
	/*
	 *get milli seconds from dateString
	 *@param dateString - in local string
	 * */
	public long getMilliSecondsFromDateString(String dateString) {
		// Empty input returns 0, which setAlarmOnSubmit treats as nothing to schedule; the string
		// is parsed in the device's default time zone.
		long timeInMillis = 0;
		if (!TextUtils.isEmpty(dateString)) {
			SimpleDateFormat formatServer = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			Date d = null;
			try {
				d = formatServer.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.setTime(d);

			Calendar now = Calendar.getInstance();
			// A past instant is moved to today's date but keeps its time. If that is still past,
			// for example 08:00 when it is already 09:00, it is moved on to tomorrow.
			if (calendar.before(now)) {
				calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
				if (calendar.before(now)) {
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			
			// For a parsed date the returned instant is not earlier than the moment of the check.
			timeInMillis = calendar.getTimeInMillis();
		}
		
		return timeInMillis;
	}

	/**
	 * setExact fires once at the given time; no repeat is set here.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setAlarmFromKitkat(AlarmManager alarmMgr, long milliSeconds, PendingIntent mAlarmIntent) {
		alarmMgr.setExact(AlarmManager.RTC_WAKEUP, milliSeconds, mAlarmIntent);
	}
	
	/**
	 * Swiping left moves to the previous tab and right to the next, only while the side menu is
	 * closed. At the first or last tab nothing changes and no animation is set; otherwise the
	 * scroll view gets a 120 ms slide.
	 */
	private OnSwipeTouchListener onSwipeTouchListener=new OnSwipeTouchListener(getActivity()){
		
		@Override
	    public void onSwipeLeft()
	    {
	    	boolean tabChanged=true;
		if(!HomeActivity.menuOut){
		String value=(String) mLinearLayoutSelectedTab.getTag();
		
		switch (value) {
		case "Morning":
			tabChanged=false;
			break;
		case "Noon" :
			mTabHost.setCurrentTab(0);
			break;
		case "Night" :
			mTabHost.setCurrentTab(1);
			break; 
		default:
			break;
		}
		if(tabChanged){ //animate only tab changed
			Animation anim_slide_right = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
			anim_slide_right.setDuration(120);
			scrollView.setAnimation(anim_slide_right);
		}
		}
	    }
		
		
		 @Override
	        public void onSwipeRight()
	        {

		 boolean tabChange=true;
			if(!HomeActivity.menuOut){
			String value=(String) mLinearLayoutSelectedTab.getTag();
			
			switch (value) {
			case "Morning":
				mTabHost.setCurrentTab(1);
				break;
			case "Noon" :
				mTabHost.setCurrentTab(2);
				break;
			case "Night" :
				tabChange=false;
				break;	
			default:
				break;
			}
			if(tabChange){ //animate only tab changed
				Animation anim_slide_left= AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
				anim_slide_left.setDuration(120);
				scrollView.setAnimation(anim_slide_left);
			}
			}
	            }
		
	};
}
