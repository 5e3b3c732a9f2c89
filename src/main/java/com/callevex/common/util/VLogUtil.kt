package com.callevex.common.util

import android.util.Log

/**
 * 日志工具，以 debug 级别输出
 */
object VLogUtil {

    private const val TAG = "VLogUtil"

    /**
     *按指定 tag 输出日志
     */
    fun showLog(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     *按默认 tag 输出日志
     */
    fun showLog(msg: String) {
        showLog(TAG, msg)
    }
}
