/*
 * Exercises MainActivity through Robolectric shadows. Each test adds only the sensors, permissions
 * and location fixes it needs, builds the activity with start, then sends sensor events or clicks
 * and checks views, dialogs, toasts and started intents. Sensor events reach the listeners within
 * the send call, while idle drains main-looper work such as location delivery and dialog clicks.
 * Headings are read back from the digit and direction images in layout_angle and layout_direction,
 * and the pointer's turn from its RotateAnimation's end angle.
 */
package net.calrorex.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensor.orientation.OrientationEvent;

import net.calrorex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * A sensor must be added before start, because the activity looks sensors up when it is
     * created.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = SensorBuilder.newBuilder().setType(type).build();
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        // Only listeners registered for this sensor receive the event, so accelerometer and
        // magnetic readings are routed separately.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        return location;
    }

    /**
     * setup takes the activity through create, start, resume and visible, so its views and
     * listeners are live when this returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The child count is checked first, so a missing or extra digit fails even if the leading
     * images match. Each child is then compared in order by the resource its drawable was created
     * from.
     */
    private static void assertImages(MainActivity activity, int layoutId, int... drawables) {
        LinearLayout layout = activity.findViewById(layoutId);
        assertEquals(drawables.length, layout.getChildCount());
        for (int i = 0; i < drawables.length; i++) {
            ImageView image = (ImageView) layout.getChildAt(i);
            assertEquals(drawables[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readingsShowHeadingAndTurnPointer() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = start();
        // lying flat, facing east: north is to the phone's left
        send(accelerometer, 0, 0, 9.81f);
        // x -20 puts north to the left, giving a heading of 90°. That shows as 9, 0 and ° with E,
        // and the pointer turns by -90°.
        send(magnetic, -20, 0, -40);
        idle();
        assertImages(activity, R.id.layout_angle, R.drawable.number_9, R.drawable.number_0, R.drawable.degree);
        assertImages(activity, R.id.layout_direction, R.drawable.e);
        RotateAnimation rotation = (RotateAnimation) activity.findViewById(R.id.compass_pointer).getAnimation();
        // mToDegrees is a private field of RotateAnimation, read by reflection, with a tolerance
        // of 1°.
        assertEquals(-90f, ReflectionHelpers.<Float>getField(rotation, "mToDegrees"), 1f);
        // facing south-west
        send(magnetic, 14.14f, -14.14f, -40);
        // Equal parts of +x and -y put north behind and to the right. The heading is 225°, shown
        // as 2, 2, 5 and ° with S and W, and no idle is needed before the images update.
        assertImages(activity, R.id.layout_angle, R.drawable.number_2, R.drawable.number_2, R.drawable.number_5, R.drawable.degree);
        assertImages(activity, R.id.layout_direction, R.drawable.s, R.drawable.w);
    }

    @Test
    public void readingInDegreesTurnsPointerUnconverted() {
        MainActivity activity = start();
        OrientationEvent reading = new OrientationEvent();
        // With this type the 180 is taken as degrees as it stands, so the pointer ends at -180.
        // The call goes straight to onOrientationChanged, so no sensor is added.
        reading.type = 2097152;
        reading.values = new float[]{180, 0, 0};
        activity.onOrientationChanged(reading);
        idle();
        RotateAnimation rotation = (RotateAnimation) activity.findViewById(R.id.compass_pointer).getAnimation();
        assertEquals(-180f, ReflectionHelpers.<Float>getField(rotation, "mToDegrees"), 1f);
    }

    @Test
    public void missingSensorsAreReported() {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        // With only an accelerometer, the notification names the missing magnetic field sensor.
        assertEquals(app.getString(R.string.error_no_magnetic_field_sensor), text(start(), R.id.tv_notification));
        // The swap takes effect only for the next start, which builds a new activity that now
        // lacks the accelerometer.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        assertEquals(app.getString(R.string.error_no_accelerometer_sensor), text(start(), R.id.tv_notification));
    }

    @Test
    public void lastKnownFixIsShownInDegreesMinutesSeconds() {
        grantLocation();
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-33.5, -70.25));
        // A negative sign picks S or W. For example, 0.5° is 30' and 0.25° is 15', and the two
        // parts are separated by four spaces.
        assertEquals("S 33°30'0\"    W 70°15'0\"", text(start(), R.id.textview_location));
    }

    @Test
    public void newFixReachesLineWithoutLastKnownFix() {
        grantLocation();
        MainActivity activity = start();
        assertEquals(app.getString(R.string.cannot_get_location), text(activity, R.id.textview_location));
        shadowOf(locations).simulateLocation(fix(48.8575, 2.3514));
        // The new fix is delivered through the main looper, so the text changes only after idle.
        idle();
        // 48.8575° is 48° 51.45', that is 51' 27". 2.3514° is 2° 21.084', that is 21' 5.04", which
        // shows as 5".
        assertEquals("N 48°51'27\"    E 2°21'5\"", text(activity, R.id.textview_location));
    }

    @Test
    public void missingPermissionIsRequestedAndGrantStartsUpdates() {
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10, 20));
        MainActivity activity = start();
        // Without permission the activity asks for it with request code 1000 instead of reading a
        // fix.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantLocation();
        // The result is passed in directly. The last known fix then shows at once, with no idle
        // needed.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("N 10°0'0\"    E 20°0'0\"", text(activity, R.id.textview_location));
    }

    @Test
    public void gpsOffAsksToOpenLocationSettings() {
        grantLocation();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = start();
        assertEquals(app.getString(R.string.cannot_get_location), text(activity, R.id.textview_location));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button opens the location source settings, and the intent appears
        // only after idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Ordered so that the row at index i has the sign bits i: negative x is 1, negative y is 2 and
     * negative z is 4.
     */
    private static final float[][] OCTANTS = {
            {1, 1, 1}, {-1, 1, 1}, {1, -1, 1}, {-1, -1, 1}, {1, 1, -1}, {-1, 1, -1}, {1, -1, -1}, {-1, -1, -1}};

    @Test
    public void calibrationEndsOnceAllOctantsAreSeen() {
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = start();
        activity.findViewById(R.id.view_adjust).performClick();
        View adjust = activity.findViewById(R.id.layout_adjust);
        // Octants 0 to 6 set bits 0x7F. Sending octant 0 again adds nothing, so the panel stays
        // open and no toast appears until octant 7 arrives.
        for (int i = 0; i < 7; i++) send(magnetic, OCTANTS[i]);
        send(magnetic, OCTANTS[0]);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        send(magnetic, OCTANTS[7]);
        assertEquals(View.GONE, adjust.getVisibility());
        assertEquals(app.getString(R.string.adjust_finish), ShadowToast.getTextOfLatestToast());
        // Finishing hides the panel, shows adjust_finish as a toast and starts the vibrator.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void tutorialBackOrBackKeyCancelsCalibration() {
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = start();
        activity.findViewById(R.id.view_adjust).performClick();
        activity.findViewById(R.id.tutorial_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_adjust).getVisibility());
        activity.findViewById(R.id.view_adjust).performClick();
        // The back key while calibrating only closes the panel, so no exit dialog appears.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_adjust).getVisibility());
        assertNull(ShadowAlertDialog.getLatestDialog());
        // All eight octants after cancelling bring no toast, which shows that cancelling also
        // stopped listening.
        for (float[] values : OCTANTS) send(magnetic, values);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backKeyAsksToExitAndConfirmingCloses() {
        MainActivity activity = start();
        // Outside calibration the back key opens the exit dialog. The activity finishes only after
        // the positive button is clicked and the looper has run.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewSettingOpensSettings() {
        MainActivity activity = start();
        activity.findViewById(R.id.view_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsServeNothingAndSplashAdUrlOpens() {
        grantLocation();
        Intent launch = new Intent(app, MainActivity.class).putExtra("splashAdUrl", "https://example.com/ad");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The splashAdUrl extra is opened at once as the data of the first started intent.
        assertEquals("https://example.com/ad", shadowOf(activity).getNextStartedActivity().getDataString());
        // Ads are off here, so view_ad is hidden, yet layout_ad and ad_float each still receive
        // one child view.
        assertEquals(View.GONE, activity.findViewById(R.id.view_ad).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_ad)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_float)).getChildCount());
    }
}
