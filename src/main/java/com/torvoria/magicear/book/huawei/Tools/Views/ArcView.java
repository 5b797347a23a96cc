package com.torvoria.magicear.book.huawei.Tools.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Coloured block whose lower edge is an arc bowing downwards; reDraw paints it in a new colour.
 */
public class ArcView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#2E9FD4"));
    }

    public void reDraw(int colour) {
        paint.setColor(colour);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The path is reused across draws, so it is reset and rebuilt for the current size.
        path.reset();
        path.moveTo(0, 0);
        // Sides end at half the height; e.g. h=200: ends at 100, control at 300, curve midpoint
        // 0.25·100 + 0.5·300 + 0.25·100 = 200.
        path.lineTo(0, h / 2f);
        // The curve's lowest point, half way along, reaches the bottom edge.
        path.quadTo(w / 2f, h * 1.5f, w, h / 2f);
        path.lineTo(w, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}
