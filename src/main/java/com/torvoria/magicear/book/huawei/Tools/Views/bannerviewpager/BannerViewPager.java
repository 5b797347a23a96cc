/*
 * Banner made of a ViewPager filling the frame and a semi-transparent title strip pinned to the
 * bottom. setData turns each BookModel in the list into a centre-cropped ImageView, loads its
 * picture through the given ImageLoaderInterface and gives the ViewPager an adapter over those
 * views. Page changes update the title and notify the listener. Auto-play is a self-reposting
 * Runnable on this view's message queue: setAutoPlay starts or stops it, and it pauses while the
 * view is detached.
 */
package com.torvoria.magicear.book.huawei.Tools.Views.bannerviewpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvoria.magicear.book.huawei.Bean.BookModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager with one picture per book, optionally the book's name below it, auto-play
 * cycling the pages every few seconds. Setters return the banner so they can be chained.
 */
public class BannerViewPager extends FrameLayout {

    /**
     * Callbacks for page changes and page taps, both given the page's position in the list.
     */
    public interface OnBannerItemClickListener {
        /** A new page became the current one. */
        void OnPageViewChange(int position);

        /** The page at position was tapped. */
        void OnClickLister(View view, int position);
    }

    /**
     * Milliseconds between auto-play page changes.
     */
    private static final long DELAY = 3000;

    private final ViewPager viewPager;
    private final TextView title;
    private final List<ImageView> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private OnBannerItemClickListener listener;
    private boolean autoPlay;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 3 pages, page 2 moves to (2 + 1) % 3 =
            // 0. With one page nothing moves, but the task still reposts.
            if (pages.size() > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, DELAY);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // Black at alpha 0x66, about 40% opaque, so the picture shows through.
        title.setBackgroundColor(0x66000000);
        title.setPadding(16, 8, 16, 8);
        title.setVisibility(GONE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step with the page that was swiped to or auto-played to.
                if (position < titles.size()) title.setText(titles.get(position));
                if (listener != null) listener.OnPageViewChange(position);
            }
        });
    }

    /** One page per book of the list, its picture loaded through imageLoader. */
    public BannerViewPager setData(List list, ImageLoaderInterface imageLoader) {
        pages.clear();
        titles.clear();
        for (int i = 0; i < list.size(); i++) {
            // The raw List is cast element by element; any element that is not a BookModel throws
            // ClassCastException here.
            final BookModel book = (BookModel) list.get(i);
            // Copied into a final local so each click listener reports its own page.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.OnClickLister(v, position);
                }
            });
            imageLoader.displayImage(getContext(), book.pic, imageView);
            pages.add(imageView);
            titles.add(book.name);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own view, so this identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the prebuilt ImageViews, not fresh views: instantiate adds one to the
                // container and returns it as its key, and destroy removes it.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Sets the first name directly because onPageSelected does not fire for the initial page.
        if (titles.size() > 0) title.setText(titles.get(0));
        return this;
    }

    public BannerViewPager setPageTransformer(ViewPager.PageTransformer transformer) {
        // The true flag makes ViewPager draw the pages in reverse order.
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /** true starts cycling the pages every few seconds, false stops it. */
    public BannerViewPager setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removing first keeps at most one pending task, however often this is called.
        removeCallbacks(playTask);
        if (autoPlay) postDelayed(playTask, DELAY);
        return this;
    }

    public BannerViewPager setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the current book's name below its picture. */
    public BannerViewPager setHaveTitle(boolean haveTitle) {
        title.setVisibility(haveTitle ? VISIBLE : GONE);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the cycle after reattachment, because detaching removed the pending task but
        // kept the flag.
        if (autoPlay) setAutoPlay(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }
}
