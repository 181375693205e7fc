/*
 * Animates the CPU temperature wheel on a worker thread. cpuTempIndex moves one degree per step
 * from its current value, up to at most 20 past cpuTempAngle and then back down to it. Each step
 * publishes a label converted from the index. cpuTempAnimating is true while the two loops run.
 */
package battery.doctor.fastcharge.activity;

import android.os.AsyncTask;

public class CpuTempAnimationTask extends AsyncTask<Void, Void, Void> {
    /**
     * Plays the same overshoot sweep on cpuTempWheel around cpuTempAngle, then starts the refresh
     * task.
     */
    final BatteryInfoActivity activity;
    String text;

    public CpuTempAnimationTask(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // run loop
        activity.cpuTempAnimating = true;

        // The overshoot is 20 degrees, or less near the top of the wheel. An angle of 162.7 gives
        // 20 and a peak of 182, while 350.5 gives (int) 9.5 = 9 and a peak of 359.
        int increaseAngle = (int) (360.0 - activity.cpuTempAngle);
        if (increaseAngle > 20) {
            increaseAngle = 20;
        }
        // Rising steps pause 5 ms and falling steps 20 ms, so the climb is quick and the settle
        // slower.
        while (activity.cpuTempIndex < (int) activity.cpuTempAngle + increaseAngle) {
            activity.cpuTempWheel.incrementProgress();
            activity.cpuTempIndex += 1;
            publishProgress();

            if (activity.useCelsius) {
                // The label maps the index back onto a 0 to 100°C scale, so index 162 shows
                // 45.0°C.
                double celsius = activity.cpuTempIndex * 100.0 / 360.0;
                setText(String.format("%.1f°C" , celsius));
            } else {
                // Fahrenheit uses a 0 to 212°F scale, so index 191 shows 112.5°F.
                double temp = activity.cpuTempIndex * 212.0 / 360.0;
                setText(String.format("%.1f°F" , temp));
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the whole-degree angle. If the index started above the peak, only this
        // loop runs.
        while (activity.cpuTempIndex > (int) activity.cpuTempAngle) {
            activity.cpuTempWheel.decrementProgress();
            activity.cpuTempIndex -= 1;
            publishProgress();
            if (activity.useCelsius) {
                double celsius = activity.cpuTempIndex * 100.0 / 360.0;
                setText(String.format("%.1f°C" , celsius));
            } else {
                double temp = activity.cpuTempIndex * 212.0 / 360.0;
                setText(String.format("%.1f°F" , temp));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.cpuTempAnimating = false;
        return null;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected void updateText(Void... progress) {
        activity.cpuTempText.setText(this.text);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // execute refresh task here.
        if (activity.getApplicationContext() != null){
            // An AsyncTask can run only once, so refreshTask must be a task that has not been
            // executed yet. It runs on the thread pool so that its endless loop does not hold the
            // serial executor.
            activity.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateText(values);
    }
}
