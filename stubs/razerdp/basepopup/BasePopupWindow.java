// Replacement for BasePopup 2.x (razerdp.basepopup): a popup over android.widget.PopupWindow whose content view is
// made on first show (onCreateContentView, then onViewCreated); shown centred (or at its gravity) on the activity, or
// beside an anchor (at its gravity relative to the anchor if one was set, else below it when there is room, otherwise
// above), then told its place through onPopupLayout. The activity comes from the popup's context or else the anchor's.
package razerdp.basepopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BasePopupWindow {
    private final Context mContext;
    private int mWidth, mHeight, mMaxHeight, mGravity = Gravity.CENTER;
    private boolean mGravitySet, mBackPressEnable = true;
    private View mContentView;
    private PopupWindow mPopup;

    public BasePopupWindow(Context context) { this(context, 0, 0); }

    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        Activity a = activity(context);
        if (a instanceof LifecycleOwner) ((LifecycleOwner) a).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss();
                onDestroy();
            }
        });
    }

    public BasePopupWindow(Fragment fragment) { this(fragment.requireContext(), 0, 0); }

    public BasePopupWindow(Fragment fragment, int width, int height) { this(fragment.requireContext(), width, height); }

    public BasePopupWindow(Dialog dialog) { this(dialog.getContext(), 0, 0); }

    public BasePopupWindow(Dialog dialog, int width, int height) { this(dialog.getContext(), width, height); }

    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) { }

    public void onDismiss() { }

    public void onDestroy() { }

    public void onPopupLayout(Rect popupRect, Rect anchorRect) { }

    public Context getContext() { return mContext; }

    public View getContentView() { return mContentView; }

    public int getWidth() { return mPopup != null ? mPopup.getWidth() : mWidth; }

    public int getHeight() { return mPopup != null ? mPopup.getHeight() : mHeight; }

    public BasePopupWindow setWidth(int width) { mWidth = width; if (mPopup != null) mPopup.setWidth(width); return this; }

    public BasePopupWindow setHeight(int height) { mHeight = height; if (mPopup != null) mPopup.setHeight(height); return this; }

    public BasePopupWindow setMaxHeight(int maxHeight) { mMaxHeight = maxHeight; return this; }

    public BasePopupWindow setPopupGravity(int gravity) { mGravity = gravity; mGravitySet = true; return this; }

    public BasePopupWindow setBackPressEnable(boolean enable) {
        mBackPressEnable = enable;
        if (mPopup != null) mPopup.setFocusable(enable);
        return this;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) { return mContentView == null ? null : (T) mContentView.findViewById(id); }

    public boolean isShowing() { return mPopup != null && mPopup.isShowing(); }

    public void update(float width, float height) {
        if (mPopup != null && mPopup.isShowing()) mPopup.update((int) width, (int) height);
    }

    public void dismiss() {
        if (isShowing()) mPopup.dismiss();
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private boolean prepare(Activity a) {
        if (a == null || a.isFinishing() || isShowing()) return false;
        if (mContentView == null) {
            mContentView = onCreateContentView();
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            if (mWidth == 0) mWidth = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (mHeight == 0) mHeight = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            mPopup = new PopupWindow(mContentView, mWidth, mHeight, mBackPressEnable);
            // The background stays transparent, so nothing is dimmed behind the popup, unlike
            // BasePopup, which shows a darkened mask behind it by default.
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopup.setOutsideTouchable(true);
            mPopup.setOnDismissListener(this::onDismiss);
            onViewCreated(mContentView);
        }
        View root = a.getWindow().getDecorView();
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 10000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 10000, View.MeasureSpec.AT_MOST));
        if (mMaxHeight > 0 && mContentView.getMeasuredHeight() > mMaxHeight) mPopup.setHeight(mMaxHeight);
        return true;
    }

    public void showPopupWindow() {
        Activity a = activity(mContext);
        if (!prepare(a)) return;
        mPopup.showAtLocation(a.getWindow().getDecorView(), mGravity, 0, 0);
    }

    public void showPopupWindow(View anchor) {
        if (anchor == null) {
            showPopupWindow();
            return;
        }
        if (!prepare(activity(anchor.getContext()))) return;
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
        View root = anchor.getRootView();
        int w = mPopup.getWidth() > 0 ? mPopup.getWidth() : mPopup.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT ? root.getWidth() : mContentView.getMeasuredWidth();
        int h = mPopup.getHeight() > 0 ? mPopup.getHeight() : mContentView.getMeasuredHeight();
        int x = Math.max(0, Math.min(anchorRect.centerX() - w / 2, root.getWidth() - w));
        int y = anchorRect.bottom + h <= root.getHeight() || anchorRect.top < h ? anchorRect.bottom : anchorRect.top - h;
        if (mGravitySet) {
            int hg = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            x = hg == Gravity.LEFT ? anchorRect.left - w : hg == Gravity.RIGHT ? anchorRect.right : anchorRect.centerX() - w / 2;
            y = vg == Gravity.TOP ? anchorRect.top - h : vg == Gravity.BOTTOM ? anchorRect.bottom : anchorRect.centerY() - h / 2;
        }
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        final Rect popupRect = new Rect(x, y, x + w, y + h);
        mContentView.post(() -> onPopupLayout(popupRect, anchorRect));
    }

    /** Where the popup lies relative to the anchor: Gravity.TOP (above) or BOTTOM (below), ORed with LEFT/RIGHT/CENTER_HORIZONTAL. */
    public int computeGravity(Rect popupRect, Rect anchorRect) {
        int v = popupRect.bottom <= anchorRect.top ? Gravity.TOP : Gravity.BOTTOM;
        int hz = popupRect.right <= anchorRect.left ? Gravity.LEFT : popupRect.left >= anchorRect.right ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        return v | hz;
    }
}
