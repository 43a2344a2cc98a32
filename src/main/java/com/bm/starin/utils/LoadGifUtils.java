package com.bm.starin.utils;

/**
 * GIF加载工具: only held as a field by StarListAdapter and StarSingleAdapter; nothing calls it.
 */
public class LoadGifUtils {
}
