/*
 * Used by Http. It is called on OkHttp's worker thread, and onSucceed receives null after a
 * download.
 */
package com.torvoria.magicear.book.huawei.Tools;

public interface IHttpCallback {
    void onSucceed(String response);
    void onFailed(String errmsg);
}
