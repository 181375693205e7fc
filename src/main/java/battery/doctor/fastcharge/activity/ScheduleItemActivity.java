/*
 * Edits one charging schedule: a start time, an end time, a mode to switch to and a mode to
 * recover to, all held in this activity's fields until saved. onCreate loads every schedule from
 * the "NEW_VALUE_1" setting into scheduleItems. When the intent carries isEdit, it copies the
 * entry at the modeEdit position into those fields. The time buttons set pickingStart and the mode
 * rows set pickingSwitchMode before opening a dialog, and onTimeSet and onModeSelected read these
 * flags to decide which field a result overwrites. The add and delete actions rewrite the whole
 * setting through saveItems and then close the screen.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.ScheduleItem;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.ModeInfo;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;

public class ScheduleItemActivity extends Activity implements TimePickerDialog.OnTimeSetListener {

	private FrameLayout rootFrame, startTimeButton, endTimeButton;
	private LinearLayout backIcon, deleteIcon, addIcon, switchLayout, recoveryLayout;
	private TextView recoveryContentText, switchContentText;
	
	//Setting store
	private SettingsStore settings;	
	/**
	 * Raw list of ScheduleItem entries, kept in the order they appear in the stored string;
	 * editIndex indexes into it.
	 */
	public ArrayList scheduleItems = new ArrayList();
	//Time picker
	ChargingTipsDialog pickerHelper;
	TimePickerDialog timePicker;

	//Checks picking start time or end time
	boolean pickingStart = true;
	//Checks picking switch mode or recovery mode
	boolean pickingSwitchMode = true;
	
	/**
	 * Default mode ids for a new schedule. They match the last two fields of the default string
	 * "false_00_00_08_00_2_1@".
	 */
	int switchMode = 2, recoveryMode = 1;	
	//Schedule parameter
	private boolean enabled = false;
	boolean editing = false;
	/**
	 * Position of the schedule being edited, taken from the modeEdit extra. Both the overwrite and
	 * the skip-on-delete paths of saveItems use it.
	 */
	private int editIndex = 0;
	/**
	 * Defaults for a new schedule run from 00:00 to 08:00. When editing, onCreate replaces all
	 * four values with the stored entry's times.
	 */
	int startHour = 0, startMinute = 00;
	int endHour = 8, endMinute = 00;
	boolean deleting = false;

	/**
	 * Receives the picked time, and pickingStart, set by whichever time button opened the picker,
	 * chooses which pair to overwrite. Both labels are then redrawn with hours and minutes padded
	 * to two digits, so 7 and 5 show as "07:05". The seconds argument is not used.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hour, int minute,int second) {
		if (pickingStart) {
			startHour = hour;
			startMinute = minute;
		} else {
			endHour = hour;
			endMinute = minute;
		}

		((TextView) findViewById(R.id.tv_start_time_pick))
				.setText((startHour < 10 ? "0" + startHour : startHour) + ":"
						+ (startMinute < 10 ? "0" + startMinute : startMinute));
		((TextView) findViewById(R.id.tv_end_time_pick)).setText((endHour < 10 ? "0" + endHour
				: endHour)
				+ ":"
				+ (endMinute < 10 ? "0" + endMinute : endMinute));
	}

	/**
	 * Rebuilds scheduleItems from the stored string. "@" separates entries, and "_" separates each
	 * entry's seven fields: enabled, start hour, start minute, end hour, end minute, mode id and
	 * recovery mode id. For "false_00_00_08_00_2_1@", split drops the trailing empty piece, so
	 * exactly one entry is built. Every entry must carry seven fields.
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
	 * Applies the screen's values to the list, then writes the whole list back as one string. With
	 * editing set, the entry at editIndex is overwritten in place; otherwise a new entry is
	 * appended at the end. Numbers are stored unpadded, so a start of 7:05 is saved as "7" and
	 * "5".
	 */
	final void saveItems() {

		if (editing) {
			((ScheduleItem) scheduleItems.get(editIndex)).setEnabled(enabled);
			((ScheduleItem) scheduleItems.get(editIndex)).setStartHour(String.valueOf(startHour));
			((ScheduleItem) scheduleItems.get(editIndex)).setStartMinute(String.valueOf(startMinute));
			((ScheduleItem) scheduleItems.get(editIndex)).setEndHour(String.valueOf(endHour));
			((ScheduleItem) scheduleItems.get(editIndex)).setEndMinute(String.valueOf(endMinute));
			((ScheduleItem) scheduleItems.get(editIndex)).setModeId(String.valueOf(switchMode));
			((ScheduleItem) scheduleItems.get(editIndex)).setRecoveryModeId(String.valueOf(recoveryMode));
		} else if (deleting) {
			// Not reached: a delete runs with editing set, so the branch above keeps the entry and
			// only the skip on editIndex in the loop below drops it. Deleting index 1 of [A,B,C]
			// saves "A@C@".
			scheduleItems.remove(editIndex);
		}
		else {
			scheduleItems.add(new ScheduleItem(String.valueOf(enabled), String.valueOf(startHour), String.valueOf(startMinute), String.valueOf(endHour), String.valueOf(endMinute), String.valueOf(switchMode), String.valueOf(recoveryMode)));
		}

		// Each entry is written as seven "_"-joined fields followed by "@", the same format
		// loadItems parses.
		String value = "";

		if (scheduleItems != null) {
			for (int i = 0; i < scheduleItems.size(); i++) {

				if (deleting) {

					if (editIndex != i) {
						value = value + ((ScheduleItem) scheduleItems.get(i)).isEnabled() + "_"+ ((ScheduleItem) scheduleItems.get(i)).getStartHour()
								+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getStartMinute() + "_"+ ((ScheduleItem) scheduleItems.get(i)).getEndHour()
								+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getEndMinute()	+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getModeId()
								+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getRecoveryModeId() + "@";
					}
				} 
				else {
					value = value + ((ScheduleItem) scheduleItems.get(i)).isEnabled()+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getStartHour()+ 
							"_"+ ((ScheduleItem) scheduleItems.get(i)).getStartMinute()+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getEndHour()+ 
							"_"+ ((ScheduleItem) scheduleItems.get(i)).getEndMinute()	+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getModeId()
							+ "_"+ ((ScheduleItem) scheduleItems.get(i)).getRecoveryModeId() + "@";
				}
			}
		}

		// The string is empty only when a delete skipped the sole schedule. The default entry is
		// then written, so the setting still holds one schedule for loadItems to parse.
		if (value.length() > 0) {
			settings.setValue("NEW_VALUE_1", value);
		} else {
			settings.setValue("NEW_VALUE_1", "false_00_00_08_00_2_1@");
		}
	}

	/**
	 * The add and delete actions save and go back to the list screen, which reloads on resume.
	 * Delete without editing only closes the screen and saves nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
					case R.id.icon_back:						
						ScheduleItemActivity.this.onBackPressed();						
						break;	
									
					// Marks the start pair as the target for onTimeSet and opens a picker preset
					// to the current start time, passing this activity along. The end button does
					// the same for the end pair.
					case R.id.btn_start_time:
						pickingStart = true;						
						pickerHelper = new ChargingTipsDialog();
						timePicker = pickerHelper.showTimePicker(ScheduleItemActivity.this, startHour,
								startMinute, getFragmentManager());
						break;

					case R.id.btn_end_time:						
						pickingStart = false;						
						pickerHelper = new ChargingTipsDialog();
						timePicker = pickerHelper.showTimePicker(ScheduleItemActivity.this, endHour,
								endMinute, getFragmentManager());
						break;

					case R.id.icon_add:
							// The save happens before going back, so the list screen reads the
							// updated setting when it resumes.
							saveItems();
							onBackPressed();
						break;
						
					case R.id.icon_delete:
							
							if (editing) {
								// Set before saveItems so its serializing loop leaves out the
								// entry at editIndex.
								deleting = true;
								saveItems();
							}

							onBackPressed();
						break;
					// Both mode rows open the same mode list dialog. pickingSwitchMode records which
					// field onModeSelected will update with the chosen mode.
					case R.id.ll_on_time_switch:
						pickingSwitchMode = true;	
						
						pickerHelper = new ChargingTipsDialog(ScheduleItemActivity.this);
						pickerHelper.show(ScheduleItemActivity.this, switchMode);
						
						break;
						
						
					case R.id.ll_on_time_recovery:
						pickingSwitchMode = false;						
						
						pickerHelper = new ChargingTipsDialog(ScheduleItemActivity.this);
						pickerHelper.show(ScheduleItemActivity.this, recoveryMode);
						break;
				}
			}
	};

	/**
	 * Must run after setContentView and before applyStyle and updateModeLabels, which use
	 * rootFrame and the two mode labels. Every clickable view shares clickListener, which tells
	 * them apart by view id.
	 */
	public void bindViews()
	{
		rootFrame = (FrameLayout) findViewById(R.id.frameview);
		backIcon = (LinearLayout)findViewById(R.id.icon_back);
		startTimeButton = (FrameLayout)findViewById(R.id.btn_start_time);
		endTimeButton = (FrameLayout)findViewById(R.id.btn_end_time);
		deleteIcon = (LinearLayout)findViewById(R.id.icon_delete);
		addIcon = (LinearLayout)findViewById(R.id.icon_add);
		switchLayout = (LinearLayout)findViewById(R.id.ll_on_time_switch);
		recoveryLayout = (LinearLayout)findViewById(R.id.ll_on_time_recovery);
		switchContentText = (TextView) findViewById(R.id.tv_on_time_switch_content);
		recoveryContentText = (TextView)findViewById(R.id.tv_on_time_recovery_content);
		
		backIcon.setOnClickListener(clickListener);
		startTimeButton.setOnClickListener(clickListener);
		endTimeButton.setOnClickListener(clickListener);
		deleteIcon.setOnClickListener(clickListener);
		addIcon.setOnClickListener(clickListener);
		switchLayout.setOnClickListener(clickListener);
		recoveryLayout.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Looks up each mode id in the settings store and takes the name of the first ModeInfo
	 * returned. The three built-in English names are replaced by their localized string resources;
	 * any other name is shown as stored. getModes must return at least one entry for each id.
	 */
	public void updateModeLabels()
	{
		//Switch mode
		String switchModeName = ((ModeInfo) settings.getModes(String.valueOf(switchMode)).get(0)).getName().toString();
		
		if (switchModeName.equals("Normal Mode"))
			switchContentText.setText(R.string.mode_normal);
		else if(switchModeName.equals("Sleep Mode"))
			switchContentText.setText(R.string.mode_sleep);
		else if(switchModeName.equals("Extra Mode"))
			switchContentText.setText(R.string.mode_extra);
		else 
			switchContentText.setText(switchModeName);
		
		//Recovery Mode
		String recoveryModeName = ((ModeInfo) settings.getModes(String.valueOf(recoveryMode)).get(0)).getName().toString();
		
		if (recoveryModeName.equals("Normal Mode"))
			recoveryContentText.setText(R.string.mode_normal);
		else if(recoveryModeName.equals("Sleep Mode"))
			recoveryContentText.setText(R.string.mode_sleep);
		else if(recoveryModeName.equals("Extra Mode"))
			recoveryContentText.setText(R.string.mode_extra);
		else 
			recoveryContentText.setText(recoveryModeName);
	}
	
	/**
	 * Reports RESULT_OK with an empty intent before finishing, then replaces the exit animation.
	 * The back, add and delete actions all leave through this method.
	 */
	@Override
	public void onBackPressed(){
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
	}
	
	/**
	 * Stores the chosen id in the switch field or the recovery field, as pickingSwitchMode
	 * selects, and refreshes both labels. Nothing is written to settings until the add action runs
	 * saveItems.
	 */
	public void onModeSelected(int modeId)
	{
		if (pickingSwitchMode)
			switchMode = modeId;
		else
			recoveryMode = modeId;
		
		updateModeLabels();
	}
	
	/**
	 * Shows the current times with the same two-digit padding as onTimeSet. For a new schedule
	 * this gives "00:00" and "08:00".
	 */
	private void updateTimeTexts()
	{
		((TextView) findViewById(R.id.tv_start_time_pick))
		.setText((startHour < 10 ? "0" + startHour : startHour) + ":"
				+ (startMinute < 10 ? "0" + startMinute : startMinute));
		((TextView) findViewById(R.id.tv_end_time_pick)).setText((endHour < 10 ? "0" + endHour
									: endHour)
										+ ":"
										+ (endMinute < 10 ? "0" + endMinute : endMinute));
	}
	
	/**
	 * Needs editing already read from the intent and rootFrame already bound, so onCreate calls it
	 * after both.
	 */
	public void applyStyle()
	{
		Typeface tf = Typeface.createFromAsset(
				getAssets(), "fonts/Roboto-Light.ttf");
		Typeface tf2 = Typeface.createFromAsset(
				getAssets(), "fonts/Roboto-Regular.ttf");
		//Title-name
		((TextView) findViewById(R.id.title_name)).setTypeface(tf2);
		
		((TextView) findViewById(R.id.tv_start_time)).setTypeface(tf);
		((TextView) findViewById(R.id.tv_start_time_pick)).setTypeface(tf);
		
		((TextView) findViewById(R.id.tv_end_time)).setTypeface(tf);
		((TextView) findViewById(R.id.tv_end_time_pick)).setTypeface(tf);
				
		((TextView) findViewById(R.id.tv_on_time_switch_title)).setTypeface(tf);
		((TextView) findViewById(R.id.tv_on_time_switch_content)).setTypeface(tf);
		
		((TextView) findViewById(R.id.tv_on_time_recovery_title)).setTypeface(tf);
		((TextView) findViewById(R.id.tv_on_time_recovery_content)).setTypeface(tf);
				
		if (editing) {
			((TextView) findViewById(R.id.title_name)).setText(R.string.edit_alarm);
		}

		// A new schedule has nothing to delete, so the delete icon becomes a close icon; pressing
		// it leaves without saving.
		if (!editing) {
			((ImageView) findViewById(R.id.img_icon_delete)).setImageResource(R.drawable.ic_close);
		}
		
		((ImageView) findViewById(R.id.img_icon_delete)).setColorFilter(Color.WHITE);
		
		// From Lollipop on, the window colors the status bar itself. On KitKat, the bar is made
		// translucent and a view beneath it is tinted instead. Older versions keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ActivityQC.themeColor2);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// set a custom tint color for the status bar
			tintStatusBar(findViewById(R.id.statusBarBackground),
					ActivityQC.themeColor2);
		}
		rootFrame.setBackgroundColor(ActivityQC.themeColor1);
	}
	
	/**
	 * The translucent flag lets the layout draw under the status bar. Sizing the tint view to the
	 * bar's height makes its color fill exactly that strip.
	 */
	public void tintStatusBar(View statusBarTintView, int color) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusBarHeight = getStatusBarHeight();

			// install the statusBarTintView:
			statusBarTintView.getLayoutParams().height = statusBarHeight;

			statusBarTintView.setBackgroundColor(color);
		}

	}
	
	/**
	 * Reads the platform's status_bar_height dimension in pixels. getIdentifier returns 0 when no
	 * such resource exists, and the method then returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",	"dimen", "android");
		
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}
	
	/**
	 * loadItems must run before the extras are read, because editing copies its values out of
	 * scheduleItems at editIndex.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_activity);
		
		settings = new SettingsStore(getApplicationContext());
		loadItems();

		// Extract parameters
		Bundle extras = this.getIntent().getExtras();

		// Without extras, or with isEdit false, the field defaults stay in place and the screen
		// creates a new schedule.
		if (extras != null) {
			editing = extras.getBoolean("isEdit", false);

			if (editing) {
				editIndex = extras.getInt("modeEdit", 0);
				
				enabled = ((ScheduleItem) scheduleItems.get(editIndex)).isEnabled();
				startHour = ((ScheduleItem) scheduleItems.get(editIndex)).getStartHour();
				startMinute = ((ScheduleItem) scheduleItems.get(editIndex)).getStartMinute();
				endHour = ((ScheduleItem) scheduleItems.get(editIndex)).getEndHour();
				endMinute = ((ScheduleItem) scheduleItems.get(editIndex)).getEndMinute();
				switchMode = ((ScheduleItem) scheduleItems.get(editIndex)).getModeId();
				recoveryMode = ((ScheduleItem) scheduleItems.get(editIndex)).getRecoveryModeId();				
			}
		}
		
		// Views are bound before styling and label updates, because both write into them.
		bindViews();		
		applyStyle();		
		updateModeLabels();
		updateTimeTexts();
		
	}
}
