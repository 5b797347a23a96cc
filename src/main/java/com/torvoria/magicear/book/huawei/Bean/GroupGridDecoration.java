/*
 * Adds only vertical spacing between RecyclerView items: 10 px above and below each child and
 * nothing at the sides. Its paints are configured but never used to draw.
 */
package com.torvoria.magicear.book.huawei.Bean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GroupGridDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GroupGridDecoration";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dividerPaint;

    public GroupGridDecoration() {
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.parseColor("#e6e6e6"));
        dividerPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Pixels, not dp. Two stacked items end up 10 + 10 = 20 px apart, while items touch
        // horizontally because the left and right offsets are 0.
        outRect.set(0, 10, 0, 10);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }
}
