/*
 * Picker built on a ScrollView that holds one vertical LinearLayout: offset blank rows, one
 * fixed-height row per item, then offset blank rows again, so item i sits in the middle row when
 * scrollY is i × itemHeight. The view's height is forced to 2 × offset + 1 rows. Each scroll
 * change recolours the rows so the middle one is dark. When a touch ends, a polling task waits
 * until scrolling stops, snaps to the nearest row and notifies the listener. setOffset must come
 * before setItems, which builds the rows from it.
 */
package com.torvoria.magicear.book.huawei.Tools.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.Tools.MagicEarSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items showing offset items above and below the middle one. When a scroll
 * by the user ends, the wheel snaps to the nearest item and reports the item in the middle.
 * setSeletion only moves the wheel and reports nothing.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout views;
    private final int itemHeight;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 0;
    private boolean scrollOnLayout;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable() {
        // -1 marks that there is no earlier sample, so the first run after a touch always polls
        // once more.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                // Still moving (a fling): look again shortly.
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Rounds to the nearest row and clamps into the list: with 80 px rows, y = 130 gives
            // round(1.625) = 2, and an empty list clamps to 0.
            int index = Math.max(0, Math.min(items.size() - 1, Math.round(y / (float) itemHeight)));
            // Scrolls only when the wheel is off a row; scrollTo triggers onScrollChanged, which
            // recolours the rows.
            if (y != index * itemHeight) scrollTo(0, index * itemHeight);
            selectedIndex = index;
            // The size check keeps items.get from running on an empty list.
            if (onWheelViewListener != null && items.size() > 0) {
                onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 40 dp per row, for example 80 px at density 2.
        itemHeight = MagicEarSDK.dip2px(context, 40);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) views.addView(createView(""));
        for (String item : items) views.addView(createView(item));
        for (int i = 0; i < offset; i++) views.addView(createView(""));
        refreshItemView(getScrollY());
        requestLayout();
    }

    public void setSeletion(int position) {
        selectedIndex = position;
        // ScrollView limits scrollTo to the content already laid out, so before the first layout
        // the scroll may stop short; onLayout repeats it once layout is done.
        scrollOnLayout = true;
        scrollTo(0, position * itemHeight);
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(text);
        return tv;
    }

    /** The middle item is dark, the others grey. */
    private void refreshItemView(int y) {
        // Child indices include the offset blank rows: with offset 1, 80 px rows and y = 160, the
        // middle is child 3, which holds item 2.
        int middle = offset + Math.round(y / (float) itemHeight);
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == middle ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height; offset 1 with 80 px rows gives exactly 240 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollOnLayout) {
            scrollOnLayout = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Removes any pending check first so only one polling task is queued.
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 50);
        }
        return handled;
    }
}
