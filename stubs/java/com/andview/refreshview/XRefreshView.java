// Stand-in for XRefreshView (com.andview.refreshview), which no registry here serves: only the
// members the app calls. A vertical LinearLayout around its content with the given header and
// footer views (shown only while refreshing / loading). A pull down while the content (the view
// itself, not what it holds) can't scroll up, past the header's height, calls onRefresh(true); a
// pull up while the content can't scroll down, past the footer's height, calls onLoadMore(false).
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    private View header;
    private View footer;
    private boolean pullRefresh;
    private boolean pullLoad;
    private boolean refreshing;
    private boolean loading;
    private SimpleXRefreshListener listener;
    private float downY;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content shares the height with the header and footer when they show.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1;
            }
        }
    }

    public void setCustomHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomFooterView(View view) {
        if (footer != null) removeView(footer);
        footer = view;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    /** The stand-in loads more only on a pull up; loading by itself at the end is not offered. */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        if (footer != null) footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && pullRefresh && !contentCanScroll(-1))
                    || (dy < -touchSlop && pullLoad && !contentCanScroll(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            if (pullRefresh && dy > Math.max(touchSlop, heightOf(header)) && !contentCanScroll(-1)) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                if (listener != null) listener.onRefresh(true);
            } else if (pullLoad && -dy > Math.max(touchSlop, heightOf(footer)) && !contentCanScroll(1)) {
                loading = true;
                footer.setVisibility(VISIBLE);
                if (listener != null) listener.onLoadMore(false);
            }
        }
        return true;
    }

    private int heightOf(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /** Whether the content (the view the layout puts inside), not anything within it, can scroll. */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && child.canScrollVertically(direction)) return true;
        }
        return false;
    }

    /** Listener with empty methods; the app overrides the ones it needs. */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
