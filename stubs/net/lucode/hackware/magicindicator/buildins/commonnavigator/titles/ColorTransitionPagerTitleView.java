// Replacement for MagicIndicator: a text title whose colour moves between normal and selected as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private static final ArgbEvaluator EVAL = new ArgbEvaluator();
    protected int mSelectedColor;
    protected int mNormalColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // A long title is cut without an ending ellipsis, unlike the library's title view, which
        // sets TruncateAt.END.
        setSingleLine();
    }

    public int getSelectedColor() { return mSelectedColor; }
    public void setSelectedColor(int selectedColor) { mSelectedColor = selectedColor; }
    public int getNormalColor() { return mNormalColor; }
    public void setNormalColor(int normalColor) { mNormalColor = normalColor; }

    @Override public void onSelected(int index, int totalCount) { }
    @Override public void onDeselected(int index, int totalCount) { }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVAL.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVAL.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }
}
