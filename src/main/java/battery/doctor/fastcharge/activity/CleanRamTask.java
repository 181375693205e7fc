/*
 * Plays a RAM-clean progress run on a background thread. doInBackground advances the activity's
 * progress view one step at a time up to 360, pausing 7 ms per step. onPostExecute fades out the
 * progress layout and the result text; their listeners then reveal the done layout and the
 * freed-memory text. It also marks cleaning finished and shows the interstitial ad if one is
 * loaded. The task shares progressStep, cleanFinished and the views directly with
 * CleanRAMActivity.
 */
package battery.doctor.fastcharge.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

public class CleanRamTask extends AsyncTask<Void, Void, Void>
{
	String progressText;
	final CleanRAMActivity activity;

	public CleanRamTask(CleanRAMActivity activity){
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return cleanRam(params);
    }

	protected Void cleanRam(Void... params)
    {
        // Cleared at the start and set again only in finishCleaning, so the activity can tell a
        // run is still in progress.
        activity.cleanFinished = false;
        // The loop starts from the activity's current progressStep and stops at 360; from 0 that
        // is 360 steps of at least 7 ms, about 2.5 seconds.
        while(activity.progressStep < 360)
        {
	        activity.progressView.incrementProgress();
	        activity.progressStep++;
            publishProgress();
            // The percentage is rounded from the step; for example, step 180 gives 50%. It is only
            // stored, because updateProgress does nothing with it.
            setProgressText(Math.round(((float)activity.progressStep/360.0f)*100)+"%");
            try
            {
	            Thread.sleep(7);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

	public void setProgressText(String percent)
	{
		progressText = percent;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
		updateProgress(values);
	}

	protected void updateProgress(Void... values)
	{
	}

    @Override
    protected void onPostExecute(Void result)
    {
        finishCleaning(result);
    }

    protected void finishCleaning(Void result)
    {
        super.onPostExecute(result);

        // The progress layout is hidden and faded out; its listener shows the done layout once the
        // fade ends.
        activity.progressLayout.setVisibility(View.GONE);
        Animation fadeOut = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
	    activity.progressLayout.startAnimation(fadeOut);

        fadeOut.setAnimationListener(new CleanRamFadeInListener(this));

        // resultText is faded out first; CleanRamResultListener then writes the freed amount and
        // fades it back in with the done button.
        activity.resultText.setVisibility(View.INVISIBLE);
        Animation fadeOut2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
	    activity.resultText.startAnimation(fadeOut2);
        fadeOut2.setAnimationListener(new CleanRamResultListener(this));

        // Set on the UI thread after the closing animations have started, not when they end.
        activity.cleanFinished = true;

        // The adShown flag makes sure the ad is shown at most once per activity.
        if(activity.interstitialAd != null && !activity.adShown && activity.interstitialAd.isLoaded()){
	        activity.interstitialAd.show();
            activity.adShown = true;
        }
    }
}
