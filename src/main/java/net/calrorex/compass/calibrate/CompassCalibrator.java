/*
 * Detects when a figure-eight compass calibration is done by watching magnetic field readings.
 * start resets the progress and registers a listener that sets one bit for each sign pattern of x,
 * y and z. Once all eight octants have been seen, the listener unregisters itself and then calls
 * the callback. stop only unregisters, so a later start begins a fresh pass.
 */
package net.calrorex.compass.calibrate;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 指南针校准：按8字形转动手机，磁场向量到过全部八个卦限（x、y、z的正负）即校准完成
 */
public class CompassCalibrator {

    public interface Callback {
        void onFinish();
    }

    private final SensorManager sensorManager;
    private Callback callback;
    private int octants;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Negative x, y and z add 1, 2 and 4. For example, (-3, 5, -1) gives 1 | 4 = 5, which
            // sets bit 1 << 5 = 32.
            int octant = (event.values[0] < 0 ? 1 : 0) | (event.values[1] < 0 ? 2 : 0) | (event.values[2] < 0 ? 4 : 0);
            octants |= 1 << octant;
            // 0xFF is bits 0 to 7, one for each octant. A repeated octant sets no new bit, so it
            // never completes the pass early.
            if (octants == 0xFF) {
                Callback finished = callback;
                stop();
                finished.onFinish();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public CompassCalibrator(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(Callback callback) {
        stop();
        this.callback = callback;
        octants = 0;
        // 传感器事件在主线程回调
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(listener);
    }
}
