/*
 * Draws a single bitmap as a fixed-size ball view, 50 dp on each side converted to pixels. init
 * loads a default projection icon scaled to that size. setStatus swaps in another drawable
 * resource, recycling the previous bitmap first, and redraws. onMeasure ignores the parent's
 * constraints and always reports the fixed size.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralsavo.android.R;
import cn.ralsavo.android.happy.ResourceUtils;

public class QuickFloatBall extends View {
    private Paint ballPaint;

    /**
     * Field initialisers run after the View constructor, so getContext() already returns the
     * context passed in.
     */
    public  int width = ResourceUtils.dip2px(getContext(),50);
    public  int height = ResourceUtils.dip2px(getContext(),50);


    private Bitmap bitmap;

    public QuickFloatBall(Context context) {
        super(context);

        init();
    }

    public QuickFloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public QuickFloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setStatus(int res){
        Bitmap bp = BitmapFactory.decodeResource(getResources(), res);
        // The old bitmap is recycled before the field is replaced, so onDraw never draws a
        // recycled bitmap once the new one is assigned.
        destroy();
        bitmap = Bitmap.createScaledBitmap(bp, width, height, true);
        invalidate();
    }

    //销毁
   public void destroy(){
        if(!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    private void init(){
        ballPaint = new Paint();
        ballPaint.setColor(Color.GRAY);
        ballPaint.setAntiAlias(true);
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.v3_icon_projection_float_n);
        bitmap = Bitmap.createScaledBitmap(bp, width, height, true);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports width by height whatever the measure specs say, matching the scaled bitmap
        // exactly.
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Draws at the origin with no paint, so ballPaint is not used in drawing.
            canvas.drawBitmap(bitmap,0,0,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
