/*
 * Builds the query map that every request shares, adding fixed version and package fields plus the
 * country of the device's default locale.
 */
package com.torvoria.magicear.book.huawei.Tools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Params {
    private static String mcc;

    public static Map<String, String> getParams(Map<String, String> maps) {
        Map<String, String> params = maps;
        // With null, a new map is made; otherwise the caller's own map is filled and returned,
        // overwriting these four keys.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("version", "3");
        params.put("versionName", "1.0");
        params.put("package", "com.torvoria.magicear.book.huawei");
        params.put("country", Locale.getDefault().getCountry());
        return params;
    }
}
