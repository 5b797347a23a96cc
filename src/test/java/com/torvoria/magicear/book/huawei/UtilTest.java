/*
 * Checks Util.formatDate, which turns milliseconds into mm:ss below an hour and hh:mm:ss from an
 * hour up, and Util.upZipFile, which must write only entries that stay inside the target folder.
 */
package com.torvoria.magicear.book.huawei;

import com.torvoria.magicear.book.huawei.Tools.play.Util;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Tools/play/Util: the player's time format and the path check of the zip extraction. */
public class UtilTest extends Host {

    @Test
    public void formatDate() {
        assertEquals("00:00", Util.formatDate(0));
        assertEquals("00:09", Util.formatDate(9000));
        assertEquals("01:05", Util.formatDate(65000));
        assertEquals("10:00", Util.formatDate(600000));
        // 3725000 ms is 3725 s, that is 1 hour, 2 minutes and 5 seconds.
        assertEquals("01:02:05", Util.formatDate(3725000));
        assertEquals("23:59:59", Util.formatDate(86399000));
        // Whole days are dropped.
        assertEquals("00:05", Util.formatDate(86405000));
    }

    /** A normal entry is extracted; one escaping the target, or reaching a sibling that shares its prefix, is not. */
    @Test
    public void upZipFileKeepsEntriesInsideTheTarget() throws Exception {
        File root = new File(app.getCacheDir(), "zip");
        File target = new File(root, "out");
        target.mkdirs();
        File zip = new File(root, "book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // ../escape.txt would land in root, and ../outside/x.txt in root/outside, a sibling
            // whose name starts with out, the target's name, so a check by string prefix alone
            // would pass it.
            for (String name : new String[] {"pages/1.txt", "../escape.txt", "../outside/x.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        assertEquals(0, Util.upZipFile(zip, target.getPath() + "/"));
        assertEquals("pages/1.txt", new String(Files.readAllBytes(new File(target, "pages/1.txt").toPath()), "UTF-8"));
        assertFalse(new File(root, "escape.txt").exists());
        assertFalse(new File(root, "outside/x.txt").exists());
    }
}
