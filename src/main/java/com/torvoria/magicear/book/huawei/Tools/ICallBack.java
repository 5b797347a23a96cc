/*
 * Success signals with and without a string result, plus a failure signal that carries no message.
 */
package com.torvoria.magicear.book.huawei.Tools;

public interface ICallBack {
    void onSuccess();
    void onSuccess(String result);
    void onFailed();
}
