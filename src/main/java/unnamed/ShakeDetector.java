/*
 * Watches the accelerometer's z value and runs the action chosen by getFaceDownLock. The
 * constructor registers at game rate at once, so unregister must be called when the detector is no
 * longer needed. Readings are compared by sign with a baseline in lastAccel that changes only on
 * reset. Ten readings in a row opposite to it, ending negative, fire the action. Example: with
 * baseline 9.8, ten readings near -9.8 fire it, while one positive reading after five negative
 * ones clears the count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.belrelix.securedocs.impl.SecureApp;

public class ShakeDetector {

    Activity activity;
    //Listener udanego potrzasniecia
    private ShakeListener listener;
    private SensorManager sensorManager;

    /**
     * Baseline z value; while its integer part is 0, every reading replaces it instead of being
     * checked.
     */
    float lastAccel = 0;//przyspieszenie

    /**
     * Counts consecutive readings whose sign is opposite to lastAccel, not changes between
     * successive readings.
     */
    int shakeCount = 0;//liczba wykrytych potrzasniec

    public ShakeDetector(Activity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        this.listener = new ShakeListener();
        register();
    }

    private void register() {
        sensorManager.registerListener(listener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(listener);
    }

    public class ShakeListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float accel = event.values[2];

                if ((int) lastAccel == 0) {
                    updateBaseline(accel);
                } else {
                    checkShake(accel);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        private void updateBaseline(float newBaseline) {
            ShakeDetector.this.lastAccel = newBaseline;
        }

        private void checkShake(float newAccel) {
            if (lastAccel * newAccel < 0) {
                //jesli przyspieszenie nagle zmienilo zwrot
                shakeCount++;
                // At ten the reading becomes the new baseline, so coming back to positive needs
                // ten more readings and runs no action.
                if (shakeCount == 10) {
                    lastAccel = newAccel;
                    shakeCount = 0;

                    if (newAccel < 0) {
                        handleAction(SecureApp.getPreferences().getFaceDownLock());
                    }
                }
            } else if (shakeCount > 0) {
                lastAccel = newAccel;
                shakeCount = 0;
            }
        }

        // 1: open the system settings, 2: close all activities of the task
        private void handleAction(int gravityActionType) {
            switch (gravityActionType) {
                case 1:
                    openSettings();
                    break;
                case 2:
                    activity.finishAffinity();
                    break;
                default:
                    break;
            }
        }

        private void openSettings() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The settings screen opens in its own task, is kept out of history and is left out of
            // recent tasks.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        }

        protected ShakeListener() {
        }

    }

}
