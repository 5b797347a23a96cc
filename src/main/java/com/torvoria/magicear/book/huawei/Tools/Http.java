/*
 * Wraps one shared OkHttpClient behind a lazily created singleton to send asynchronous GET and
 * form POST requests and to download files, reporting each outcome to an IHttpCallback from
 * OkHttp's worker thread. GET builds its query string from a parameter map and passes the response
 * body through Decrypt.decrypt, while POST hands back the body as read. Requests carry a string
 * tag, empty when none is given, so cancelTask can match them later. destroy cancels every call
 * and drops both the client and the instance, so the next getInstance builds fresh ones.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Http {

    private Http() { }

    private static Http _instance = null;

    /**
     * The unlocked check skips the lock once an instance exists, and the locked recheck stops a
     * second thread that passed the first check from constructing another one.
     */
    public static Http getInstance() {
        if (_instance == null) {
            synchronized (Http.class) {
                if (_instance == null) {
                    _instance = new Http();
                }
            }
        }

        return _instance;
    }

    /**
     * Built on first use and reset to null by destroy, after which the next call builds a new
     * client.
     */
    private OkHttpClient okHttpClient = null;
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) return okHttpClient;
        // Allows 2 seconds to connect and 5 seconds for each read and write, for every request
        // sent through this class.
        okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        return okHttpClient;
    }

    /**
     * A null url returns at once without notifying the callback. The request is enqueued, so this
     * returns immediately and the callback runs later on an OkHttp thread, not the caller's.
     */
    public void get(String url, Map<String, String> params, String tag, final IHttpCallback callback) {
        if (url == null) return;
        // A null tag becomes an empty string, so cancelTask can compare it as a string.
        final Request request = new Request.Builder().url(getUrl(url, params).toString()).get().tag((tag == null) ? "" : tag).build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback gets the IOException's message, which may be null.
                if (callback != null) callback.onFailed(e.getMessage());
                if (call != null && !call.isCanceled()) call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The status code is not examined, so any body that reads and decrypts goes to
                    // onSucceed. An exception from reading, decrypting or onSucceed itself lands
                    // in the catch and is reported through onFailed.
                    String result = Decrypt.decrypt(response.body().string());
                    if (callback != null) callback.onSucceed(result);

                } catch(Exception ex) {
                    if (callback != null) callback.onFailed(ex.getMessage());
                    ex.printStackTrace();

                } finally {
                    if (call != null && !call.isCanceled()) call.cancel();
                }
            }
        });
    }

    /**
     * Null or empty params send an empty form.
     */
    public void post(String url, Map<String, String> params, String tag, final IHttpCallback callback) {
        RequestBody requestBody = getRequestBody(params);
        // Unlike get, the url is not checked for null, and the body is delivered without the
        // Decrypt step.
        final Request request = new Request.Builder().url(url).post(requestBody).tag((tag == null) ? "" : tag).build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailed(e.getMessage());
                if (call != null && !call.isCanceled()) call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    if (callback != null) callback.onSucceed(result);

                } catch(Exception ex) {
                    if (callback != null) callback.onFailed(ex.getMessage());
                    ex.printStackTrace();

                } finally {
                    if (call != null && !call.isCanceled()) call.cancel();
                }
            }
        });
    }

    /**
     * On success the callback gets null instead of a response string; an answer other than 2xx
     * is reported to onFailed and not saved.
     */
    public void downloadFile(String url, final String savePath, final IHttpCallback callback) {
        final Request request = new Request.Builder().url(url).get().build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailed(e.getMessage());
                if (call != null && !call.isCanceled()) call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Closing the response before throwing releases it. The catch below passes a
                    // message such as "HTTP 404" to onFailed.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    File file = new File(savePath);
                    // Creates any missing parent directories. A savePath with no parent makes
                    // getParentFile return null, and the resulting exception is reported to
                    // onFailed.
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    if (!file.exists()) file.delete();
                    // An existing file is kept here, but opening the FileOutputStream below
                    // truncates it, so its old contents are overwritten.
                    file.createNewFile();

                    inputStream = response.body().byteStream();
                    fileOutputStream = new FileOutputStream(file);
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();

                    if (callback != null) callback.onSucceed(null);

                } catch(Exception ex) {
                    if (callback != null) callback.onFailed(ex.getMessage());
                    ex.printStackTrace();

                } finally {
                    // Closing in finally releases both streams on success and on failure. An
                    // IOException from close propagates out of onResponse.
                    if (inputStream != null) inputStream.close();
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (call != null && !call.isCanceled()) call.cancel();
                }
            }
        });
    }

    /**
     * Appends each entry as an encoded query parameter, with null values as empty strings. For
     * example, {a=1, b=null} appends "?a=1&b=" to the base url, in the map's key iteration order.
     */
    private Uri getUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params == null) return builder.build();
        if (params.size() == 0) return builder.build();
        for (String key : params.keySet()) {
            String value = (params.get(key) == null) ? "" : params.get(key);
            builder.appendQueryParameter(key, value);
        }
        return builder.build();
    }

    /**
     * An empty map also yields an empty form. Values go to FormBody.Builder.add unchanged, unlike
     * getUrl, which replaces null with an empty string.
     */
    private RequestBody getRequestBody(Map<String, String> params) {
        if (params == null) return new FormBody.Builder().build();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        return builder.build();
    }

    /**
     * Scans queued calls first, then running ones. A queued call matches when its tag contains the
     * given string, a running one only on exact equality, so "book" cancels a queued "book-1" but
     * not a running one. Each cancelled call reports through its onFailure.
     */
    public void cancelTask(String tag) {
        if (tag == null) return;
        try {
            List<Call> tasks =  getOkHttpClient().dispatcher().queuedCalls();
            for (Call call : tasks) {
                if (call.request().tag().toString().contains(tag)) call.cancel();
            }

            tasks =  getOkHttpClient().dispatcher().runningCalls();
            for (Call call : tasks) {
                if (call.request().tag().toString().equals(tag)) call.cancel();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cancelAllTask() {
        try {
            getOkHttpClient().dispatcher().cancelAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void destroy() {
        // Cancelling before clearing the fields stops calls that the dropped client would
        // otherwise still run.
        cancelAllTask();
        okHttpClient = null;
        _instance = null;
    }
}
