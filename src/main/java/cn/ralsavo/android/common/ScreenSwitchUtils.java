/*
 * Keeps one process-wide orientation helper that an activity attaches with start and detaches with
 * stop. mPortrait is the mode the player wants: toggleScreen flips it and requests portrait or
 * landscape. While not locked and in landscape mode, the sensor listener only chooses between
 * landscape and reverse landscape as the device turns. Portrait is never chosen from the sensor.
 */
package cn.ralsavo.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/** Player orientation: toggles portrait/landscape on request and follows the device sensor while not locked. */
public class ScreenSwitchUtils {
    private static ScreenSwitchUtils sInstance;
    private final Context mContext;
    private Activity mActivity;
    private OrientationEventListener mListener;
    private boolean mPortrait = true;
    private boolean mLock;

    private ScreenSwitchUtils(Context context) {
        // Keeps the application context when there is one, so the singleton holds no activity; the
        // activity lives only in mActivity, which stop clears.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenSwitchUtils init(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenSwitchUtils(context);
        }
        return sInstance;
    }

    public void setLock(boolean lock) {
        mLock = lock;
    }

    /** Starts following the sensor for this activity. */
    public void start(Context context) {
        if (!(context instanceof Activity)) return;
        mActivity = (Activity) context;
        // Any requested orientation other than the two landscapes, unspecified or sensor included,
        // counts as portrait.
        mPortrait = mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (mListener == null) {
            mListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int degree) {
                    if (mActivity == null || mLock || degree == ORIENTATION_UNKNOWN) return;
                    // Only the bands 60-120 and 240-300 degrees act; readings near upright or
                    // upside down leave the screen as it is.
                    if ((degree > 60 && degree < 120) || (degree > 240 && degree < 300)) {
                        if (mPortrait) return;
                        mActivity.setRequestedOrientation(degree < 180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            };
        }
        if (mListener.canDetectOrientation()) mListener.enable();
    }

    public void stop() {
        if (mListener != null) mListener.disable();
        mActivity = null;
    }

    /** Portrait to landscape or back. */
    public void toggleScreen() {
        if (mActivity == null) return;
        mPortrait = !mPortrait;
        mActivity.setRequestedOrientation(mPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
