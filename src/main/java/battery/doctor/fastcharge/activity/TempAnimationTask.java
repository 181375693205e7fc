/*
 * Animates the battery temperature wheel on a worker thread. batteryTempIndex climbs one degree
 * per step from its current value to at most 20 past batteryTempAngle, then falls back to it,
 * publishing a label at each step. onPostExecute then replaces the stepped label with the reading
 * from rawBatteryTemp. batteryTempAnimating is true while the loops run.
 */
package battery.doctor.fastcharge.activity;

import android.os.AsyncTask;

/**
 * 温度的动画效果
 */
public class TempAnimationTask extends AsyncTask<Void, Void, Void> {
    /**
     * Sweeps the temperature wheel up past batteryTempAngle and back down to it. The label follows
     * each step.
     */
    final BatteryInfoActivity activity;
    String text;

    public TempAnimationTask(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // run loop
        activity.batteryTempAnimating = true;

        // The overshoot is capped at 20 and shrinks near the top. An angle of 100.4 gives 20 and a
        // peak of 120, while 345.0 gives 15 and a peak of 360.
        int increaseAngle = (int) (360.0 - activity.batteryTempAngle);
        if (increaseAngle > 20) {
            increaseAngle = 20;
        }

        // Climbing steps sleep 5 ms and settling steps 20 ms.
        while (activity.batteryTempIndex < (int) activity.batteryTempAngle + increaseAngle) {
            activity.tempWheel.incrementProgress();
            activity.batteryTempIndex += 1;
            publishProgress();

            if (activity.useCelsius) {
                // Maps the index onto a 0 to 100°C scale, so index 112 gives 31.1°C.
                double celsius = activity.batteryTempIndex * 100.0 / 360.0;
                setText(String.format("%.1f°C" , celsius));
            } else {
                // Maps the index onto a 0 to 212°F scale, so index 112 gives 65.96, shown as
                // 66.0°F.
                double temp = activity.batteryTempIndex * 212.0 / 360.0;
                setText(String.format("%.1f°F" , temp));
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (activity.batteryTempIndex > (int) activity.batteryTempAngle) {
            activity.tempWheel.decrementProgress();
            activity.batteryTempIndex -= 1;
            publishProgress();

            if (activity.useCelsius) {
                double celsius = activity.batteryTempIndex * 100.0 / 360.0;
                setText(String.format("%.1f°C" , celsius));
            } else {
                double temp = activity.batteryTempIndex * 212.0 / 360.0;
                setText(String.format("%.1f°F" , temp));
            }

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        activity.batteryTempAnimating = false;
        return null;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected void updateText(Void... progress) {
        activity.tempText.setText(this.text);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The steps only approximate the reading, so the label ends on the exact temperature.
        if (activity.useCelsius) {
            // rawBatteryTemp is in tenths of °C, so 312 shows 31.2°C, or 32 + 56.16 = 88.2°F in
            // Fahrenheit.
            activity.tempText.setText(String.format("%.1f°C", activity.rawBatteryTemp / 10.0));
        } else {
            activity.tempText.setText(String.format("%.1f°F", 32.0 + activity.rawBatteryTemp * 1.8 / 10.0));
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
