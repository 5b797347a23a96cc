/*
 * Spaces out the items of a RecyclerView by adding a fixed margin around each child; it draws
 * nothing of its own beyond the base class.
 */
package com.torvoria.magicear.book.huawei.Bean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DiscoverGridDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GridItemDecoration";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dividerPaint;

    /**
     * Sets up a blue 5-pixel stroke paint and a solid fill paint whose colour is parsed from the
     * hex string.
     */
    public DiscoverGridDecoration() {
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
        // These offsets are raw pixels, not dp, so the visible gap changes with screen density.
        // Neighbours' margins add up: two items side by side are 20 + 20 = 40 px apart, and two
        // stacked items are 10 + 10 = 20 px apart.
        outRect.set(20, 10, 20, 10);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }
}
