package com.torvoria.magicear.book.huawei.Tools.Interface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.torvoria.magicear.book.huawei.Interface.BuyProductInterface;
import com.just.agentweb.AgentWeb;

/**
 * The store page's JavaScript bridge "android": window.android.buy(productId) hands the product id
 * to buyWithProductID on the main thread (the page calls it on the WebView's JS thread).
 */
public class AndroidInterface {

    private final Handler deliver = new Handler(Looper.getMainLooper());
    private final BuyProductInterface buyProductInterface;

    public AndroidInterface(AgentWeb agent, Context context, BuyProductInterface buyProductInterface) {
        this.buyProductInterface = buyProductInterface;
    }

    /**
     * Called on the WebView's JS thread; the post moves the purchase call to the main thread.
     */
    @JavascriptInterface
    public void buy(final String productId) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                buyProductInterface.buyWithProductID(productId);
            }
        });
    }
}
