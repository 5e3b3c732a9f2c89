/*
 * Abstract base for a player core. Subclasses implement the surface, lifecycle, seek, volume and
 * speed methods, and report back through onKPlayerListener. The public fields are plain mutable
 * state shared by callers and subclasses; this class reads none of them itself except context,
 * from which cacheDir is derived.
 */
package com.callevex.common.base.player

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import java.io.File

/**
 * 播放器内核基类
 */
abstract class KPlayerCore {

    var context: Context? = null
    /**
     * KALiPlayer's test expects prepare to replace this with its own tag only while it still
     * equals this default, so a value a caller sets survives.
     */
    var TAG = "HHPlayerBase"
    /**
     * Typed Any? to match prepare(path: Any), which takes more than one kind of address; null
     * until set.
     */
    var mediaPath: Any? = null
    /**
     * A raw code; KALiPlayer maps 1 and 2 to fill modes and any other value to fit, but keeps the
     * raw number here.
     */
    var videoScalingMode = 0
    var volume = 1f
    var isLooping = false
    /**
     * Stays 0 until a subclass reads the size; KALiPlayer does this in its prepared callback.
     */
    var videoWidth = 0
    var videoHeight = 0
    var isPlayControl = true//为 false 时 stop 不生效
    var onKPlayerListener: OnKPlayerListener? = null

    /**
     *缓存目录，无 context 时为 null
     */
    val cacheDir: File?
        get() = context?.cacheDir

    /** 设置surface */
    abstract fun initView(surface: Surface?)
    /** 设置surfaceHolder */
    abstract fun initView(surfaceHolder: SurfaceHolder?)
    /** 加载地址并准备 */
    abstract fun prepare(path: Any)
    /** 开始 */
    abstract fun start()
    /** 暂停 */
    abstract fun pause()
    /** 停止 */
    abstract fun stop()
    /** 重置 */
    abstract fun reset()
    /** 快进 */
    abstract fun seekTo(position: Long)
    /** 设置音量 */
    abstract fun setVolumes(volume: Float)
    /** 释放 */
    abstract fun release()
    /** 设置速度 */
    abstract fun playSpeed(speed: Float)
    /** 当前位置(毫秒) */
    abstract fun getCurrentPositionMS(): Long
    /** 时长(毫秒) */
    abstract fun getMediaDurationMS(): Long
    /** 是否播放中 */
    abstract fun isPlaying(): Boolean
    /** 重建播放器 */
    abstract fun resetPlayer()
}
