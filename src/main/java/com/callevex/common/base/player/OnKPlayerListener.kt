/*
 * Callbacks a player core raises on prepare, error, completion and finished seek.
 */
package com.callevex.common.base.player

/**
 * 播放器内核回调，由使用方实现
 */
interface OnKPlayerListener {
    fun corePreparedListener()
    fun coreErrorListener(msg: String)
    fun coreCompletionListener()
    fun seekCompleteListener()
}
