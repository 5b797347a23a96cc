/*
 * Decodes standard Base64 text to bytes through Android's decoder with default flags.
 */
package com.torvoria.magicear.book.huawei.Tools;

/**
 * Standard Base64 decoding.
 */
public final class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
