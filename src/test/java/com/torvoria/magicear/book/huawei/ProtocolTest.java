/*
 * Tests the HTTP layer against the test server. A discover answer must decode through Decrypt and
 * Http into six DiscoverModel sections, with the Chinese names unchanged. Text that is not valid
 * Base64, or an HTML page fetched with GET, must fail decoding and reach onFailed. A download that
 * gets a 404 must report failure and leave no file. A POST with no fields must still succeed.
 */
package com.torvoria.magicear.book.huawei;

import com.torvoria.magicear.book.huawei.Bean.DiscoverModel;
import com.torvoria.magicear.book.huawei.Tools.Decrypt;
import com.torvoria.magicear.book.huawei.Tools.Http;
import com.torvoria.magicear.book.huawei.Tools.IHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wire protocol: the server's GET answers decode (Tools/Decrypt) through Http into the app's models. */
public class ProtocolTest extends Host {

    @Test
    public void discoverAnswerDecodesWithChineseNamesIntact() {
        // Callbacks fill thread-safe lists, and the test waits on them with waitFor.
        final List<List> got = new CopyOnWriteArrayList<>();
        MagicEarHttps.getdiscoverMainData(new MagicEarHttpCallback() {
            public void httpSuccessCallback(List list) {
                got.add(list);
            }

            public void httpFaiureCallback(String message) {
            }
        });
        waitFor(() -> !got.isEmpty());
        List<DiscoverModel> sections = got.get(0);
        assertEquals(6, sections.size());
        // The first section's first item, and the last section's names and nine items, are checked
        // to show that multibyte text survives decoding.
        assertEquals("睡前故事", sections.get(0).getData().get(0).name);
        DiscoverModel guess = sections.get(5);
        assertEquals("猜你喜欢", guess.getZh_name());
        assertEquals("You may like", guess.getUs_name());
        assertEquals(9, guess.getData().size());
        assertEquals("小熊过河", guess.getData().get(0).name);
        assertEquals("http://cdn.example/audio/1001.mp3", guess.getData().get(0).music_url);
    }

    /**
     * Any exception from decrypt counts as a refusal. A normal return counts as a pass.
     */
    private static boolean refused(String text) {
        try {
            Decrypt.decrypt(text);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** Broken Base64, or nothing: Decrypt throws, and Http hands such a GET answer (a page) to onFailed. */
    @Test
    public void garbageIsRefused() {
        // "abcde" has a length that is not a multiple of 4, "ab=c" has padding before the last
        // character, and "" is empty.
        assertTrue(refused("abcde"));
        assertTrue(refused("ab=c"));
        assertTrue(refused(""));
        final List<String> failed = new CopyOnWriteArrayList<>(), passed = new CopyOnWriteArrayList<>();
        Http.getInstance().get("http://company.example/PrivacyPolicy.html", null, "page", new IHttpCallback() {
            public void onSucceed(String response) {
                passed.add(response);
            }

            public void onFailed(String errmsg) {
                // String.valueOf records a null message as "null", so a failure still counts.
                failed.add(String.valueOf(errmsg));
            }
        });
        waitFor(() -> !failed.isEmpty() || !passed.isEmpty());
        // Exactly one failure and no success, so Http reports the answer once and only as a
        // failure.
        assertEquals(1, failed.size());
        assertTrue(passed.isEmpty());
    }

    /** A download the server refuses (404) is reported failed and not saved; a POST without fields is sent. */
    @Test
    public void refusedDownloadAndEmptyPost() {
        final List<String> got = new CopyOnWriteArrayList<>();
        IHttpCallback record = new IHttpCallback() {
            public void onSucceed(String response) {
                got.add("ok");
            }

            public void onFailed(String errmsg) {
                got.add("failed");
            }
        };
        File file = new File(app.getCacheDir(), "download/none.html");
        Http.getInstance().downloadFile("http://company.example/none.html", file.getPath(), record);
        waitFor(() -> got.size() == 1);
        assertEquals("failed", got.get(0));
        // The refused download must leave no file at the target path.
        assertFalse(file.exists());
        // No fields are passed, and the POST must still reach onSucceed. Its result is the second
        // entry after the download's failure.
        Http.getInstance().post("http://company.example/PrivacyPolicy.html", null, "post", record);
        waitFor(() -> got.size() == 2);
        assertEquals("ok", got.get(1));
    }
}
