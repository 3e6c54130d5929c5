/*
 * Stand-in for the sensor library com.sensor.orientation, which no registry serves:
 * a small working replacement on Android's SensorManager, from the accelerometer
 * and the magnetic field sensor.
 */
package com.sensor.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.sensor.orientation.listener.OrientationListener;

public class OrientationManager {

    private static SensorManager sensorManager;
    private static SensorEventListener sensorListener;

    /**
     * Registers for the readings at the given rate.
     *
     * @return the missing sensors, a bit 1 << Sensor.TYPE_ each
     */
    public static int start(Context context, int rate, final OrientationListener listener) {
        stop();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new SensorEventListener() {
            private float[] gravity;
            private float[] geomagnetic;

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
                else geomagnetic = event.values.clone();
                float[] rotation = new float[9];
                if (gravity == null || geomagnetic == null
                        || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return;
                OrientationEvent orientation = new OrientationEvent();
                orientation.values = SensorManager.getOrientation(rotation, new float[3]);
                listener.onOrientationChanged(orientation);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        int missing = 0;
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor == null) missing |= 1 << type;
            else if (type != Sensor.TYPE_ORIENTATION) sensorManager.registerListener(sensorListener, sensor, rate);
        }
        return missing;
    }

    public static void stop() {
        if (sensorManager != null) sensorManager.unregisterListener(sensorListener);
        sensorManager = null;
    }
}
