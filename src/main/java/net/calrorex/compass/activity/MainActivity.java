/*
 * Runs a compass screen. Orientation events become a heading in degrees, which is drawn at once as
 * direction glyphs and digit images and also posted to a main-thread handler that animates the
 * pointer. Location fixes from every enabled provider are shown as latitude and longitude in
 * degrees, minutes and seconds. Sensor and location listening run only between onResume and
 * onPause, and onDestroy stops them again. A calibration overlay is opened by the adjust button
 * and closed by the calibrator's finish callback, its back button or the back key, and the screen
 * also hosts banner, floating and exit-dialog ads.
 */
package net.calrorex.compass.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mvtrail.ad.AdManager;
import com.mvtrail.ad.base.AdAdapter;
import com.mvtrail.ad.base.BannerAdView;
import com.mvtrail.core.base.BaseActivity;
import com.mvtrail.core.property.AppPropertyUtil;
import com.mvtrail.core.util.AppUtils;
import com.sensor.orientation.OrientationEvent;
import com.sensor.orientation.OrientationManager;
import com.sensor.orientation.listener.OrientationListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import net.calrorex.compass.R;
import net.calrorex.compass.calibrate.CompassCalibrator;

public class MainActivity extends BaseActivity implements OrientationListener {

    private CompassCalibrator calibrator;
    private TextView notificationView;
    private LocationManager locationManager;
    private TextView locationView;
    /**
     * Latest heading in degrees from onOrientationChanged. When a pointer animation ends, it is
     * compared with this value to catch up with turns that were skipped while the animation ran.
     */
    private float azimuth;
    /**
     * Best fix known so far. It is seeded from the most accurate last-known location, replaced by
     * each update, and reused by onStatusChanged.
     */
    private Location lastLocation;
    private static final int REQUEST_PERMISSIONS = 1000;
    /**
     * Time of the last permission request in milliseconds. Because it starts at 0, the first
     * request always passes the five-second gap check in requestLocation.
     */
    private long lastPermissionRequestTime = 0;
    /**
     * Chooses the Chinese glyph set and the Chinese order of the direction glyphs in
     * updateDirection.
     */
    private boolean isChinese;
    private LinearLayout directionLayout;
    private LinearLayout angleLayout;
    private RelativeLayout adjustLayout;
    private ImageView tutorialImage;
    /**
     * Assigned only in the view_adjust branch of click. The tutorial back button and the back key
     * stop it while the overlay is visible.
     */
    private AnimationDrawable tutorialAnimation;

    @Override
    protected void setupContext() {
        AppUtils.setContextReference(new WeakReference<Context>(this));
    }

    /**
     * 数字图片
     */
    private ImageView createNumberImage(int number){
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (number){
            case 0:
                imageView.setImageResource(R.drawable.number_0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.number_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.number_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.number_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.number_4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.number_5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.number_6);
                break;
            case 7:
                imageView.setImageResource(R.drawable.number_7);
                break;
            case 8:
                imageView.setImageResource(R.drawable.number_8);
                break;
            case 9:
                imageView.setImageResource(R.drawable.number_9);
                break;
        }
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Turns a non-negative decimal degree value into degrees, minutes and seconds, with fractions
     * truncated. For example, 12.5 gives d=12 and totalSeconds=1800, so min=30 and s=0, which is
     * 12°30'0". Callers flip negative coordinates before calling.
     */
    private String formatDegrees(double degrees) {
        int d  = (int)degrees;
        int totalSeconds = (int)((degrees -d) * 3600);
        int min = totalSeconds / 60;
        int s = totalSeconds % 60;
        return  d+"°"+min+"'"+s+"\"";
    }

    /**
     * Rebuilds both header rows from scratch on every call. The direction row gets up to one
     * east/west glyph and one north/south glyph, chosen by overlapping 135° sectors, so
     * intermediate headings show two glyphs. The angle row shows the integer part of the heading
     * as digit images followed by a degree sign.
     */
    private void updateDirection(float direction) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        directionLayout.removeAllViews();
        angleLayout.removeAllViews();
        ImageView imageE = null, imageW = null,imageN = null, imageS = null;
        // For example, 45° falls inside 22.5–157.5, so east is picked, and it is also below 67.5,
        // so north is picked too. Exactly 22.5° matches neither east nor west, because the bounds
        // are exclusive.
        if(direction > 22.5 && direction < 157.5){
            //东
            imageE = new ImageView(this);
            imageE.setImageResource(isChinese?R.drawable.e_cn:R.drawable.e);
            imageE.setLayoutParams(params);
        }else if(direction > 202.5 && direction < 337.5){
            //西
            imageW = new ImageView(this);
            imageW.setImageResource(isChinese?R.drawable.w_cn:R.drawable.w);
            imageW.setLayoutParams(params);

        }
        if(direction > 112.5 && direction < 247.5){
            //南
            imageS = new ImageView(this);
            imageS.setImageResource(isChinese?R.drawable.s_cn:R.drawable.s);
            imageS.setLayoutParams(params);
        }else if(direction < 67.5 ||direction > 292.5){
            //北
            imageN = new ImageView(this);
            imageN.setImageResource(isChinese?R.drawable.n_cn:R.drawable.n);
            imageN.setLayoutParams(params);
        }
        // The Chinese order puts east/west first, and the other order puts north/south first. So
        // 45° shows as east then north in Chinese, and as north then east otherwise.
        if(isChinese){
            if(imageE != null)directionLayout.addView(imageE);
            if(imageW != null)directionLayout.addView(imageW);
            if(imageS != null)directionLayout.addView(imageS);
            if(imageN != null)directionLayout.addView(imageN);
        }else{
            if(imageS != null)directionLayout.addView(imageS);
            if(imageN != null)directionLayout.addView(imageN);
            if(imageE != null)directionLayout.addView(imageE);
            if(imageW != null)directionLayout.addView(imageW);
        }

        int i = (int)direction;
        // Forces the tens digit once hundreds were drawn. For example, 105 draws 1, then 0, then
        // 5, instead of dropping the zero.
        boolean hasHundreds = false;
        if(i >= 100){
            ImageView imageView = createNumberImage(i/100);
            angleLayout.addView(imageView);
            i = i % 100;
            hasHundreds = true;
        }
        if(i >= 10 || hasHundreds){
            ImageView imageView = createNumberImage(i/10);
            angleLayout.addView(imageView);
            i = i % 10;
        }
        ImageView imageView = createNumberImage(i);
        angleLayout.addView(imageView);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.degree);
        iv.setLayoutParams(params);
        angleLayout.addView(iv);
    }

    /**
     * Returns false as soon as any result is PERMISSION_DENIED. An empty array counts as all
     * granted, because the loop never runs.
     */
    private boolean allGranted(int[] results){
        for (int r:results){
            if (r == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    /**
     * Starts location updates when permissions allow. With the GPS provider disabled it shows the
     * error text and returns without asking for permission. On Android M and later, both fine and
     * coarse permissions must be granted, or else permission is requested.
     */
    private void requestLocation(Context context) {
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationError();
            return;
        }
        boolean hasPer = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
            int granted=0;
            for (String p:permissions){
                int permission = ActivityCompat.checkSelfPermission(context, p);
                if (permission == PackageManager.PERMISSION_GRANTED)granted++;
            }
            if (granted != permissions.length)hasPer = false;
        }
        if (hasPer){
            try {
                startLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // onResume calls this method each time. The gap of more than five seconds keeps
            // repeated resumes from sending a new permission request every time.
            long secondsSinceRequest = (System.currentTimeMillis() - lastPermissionRequestTime) / 1000;
            if (secondsSinceRequest > 5){
                lastPermissionRequestTime = System.currentTimeMillis();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
            }
        }
    }

    /**
     * With no location it shows the waiting text. Otherwise it shows each coordinate as a positive
     * magnitude with a hemisphere string. For example, latitude -33.5 uses the south string with
     * formatDegrees(33.5).
     */
    private void showLocation(Location location) {
        if (location == null) {
            locationView.setText(R.string.getting_location);
        } else {
            StringBuilder sb = new StringBuilder();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            sb.append(latitude >= 0 ? getString(R.string.location_north, formatDegrees(latitude)) : getString(R.string.location_south, formatDegrees(latitude * -1)))
                    .append("    ")
                    .append(longitude >= 0 ? getString(R.string.location_east, formatDegrees(longitude)) : getString(R.string.location_west, formatDegrees(longitude * -1)));
            locationView.setText(sb.toString());
        }
    }


    /**
     * Removing pending what=0 messages first keeps only the newest heading queued, so the handler
     * rotates toward the latest value rather than replaying stale ones.
     */
    private void postAzimuth(float azimuth) {
        handler.removeMessages(0);
        handler.sendMessage(handler.obtainMessage(0, azimuth));
    }

    /**
     * Runs on the thread that creates the activity. Message 0 carries a Float heading, truncated
     * to int, for rotateCompass. Message 1 carries a Runnable that is run here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                Float value = (Float)msg.obj;
                rotateCompass(value.intValue());
            }else if (msg.what == 1){
                Runnable runnable = (Runnable)msg.obj;
                runnable.run();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Pointer angle in degrees that the last animation targets. It is set when the animation
     * starts, not when it ends.
     */
    int currentAngle;
    RotateAnimation animation;

    /**
     * Starts no new animation while one is running, and none when the target equals currentAngle.
     * The end listener then re-targets the latest azimuth, so the pointer follows the heading one
     * animation at a time. Angles are negated so the image turns opposite to the heading.
     */
    private void rotateCompass(int angle) {
        if (animation != null && !animation.hasEnded()) {
            return;
        }
        if (currentAngle == angle) {
            return;
        }

        animation = new RotateAnimation(-currentAngle, -angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentAngle != (int) azimuth) {
                    rotateCompass((int) azimuth);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The duration scales at 3000 ms per full 360° turn, then is clamped. For example, 90°
        // gives 750 ms, 40° gives 333 ms, which is raised to 500, and 10° gives 83 ms, which is
        // raised to 300. Any result below 500 ends up as either 300 or 500.
        long duration = Math.abs(angle - currentAngle) * 3000 / 360;
        if (duration < 300) {
            duration = 300;
        } else if (duration < 500) {
            duration = 500;
        }
        animation.setDuration(duration);
        currentAngle = angle;
        // Keeps the final rotation after the animation ends; otherwise the pointer would snap back
        // to its unrotated pose.
        animation.setFillAfter(true);
        compassPointer.startAnimation(animation);
    }

    @Override
    public void onOrientationChanged(OrientationEvent orientation) {
        int angle = 0;
        if (orientation.type == 2097152)angle = Math.round(orientation.values[0]);
        else {
            angle = (int) Math.round(Math.toDegrees(orientation.values[0]));
            if (angle < 0)angle = (angle + 360)%360;
        }
        updateDirection(angle);
        float degrees = orientation.type == 2097152 ? orientation.values[0] : (float) Math.toDegrees(orientation.values[0]);
        postAzimuth(degrees);
        this.azimuth=degrees;
    }

    /**
     * Click handler for the settings, adjust, tutorial-back and ad views. The adjust branch shows
     * the overlay, restarts the tutorial animation and starts calibration. On finish, the callback
     * vibrates, hides the overlay, stops the animation and shows a toast.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.view_setting:
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.view_adjust:
                adjustLayout.setVisibility(View.VISIBLE);
                tutorialImage.setBackgroundResource(R.drawable.tutorial_anim);
                tutorialAnimation = (AnimationDrawable) tutorialImage.getBackground();
                if (tutorialAnimation.isRunning())tutorialAnimation.stop();
                else tutorialAnimation.start();
                calibrator.start(new CompassCalibrator.Callback() {
                    @Override
                    public void onFinish() {
                        vibrate();
                        adjustLayout.setVisibility(View.GONE);
                        tutorialAnimation.stop();
                        Toast.makeText(getApplicationContext(), R.string.adjust_finish, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.tutorial_back:
                adjustLayout.setVisibility(View.GONE);
                tutorialAnimation.stop();
                calibrator.stop();
                break;
            case R.id.view_ad:
                showAd();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a transparent status bar on Lollipop and later, and under a
        // translucent one on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The content view must be set before initViews looks up the views. initLocation must
        // create the calibrator before any click on the adjust button.
        setContentView(R.layout.main);
        AppUtils.init(this);
        initViews();
        initLocation();
        initAd();

        if (AppPropertyUtil.getInstance().isFeatureEnabled()) AdManager.getInstance().preload(this);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog();
        }
        // A splashAdUrl extra, when present, is opened through the ad adapter registered under
        // that fixed name. Nothing happens if no such adapter exists.
        if (getIntent().getExtras() != null) {
            String url = getIntent().getStringExtra("splashAdUrl");
            if (url != null) {
                AdAdapter adapter = AdManager.getInstance().getAdapter("tuia");
                if (adapter != null) {
                    adapter.openUrl(this, url);
                }
            }
        }
        loadFloatAd();
    }

    private BannerAdView bannerAd;

    private void initViews() {
        // Compares only the language code, so every "zh" locale uses the Chinese direction glyphs.
        isChinese = TextUtils.equals(Locale.getDefault().getLanguage(), "zh");
        locationView = findViewById(R.id.textview_location);
        notificationView = findViewById(R.id.tv_notification);
        directionLayout = findViewById(R.id.layout_direction);
        angleLayout = findViewById(R.id.layout_angle);
        adjustLayout = findViewById(R.id.layout_adjust);
        tutorialImage = findViewById(R.id.img_tutorial);
        compassPointer = findViewById(R.id.compass_pointer);
    }

    /**
     * The ad button appears only in the free version with ads enabled. The banner container is
     * sized from a dimension resource before the banner view is added to it.
     */
    private void initAd() {
        ImageView view = findViewById(R.id.view_ad);
        if (AppPropertyUtil.getInstance().isFreeVersion() && AppPropertyUtil.getInstance().isAdEnabled()) {
            view.setVisibility(View.VISIBLE);
        }
        final ViewGroup bannerViewContainer = findViewById(R.id.layout_ad);
        bannerViewContainer.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = bannerViewContainer.getLayoutParams();
        params.height = getResources().getDimensionPixelOffset(R.dimen.ad_banner_height);
        bannerViewContainer.setLayoutParams(params);
        bannerAd = AdManager.getInstance().createBannerView(this);
        bannerAd.setAdSize(AdManager.getInstance().getConfig().getBannerSize());//banner尺寸
        bannerViewContainer.addView(bannerAd);
    }

    private ImageView compassPointer;

    /**
     * Gets the location service and creates the calibrator. The Criteria settings are not passed
     * to any call here.
     */
    private void initLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        calibrator = new CompassCalibrator(this);
    }

    /**
     * Releases the banner, stops the orientation manager and unregisters the location listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) bannerAd.destroy();
        OrientationManager.stop();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adjustLayout.getVisibility() == View.VISIBLE){
                tutorialAnimation.stop();
                adjustLayout.setVisibility(View.GONE);
                calibrator.stop();
            } else {
                String appID = "";
                if (AdManager.getInstance().isAdEnabled()) {
                    if (AppPropertyUtil.getInstance().isFacebookChannel()) appID = "facebook";
                    else if (AppPropertyUtil.getInstance().isXiaomiChannel()) appID = "xiaomi";
                    else if (AppPropertyUtil.getInstance().isQQChannel()) appID = "qq";
                    else if (AppPropertyUtil.getInstance().isOppoChannel()) appID = "oppo";
                }
                AppUtils.showExitDialog(this, AdManager.getInstance().getAdConfig(appID).getPlacementId("native_exit"));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) bannerAd.pause();
        OrientationManager.stop();
        if (locationManager != null) locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && allGranted(grantResults)) {
            try {
                startLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
        // 返回值为传感器缺失的错误标志
        int result = OrientationManager.start(this, SensorManager.SENSOR_DELAY_NORMAL, this);
        // Bit 4 selects the missing magnetic-field message. Bits 8 and 2 together select the
        // missing accelerometer message. Any other result leaves the notification text unchanged.
        if ((result & 4) != 0) {
            notificationView.setText(R.string.error_no_magnetic_field_sensor);
        } else if ((result & 8) != 0 && (result & 2) != 0) {
            notificationView.setText(R.string.error_no_accelerometer_sensor);
        }
        requestLocation(this);
    }

    /**
     * Shared by every provider registered in startLocationUpdates. Each new fix replaces
     * lastLocation and is shown right away.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Shows the error when the provider is out of service, when permission is missing or
            // when no fix has arrived yet; otherwise it redraws the last fix.
            if (status == LocationProvider.OUT_OF_SERVICE || !hasLocationPermission() ||
                    lastLocation == null) {
                showLocationError();
            } else {
                showLocation(lastLocation);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Before Android M it always returns true. From M on, it requires both fine and coarse
     * location permissions.
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void vibrate() {
        // Falls back to the application context's vibrator service when the activity's lookup
        // returns null.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) vibrator.vibrate(100);//震动100毫秒
    }

    private void showLocationError() {
        // When the feature flag is off, the location line is left blank instead of showing the
        // error text.
        if (!AppPropertyUtil.getInstance().isFeatureEnabled()) locationView.setText("");
        else locationView.setText(R.string.cannot_get_location);
    }

    /**
     * The dialog can't be dismissed by touching outside it or by the back key. "Yes" opens the
     * system location settings and "No" only closes the dialog.
     */
    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.check_gprs_opened))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                MainActivity.this.startActivity(new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton(getString(android.R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Registers the listener with every enabled provider, at most every 2000 ms and 10 m. It also
     * keeps the last-known fix with the smallest accuracy radius. For example, fixes of 30 m and
     * 12 m keep the 12 m one. Callers wrap this call in try/catch because it needs location
     * permission.
     */
    private void startLocationUpdates() {
        if (locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            for (String p : providers) {
                locationManager.requestLocationUpdates(p, 2000, 10, locationListener);
                Location l = locationManager.getLastKnownLocation(p);
                if (l == null)continue;
                if (lastLocation != null){
                    if (l.getAccuracy() < lastLocation.getAccuracy())lastLocation = l;
                }else lastLocation = l;
            }
            if (lastLocation != null) {
                showLocation(lastLocation);
            } else if (!AppPropertyUtil.getInstance().isFeatureEnabled()) {
                locationView.setText("");
            } else {
                showLocationError();
            }
        }
    }

    /**
     * Shows the floating-button ad from a fixed ad app id in the ad_float view.
     */
    private void loadFloatAd() {
        // 加载悬浮按钮广告
        String appId = "tuia";
        String placementId = AdManager.getInstance().getAdConfig(appId).getPlacementId("float_button");
        AdManager.getInstance().createFloatAd(appId, placementId).show(this, findViewById(R.id.ad_float));
    }
}
