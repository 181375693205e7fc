/*
 * Splash screen that fades in the app icon, the app-name image and a text line, each over 300 ms,
 * on a background chosen by the THEMES setting. The animations run as a chain: the listeners bound
 * in bindAnimationListeners react to animation ends, and the icon's end starts the name's fade-in.
 * The view and animation fields are package-visible because those listeners read them.
 */
package battery.doctor.fastcharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.doctor.fastcharge.settings.SettingsStore;

public class ActivitySplish extends Activity {

    private LinearLayout splashLayout;
    ImageView iconView;
    Animation fadeInName;
    ImageView appNameView;
    Animation fadeInContent;
    TextView contentView;
    private Animation fadeInIcon;
    private int backgroundRes;
    private SettingsStore preferences;

    /**
     * All three animations use the same fade-in resource, each set to 300 ms; only the icon's
     * starts here.
     */
    private void startIntroAnimations() {
        fadeInIcon = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        fadeInIcon.setDuration(300);
        fadeInName = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        fadeInName.setDuration(300);
        fadeInContent = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        fadeInContent.setDuration(300);
        iconView.startAnimation(fadeInIcon);
    }

    /**
     * Must run after startIntroAnimations, since it sets listeners on the animations that method
     * creates; before then they are null.
     */
    public void bindAnimationListeners()
    {
        fadeInIcon.setAnimationListener(new SplashIconListener(this));
        fadeInName.setAnimationListener(new SplashAnimationListener(this));
        fadeInContent.setAnimationListener(new SplashToMainListener(this));
    }
    @Override
    public void onBackPressed() {
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splish);
        iconView = (ImageView) findViewById(R.id.icon_app);
        appNameView = (ImageView) findViewById(R.id.app_name);
        contentView = (TextView) findViewById(R.id.tv_app_content);
        splashLayout = (LinearLayout) findViewById(R.id.view_splish);
        preferences = new SettingsStore(getApplicationContext());
        startIntroAnimations();
        bindAnimationListeners();
        // THEMES 1 to 6 picks the matching background drawable. Any other value leaves
        // backgroundRes at 0, and setBackgroundResource(0) removes the background.
        switch (Integer.parseInt(preferences.getValue("THEMES"))){
            case 1:
                backgroundRes = R.drawable.bg_grey;
                break;
            case 2:
                backgroundRes = R.drawable.bg_idigo;
                break;
            case 3:
                backgroundRes = R.drawable.bg_pink;
                break;
            case 4:
                backgroundRes = R.drawable.bg_deep_purole;
                break;
            case 5:
                backgroundRes = R.drawable.bg_cyan;
                break;
            case 6:
                backgroundRes = R.drawable.bg_blue;
                break;
        }
        splashLayout.setBackgroundResource(backgroundRes);
    }

}
