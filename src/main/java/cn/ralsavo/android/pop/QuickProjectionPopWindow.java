/*
 * Shows a prompt bubble next to an anchor view, with an up or down pointer arrow, and on Lollipop
 * and later reveals it in a growing circle centred on the anchor. The constructor inflates the
 * layout, keeps the prompt text and the two arrow images, and sets the window to wrap content,
 * take focus and close on outside touch. showOnAnchor positions the window through the parent
 * class and then schedules the reveal; setPromptMsg and setTriange change the content afterwards.
 */
package cn.ralsavo.android.pop;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralsavo.android.R;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class QuickProjectionPopWindow extends RelativePopupWindow {

    TextView tvPrompt;
    ImageView ivTriangleUp;
    ImageView ivTriangleDown;

    public void setPromptMsg(String msg) {
        if (tvPrompt != null) {
            tvPrompt.setText(msg);
        }
    }

    /**
     * Takes View visibility constants such as VISIBLE or GONE for each arrow, so a caller usually
     * shows one and hides the other to match whether the bubble sits below or above the anchor.
     */
    public void setTriange(int upVisiable , int downVisiable){
        ivTriangleUp.setVisibility(upVisiable);
        ivTriangleDown.setVisibility(downVisiable);
    }

    public QuickProjectionPopWindow(Context context) {
        super();
        View contentView = LayoutInflater.from(context).inflate(R.layout.v3_projection_pop, null);
        setContentView(contentView);
        tvPrompt = contentView.findViewById(R.id.tv_project_prompt_pop);
        ivTriangleDown = contentView.findViewById(R.id.iv_triangle_down);
        ivTriangleUp = contentView.findViewById(R.id.iv_triangle_up);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A colour value of 0 gives a fully transparent background, so only the inflated layout is
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns off the window's own entrance animation so the circular reveal in showOnAnchor
            // is the only effect on these versions.
            setAnimationStyle(0);
        }
    }

    @Override
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // The window must be shown first; the reveal needs the content view attached to a window
        // before it can be animated.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            circularReveal(anchor);
        }
    }


    private void circularReveal(final View anchor) {
        final View contentView = getContentView();
        // Posting defers the work until after the new window has been laid out, so both screen
        // positions below are real.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] popLocation = new int[2];
                    int[] anchorLocation = new int[2];
                    contentView.getLocationOnScreen(popLocation);
                    anchor.getLocationOnScreen(anchorLocation);
                    // The reveal centre is the anchor's middle expressed in the popup's own
                    // coordinates. For example, popup at (100,400) and anchor at (150,350) with
                    // width 40 and height 20 give (70,-40).
                    int anchorX = anchorLocation[0] - popLocation[0] + (anchor.getWidth() / 2);
                    int anchorY = anchorLocation[1] - popLocation[1] + (anchor.getHeight() / 2);
                    // Measuring with 0 specs (UNSPECIFIED) gives the content's natural size.
                    contentView.measure(0, 0);
                    // The radius reaches the farthest content corner from the centre. With a
                    // 300x120 content and centre (70,-40), it is hypot(230,160), about 280, so the
                    // circle covers everything by the end.
                    float finalRadius = (float)Math.hypot(Math.max(anchorX, (contentView.getMeasuredWidth() - anchorX)), Math.max(anchorY, contentView.getMeasuredHeight() - anchorY));

                    if(contentView.getVisibility() == View.GONE){
                        return;
                    }
                    Animator anim = ViewAnimationUtils.createCircularReveal(contentView, anchorX, anchorY, 0, finalRadius);
                    anim.setDuration(500);
                    anim.start();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
