/*
 * Home screen with three pages (discover, mine and account) in a ViewPager driven by a custom
 * bottom menu. initViewpage must run before setupBottomMenu, because the menu binds to the pager.
 * The adapter creates each fragment lazily and keeps it in a field. The lifecycle callbacks use
 * those fields to refresh user data, pause or resume the discover adapter, and stop or restart its
 * banner as pages change. Page selection also recolors the status bar for each page.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvoria.magicear.book.huawei.Fragment.AccountFragment;
import com.torvoria.magicear.book.huawei.Fragment.DiscoverFragment;
import com.torvoria.magicear.book.huawei.Fragment.MineFragment;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.Views.bottom_menu.BottomMenu;
import com.torvoria.magicear.book.huawei.Tools.Views.bottom_menu.IBottomMenuChangeListener;
import com.torvoria.magicear.book.huawei.Tools.play.BindService;

public class MainActivity extends AppCompatActivity {

    private BottomMenu bottomMenu;
    private ViewPager viewPager;
    private DiscoverFragment discoverFragment;
    private MineFragment mineFragment;
    private AccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();

        // Started with startService rather than bound, so the service's run is not tied to this
        // activity's lifetime.
        startService(new Intent(this, BindService.class));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragments may not exist yet on the first start, hence the null checks; on later
        // starts, such as returning from another screen, they refresh user and count data.
        if (accountFragment != null) accountFragment.updateUserset();
        if (discoverFragment != null) discoverFragment.updateUserset();
        if (mineFragment != null) mineFragment.updateNumber();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the discover page's adapter is paused; the other pages have no matching hook here.
        if (discoverFragment != null) discoverFragment.getAdapter().OnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the discover adapter only when the discover page is showing, so coming back
        // while on page 1 or 2 leaves it paused.
        if (discoverFragment != null&&viewPager.getCurrentItem()==0) discoverFragment.getAdapter().OnResum();
    }

    private void initView() {

        bottomMenu = findViewById(R.id.main_bottom_nav_bar);

        initViewpage();
        setupBottomMenu();
    }

    private void setupBottomMenu() {
        // Menu items are added in pager order, so menu indexes 0, 1 and 2 line up with the
        // discover, mine and account pages.
        BottomMenu.Builder builder0 = new BottomMenu.Builder();

        builder0.setIcResId(R.drawable.mune_discover)
                .setTitleId(R.string.main_discover)
                .setTitleColorResId(R.color.co_bottom_menu)
                .setTitleSize(9);

        bottomMenu.addMenuItem(builder0.build());

        BottomMenu.Builder builder1 = new BottomMenu.Builder();

        builder1.setIcResId(R.drawable.mune_mine)
                .setTitleId(R.string.main_mine)
                .setTitleColorResId(R.color.co_bottom_menu)
                .setTitleSize(9);

        bottomMenu.addMenuItem(builder1.build());

        BottomMenu.Builder builder2 = new BottomMenu.Builder();

        builder2.setIcResId(R.drawable.mune_set)
                .setTitleId(R.string.main_account)
                .setTitleColorResId(R.color.co_bottom_menu)
                .setTitleSize(9);

        bottomMenu.addMenuItem(builder2.build());
        bottomMenu.bindViewPager(viewPager);
        bottomMenu.setIBottomMenuChangeListener(new IBottomMenuChangeListener() {
            @Override
            public void onItemSelected(int index) {
                // Any menu tap first stops the discover banner; onPageSelected restarts it when
                // the pager actually moves to page 0.
                discoverFragment.stopBanner(true);
                switch (index) {
                    case 0:
                        discoverFragment.changeToDiscoverFragment();
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                    case 2:
                        viewPager.setCurrentItem(2);
                        break;
                    default:break;
                }
                // Runs after the switch and jumps to the same index again without animation, which
                // also covers indexes outside 0 to 2.
                viewPager.setCurrentItem(index,false);
            }
        });
    }

    void initViewpage() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(MainActivity.this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                switch (position) {
                    case 0:
                        // Returns the cached fragment if there is one; otherwise it creates the
                        // fragment and stores it in the field in the same expression.
                        return discoverFragment == null ? discoverFragment = new DiscoverFragment() : discoverFragment;
                    case 1:
                        return mineFragment == null ? mineFragment = new MineFragment() : mineFragment;
                    // Every position other than 0 and 1 maps to the account page; getCount keeps
                    // positions within 0 to 2.
                    default:
                        return accountFragment == null ? accountFragment = new AccountFragment() : accountFragment;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            // A recreated pager restores its pages without getItem; the fields follow them here.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (fragment instanceof DiscoverFragment) discoverFragment = (DiscoverFragment) fragment;
                if (fragment instanceof MineFragment) mineFragment = (MineFragment) fragment;
                if (fragment instanceof AccountFragment) accountFragment = (AccountFragment) fragment;
                return fragment;
            }
        });

        // With three pages, a limit of 2 keeps every page attached from any position, so all three
        // fields stay backed by live fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (discoverFragment != null) {
                        discoverFragment.updateUserset();
                        discoverFragment.stopBanner(false);
                        discoverFragment.isShowFragnent = true;
                        // A current color of 0 is replaced by the fixed color #2E9FD4.
                        StatusBarUtil.setStatusBar(discoverFragment.getCurrentColor()==0?Color.parseColor("#2E9FD4")
                                :discoverFragment.getCurrentColor(),getWindow());
                    }
                } else {
                    // Leaving the discover page stops its banner and clears its visibility flag;
                    // page 1 then gets the B1 color and page 2 white.
                    if (discoverFragment != null) {
                        discoverFragment.stopBanner(true);
                        discoverFragment.isShowFragnent = false;
                    }
                    if (position == 1)
                        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1),getWindow());
                    else
                        StatusBarUtil.setStatusBar(Color.WHITE,getWindow());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to each fragment that was created.
        if (discoverFragment != null)
            discoverFragment.onDestroy();
        if (mineFragment != null)
            mineFragment.onDestroy();
        if (accountFragment != null)
            accountFragment.onDestroy();
    }
}
