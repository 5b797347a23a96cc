/*
 * Opens the reading settings with auto page on and background music off. It flips both toggles and
 * picks timer option 2, which must save 15 minutes in ms. A second instance must then show all
 * three saved values.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.torvoria.magicear.book.huawei.Tools.ShareFile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reading settings toggle and time, saved and shown again. */
public class ReadsetTest extends Host {

    @Test
    public void settingsAreSavedAndRestored() {
        ReadsetActivity set = open(ReadsetActivity.class, new Intent());
        assertTrue(set.findViewById(R.id.auto_page).isSelected());
        assertFalse(set.findViewById(R.id.bgmusic).isSelected());
        tap(set, R.id.auto_page);
        tap(set, R.id.bgmusic);
        ((Spinner) set.findViewById(R.id.spinner)).setSelection(2, false);
        idle(100);
        assertFalse(ShareFile.getBoolean(app, "_READ_SET_AUTO_", true));
        assertTrue(ShareFile.getBoolean(app, "_READ_SET_MUSIC_OPEN_", false));
        // Spinner option 2 is stored as 15 * 60 * 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000, ShareFile.getInt(app, "_READ_SET_TIMER_", 0));

        // A new instance reads its state from ShareFile, so it must show the saved values and not
        // the defaults.
        ReadsetActivity again = open(ReadsetActivity.class, new Intent());
        View auto = again.findViewById(R.id.auto_page);
        assertFalse(auto.isSelected());
        assertTrue(again.findViewById(R.id.bgmusic).isSelected());
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
    }
}
