/*
 * Lists the saved charging schedules and keeps the system alarms in step with them. The schedules
 * live in one "NEW_VALUE_1" setting string, which loadItems parses into scheduleItems, the list
 * handed to ScheduleAdapter. Adding and editing happen in ScheduleItemActivity, which writes the
 * setting before closing. onResume then reloads the list, re-arms the start and end alarms,
 * refreshes the adapter and shows the add button only while fewer than five schedules exist. The
 * theme chosen in settings is copied into shared static colors on ActivityQC each time the screen
 * is created or resumed.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.ScheduleAdapter;
import battery.doctor.fastcharge.adapter.ScheduleItem;
import battery.doctor.fastcharge.fab.FloatingActionButton;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.widget.AlarmReceiverEnd;
import battery.doctor.fastcharge.widget.AlarmReceiverStart;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleSettingActivity extends Activity {
	private ListView listView;
	//View
	FrameLayout rootFrame;
    FloatingActionButton addButton;
    LinearLayout backIcon;
    
    //Adapter
	public ScheduleAdapter adapter;	
	//Setting store
	private SettingsStore settings;
	/**
	 * Refilled in place by loadItems rather than replaced; this same object is handed to the
	 * adapter in onCreate.
	 */
	public ArrayList<ScheduleItem> scheduleItems = new ArrayList<ScheduleItem>();
		
	/**
	 * First visible row seen by the previous onScroll call; starts at 0.
	 */
	int lastIndex;

	/**
	 * Returns the pixel height of the platform status_bar_height dimension, or 0 when
	 * getIdentifier finds no such resource.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Parses the stored string into scheduleItems, with "@" between schedules and "_" between each
	 * schedule's seven fields. Clearing first keeps the list from doubling when onResume calls
	 * this again.
	 */
	private void loadItems() {

		if (scheduleItems != null) {
			scheduleItems.clear();
		}

		String[] arraysX = settings.getValue("NEW_VALUE_1").split("@");
		String[] arrays;

		for (int i = 0; i < arraysX.length; i++) {
			arrays = arraysX[i].split("_");
			scheduleItems.add(new ScheduleItem(arrays[0],arrays[1],arrays[2],arrays[3],arrays[4],arrays[5],arrays[6]));
		}
	}

	/**
	 * Cancels the start and end alarms, then re-arms them for the first enabled schedule only,
	 * because the loop breaks at the first match. With no enabled schedule, both alarms stay
	 * cancelled. Each alarm repeats daily with RTC_WAKEUP and broadcasts to AlarmReceiverStart or
	 * AlarmReceiverEnd.
	 */
	public void scheduleAlarms() {
		
		//Schedule for start time
		Intent myAlarm = new Intent(getBaseContext(), AlarmReceiverStart.class);
		// Request code 1 is used for the start alarm and 2 for the end alarm. AlarmManager.cancel
		// matches by an equal intent and request code, so rebuilding the same PendingIntent finds
		// the alarm set by an earlier call.
		PendingIntent recurringAlarm = PendingIntent.getBroadcast(
				getBaseContext(), 1, myAlarm, 0);

		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarms.cancel(recurringAlarm);
		
		//Schedule for end time
		Intent myAlarm2 = new Intent(getBaseContext(), AlarmReceiverEnd.class);
		PendingIntent recurringAlarm2 = PendingIntent.getBroadcast(
				getBaseContext(), 2, myAlarm2, 0);

		AlarmManager alarms2 = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarms2.cancel(recurringAlarm2);

		for (int i = 0; i < scheduleItems.size(); i++) {
			if (((ScheduleItem) scheduleItems.get(i)).isEnabled()) {
				//Start
				int startHour = ((ScheduleItem) scheduleItems.get(i)).getStartHour();
				int startMinute = ((ScheduleItem) scheduleItems.get(i)).getStartMinute();

				// Set the alarm to start at that time
				Calendar activityCalendar = Calendar.getInstance();
				Calendar calendar = (Calendar) activityCalendar.clone();
				calendar.set(Calendar.HOUR_OF_DAY, startHour);
				calendar.set(Calendar.MINUTE, startMinute);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				// A time at or before now moves to tomorrow, so the first trigger is always in the
				// future. At 22:30, a start of 22:00 is set for tomorrow, while a start of 23:00
				// stays today.
				if (calendar.compareTo(activityCalendar) <= 0) {
					calendar.add(Calendar.DATE, 1);
				}
				alarms.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,recurringAlarm);
				
				//End
				int endHour = ((ScheduleItem) scheduleItems.get(i)).getEndHour();
				int endMinute = ((ScheduleItem) scheduleItems.get(i)).getEndMinute();

				// Set the alarm to end at that time
				Calendar calendar2 = (Calendar) activityCalendar.clone();
				calendar2.set(Calendar.HOUR_OF_DAY, endHour);
				calendar2.set(Calendar.MINUTE, endMinute);
				calendar2.set(Calendar.SECOND, 0);
				calendar2.set(Calendar.MILLISECOND, 0);
				// The end time is placed independently of the start. At 21:00, with a start of
				// 22:00 and an end of 08:00, the start fires today and the end fires tomorrow
				// morning.
				if (calendar2.compareTo(activityCalendar) <= 0) {
					calendar2.add(Calendar.DATE, 1);
				}
				alarms2.setRepeating(AlarmManager.RTC_WAKEUP,calendar2.getTimeInMillis(), AlarmManager.INTERVAL_DAY,recurringAlarm2);

				break;
			}
		}
	}

	/**
	 * Writes every entry back in the format loadItems reads, each as seven "_"-joined fields
	 * ending in "@". An empty list writes nothing and leaves the previous string in place.
	 */
	final void saveItems() {

		String value = "";

		if (scheduleItems != null) {
			for (int i = 0; i < scheduleItems.size(); i++) {
				value = value + ((ScheduleItem) scheduleItems.get(i)).isEnabled() + "_"+ ((ScheduleItem) scheduleItems.get(i)).getStartHour()
						+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getStartMinute()+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getEndHour()
						+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getEndMinute()	+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getModeId()
						+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getRecoveryModeId() + "@";
			}
		}

		if (value.length() > 0) {
			settings.setValue("NEW_VALUE_1", value);
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.icon_back:				
				ScheduleSettingActivity.this.onBackPressed();
				break;
							
			// Opens the editor for a new schedule with request code 1. The list is refreshed by
			// onResume when the editor returns.
			case R.id.fab_add:							
				Intent i = new Intent(ScheduleSettingActivity.this,ScheduleItemActivity.class);
				i.putExtra("isEdit", false);
				startActivityForResult(i, 1);
				
				overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
				break;
			}
		}
	};
	
	/**
	 * Must run before applyTheme, which colors addButton and rootFrame, and before onCreate
	 * attaches the adapter to listView.
	 */
	public void bindViews()
	{
		rootFrame = (FrameLayout) findViewById(R.id.frameview);
	    addButton = (FloatingActionButton)findViewById(R.id.fab_add);
	    listView = (ListView) findViewById(R.id.list_view_schedule);
	    backIcon = (LinearLayout)findViewById(R.id.icon_back);
	    
	    backIcon.setOnClickListener(clickListener);
	    addButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Maps the THEMES setting, which must parse as an integer, to one of six resource palettes for
	 * cases 1 to 6. Any other number leaves the previous static colors unchanged. themeColor1
	 * colors the background, themeColor2 the status bar, and themeColor3 to themeColor5 the add
	 * button's normal, pressed and ripple states.
	 */
	public void applyTheme()
	{

		switch (Integer.parseInt(settings.getValue("THEMES"))) {
		case 1:
			ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_grey_1);

			ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_grey_2);

			ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_grey_3);

			ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_grey_4);

			ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_grey_5);

			break;

		case 2:
			ActivityQC.themeColor1 = getResources().getColor(R.color.color_idigo_1);

			ActivityQC.themeColor2 = getResources().getColor(R.color.color_idigo_2);

			ActivityQC.themeColor3 = getResources().getColor(R.color.color_idigo_3);

			ActivityQC.themeColor4 = getResources().getColor(R.color.color_idigo_4);

			ActivityQC.themeColor5 = getResources().getColor(R.color.color_idigo_5);

			break;

		case 3:
			ActivityQC.themeColor1 = getResources().getColor(R.color.color_pink_1);

			ActivityQC.themeColor2 = getResources().getColor(R.color.color_pink_2);

			ActivityQC.themeColor3 = getResources().getColor(R.color.color_pink_3);

			ActivityQC.themeColor4 = getResources().getColor(R.color.color_pink_4);

			ActivityQC.themeColor5 = getResources().getColor(R.color.color_pink_5);

			break;

		case 4:
			ActivityQC.themeColor1 = getResources().getColor(R.color.color_deep_purole_1);

			ActivityQC.themeColor2 = getResources().getColor(R.color.color_deep_purole_2);

			ActivityQC.themeColor3 = getResources().getColor(R.color.color_deep_purole_3);

			ActivityQC.themeColor4 = getResources().getColor(R.color.color_deep_purole_4);

			ActivityQC.themeColor5 = getResources().getColor(R.color.color_deep_purole_5);

			break;

		case 5:
			ActivityQC.themeColor1 = getResources().getColor(R.color.color_cyan_1);

			ActivityQC.themeColor2 = getResources().getColor(R.color.color_cyan_2);

			ActivityQC.themeColor3 = getResources().getColor(R.color.color_cyan_3);

			ActivityQC.themeColor4 = getResources().getColor(R.color.color_cyan_4);

			ActivityQC.themeColor5 = getResources().getColor(R.color.color_cyan_5);
			
			break;

		case 6:
			ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_1);

			ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_2);

			ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_3);

			ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_4);

			ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_5);
			
			break;
		}				
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ActivityQC.themeColor2);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// set a custom tint color for the status bar
			tintStatusBar(findViewById(R.id.statusBarBackground),
					ActivityQC.themeColor2);
		}

		// These colors are shared statics, so the theme applied here also colors
		// ScheduleItemActivity, which reads ActivityQC.themeColor1 and themeColor2.
		addButton.setColorNormal(ActivityQC.themeColor3);
		addButton.setColorPressed(ActivityQC.themeColor4);
		addButton.setColorRipple(ActivityQC.themeColor5);
		rootFrame.setBackgroundColor(ActivityQC.themeColor1);
	}
	
    /**
     * Used only before Lollipop. The translucent flag lets the layout extend under the status bar,
     * and the tint view is sized to the bar's height so its color shows there.
     */
    public void tintStatusBar(View statusBarTintView, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            
            int statusBarHeight = getStatusBarHeight();
            
            // install the statusBarTintView:
            statusBarTintView.getLayoutParams().height = statusBarHeight;
                      
            statusBarTintView.setBackgroundColor(color);
        }
    }

    /**
     * Empties and drops the list, the adapter and the settings store, so nothing in this activity
     * may use them after this point.
     */
    @Override
    public void onDestroy(){
    	
    	if (scheduleItems != null) {
    		scheduleItems.clear();
    	}
    		
    	scheduleItems = null;
    	adapter = null;
    	settings = null;
           
        super.onDestroy();
    }

    /**
     * The result is set before super.onBackPressed() finishes the screen, so the caller receives
     * it.
     */
    @Override
    public void onBackPressed(){    	
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();       
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    /**
     * Runs after onCreate and again whenever the editor closes, so changes saved there are
     * reloaded and the alarms are re-armed from the reloaded list. The theme is reapplied so a
     * THEMES change made while this screen was hidden shows on return.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	
    	applyTheme();
    	loadItems();
		
		scheduleAlarms();
		
		if (adapter != null)
			adapter.notifyDataSetChanged();
				
		// Five schedules is the cap: the add button shows only below it, and the scroll listener
		// follows the same limit.
		if (scheduleItems != null) {
			if (scheduleItems.size() < 5) {
				addButton.show(true);
			} else
				addButton.hide(true);
		}
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_setting);
		
		Typeface tf = Typeface.createFromAsset(
				getAssets(), "fonts/Roboto-Regular.ttf");
		
		((TextView) findViewById(R.id.title_name)).setTypeface(tf);

		settings = new SettingsStore(getApplicationContext());

		// When the setting reads "NULL", one disabled default schedule is stored, running 00:00 to
		// 08:00 with modes 2 and 1, so loadItems has a string to parse.
		if (settings.getValue("NEW_VALUE_1").equals("NULL")) {
			settings.setValue("NEW_VALUE_1", "false_00_00_08_00_2_1@");
		}
		
		bindViews();
		// applyTheme colors views, so it must come after the bindViews call just above.
		applyTheme();
		
		loadItems();
		// Setup the listener
		adapter = new ScheduleAdapter(ScheduleSettingActivity.this,R.layout.schedule_item, scheduleItems,-1);
		listView.setAdapter(adapter);
		
		// A tap enables that schedule alone (or disables it) and re-arms the alarms; the row's
		// "more" icon and a long press open the editor.
		listView.setOnItemClickListener(new ScheduleListItemClickListener(this));
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				
				Intent i = new Intent(ScheduleSettingActivity.this,ScheduleItemActivity.class);
				// The editor rebuilds its list from the same setting string in the same order and
				// reads the entry at this position.
				i.putExtra("modeEdit", position);
				i.putExtra("isEdit", true);
				startActivityForResult(i, 1);
				
				overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		// Setup the listener
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scrolling down the list hides the add button and scrolling up shows it again
				// while fewer than five schedules exist. lastIndex holds the previous first
				// visible row.
				if (firstVisibleItem > lastIndex) {
					addButton.hide(true);
				} else if (firstVisibleItem < lastIndex && scheduleItems.size() < 5) {
					addButton.show(true);
				}
				lastIndex = firstVisibleItem;
			}
		});
	}
		
}
