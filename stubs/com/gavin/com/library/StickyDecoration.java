// Replacement for StickyDecoration: headers drawn as the group name on a coloured band.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.GroupListener;

public class StickyDecoration extends BaseDecoration {
    private final Paint mBackground = new Paint();
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSideMargin = 10;

    private StickyDecoration(GroupListener listener) {
        super(listener);
        mBackground.setColor(0xFF888888);
        mText.setTextSize(50);
        mText.setColor(0xFFFFFFFF);
    }

    @Override
    void drawHeader(Canvas c, RecyclerView parent, int position, int left, int right, int bottom) {
        c.drawRect(left, bottom - mGroupHeight, right, bottom, mBackground);
        Paint.FontMetrics fm = mText.getFontMetrics();
        float baseline = bottom - mGroupHeight / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(name(position), left + mSideMargin, baseline, mText);
    }

    public static class Builder {
        private final StickyDecoration mDecoration;

        private Builder(GroupListener listener) { mDecoration = new StickyDecoration(listener); }

        public static Builder init(GroupListener listener) { return new Builder(listener); }

        public Builder setGroupBackground(int color) { mDecoration.mBackground.setColor(color); return this; }
        public Builder setGroupHeight(int height) { mDecoration.mGroupHeight = height; return this; }
        public Builder setGroupTextSize(int size) { mDecoration.mText.setTextSize(size); return this; }
        public Builder setGroupTextColor(int color) { mDecoration.mText.setColor(color); return this; }
        public Builder setTextSideMargin(int margin) { mDecoration.mSideMargin = margin; return this; }
        public Builder setDivideHeight(int height) { mDecoration.mDivideHeight = height; return this; }
        public Builder setDivideColor(int color) { mDecoration.mDivideColor = color; return this; }

        public StickyDecoration build() { return mDecoration; }
    }
}
