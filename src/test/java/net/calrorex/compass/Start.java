/*
 * Drives one real launch under Robolectric's native graphics and saves each screen as a picture.
 * start fakes the device state before launching anything. launch turns a recorded intent into a
 * set-up activity, and save drains the main looper before drawing the whole decor view into a
 * bitmap.
 */
package net.calrorex.compass;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The start, not part of the test run: launches the app as a phone does, from its MAIN/LAUNCHER intent,
 * with the device's part done (two sensors with one reading, facing north; location permission; one GPS fix),
 * opens the settings through view_setting, and writes target/main.png and target/setting.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sensors, permissions and the last fix are put in place before the launch, because the
        // activity looks them up while it is being created.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
        Sensor magnetic = SensorBuilder.newBuilder().setType(Sensor.TYPE_MAGNETIC_FIELD).build();
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity main = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Flat on its back, with gravity along +z.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build(), accelerometer);
        // x 0 and y 20 put magnetic north along the phone's top edge, so the heading reads 0°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{0, 20, -40}).build(), magnetic);
        save(main, "target/main.png");

        // In Robolectric the click only records the intent. getNextStartedActivity hands it over,
        // and launch builds that activity.
        main.findViewById(R.id.view_setting).performClick();
        save(launch(shadowOf(main).getNextStartedActivity()), "target/setting.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's explicit component, so an intent without a
        // component fails here with a NullPointerException.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and visible, so the decor view is attached and laid out
        // before it is drawn.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void save(Activity activity, String file) throws Exception {
        // Runs the work posted to the main looper, such as layout and animation starts, so the
        // drawing shows the latest readings.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Needs a laid-out view, because createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
