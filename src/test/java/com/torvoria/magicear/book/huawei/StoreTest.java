/*
 * Drives StoreActivity: its WebFragment page, its AllstoreFragment list, and purchases started
 * through the page's JavaScript bridge. The IapClient stub answers a purchase as cancelled unless
 * setNextPurchasePaidForTest was called first. So the tests show that an unpaid buy stores nothing
 * on the server or locally, and that a paid one fills my books, also after the activity is
 * recreated.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.iap.IapClient;
import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Fragment.AllstoreFragment;
import com.torvoria.magicear.book.huawei.Fragment.WebFragment;
import com.torvoria.magicear.book.huawei.Tools.Interface.AndroidInterface;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's web page and list tab; a purchase through the page's bridge needs a payment. */
public class StoreTest extends Host {

    /**
     * Set by web() or directly by a test; page() and webView() read whichever activity it holds.
     */
    private StoreActivity store;

    private Fragment page(Class<?> type) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        // A missing fragment fails the test with the wanted class as the message.
        throw new AssertionError(type);
    }

    private WebView web() {
        store = open(StoreActivity.class, new Intent());
        return webView();
    }

    /**
     * Only direct children of the fragment's root view are searched; the first WebView found is
     * returned.
     */
    private WebView webView() {
        ViewGroup root = (ViewGroup) page(WebFragment.class).getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) return (WebView) root.getChildAt(i);
        }
        throw new AssertionError("no WebView");
    }

    @Test
    public void opensTheWebPageAndTheList() {
        WebView web = web();
        idle(0);
        assertEquals("https://api.bookshop.example/pages/booksmall.html", shadowOf(web).getLastLoadedUrl());
        tap(store, R.id.all_tittle);
        // Tapping the all tab moves the pager to page 1, sets the all tab's text to tab_checked
        // and the hot tab's to A1.
        assertEquals(1, ((ViewPager) store.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(store.getColor(R.color.tab_checked), ((TextView) store.findViewById(R.id.all_tittle)).getCurrentTextColor());
        assertEquals(store.getColor(R.color.A1), ((TextView) store.findViewById(R.id.hot_tittle)).getCurrentTextColor());
        idle(100);
        RecyclerView list = page(AllstoreFragment.class).getView().findViewById(R.id.recycleView);
        assertEquals(1, list.getChildCount());
        assertEquals("$199", ((TextView) list.getChildAt(0).findViewById(R.id.price)).getText().toString());
    }

    /** The page's buy -> IAP payment screen -> its answer; unpaid buys nothing, paid fills "my books". */
    private void buy(AndroidInterface bridge) {
        bridge.buy("com.torvoria.magicear.book.product_one");
        idle(0);
        // The bridge call must have started the payment screen for a result; answering it with
        // RESULT_OK and an empty intent leaves the outcome to the IapClient stub.
        ShadowActivity.IntentForResult pay = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(IapClient.ACTION_PURCHASE, pay.intent.getAction());
        shadowOf(store).receiveResult(pay.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void buyingNeedsAPayment() {
        signIn("user-store-0001");
        AndroidInterface bridge = (AndroidInterface) shadowOf(web()).getJavascriptInterface("android");
        buy(bridge);
        // RESULT_OK alone does not pay: without the paid flag the stub's purchase result is a
        // cancel, and the app shows this toast.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The server holds no purchase for the user either.
        final List<List> owned = new CopyOnWriteArrayList<>();
        MagicEarHttps.getBuyBooks(new MagicEarHttpCallback() {
            public void httpSuccessCallback(List list) {
                owned.add(list);
            }

            // A failure adds nothing, so the waitFor below would keep waiting instead of passing
            // on an empty list.
            public void httpFaiureCallback(String message) {
            }
        });
        waitFor(() -> !owned.isEmpty());
        assertTrue(owned.get(0).isEmpty());
        assertTrue(DBFetcher.getInstance().getMyBooks(app).isEmpty());

        // The flag covers one purchase only; the stub clears it when it reports the payment.
        IapClient.setNextPurchasePaidForTest();
        buy(bridge);
        waitFor(() -> DBFetcher.getInstance().getMyBooks(app).size() == 3);
        StringBuilder ids = new StringBuilder();
        for (BookModel book : DBFetcher.getInstance().getMyBooks(app)) ids.append(book.id).append(' ');
        // One product yields three books, listed here in the order getMyBooks returns them.
        assertEquals("1012 1011 1010 ", ids.toString());
    }

    /** Recreated (a rotation), the store still hands the payment's answer to its web page. */
    @Test
    public void recreatedStoreTakesThePayment() {
        signIn("user-store-0002");
        // setup() runs the activity through its start-up, recreate() rebuilds it, and get() yields
        // the new instance, so webView() finds the recreated fragment's page.
        store = Robolectric.buildActivity(StoreActivity.class, new Intent()).setup().recreate().get();
        IapClient.setNextPurchasePaidForTest();
        buy((AndroidInterface) shadowOf(webView()).getJavascriptInterface("android"));
        waitFor(() -> DBFetcher.getInstance().getMyBooks(app).size() == 3);
    }
}
