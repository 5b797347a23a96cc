/*
 * Builds a horizontal bar of equally wide menu items and keeps its highlighted item in step with a
 * ViewPager. addMenuItem turns each Builder into a MenuItem. On click, that item reports its own
 * position to the registered IBottomMenuChangeListener. Pages selected in the bound ViewPager go
 * through updateMenuItemSelectedState, which marks the child at that position and clears the rest.
 * A click therefore only notifies the listener; the highlight moves only when the pager changes
 * page or an item is added. destroy unhooks the pager and drops the children and the listener.
 */
package com.torvoria.magicear.book.huawei.Tools.Views.bottom_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class BottomMenu extends LinearLayout {

    /**
     * Kept only so destroy can remove the page listener from the same pager it was added to.
     */
    private ViewPager viewPager = null;
    private IBottomMenuChangeListener iBottomMenuChangeListener = null;

    public BottomMenu(Context context) {
        super(context);

        init();
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BottomMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The Builder's ids are used directly by MenuItem.bind, so the icon, title and title colour
     * ids must be set before this call.
     */
    public void addMenuItem(final BottomMenu.Builder itemBuilder) {
        MenuItem menuItem =  new MenuItem(getContext());
        menuItem.bind(itemBuilder);
        // The position is read before addView, so the first item reports 0, the second 1, and so
        // on; each click listener keeps its own copy.
        final int index = getChildCount();
        menuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iBottomMenuChangeListener != null) {
                    iBottomMenuChangeListener.onItemSelected(index);
                }
            }
        });

        // Width 0 with weight 1 splits the bar evenly, e.g. three items each get one third of the
        // width.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        addView(menuItem, layoutParams);

        // Runs on every add, so adding an item after a page was selected moves the highlight back
        // to the first item.
        updateMenuItemSelectedState(0);
    }

    /**
     * Calling this twice adds the listener twice, and both copies run on each page change.
     */
    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateMenuItemSelectedState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Casts every child to MenuItem, so any other view added to this layout throws
     * ClassCastException here. An index outside 0..count-1 leaves no item selected.
     */
    private void updateMenuItemSelectedState(int selectedIndex) {
        int menuCount = getChildCount();
        for(int i = 0; i < menuCount; i++) {
            MenuItem menuItem = (MenuItem)getChildAt(i);
            menuItem.setSelectedState(selectedIndex == i);
        }
    }


    public void setIBottomMenuChangeListener(IBottomMenuChangeListener iBottomMenuChangeListener) {
        this.iBottomMenuChangeListener = iBottomMenuChangeListener;
    }

    /**
     * 清除引用
     */
    public void destroy() {
        if(this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        removeAllViews();
        iBottomMenuChangeListener = null;
        // Cleared only after the removal above, which needs the same reference to find the
        // listener.
        onPageChangeListener = null;
    }

    /**
     * Holds what one MenuItem shows; -1 means unset. build returns this same object, so a setter
     * called after build still changes it.
     */
    public static class Builder {

        private int icResId = -1;
        private int titleId = -1;
        private int titleColorResId = -1;
        /**
         * Passed to TextView.setTextSize(float), which reads it in scaled pixels.
         */
        private float titleSize = 16f; //默认大小

        public int getIcResId() {
            return icResId;
        }

        public Builder setIcResId(int icResId) {
            this.icResId = icResId;
            return this;
        }

        public int getTitleId() {
            return titleId;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public int getTitleColorResId() {
            return titleColorResId;
        }

        public Builder setTitleColorResId(int titleColorResId) {
            this.titleColorResId = titleColorResId;
            return this;
        }

        public float getTitleSize() {
            return titleSize;
        }

        public Builder setTitleSize(float titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
