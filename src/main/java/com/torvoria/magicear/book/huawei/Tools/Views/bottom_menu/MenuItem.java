/*
 * Builds one centred menu entry from a BottomMenu.Builder, with an icon stacked above a title, and
 * passes its selected state down to both children. BottomMenu creates it, calls bind once, sets
 * its click listener and later calls setSelectedState. The children's state-dependent drawables
 * and colours then redraw.
 */
package com.torvoria.magicear.book.huawei.Tools.Views.bottom_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.R;

public class MenuItem extends LinearLayout {

    public MenuItem(Context context) {
        super(context);

        init();
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        setBackgroundDrawable(getResources().getDrawable(R.drawable.borderless));
    }

    /**
     * Each call appends another icon and title, so binding twice doubles the children.
     */
    public void bind(BottomMenu.Builder builder) {
        //添加icon
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(builder.getIcResId());
        // Children stay non-focusable and non-clickable so touches and focus go to this MenuItem,
        // which carries the click listener.
        imageView.setFocusable(false);
        imageView.setClickable(false);
        addView(imageView);

        //添加标题
        TextView textTitle = new TextView(getContext());
        textTitle.setText(builder.getTitleId());
        // A ColorStateList lets the title colour follow the selected state set later by
        // setSelectedState.
        textTitle.setTextColor(getResources().getColorStateList(builder.getTitleColorResId()));
        textTitle.setTextSize(builder.getTitleSize());
        textTitle.setClickable(false);
        textTitle.setFocusable(false);



        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins in LayoutParams are in pixels, so this is a 2 px gap below the icon.
        layoutParams.topMargin = 2;
        // Overwritten right away when BottomMenu.addMenuItem runs updateMenuItemSelectedState.
        textTitle.setSelected(true);
        addView(textTitle, layoutParams);

    }

    /**
     * Sets the state on each child rather than only on this layout, so both the icon and the title
     * colour list switch together.
     */
    public void setSelectedState(boolean isSelected) {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child =  getChildAt(i);
            child.setSelected(isSelected);
        }
    }
}
