/*
 * Drives an activity's requested orientation from the accelerometer. The primary listener turns
 * each reading into a 0–359 angle and posts it to a main-looper handler. The handler picks one of
 * four orientations, but only when the angle's band disagrees with isPortrait. toggleScreen stops
 * that listener, flips the orientation by hand and starts a second listener. The second listener
 * waits until the device angle matches the new flag, then restores the primary listener and
 * unregisters itself. enable starts the primary listener, and disable stops both.
 */
package cn.ralsavo.android.fragment.find.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p>描述：屏幕旋转辅助类，处理activity和sensor的生命周期同步</p>
 */
public class OrientationHelper {

    private Activity                 mActivity;
    /**
     * Starts as true whatever the real screen is. The handler and toggleScreen flip it, and the
     * second listener reads it to decide when automatic rotation resumes.
     */
    private boolean                  isPortrait        = true;
    private OrientationSensorListener listener;
    private Sensor                   sensor;
    private SensorManager            sensorManager;

    private OrientationSensorListener1 listenerAuto;
    private Sensor                   sensorAuto;
    private SensorManager            sensorManagerAuto;



    public OrientationHelper(Activity activity) {
        mActivity = activity;

        // Both managers come from the same activity; the second manager and sensor pair serves
        // only the listener that runs after a manual toggle.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(mHandler);

        sensorManagerAuto = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        sensorAuto = sensorManagerAuto.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listenerAuto = new OrientationSensorListener1();

    }

    /**
     * Created as a field initializer, so it already exists when the constructor body passes it to
     * OrientationSensorListener. It runs on the main looper, which is where
     * setRequestedOrientation gets called.
     */
    private Handler  mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SENSOR) {
                int orientation = msg.arg1;
                //直接对应横竖屏会有延迟，所以设定一小段做缓冲
                if (orientation > 45 && orientation < 135) {
                    if (isPortrait) {
                        //旋转反向横屏
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        isPortrait = false;
                    }
                } else if (orientation > 135 && orientation < 225) {
                    if (!isPortrait) {

                        //横屏转回由传感器决定方向
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        isPortrait = true;
                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (isPortrait) {
                        //正屏或倒屏旋转横屏
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isPortrait = false;
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (!isPortrait) {
                        //旋转竖屏
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isPortrait = true;
                    }
                }
            }
        }
    };
    private final int MSG_SENSOR = 888;

    /**
     * Stops the automatic listener first so a sensor reading cannot undo the manual choice, and
     * starts the second listener. It then flips isPortrait and requests plain LANDSCAPE or
     * PORTRAIT.
     */
    public void toggleScreen() {
        sensorManager.unregisterListener(listener);

        sensorManagerAuto.registerListener(listenerAuto, sensorAuto, SensorManager.SENSOR_DELAY_UI);

        if(isPortrait) {
           isPortrait = false;

            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
           isPortrait = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }



    /**
     * Registers only the automatic listener; the second listener is started by toggleScreen alone.
     */
    public void enable() {
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Unregisters both listeners, because after a toggle either one may be the registered one.
     */
    public void disable() {
        sensorManager.unregisterListener(listener);
        sensorManagerAuto.unregisterListener(listenerAuto);
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public class OrientationSensorListener implements SensorEventListener {
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        /**
         * Turns an accelerometer reading into a device angle from 0 to 359, or -1 when the reading
         * is unusable. For example, upright values (0, 9.8, 0) give X=0 and Y=-9.8, so atan2(9.8,
         * 0) is 90°. Then 90-90 gives 0, which the handler's bands skip; a slight tilt gives 1 or
         * 359.
         */
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360)
                    orientation -= 360;
                while (orientation < 0)
                    orientation += 360;
            }
            if (rotateHandler != null) {
                // Posts even the -1 value; the handler's bands simply ignore it.
                rotateHandler.obtainMessage(MSG_SENSOR, orientation, 0).sendToTarget();
            }
        }
    }

    /**
     * 手动切换后监听设备方向，设备转到与当前屏幕方向一致时恢复自动旋转监听
     */
    public class OrientationSensorListener1 implements SensorEventListener {

        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360)
                    orientation -= 360;
                while (orientation < 0)
                    orientation += 360;
            }
            // Restores automatic rotation once the device matches the flag that toggleScreen set:
            // 225–315 while landscape, or near 0 while portrait. It then re-registers the primary
            // listener and removes itself. Any other angle, or -1, keeps it waiting.
            if(orientation < 315 && orientation > 225) {
                if(!isPortrait) {
                    sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                    sensorManagerAuto.unregisterListener(listenerAuto);
                }
            }else if((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if(isPortrait) {
                    sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                    sensorManagerAuto.unregisterListener(listenerAuto);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
