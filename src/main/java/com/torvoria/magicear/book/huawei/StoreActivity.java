/*
 * Shows a two-tab store screen: a "hot" label and an "all" label above a ViewPager. Page 0 holds a
 * WebFragment and page 1 an AllstoreFragment. Tapping a label moves the pager, and swiping fires
 * onPageSelected; both paths colour the chosen label with tab_checked and the other with A1. The
 * two fragment fields cache the pager's pages, so the activity can forward onActivityResult to the
 * web page.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvoria.magicear.book.huawei.Fragment.AllstoreFragment;
import com.torvoria.magicear.book.huawei.Fragment.WebFragment;

public class StoreActivity extends AppCompatActivity {

    private TextView hot_lab;
    private TextView all_lab;

    private ViewPager viewPager;
    /**
     * Both fields are null until the pager creates or restores their page, which is why
     * onActivityResult checks for null.
     */
    private WebFragment webFragment = null;
    private AllstoreFragment allstoreFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        hot_lab = findViewById(R.id.hot_tittle);
        all_lab = findViewById(R.id.all_tittle);


        // viewPager is assigned further down in onCreate, but this listener only reads it when
        // clicked, and by then onCreate has finished.
        hot_lab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this actually changes the page, onPageSelected runs as well and applies the
                // same colours again.
                viewPager.setCurrentItem(0);
                hot_lab.setTextColor(getResources().getColor(R.color.tab_checked));
                all_lab.setTextColor(getResources().getColor(R.color.A1));
            }
        });
        all_lab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                all_lab.setTextColor(getResources().getColor(R.color.tab_checked));
                hot_lab.setTextColor(getResources().getColor(R.color.A1));
            }
        });
        viewPager = findViewById(R.id.viewPager);
        initViewpage();

    }

    public void onBack(View view){
        finish();
    }

    void initViewpage(){

        // The FragmentManager calls getItem only when it has no fragment stored for a position.
        // Otherwise the fragment comes back through instantiateItem without passing through
        // getItem.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                switch (position) {
                    case 0:
                        if (webFragment == null){
                            webFragment = new WebFragment();
                        }
                        return webFragment;
                    case 1:
                        if (allstoreFragment == null){
                            allstoreFragment = new AllstoreFragment();
                        }
                        return allstoreFragment;
                }
                // Any position other than 0 or 1 falls back to the WebFragment.
                if (webFragment == null){
                    webFragment = new WebFragment();
                }
                return webFragment;
            }
            @Override
            public int getCount() {
                // This must stay in step with the switch cases and the two tab labels; raising it
                // alone would show extra WebFragment pages.
                return 2;
            }

            // A recreated pager restores its pages without getItem; the fields follow them here.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (fragment instanceof WebFragment) webFragment = (WebFragment) fragment;
                if (fragment instanceof AllstoreFragment) allstoreFragment = (AllstoreFragment) fragment;
                return fragment;
            }
        });

        // A limit of 2 exceeds the single other page, so both fragments stay alive and keep their
        // state while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the hot label; every other position highlights the all
                // label.
                if (position == 0){
                    hot_lab.setTextColor(getResources().getColor(R.color.tab_checked));
                    all_lab.setTextColor(getResources().getColor(R.color.A1));
                }else {
                    all_lab.setTextColor(getResources().getColor(R.color.tab_checked));
                    hot_lab.setTextColor(getResources().getColor(R.color.A1));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only the WebFragment receives activity results from here, and only once it exists;
     * AllstoreFragment gets none through this path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null){
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
