/*
 * Opens MainActivity with the player bound and waits for the discover data. It then clicks each
 * bottom menu item and checks the ViewPager page, the selected icon and the window's status bar
 * colour. A second test recreates the activity before clicking.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bottom menu turns the pages and each page colours the status bar. */
public class MainScreenTest extends Host {

    @Test
    public void menuTurnsPagesAndStatusBarColours() throws Exception {
        bindPlayer();
        MainActivity main = open(MainActivity.class, new Intent());
        startServices();
        RecyclerView list = main.findViewById(R.id.discover_recycle);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The banner turns to its second page and the discover page takes that page's colour.
        idle(3100);
        int banner = Color.parseColor("#3fb171");
        assertEquals(banner, main.getWindow().getStatusBarColor());
        ViewGroup menu = main.findViewById(R.id.main_bottom_nav_bar);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Indexed by page: discover takes the banner colour, page 1 the B1 resource colour, and
        // page 2 white.
        int[] colours = {banner, main.getResources().getColor(R.color.B1), Color.WHITE};
        // The order 1, 2, 0 ends back on discover, so its colour is checked again after leaving
        // it.
        for (int page : new int[] {1, 2, 0}) {
            assertTrue(menu.getChildAt(page).performClick());
            idle(0);
            assertEquals(page, pager.getCurrentItem());
            // The first child of each menu item is the view marked selected.
            assertTrue(((ViewGroup) menu.getChildAt(page)).getChildAt(0).isSelected());
            assertEquals(colours[page], main.getWindow().getStatusBarColor());
        }
    }

    /** Recreated (a rotation), the menu still turns the pages. */
    @Test
    public void recreatedScreenTurnsPages() throws Exception {
        bindPlayer();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        startServices();
        // recreate destroys and rebuilds the activity, so main.get() now returns the new instance,
        // whose menu must still drive the pager.
        main.recreate();
        assertTrue(((ViewGroup) main.get().findViewById(R.id.main_bottom_nav_bar)).getChildAt(1).performClick());
        idle(0);
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.viewpager)).getCurrentItem());
    }
}
