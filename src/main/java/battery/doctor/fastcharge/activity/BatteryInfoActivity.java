/*
 * Shows a battery and CPU detail screen: text fields, four animated progress wheels, theme colours
 * from ActivityQC, and an interstitial ad. onCreate loads the ad, reads the TEMP_UNIT setting and
 * calls initViews, which finds every view and then runs applyTheme and loadBatteryInfo.
 * loadBatteryInfo reads CPU figures from BatteryStats, turns them into wheel angles and starts two
 * animation tasks. Between onStart and onStop a receiver listens for battery changes. Most fields
 * are package-private, so the helper receiver, listener and task classes, each built with this
 * activity, can read and write them.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.BatteryStats;
import battery.doctor.fastcharge.util.ProgressWheel;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

/**
 * Fields without a modifier are shared state for the helper classes in this package, so changing
 * their names or types affects those classes too.
 */
public class BatteryInfoActivity extends Activity{

	TextView batteryInfoText;
	TextView timeLeftLabel;
	TextView timeLeftText;
	TextView tempText;
	private TextView saveBatteryButton;
	TextView cpuInfoText;
	TextView cpuTempText;
	private TextView coolDownButton;
	private TextView batteryTitle;
	private TextView cpuTitle;
	private TextView modelText;
	private TextView coresText;
	private TextView clockRangeText;
	TextView cpu0Clock;
	TextView cpu1Clock;
	TextView cpu2Clock;
	TextView cpu3Clock;
	TextView cpu4Clock;
	TextView cpu5Clock;
	TextView cpu6Clock;
	TextView cpu7Clock;

	LinearLayout clockRow2;
	LinearLayout clockRow4;
	LinearLayout clockRow6;
	LinearLayout clockRow8;


	/**
	 * CPU temperature is kept in tenths of a degree Celsius, as the /10 divisions in
	 * loadBatteryInfo and onActivityResult show.
	 */
	float currentCpuTemp;
	float cpuTemp;
	float cpuUsage;

	float currentCpuUsage;

	String batteryStatus;
	TextView voltageText;
	private TextView healthText;
	TextView batteryTypeText;
	TextView currentPowerText;
	TextView batteryStatusText;
	TextView chargingStatusText;
	TextView maxPowerText;
	TextView chargeCountText;

	private FrameLayout backButton;
	private FrameLayout settingsButton;
	private FrameLayout clockButton;
	FrameLayout chargeCountLayout;
	private ImageView settingsIcon;
	ImageView clockButtonIcon;

	private SettingsStore settingsStore;

	BatteryInfoRefreshTask refreshTask;



	private FrameLayout frameView;
	ScrollView scrollView;

	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// members
	private ImageView batteryTitleIcon;
	private ImageView cpuTitleIcon;
	private int grayBgRes;
	ProgressWheel batteryWheel;
	ProgressWheel tempWheel;
	ProgressWheel cpuWheel;
	ProgressWheel cpuTempWheel;
	/**
	 * Step counters for the wheel animations; loadBatteryInfo sets cpuIndex and cpuTempIndex back
	 * to 0 before each CPU sweep.
	 */
	int batteryLevelIndex = 0;
	int batteryTempIndex = 0;
	int cpuIndex = 0;
	int cpuTempIndex = 0;
	int batteryLevelAngle = 0;

	/**
	 * Target sweeps in degrees out of the wheel's full 360.
	 */
	double batteryTempAngle = 0;
	double cpuTempAngle = 0;
	double cpuAngle = 0;

	/**
	 * Defaults to 8 until loadBatteryInfo replaces it with BatteryStats.getCoreCount().
	 */
	int coreCount = 8;
	boolean batteryTempAnimating = false;
	/**
	 * Set from the TEMP_UNIT setting in onCreate and again in onActivityResult: 1 means Celsius,
	 * and any other number means Fahrenheit.
	 */
	boolean useCelsius = true;
	boolean firstReading = true;
	boolean batteryLevelAnimating = false;

	int batteryLevel = 0;
	int rawBatteryTemp;
	int rawVoltage;
	String batteryTechnology;
	boolean isExpanded = false;
	boolean cpuTempAnimating = false;
	boolean cpuUsageAnimating = false;
	int pluggedType = 0;

	/**
	 * Read from ActivityQC.batteryCapacity when the activity object is constructed; the int cast
	 * drops any fraction, so 3000.9 becomes 3000.
	 */
	int defaultBatteryMax = (int) ActivityQC.batteryCapacity;
	int initialValue = (int) ActivityQC.batteryCapacity;
	boolean adLoaded = false;


	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ads
	InterstitialAd interstitialAd;

	private void initViews() {
		// The light face is used for nearly every label; the regular face is used only for the
		// screen title.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		Typeface typeface2 = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		// The wheels must be found before resetWheels runs, because it calls methods on them.
		batteryWheel = (ProgressWheel) findViewById(R.id.progress_battery_info);
		tempWheel = (ProgressWheel) findViewById(R.id.progress_bar_temp);
		cpuTempWheel = (ProgressWheel) findViewById(R.id.progress_bar_temp_cpu);
		cpuWheel = (ProgressWheel) findViewById(R.id.progress_cpu_info);

		resetWheels();

		batteryInfoText = (TextView) findViewById(R.id.tv_battery_info);
		timeLeftText = (TextView) findViewById(R.id.tv_time_left);
		timeLeftLabel = (TextView) findViewById(R.id.tv_time_left_text);
		tempText = (TextView) findViewById(R.id.tv_tem);
		cpuTempText = (TextView) findViewById(R.id.tv_tem_cpu);
		cpuInfoText = (TextView) findViewById(R.id.tv_cpu_info);

		batteryInfoText.setTypeface(typeface);
		timeLeftText.setTypeface(typeface);
		timeLeftLabel.setTypeface(typeface);
		tempText.setTypeface(typeface);
		cpuTempText.setTypeface(typeface);
		cpuInfoText.setTypeface(typeface);

		backButton = (FrameLayout) findViewById(R.id.icon_back);
		backButton.setOnClickListener(clickListener);

		voltageText = (TextView) findViewById(R.id.tv_voltage);
		healthText = (TextView) findViewById(R.id.tv_health);
		batteryTypeText = (TextView) findViewById(R.id.tv_battery_type);
		currentPowerText = (TextView) findViewById(R.id.tv_current_power);
		maxPowerText = (TextView) findViewById(R.id.tv_max_power);
		chargeCountText = (TextView) findViewById(R.id.tv_charge_count);
		batteryStatusText = (TextView) findViewById(R.id.tv_battery_status);
		chargingStatusText = (TextView) findViewById(R.id.tv_charging_status);
		voltageText.setTypeface(typeface);
		healthText.setTypeface(typeface);
		batteryTypeText.setTypeface(typeface);
		currentPowerText.setTypeface(typeface);
		maxPowerText.setTypeface(typeface);
		chargeCountText.setTypeface(typeface);
		batteryStatusText.setTypeface(typeface);
		chargingStatusText.setTypeface(typeface);

		// A TextView must be selected for a marquee ellipsize to scroll long text.
		healthText.setSelected(true);

		saveBatteryButton = (TextView) findViewById(R.id.btn_save_battery);
		coolDownButton = (TextView) findViewById(R.id.btn_cool_down);
		batteryTitle = (TextView) findViewById(R.id.tv_battery_title);

		saveBatteryButton.setOnClickListener(clickListener);
		coolDownButton.setOnClickListener(clickListener);

		frameView = (FrameLayout) findViewById(R.id.frameview);

		cpuTitle = (TextView) findViewById(R.id.tv_cpu_title);
		modelText = (TextView) findViewById(R.id.tv_model);
		coresText = (TextView) findViewById(R.id.tv_cores);
		clockRangeText = (TextView) findViewById(R.id.tv_clock_range);
		cpu0Clock = (TextView) findViewById(R.id.tv_cpu0);
		cpu1Clock = (TextView) findViewById(R.id.tv_cpu1);
		cpu2Clock = (TextView) findViewById(R.id.tv_cpu2);
		cpu3Clock = (TextView) findViewById(R.id.tv_cpu3);
		cpu4Clock = (TextView) findViewById(R.id.tv_cpu4);
		cpu5Clock = (TextView) findViewById(R.id.tv_cpu5);
		cpu6Clock = (TextView) findViewById(R.id.tv_cpu6);
		cpu7Clock = (TextView) findViewById(R.id.tv_cpu7);

		saveBatteryButton.setTypeface(typeface);
		coolDownButton.setTypeface(typeface);
		batteryTitle.setTypeface(typeface);
		cpuTitle.setTypeface(typeface);
		modelText.setTypeface(typeface);
		coresText.setTypeface(typeface);
		clockRangeText.setTypeface(typeface);
		cpu0Clock.setTypeface(typeface);
		cpu1Clock.setTypeface(typeface);
		cpu2Clock.setTypeface(typeface);
		cpu3Clock.setTypeface(typeface);
		cpu4Clock.setTypeface(typeface);
		cpu5Clock.setTypeface(typeface);
		cpu6Clock.setTypeface(typeface);
		cpu7Clock.setTypeface(typeface);

		clockButtonIcon = (ImageView) findViewById(R.id.img_current_clock_btn);

		chargeCountLayout = (FrameLayout) findViewById(R.id.fl_charge_count);
		clockButton = (FrameLayout) findViewById(R.id.ll_current_clock_btn);

		clockRow2 = (LinearLayout) findViewById(R.id.ll_current_clock_2);
		clockRow4 = (LinearLayout) findViewById(R.id.ll_current_clock_4);
		clockRow6 = (LinearLayout) findViewById(R.id.ll_current_clock_6);
		clockRow8 = (LinearLayout) findViewById(R.id.ll_current_clock_8);

		clockButton.setOnClickListener(clickListener);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		batteryTitleIcon = (ImageView) findViewById(R.id.image_battery_title);
		cpuTitleIcon = ((ImageView) findViewById(R.id.image_cpu_title));

		settingsIcon = ((ImageView) findViewById(R.id.img_icon_setting));
		settingsIcon.setColorFilter(this.getResources().getColor(R.color.color_white));
		settingsButton = (FrameLayout) findViewById(R.id.icon_setting);
		settingsButton.setOnClickListener(clickListener);


		// Order matters: applyTheme and loadBatteryInfo use views assigned above, so calling them
		// earlier would cause a NullPointerException.
		applyTheme();
		loadBatteryInfo();

		((TextView) findViewById(R.id.title_name)).setTypeface(typeface2);
		((TextView) findViewById(R.id.tv_battery)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_temperature)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_temperature_cpu)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_health_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_voltage_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_battery_type_name))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.tv_battery_status_name))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.tv_charging_status_name))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.tv_current_power_name))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.tv_max_power_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_model_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cores_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_clock_range_name))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.tv_current_clock_name))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu0_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu1_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu2_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu3_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu4_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu5_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu6_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_cpu7_name)).setTypeface(typeface);
		((TextView) findViewById(R.id.tv_charge_count_name))
				.setTypeface(typeface);
	}

	/**
	 * Only the battery and battery-temperature wheels get zero offsets here; the CPU wheels keep
	 * whatever offsets they already have.
	 */
	private void resetWheels() {
		batteryWheel.setOffsets(0, 0, 0, 0);
		tempWheel.setOffsets(0, 0, 0, 0);
	}

	public void applyTheme() {

		// On Lollipop and later the status bar colour is set directly. The system-bar-backgrounds
		// flag is needed for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ActivityQC.themeColor2);
		}

		else {
			// Before Lollipop, a placeholder view under the status bar is tinted instead.
			setStatusBarTint(findViewById(R.id.statusBarBackground),
					ActivityQC.themeColor2);
		}
		frameView.setBackgroundColor(ActivityQC.themeColor1);

		saveBatteryButton.setTextColor(ActivityQC.themeColor3);
		coolDownButton.setTextColor(ActivityQC.themeColor3);
		batteryTitle.setTextColor(ActivityQC.themeColor3);

		voltageText.setTextColor(ActivityQC.themeColor3);
		healthText.setTextColor(ActivityQC.themeColor3);
		batteryTypeText.setTextColor(ActivityQC.themeColor3);
		currentPowerText.setTextColor(ActivityQC.themeColor3);
		maxPowerText.setTextColor(ActivityQC.themeColor3);
		chargeCountText.setTextColor(ActivityQC.themeColor3);
		batteryStatusText.setTextColor(ActivityQC.themeColor3);
		chargingStatusText.setTextColor(ActivityQC.themeColor3);
		cpuTitle.setTextColor(ActivityQC.themeColor3);
		modelText.setTextColor(ActivityQC.themeColor3);
		coresText.setTextColor(ActivityQC.themeColor3);
		clockRangeText.setTextColor(ActivityQC.themeColor3);
		cpu0Clock.setTextColor(ActivityQC.themeColor3);
		cpu1Clock.setTextColor(ActivityQC.themeColor3);
		cpu2Clock.setTextColor(ActivityQC.themeColor3);
		cpu3Clock.setTextColor(ActivityQC.themeColor3);
		cpu4Clock.setTextColor(ActivityQC.themeColor3);
		cpu5Clock.setTextColor(ActivityQC.themeColor3);
		cpu6Clock.setTextColor(ActivityQC.themeColor3);
		cpu7Clock.setTextColor(ActivityQC.themeColor3);

		// The same gray background resource goes behind both section title icons, and their colour
		// filter uses the theme text colour.
		grayBgRes = R.drawable.icon_gray_bg;

		batteryTitleIcon.setColorFilter(ActivityQC.themeColor3);
		batteryTitleIcon.setBackgroundResource(grayBgRes);
		cpuTitleIcon.setColorFilter(ActivityQC.themeColor3);
		cpuTitleIcon.setBackgroundResource(grayBgRes);
	}

	/**
	 * Works only on KitKat and later: it makes the status bar translucent, then sizes the given
	 * view to the status bar height so the view's colour shows through. On older versions it does
	 * nothing.
	 */
	public void setStatusBarTint(View view, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Returns 0 if the system dimension is not found, which collapses the placeholder to
			// zero height.
			int statusBarHeight = getStatusBarHeight();
			view.getLayoutParams().height = statusBarHeight;
			view.setBackgroundColor(color);
		}
	}

	public void loadBatteryInfo() {
		// A new task is created on each call; finish cancels whichever instance this field holds
		// at that time.
		refreshTask = new BatteryInfoRefreshTask(this);

		BatteryStats.readCpuInfo();
		// "N/A" or a one-word model shows just that token, otherwise the first two words are shown.
		String[] split = BatteryStats.getCpuModel().toString()
				.split(" ");
		if (split[0].equals("N/A") || split.length < 2) {
			modelText.setText(split[0]);
		} else {
			modelText.setText(split[0] + " " + split[1]);
		}

		// The core count is shown as plain text; the appended "" turns the int into a String.
		coreCount = BatteryStats.getCoreCount();
		coresText.setText(coreCount + "");
		clockRangeText.setText(BatteryStats.getClockRange() + "");

		cpuTemp = (float) BatteryStats.getCpuTemperature();
		cpuUsage = BatteryStats.getCpuUsage();

		if (useCelsius) {
			// Celsius maps 100.0°C (1000 tenths) to a full circle. For example, cpuTemp 450
			// (45.0°C) gives 450 * 360 / 1000 = 162 degrees.
			cpuTempAngle = cpuTemp * 360.0f / 1000.0f;
		} else {
			// 1.8 * tenths °C + 320 gives tenths of °F, and 2120 tenths (212°F) is a full circle.
			// For example, 450 becomes 1130 tenths (113.0°F), which is 360 * 1130 / 2120 ≈ 191.9
			// degrees.
			double fahrenheitT = ((1.8 * ((double) cpuTemp)) + 320.0d);
			cpuTempAngle = (360 * fahrenheitT) / 2120.0d;

		}
		// Usage is a percentage, so 50% gives a 180-degree sweep.
		cpuAngle = (cpuUsage * 360.0f) / 100.0f;

		// cpuTemp is in tenths, so 600 or more (60.0°C and up) switches the CPU temperature wheel
		// and text to deep orange; anything lower uses blue. The threshold is always checked in
		// Celsius, whatever unit is shown.
		if (((float) (((float) cpuTemp) / 10)) >= 60f) {
			cpuTempWheel
					.setBarColor((getResources().getColor(R.color.color_deep_orange)));
			cpuTempWheel
					.setRimColor((getResources()
							.getColor(R.color.color_deep_orange_dim)));
			cpuTempText.setTextColor(getResources()
					.getColor(R.color.color_deep_orange));
		} else {
			cpuTempWheel
					.setBarColor((getResources().getColor(R.color.color_blue_1)));
			cpuTempWheel
					.setRimColor((getResources()
							.getColor(R.color.color_blue_1_dim)));
			cpuTempText.setTextColor(getResources()
					.getColor(R.color.color_blue_1));
		}

		// At 80% usage or more the CPU wheel turns deep orange. Below that the wheel uses indigo,
		// and the text uses the normal battery text colour.
		if (cpuUsage >= 80f) {
			cpuWheel.setBarColor((getResources()
					.getColor(R.color.color_deep_orange)));
			cpuWheel.setRimColor((getResources()
					.getColor(R.color.color_deep_orange_dim)));
			cpuInfoText.setTextColor(getResources()
					.getColor(R.color.color_deep_orange));
		} else {
			cpuWheel.setBarColor((getResources()
					.getColor(R.color.color_idigo_1)));
			cpuWheel.setRimColor((getResources()
					.getColor(R.color.color_idigo_1_dim)));
			cpuInfoText.setTextColor(getResources().getColor(
					R.color.color_tv_battery_normal));
		}

		// The animations start only when neither CPU wheel sweep is already running, so
		// two animation tasks never drive the same wheels; each one rewinds its index and wheel
		// progress before starting.
		if (!cpuTempAnimating && !cpuUsageAnimating) {
			cpuTempIndex = 0;
			cpuTempWheel.resetProgress();
			// The thread-pool executor lets the two animation tasks run side by side instead of
			// one after the other on AsyncTask's default serial executor.
			new CpuTempAnimationTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			cpuIndex = 0;
			cpuWheel.resetProgress();
			new CpuUsageArcAnimTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	/**
	 * Called from onCreate before the views exist. Loading is asynchronous, and the outcome goes
	 * to BatteryInfoAdListener, which gets this activity as both of its arguments.
	 */
	public void initAds() {
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(this.getResources().getString(
				R.string.ad_interstitial_unit_id));
		this.interstitialAd.setAdListener(new BatteryInfoAdListener(this,this));
		this.interstitialAd
				.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when
	 * the name is not found, and then this method returns 0.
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
	 * refreshTask is assigned in loadBatteryInfo, which onCreate reaches through initViews, so it
	 * is set by the time finish runs after a normal start. cancel(true) also allows a running
	 * background step to be interrupted.
	 */
	@Override
	public void finish() {
		super.finish();
		refreshTask.cancel(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		// Only request code 2 is handled; results for any other code are ignored.
		if (requestCode == 2) {
			// When the flag is set, the whole activity is rebuilt. Otherwise colours and
			// temperature texts are updated in place.
			if (ActivityQC.recreateOnResume) {
				recreate();
			} else {
				applyTheme();

				// Integer.parseInt throws NumberFormatException if the stored value is not an
				// integer, both here and in onCreate.
				int tempUnit = Integer.parseInt(settingsStore
						.getValue("TEMP_UNIT"));
				if (tempUnit == 1) {
					useCelsius = true;
				} else {
					useCelsius = false;
				}

				if(useCelsius)
				{
					double result = rawBatteryTemp;
					// rawBatteryTemp is in tenths, so 305 is shown as "30.5°C".
					tempText.setText(String.format("%.1f\u00b0C", result/10));
				}
				else
				{
					// Tenths of a degree Celsius to Fahrenheit: 305 gives 32 + 1.8 * 30.5 = 86.9,
					// shown as "86.9°F".
					double result = 32.0 + 1.8 * rawBatteryTemp / 10.0;
					tempText.setText(String.format("%.1f\u00b0F", result));
				}

				if(useCelsius)
				{
					// cpuTemp uses the same tenths scale as the battery reading, so 450 is shown
					// as "45.0°C".
					double result = cpuTemp;
					cpuTempText.setText(String.format("%.1f\u00b0C", result/10));
				}
				else
				{
					double result = 32.0 + 1.8 * cpuTemp / 10.0;
					cpuTempText.setText(String.format("%.1f\u00b0F", result));
				}
			}

		}
	}

	/**
	 * Back is the only way out shown here that also sets a result and plays the slide-out
	 * animation.
	 */
	@Override
	public void onBackPressed()
	{
		// Back is ignored while the CPU temperature sweep runs, so it is not cut short.
		if (!cpuTempAnimating)
		{
			// Tells the caller this screen was left normally.
			setResult(RESULT_OK, new Intent());
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_out_left,
					R.anim.fade_out);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews, because every findViewById there searches
		// this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_info);

		initAds();

		settingsStore = new SettingsStore(getApplicationContext());
		// The unit must be known before initViews, because loadBatteryInfo picks the Celsius or
		// Fahrenheit angle formula from useCelsius.
		int tempUnit = Integer.parseInt(settingsStore
				.getValue("TEMP_UNIT"));
		if (tempUnit == 1) {
			useCelsius = true;
		} else {
			useCelsius = false;
		}

		initViews();

	}


	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so the
	 * receiver and click listener already exist when initViews attaches them.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryInfoReceiver(
			this);

	/**
	 * One listener instance serves the back, settings, save-battery, cool-down and clock buttons.
	 */
	View.OnClickListener clickListener = new BatteryInfoClickListener(this);

	@Override
	public void onStart() {
		super.onStart();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onStop() {
		super.onStop();
		// This pairs with the registration in onStart. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay balanced.
		unregisterReceiver(batteryReceiver);
	}

}
