// Replacement for MagicIndicator: a (rounded) line at the bottom under the selected title, sliding while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private float mLineWidth;
    private float mLineHeight;
    private float mRoundRadius;
    private List<Integer> mColors = new ArrayList<>();
    private List<PositionData> mPositions = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() { return mMode; }
    /**
     * Any int is kept here, unlike the library, which throws IllegalArgumentException for other
     * modes.
     */
    public void setMode(int mode) { mMode = mode; invalidate(); }
    public float getLineWidth() { return mLineWidth; }
    public void setLineWidth(float lineWidth) { mLineWidth = lineWidth; invalidate(); }
    public float getLineHeight() { return mLineHeight; }
    public void setLineHeight(float lineHeight) { mLineHeight = lineHeight; invalidate(); }
    public float getRoundRadius() { return mRoundRadius; }
    public void setRoundRadius(float roundRadius) { mRoundRadius = roundRadius; invalidate(); }
    public void setColors(Integer... colors) { mColors = Arrays.asList(colors); invalidate(); }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) { mPositions = dataList; }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions.isEmpty()) return;
        PositionData cur = mPositions.get(Math.min(position, mPositions.size() - 1));
        PositionData next = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
        float l1, r1, l2, r2;
        if (mMode == MODE_EXACTLY) {
            l1 = cur.centerX() - mLineWidth / 2; r1 = cur.centerX() + mLineWidth / 2;
            l2 = next.centerX() - mLineWidth / 2; r2 = next.centerX() + mLineWidth / 2;
        } else {
            // MODE_WRAP_CONTENT lands here too and spans the whole title, not the content bounds
            // the library uses.
            l1 = cur.left; r1 = cur.right; l2 = next.left; r2 = next.right;
        }
        mRect.set(l1 + (l2 - l1) * positionOffset, getHeight() - mLineHeight, r1 + (r2 - r1) * positionOffset, getHeight());
        // The colour does not blend toward the next page's colour by positionOffset, as the
        // library's does.
        if (!mColors.isEmpty()) mPaint.setColor(mColors.get(Math.abs(position) % mColors.size()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRect.width() > 0 && mRect.height() > 0) canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
