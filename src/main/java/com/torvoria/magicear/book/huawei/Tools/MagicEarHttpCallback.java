package com.torvoria.magicear.book.huawei.Tools;

import java.util.List;

/**
 * Receives an untyped List on success or a message string on failure.
 */
public interface MagicEarHttpCallback {
    void httpSuccessCallback(List list);
    void httpFaiureCallback(String message);
}
