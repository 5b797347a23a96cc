/*
 * Static helpers that send GET requests to a story-book backend through Http and turn each reply
 * into either a parsed result for a caller callback or values saved with ShareFile. Every request
 * starts from Params.getParams(null) for the shared version, package and country fields, and most
 * add the user id read from the "_USER_ID_" preference. Most list calls read a "data" array and
 * map it to BookModel with Gson, while action calls hand back only the "status" string.
 * getUserDate writes the name, sex and birthday preferences that Login later reads back and sends,
 * so Login picks up the server's profile only after getUserDate has succeeded.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.util.Log;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Bean.DiscoverModel;
import com.torvoria.magicear.book.huawei.app.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MagicEarHttps {

    /**
     * Lazily created shared instance; none of the static request methods below use it.
     */
    private static MagicEarHttps _instance;
    private static String TAG = "MagicEarHttps";

    private MagicEarHttps() {
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static MagicEarHttps getInstance() {
        if (_instance == null) {
            synchronized (MagicEarHttps.class) {
                if (_instance == null) {
                    _instance = new MagicEarHttps();
                }
            }
        }
        return _instance;
    }

    /**
     * Unlike the other list calls, the whole reply body is parsed as the list of DiscoverModel,
     * with no "data" wrapper. A null callback is allowed and simply gets nothing.
     */
    public static void getdiscoverMainData(final MagicEarHttpCallback callback) {
        Http.getInstance().get("http://api.storybooks.example/Publicapi/getAppContent", Params.getParams(null), "1", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // DiscoverModel items rather than untyped maps.
                List<DiscoverModel> list = gson.fromJson(result, new TypeToken<List<DiscoverModel>>() {
                }.getType());
                Log.e("errorMsg", "list: " + list);
                if (callback != null) {
                    callback.httpSuccessCallback(list);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e("errorMsg", "errorMsg: " + errorMsg);
                if (callback != null) {
                    // The transport's own error text is passed on unchanged here, whereas the
                    // collection and purchase calls replace it with "error".
                    callback.httpFaiureCallback(errorMsg);
                }
            }
        });
    }

    /**
     * Fetches the stored user's profile and copies it into preferences. Nothing reaches the
     * caller, and a failed request leaves the stored values as they were. The argument is saved as
     * the user name only when the server's name is an empty string.
     */
    public static void getUserDate(final String huaweiName) {
        Map<String, String> params = Params.getParams(null);
        // With no stored id, the empty string is sent as uuid.
        String uuid = ShareFile.getString(App.getInstance(), "_USER_ID_", "");
        params.put("uuid", uuid);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/getuserinfo", params, "Collect", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "data" object or missing field throws JSONException, which is
                    // caught below, so later fields are skipped while any already-stored ones
                    // stay.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // get returns an Object, so equals("") holds only for an empty JSON string.
                    if (data.get("name").equals("")) {
                        ShareFile.put(App.getInstance(), "_USER_NAME_", huaweiName);
                    } else {
                        ShareFile.put(App.getInstance(), "_USER_NAME_", data.get("name"));
                    }
                    // An empty sex leaves any previously saved value in place rather than clearing
                    // it.
                    if (!data.get("sex").equals("")) {
                        ShareFile.put(App.getInstance(), "_USER_GANDER_", data.get("sex"));
                    }
                    // "bitrhday" is both the field name the reply is read with and the key Login
                    // sends, so both must keep this spelling.
                    if (!data.get("bitrhday").equals("")) {
                        String bor = (String) data.get("bitrhday");
                        // Example: "2015-06-01" splits into "2015", "06" and "01", which are saved
                        // as year, month and day. With fewer than three parts, the index past the
                        // end throws and the inner catch swallows it. The parts stored before that
                        // point are kept, so "2015-06" saves year and month only.
                        String[] split = bor.split("-");
                        try {
                            ShareFile.put(App.getInstance(), "_USER_bothday_yaer", split[0]);
                            ShareFile.put(App.getInstance(), "_USER_bothday_moth_", split[1]);
                            ShareFile.put(App.getInstance(), "_USER_bothday_day_", split[2]);
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    /**
     * Adds the book with id ver to the stored user's collection. The callback must be non-null,
     * because both paths call it without a check. It gets the reply's "status" string on success,
     * or "error" for a network failure or a reply without "status".
     */
    public static void CollectBook(String ver, final IHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        String uuid = ShareFile.getString(App.getInstance(), "_USER_ID_", "");
        params.put("uuid", uuid);
        params.put("id", ver);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/setuserCollection", params, "Collect", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    callback.onSucceed(json.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed("error");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onFailed("error");
            }
        });
    }

    /**
     * Same request shape and callback contract as CollectBook, against the endpoint that removes
     * the book from the collection.
     */
    public static void cancelCollectBook(String ver, final IHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        String uuid = ShareFile.getString(App.getInstance(), "_USER_ID_", "");
        params.put("uuid", uuid);
        params.put("id", ver);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/canceluserCollection", params, "cancelCollect", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    callback.onSucceed(json.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed("error");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onFailed("error");
            }
        });
    }

    /**
     * Loads the stored user's collection. The callback must be non-null and receives either the
     * BookModel list or "error".
     */
    public static void getCollectBooks(final MagicEarHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        String uuid = ShareFile.getString(App.getInstance(), "_USER_ID_", "");
        params.put("uuid", uuid);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/getuserCollection", params, "getCollect", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");

                    Gson gson = new Gson();
                    // The "data" array is turned back into text so Gson can map it into BookModel
                    // objects with the typed list.
                    List<BookModel> list = gson.fromJson(data.toString(), new TypeToken<List<BookModel>>() {
                    }.getType());
                    callback.httpSuccessCallback(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.httpFaiureCallback("error");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.httpFaiureCallback("error");
            }
        });
    }

    /**
     * Sends the profile for the given id, which is used as uuid here instead of the stored
     * "_USER_ID_". The callback contract matches CollectBook.
     */
    public static void Login(String _ID_, final String huaweiName, final IHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", _ID_);
        // A stored name wins; when none is stored or it is empty, the name passed in is sent.
        params.put("username", ShareFile.getString(App.getInstance(), "_USER_NAME_", "").equals("") ? huaweiName : ShareFile.getString(App.getInstance(), "_USER_NAME_", ""));
        params.put("sex", ShareFile.getString(App.getInstance(), "_USER_GANDER_", ""));
        // The birthday is sent only when a year is stored. Example: year "2015", month "06" and
        // day "01" rebuild "2015-06-01", the format getUserDate splits.
        if (!ShareFile.getString(App.getInstance(), "_USER_bothday_yaer", "").equals("")) {
            params.put("bitrhday", ShareFile.getString(App.getInstance(), "_USER_bothday_yaer", "") + "-"
                    + ShareFile.getString(App.getInstance(), "_USER_bothday_moth_", "") + "-"
                    + ShareFile.getString(App.getInstance(), "_USER_bothday_day_", ""));
        }
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/setuserinfo", params, "login", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    callback.onSucceed(json.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed("error");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onFailed("error");
            }
        });
    }

    /**
     * Loads the books the stored user has bought, mapped from the "data" array. The callback must
     * be non-null and gets "error" on any failure.
     */
    public static void getBuyBooks(final MagicEarHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        String uuid = ShareFile.getString(App.getInstance(), "_USER_ID_", "");
        params.put("uuid", uuid);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/getUserHavePurchased", params, "getAllBuyBooks", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");

                    Gson gson = new Gson();
                    List<BookModel> list = gson.fromJson(data.toString(), new TypeToken<List<BookModel>>() {
                    }.getType());
                    callback.httpSuccessCallback(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.httpFaiureCallback("error");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.httpFaiureCallback("error");
            }
        });
    }

    /**
     * Counts one listen for book ver. No user id is sent, and the result is dropped: reading
     * "status" only raises JSONException when the reply lacks it, and that is just logged.
     */
    public static void AddListenNumber(String ver) {
        Map<String, String> params = Params.getParams(null);
        params.put("id", ver);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/addlisten", params, "addLooked", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    json.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    /**
     * Counts one view for book ver, with the same fire-and-forget handling as AddListenNumber.
     */
    public static void AddLookedNumber(String ver) {
        Map<String, String> params = Params.getParams(null);
        params.put("id", ver);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/addwatch", params, "addLooked", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    json.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    /**
     * Records a single purchase of book ver for the stored user. The callback must be non-null and
     * gets the "status" string or "error".
     */
    public static void BuyBooksWithOneBookID(String ver, final IHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        String uuid = ShareFile.getString(App.getInstance(), "_USER_ID_", "");
        params.put("uuid", uuid);
        params.put("id", ver);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/setUserHavePurchased", params, "BuyBook", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    callback.onSucceed(json.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed("error");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onFailed("error");
            }
        });
    }

    /**
     * Uses the same endpoint as BuyBooksWithOneBookID but sends the ids under "ids" and expects a
     * "data" array of BookModel back. A null callback is allowed. Parse failures report
     * "jsonerror" while request failures pass on the transport's message, so a caller can tell the
     * two apart.
     */
    public static void BuyBooksWithSomeBooksID(String ver, final MagicEarHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        String uuid = ShareFile.getString(App.getInstance(), "_USER_ID_", "");
        params.put("uuid", uuid);
        params.put("ids", ver);
        Http.getInstance().get("http://api.storybooks.example/userinfoapi/setUserHavePurchased", params, "BuyBooks", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");

                    Gson gson = new Gson();
                    List<BookModel> list = gson.fromJson(data.toString(), new TypeToken<List<BookModel>>() {
                    }.getType());
                    Log.e(TAG, "list: " + list);
                    if (callback != null) {
                        callback.httpSuccessCallback(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.httpFaiureCallback("jsonerror");
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (callback != null) {
                    callback.httpFaiureCallback(errorMsg);
                }
            }
        });
    }

    /**
     * Loads the books in album albumID in one request: page "1" with pageSize "10000" asks for up
     * to ten thousand entries at once.
     */
    public static void getGroupingData(String albumID, final MagicEarHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        params.put("id", albumID);
        params.put("page", "1");
        params.put("pageSize", "10000");

        Http.getInstance().get("http://api.storybooks.example/Publicapi/getSongSheetData", params, "1", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                Log.e(TAG, "result: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");

                    Gson gson = new Gson();
                    List<BookModel> list = gson.fromJson(data.toString(), new TypeToken<List<BookModel>>() {
                    }.getType());
                    Log.e(TAG, "list: " + list);
                    if (callback != null) {
                        callback.httpSuccessCallback(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.httpFaiureCallback("jsonerror");
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG, "errorMsg: " + errorMsg);
                if (callback != null) {
                    callback.httpFaiureCallback(errorMsg);
                }
            }
        });
    }

    /**
     * Paged form of getGroupingData with nine books per page. The page is sent exactly as given,
     * and the same reply parsing, null-callback and error rules apply.
     */
    public static void getGroupingData(String albumID, String page, final MagicEarHttpCallback callback) {
        Map<String, String> params = Params.getParams(null);
        params.put("id", albumID);
        params.put("page", page);
        params.put("pageSize", "9");

        Http.getInstance().get("http://api.storybooks.example/Publicapi/getSongSheetData", params, "1", new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                Log.e(TAG, "result: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");

                    Gson gson = new Gson();
                    List<BookModel> list = gson.fromJson(data.toString(), new TypeToken<List<BookModel>>() {
                    }.getType());
                    Log.e(TAG, "list: " + list);
                    if (callback != null) {
                        callback.httpSuccessCallback(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.httpFaiureCallback("jsonerror");
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG, "errorMsg: " + errorMsg);
                if (callback != null) {
                    callback.httpFaiureCallback(errorMsg);
                }
            }
        });
    }
}
