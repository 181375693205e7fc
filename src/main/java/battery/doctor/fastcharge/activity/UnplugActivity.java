/*
 * Runs a four-digit passcode pad and an unplug-alert settings panel in one screen, choosing what
 * to show from a static mode taken from the intent's MODE extra. onCreate binds the views, applies
 * the theme stored in SettingsStore (writing the shared theme colors on ActivityQC), parses the
 * underscore-separated alert settings into seek bars and icons, and then sets up the pad for the
 * mode. Mode 0 starts a visible countdown and mode 4 plays a frame animation; after either, mode
 * is set to 0. One shared click listener and three seek bar listener objects drive the screen
 * through inputDigit, deleteDigit, saveSettings and hidePassLayout. Pausing finishes the activity
 * in modes 0 and 2; in other modes, the next resume switches to password entry in mode 2.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class UnplugActivity extends Activity {
	/**
	 * Static, so it outlives an activity instance; modes 0 to 4 are handled below, and a launch
	 * without extras reuses whatever value an earlier instance left.
	 */
	static int mode = 0;
    /**
     * Holds the digits typed so far; passIndex is the slot for the next digit and stays within 0
     * to 3.
     */
    int[] enteredDigits = new int[4];
    int passIndex = 0;
    /**
     * Read by onBackPressed: while set in mode 1 or 3, back returns to the settings panel instead
     * of leaving.
     */
    boolean changingPass = false;
    boolean isProcessing = false;
    private boolean paused = false;
    // Positions inside the underscore-separated unplug settings value
    int timeOutIndex = 0, volumeIndex = 1, vibrateIndex = 2, flashAlertIndex = 3, blinkSpeedIndex = 4;
    private FrameLayout digitButton0, digitButton1, digitButton2, digitButton3,  digitButton4, 
    digitButton5, digitButton6, digitButton7, digitButton8, digitButton9, deleteButton, cancelButton, 
    tryAgainButton;
    private FrameLayout vibrateLayout, flashAlertLayout;
    View passDot1, passDot2, passDot3, passDot4;
    private int themeBackground;
    SettingsStore settings;
    ImageView timeOutIcon, vibrateIcon, volumeIcon, flashAlertIcon, notifyIcon;
    TextView timeOutText, timeOutContentText, inputPassText;
    /**
     * Every clickable view registered in bindViews shares this single listener.
     */
    View.OnClickListener buttonClickListener = new UnplugClickListener(this);
    private DiscreteSeekBar timeOutSeekBar, volumeSeekBar, blinkSpeedSeekBar;
    DiscreteSeekBar.OnProgressChangeListener timeOutListener = new UnplugDelaySeekListener(this);
    DiscreteSeekBar.OnProgressChangeListener volumeListener = new UnplugVolumeSeekListener(this);
    DiscreteSeekBar.OnProgressChangeListener blinkSpeedListener = new UnplugValueSeekListener(this);
    private FrameLayout notifyToggleButton, changePassButton;
    private LinearLayout backIcon;
    private FrameLayout frameView;
    LinearLayout cancelRetryLayout;
    private FrameLayout timeOutLayout;
    RelativeLayout passLayout, settingsLayout;
    /**
     * Filled by loadSettings from the split settings string and written back by saveSettings, both
     * indexed by the position fields above.
     */
    String[] settingValues;
    Animation shakeAnimation;
    public String pendingPassword;
    public String pendingPasswordConfirm;
    private int timeOutSeconds;
    /**
     * Static, like mode, so the countdown started by startTimeOut is held outside any one
     * instance.
     */
    static CountDownTimer timeOutTimer;
	
	/**
	 * Stores a digit and fills its dot. On the fourth digit passIndex stays at 3 instead of moving
	 * past the array, isProcessing is set, and a 300 ms PasscodeTimer ticking every 100 ms is
	 * started.
	 */
	final void inputDigit(int digit){
        // passIndex is at most 3 here, because the fourth digit does not advance it.
        enteredDigits[passIndex] = digit;
        if(passIndex == 0){
            passDot1.setBackgroundResource(R.drawable.button_pass_input);
        }
        if(passIndex == 1){
            passDot2.setBackgroundResource(R.drawable.button_pass_input);
        }
        if(passIndex == 2){
            passDot3.setBackgroundResource(R.drawable.button_pass_input);
        }
        if(passIndex == 3){
            isProcessing = true;
            passDot4.setBackgroundResource(R.drawable.button_pass_input);
            // passIndex stays at 3, so any further call before it is reset writes slot 3 again and
            // starts another timer.
            new PasscodeTimer(UnplugActivity.this, 300, 100).start();
        } else {
            passIndex ++;
        }
	}
    /**
     * Needs bindViews and applyTheme to have run first, since it writes into the bound views and
     * reads ActivityQC.themeColor3.
     */
    final void loadSettings(){
    	if(settings.getValue("UNPLUG_REMIN").equals("true")){
    		notifyIcon.setImageResource(R.drawable.setting_on);
    	} else{
    		notifyIcon.setImageResource(R.drawable.setting_off);
    	}
    	// The stored value must have at least five fields, or the index lookups below throw
    	// ArrayIndexOutOfBoundsException; a non-numeric time-out, volume or blink-speed field
    	// makes parseInt throw NumberFormatException.
    	settingValues = settings.getValue("UNPLUG_REMIN_SETTINGS_VALUE").split("_");
    	
    	{
    		// Pads one-digit time-outs, so a stored 7 shows as "07s" and 15 shows as "15s".
    		if(Integer.parseInt(settingValues[timeOutIndex]) < 10){
    			timeOutContentText.setText("0" + settingValues[timeOutIndex] + "s");
    		} else{
    			timeOutContentText.setText(settingValues[timeOutIndex] + "s");
    		}
    		timeOutSeekBar.setProgress(Integer.parseInt(settingValues[timeOutIndex]));
    		volumeSeekBar.setProgress(Integer.parseInt(settingValues[volumeIndex]));
    		blinkSpeedSeekBar.setProgress(Integer.parseInt(settingValues[blinkSpeedIndex]));
    		// A volume of 0 switches to the silent icon with the dim color; any other level uses
    		// the volume icon tinted with the theme color.
    		if(Integer.parseInt(settingValues[volumeIndex]) == 0){
    			volumeIcon.setImageResource(R.drawable.ic_silent);
    			volumeIcon.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
    		} else{
    			volumeIcon.setImageResource(R.drawable.ic_volume_on);
    			volumeIcon.setColorFilter(ActivityQC.themeColor3);
    		}
    		// Only the exact text "ON" counts as enabled for vibrate and flash; any other value is
    		// shown as off.
    		if(settingValues[vibrateIndex].equals("ON")){
    			vibrateIcon.setColorFilter(ActivityQC.themeColor3);
    		} else{
    			vibrateIcon.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
    		}
    		if(settingValues[flashAlertIndex].equals("ON")){
    			flashAlertIcon.setImageResource(R.drawable.setting_on);
    		} else{
    			flashAlertIcon.setImageResource(R.drawable.setting_off);
    		}
    	}	
    }
    /**
     * Rebuilds the string in the same field order that loadSettings splits, so fields 5, 70, ON,
     * OFF, 3 are saved as "5_70_ON_OFF_3".
     */
    final void saveSettings(){
		settings.setValue("UNPLUG_REMIN_SETTINGS_VALUE", settingValues[timeOutIndex] + "_" + settingValues[volumeIndex]
				+ "_" + settingValues[vibrateIndex] + "_" + settingValues[flashAlertIndex] + "_" + settingValues[blinkSpeedIndex]);
    }
    /**
     * Must run after setContentView, since every lookup goes through the inflated layout; each
     * seek bar gets its own listener while all buttons share buttonClickListener.
     */
    private void bindViews(){
		backIcon = (LinearLayout) findViewById(R.id.icon_back);
		passLayout = (RelativeLayout) findViewById(R.id.layout_pass);
		settingsLayout = (RelativeLayout) findViewById(R.id.layout_unplug_setting);
		digitButton0 = (FrameLayout) findViewById(R.id.btn_0);
		digitButton1 = (FrameLayout) findViewById(R.id.btn_1);
		digitButton2 = (FrameLayout) findViewById(R.id.btn_2);
		digitButton3 = (FrameLayout) findViewById(R.id.btn_3);
		digitButton4 = (FrameLayout) findViewById(R.id.btn_4);
		digitButton5 = (FrameLayout) findViewById(R.id.btn_5);
		digitButton6 = (FrameLayout) findViewById(R.id.btn_6);
		digitButton7 = (FrameLayout) findViewById(R.id.btn_7);
		digitButton8 = (FrameLayout) findViewById(R.id.btn_8);
		digitButton9 = (FrameLayout) findViewById(R.id.btn_9);
		deleteButton = (FrameLayout) findViewById(R.id.btn_del);
		passDot1 = (View) findViewById(R.id.view_input_pass_1);
		passDot2 = (View) findViewById(R.id.view_input_pass_2);
		passDot3 = (View) findViewById(R.id.view_input_pass_3);
		passDot4 = (View) findViewById(R.id.view_input_pass_4);
		timeOutText = (TextView) findViewById(R.id.tv_time_out);
		inputPassText = (TextView) findViewById(R.id.tv_input_pass);
		timeOutLayout = (FrameLayout) findViewById(R.id.layout_time_out);
		cancelRetryLayout = (LinearLayout) findViewById(R.id.layout_button_cancel_retry);
		cancelButton = (FrameLayout) findViewById(R.id.btn_cancel);
		tryAgainButton = (FrameLayout) findViewById(R.id.btn_try_again);	
		vibrateLayout = (FrameLayout) findViewById(R.id.ll_vibrate);
		flashAlertLayout = (FrameLayout) findViewById(R.id.btn_flash_alert);
		frameView = (FrameLayout) findViewById(R.id.frameview);
		vibrateIcon = (ImageView) findViewById(R.id.img_vibrate);
		volumeIcon = (ImageView) findViewById(R.id.img_volume);
		flashAlertIcon = (ImageView) findViewById(R.id.img_flash_alert);
		notifyToggleButton = (FrameLayout) findViewById(R.id.btn_unplug_notify_on_off);
		changePassButton = (FrameLayout) findViewById(R.id.ll_change_pass);
		notifyIcon = (ImageView) findViewById(R.id.img_unplug_notify_on_off);
		timeOutSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_time_out);
		volumeSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_volume);
		blinkSpeedSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_blink_speed);
		timeOutIcon = (ImageView) findViewById(R.id.img_time_out);
		timeOutContentText = (TextView) findViewById(R.id.tv_time_out_content);
		timeOutSeekBar.setOnProgressChangeListener(timeOutListener);
		volumeSeekBar.setOnProgressChangeListener(volumeListener);
		blinkSpeedSeekBar.setOnProgressChangeListener(blinkSpeedListener);
		backIcon.setOnClickListener(buttonClickListener);
		digitButton0.setOnClickListener(buttonClickListener);		
		digitButton1.setOnClickListener(buttonClickListener);
		digitButton2.setOnClickListener(buttonClickListener);
		digitButton3.setOnClickListener(buttonClickListener);
		digitButton4.setOnClickListener(buttonClickListener);
		digitButton5.setOnClickListener(buttonClickListener);
		digitButton6.setOnClickListener(buttonClickListener);
		digitButton7.setOnClickListener(buttonClickListener);
		digitButton8.setOnClickListener(buttonClickListener);
		digitButton9.setOnClickListener(buttonClickListener);
		deleteButton.setOnClickListener(buttonClickListener);
		vibrateLayout.setOnClickListener(buttonClickListener);
		flashAlertLayout.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);
		tryAgainButton.setOnClickListener(buttonClickListener);
		notifyToggleButton.setOnClickListener(buttonClickListener);
		changePassButton.setOnClickListener(buttonClickListener);
    }
    private void applyTheme(){
    	// THEMES must parse as an integer; a value outside 1 to 6 matches no case, leaving
    	// themeBackground and the ActivityQC colors as they were (themeBackground is 0 on the
    	// first call).
    	switch (Integer.parseInt(settings.getValue("THEMES"))) {
			case 1:
				themeBackground = R.drawable.bg_grey;
				ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_grey_1);
				ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_grey_2);
				ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_grey_3);
				ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_grey_4);
				ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_grey_5);
				break;
			case 2:
				themeBackground = R.drawable.bg_idigo;
				ActivityQC.themeColor1 = getResources().getColor(R.color.color_idigo_1);
				ActivityQC.themeColor2 = getResources().getColor(R.color.color_idigo_2);
				ActivityQC.themeColor3 = getResources().getColor(R.color.color_idigo_3);
				ActivityQC.themeColor4 = getResources().getColor(R.color.color_idigo_4);
				ActivityQC.themeColor5 = getResources().getColor(R.color.color_idigo_5);
				break;
			case 3:
				themeBackground = R.drawable.bg_pink;
				ActivityQC.themeColor1 = getResources().getColor(R.color.color_pink_1);
				ActivityQC.themeColor2 = getResources().getColor(R.color.color_pink_2);
				ActivityQC.themeColor3 = getResources().getColor(R.color.color_pink_3);
				ActivityQC.themeColor4 = getResources().getColor(R.color.color_pink_4);
				ActivityQC.themeColor5 = getResources().getColor(R.color.color_pink_5);
				break;
			case 4:
				themeBackground = R.drawable.bg_deep_purole;
				ActivityQC.themeColor1 = getResources().getColor(R.color.color_deep_purole_1);
				ActivityQC.themeColor2 = getResources().getColor(R.color.color_deep_purole_2);
				ActivityQC.themeColor3 = getResources().getColor(R.color.color_deep_purole_3);
				ActivityQC.themeColor4 = getResources().getColor(R.color.color_deep_purole_4);
				ActivityQC.themeColor5 = getResources().getColor(R.color.color_deep_purole_5);
				break;
			case 5:
				themeBackground = R.drawable.bg_cyan;
				ActivityQC.themeColor1 = getResources().getColor(R.color.color_cyan_1);
				ActivityQC.themeColor2 = getResources().getColor(R.color.color_cyan_2);
				ActivityQC.themeColor3 = getResources().getColor(R.color.color_cyan_3);
				ActivityQC.themeColor4 = getResources().getColor(R.color.color_cyan_4);
				ActivityQC.themeColor5 = getResources().getColor(R.color.color_cyan_5);
				break;
			case 6:
				themeBackground = R.drawable.bg_blue;
				ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_1);
				ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_2);
				ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_3);
				ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_4);
				ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_5);
				break;
		}
    	// Both panels take the same background, so switching between them keeps the theme.
    	passLayout.setBackgroundResource(themeBackground);
    	settingsLayout.setBackgroundResource(themeBackground);
		frameView.setBackgroundColor(ActivityQC.themeColor1);
		// From Lollipop the window colors the status bar itself; older versions fall back to
		// tinting a placeholder view sized to the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ActivityQC.themeColor2);
		} else {
			applyStatusBarColor(findViewById(R.id.statusBarBackground), ActivityQC.themeColor2);
		}
		// The typefaces are created from assets again on every call, and applyTheme runs on each
		// onResume as well as in onCreate.
		Typeface fontThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf"), 
				fontLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"), 
				fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		((TextView) findViewById(R.id.tv_0)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_1)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_2)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_3)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_4)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_5)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_6)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_7)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_8)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_9)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_time_out)).setTypeface(fontThin);
		((TextView) findViewById(R.id.tv_input_pass)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_try_again)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_cancel)).setTypeface(fontLight);
		((TextView) findViewById(R.id.title_name)).setTypeface(fontRegular);
		((TextView) findViewById(R.id.tv_unplug_notify_on_off)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_change_pass)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_time_out_title)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_time_out_title)).setTextColor(ActivityQC.themeColor3);
		((TextView) findViewById(R.id.tv_time_out_content)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_vibrate)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_sounf_settings)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_sounf_settings)).setTextColor(ActivityQC.themeColor3);
		((TextView) findViewById(R.id.tv_flash_setting)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_flash_setting)).setTextColor(ActivityQC.themeColor3);
		((TextView) findViewById(R.id.tv_flash_alert)).setTypeface(fontLight);
		((TextView) findViewById(R.id.tv_blink_speed)).setTypeface(fontLight);
    }
	final void hidePassLayout(){
		passLayout.setVisibility(View.GONE);
	}
	/**
	 * Clears the dot of the last digit entered and steps back one slot: after three digits
	 * passIndex is 3, so dot 3 is cleared and passIndex becomes 2. At 0 nothing changes, and
	 * enteredDigits is left as is because the next inputDigit overwrites the slot.
	 */
	final void deleteDigit(){
        if(passIndex == 1){
            passDot1.setBackgroundResource(R.drawable.button_pass);
        }
        if(passIndex == 2){
            passDot2.setBackgroundResource(R.drawable.button_pass);
        }
        if(passIndex == 3){
            passDot3.setBackgroundResource(R.drawable.button_pass);
        }
        if(passIndex > 0){
            passIndex --;
        }  
	}
	private void startTimeOut(){
		// Runs one second longer than the setting and ticks every 100 ms: a 10 second time-out
		// gives 11000 ms.
		timeOutTimer = new UnplugCountdownTimer(UnplugActivity.this, 1000 * (timeOutSeconds + 1), 100).start();
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name; returns 0 when getIdentifier
	 * finds no such resource.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Does nothing below KitKat; from KitKat on it makes the status bar translucent so the
	 * placeholder view, resized to the bar's height, shows the given color through it.
	 */
	public void applyStatusBarColor(View statusBarBackground, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int stateBarHeight = getStatusBarHeight();
			statusBarBackground.getLayoutParams().height = stateBarHeight;
			statusBarBackground.setBackgroundColor(color);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// While changing the password in mode 1 or 3, back returns to the settings panel;
		// otherwise any mode but 0 closes with the slide and fade transition, and in mode 0 back
		// is ignored.
		if((mode == 3 || mode == 1) && changingPass){
			changingPass = false;
	        settingsLayout.setVisibility(View.VISIBLE);
			hidePassLayout();
		} else if(mode != 0){
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before bindViews, settings before applyTheme, and
		// loadSettings must fill settingValues before the mode branch below reads the time-out.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unplug_alert_activity);
		shakeAnimation = AnimationUtils.loadAnimation(UnplugActivity.this, R.anim.shake_x);
		settings = new SettingsStore(UnplugActivity.this.getApplicationContext());
		bindViews();
		applyTheme();
		loadSettings();
	    
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			// Without extras, mode keeps its static value from an earlier instance.
			mode = extras.getInt("MODE", 0);
		}
		pendingPassword = null;
		pendingPasswordConfirm = null;
		
        passIndex = 0;
		passDot1.setBackgroundResource(R.drawable.button_pass);
		passDot2.setBackgroundResource(R.drawable.button_pass);
		passDot3.setBackgroundResource(R.drawable.button_pass);
		passDot4.setBackgroundResource(R.drawable.button_pass);
	    // Modes 0 and 4 both show the time-out area and pad the seconds as in loadSettings, e.g. 7
	    // becomes "07".
	    if(mode == 0 || mode == 4){
	        timeOutLayout.setVisibility(View.VISIBLE);
	        inputPassText.setText(R.string.enter_pass);
			timeOutSeconds = Integer.parseInt(settingValues[timeOutIndex]);
			if(timeOutSeconds < 10){
				timeOutText.setText("0" + timeOutSeconds);
			} else{
				timeOutText.setText(timeOutSeconds + "");
			}
			// Only mode 0 starts the countdown; mode 4 hides the number and plays the unplug frame
			// animation instead.
			if(mode == 0){
				timeOutText.setVisibility(View.VISIBLE);
				timeOutIcon.setVisibility(View.INVISIBLE);
				startTimeOut();
			} else{
				timeOutText.setVisibility(View.INVISIBLE);
				timeOutIcon.setVisibility(View.VISIBLE);
				timeOutIcon.setBackgroundResource(R.drawable.animation_unplug);
				AnimationDrawable frameAnimation = (AnimationDrawable) timeOutIcon.getBackground();
				frameAnimation.start();
			}
			// Resetting to 0 makes onPause finish the activity and onBackPressed ignore back for
			// the rest of this alert.
			mode = 0;
		} else if(mode == 1){
	        timeOutLayout.setVisibility(View.INVISIBLE);
	        cancelRetryLayout.setVisibility(View.VISIBLE);
	        inputPassText.setText(R.string.enter_new_pass);
		} else if(mode == 2){
			timeOutLayout.setVisibility(View.INVISIBLE);
			inputPassText.setText(R.string.enter_pass);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Bundle extras = intent.getExtras();
		// An intent without extras changes nothing, so the current screen stays as it is.
		if (extras != null){
			mode = extras.getInt("MODE", 0);
			pendingPassword = null;
			pendingPasswordConfirm = null;
			
			passIndex = 0;
			passDot1.setBackgroundResource(R.drawable.button_pass);
			passDot2.setBackgroundResource(R.drawable.button_pass);
			passDot3.setBackgroundResource(R.drawable.button_pass);
			passDot4.setBackgroundResource(R.drawable.button_pass);
			inputPassText.setText(R.string.enter_pass);
			
	        // Unlike onCreate, every MODE value takes the alert path here: mode 0 starts the
	        // countdown, any other value shows the animation, and mode is then set to 0.
	        timeOutLayout.setVisibility(View.VISIBLE);
			timeOutSeconds = Integer.parseInt(settingValues[timeOutIndex]);
			if(timeOutSeconds < 10){
				timeOutText.setText("0" + timeOutSeconds);
			} else{
				timeOutText.setText(timeOutSeconds + "");
			}
			if(mode == 0){
				timeOutText.setVisibility(View.VISIBLE);
				timeOutIcon.setVisibility(View.INVISIBLE);
				startTimeOut();
			} else{
				timeOutText.setVisibility(View.INVISIBLE);
				timeOutIcon.setVisibility(View.VISIBLE);
				timeOutIcon.setBackgroundResource(R.drawable.animation_unplug);
				AnimationDrawable frameAnimation = (AnimationDrawable) timeOutIcon.getBackground();
				frameAnimation.start();
			}
			mode = 0;
		}
	}

	@Override
	public void onPause() {
		// Marks the pause so onResume can return to password entry if the activity survives.
		paused = true;
		// In modes 0 and 2 the screen does not outlive a pause, so an alert or password prompt
		// that loses focus is closed.
		if(mode == 0 || mode == 2){
			finish();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the theme on every resume, including the first one after onCreate.
		applyTheme();
		// Only after a pause that did not finish the activity: it switches to mode 2, drops any
		// half-entered new password and shows the password pad in place of the settings panel.
		if (paused) {
			paused = false;
			mode = 2;
			changingPass = false;
			pendingPassword = null;
			pendingPasswordConfirm = null;
		    cancelRetryLayout.setVisibility(View.INVISIBLE);
		    inputPassText.setText(R.string.enter_pass);
	        settingsLayout.setVisibility(View.GONE);
			passLayout.setVisibility(View.VISIBLE);
		}
	}
}
