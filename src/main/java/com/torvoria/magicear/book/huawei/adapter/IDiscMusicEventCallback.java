/*
 * Adds an overflow action for Music rows, which may throw RemoteException, to the tap callback.
 */
package com.torvoria.magicear.book.huawei.adapter;

import android.os.RemoteException;

import free.android.process.player.Music;

/**
 * 适配器中ITEM的事件接口
 */

public interface IDiscMusicEventCallback extends IBaseAdapterEventCallback<Music> {

    void onOverFlow(int position, Music data) throws RemoteException;
}
