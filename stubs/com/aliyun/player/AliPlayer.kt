// 替身：阿里云播放器 SDK 的最小替代，只记录调用方给的内容，不解码、不联网。
package com.aliyun.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.source.UrlSource

/**
 * 播放器工厂
 */
object AliPlayerFactory {

    /**
     *创建播放器
     */
    fun createAliPlayer(context: Context?) = AliPlayer()
}

/**
 * 播放器常量与回调类型
 */
interface IPlayer {
    enum class ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL }
    enum class SeekMode { Accurate }
    fun interface OnPreparedListener { fun onPrepared() }
    fun interface OnErrorListener { fun onError(errorInfo: ErrorInfo) }
    fun interface OnCompletionListener { fun onCompletion() }
    fun interface OnSeekCompleteListener { fun onSeekComplete() }
    fun interface OnInfoListener { fun onInfo(infoBean: InfoBean) }
    interface OnLoadingStatusListener {
        fun onLoadingBegin()
        fun onLoadingProgress(percent: Int, netSpeed: Float)
        fun onLoadingEnd()
    }
}

/**
 * 播放器替身：保存所给内容，回调延后到主线程
 */
class AliPlayer {

    private val main = Handler(Looper.getMainLooper())
    var cacheConfig: CacheConfig? = null; private set
    var traceId: String? = null; private set
    var surface: Surface? = null; private set
    var display: SurfaceHolder? = null; private set
    var scaleMode: IPlayer.ScaleMode? = null; private set
    var dataSource: UrlSource? = null; private set
    var state = "idle"; private set
    var isLoop = false
    var volume = 1f
    var speed = 1f
    var videoWidth = 0
    var videoHeight = 0
    var duration = 0L
    var onPrepared: IPlayer.OnPreparedListener? = null
    var onError: IPlayer.OnErrorListener? = null
    var onCompletion: IPlayer.OnCompletionListener? = null
    var onSeekComplete: IPlayer.OnSeekCompleteListener? = null
    var onInfo: IPlayer.OnInfoListener? = null
    var onLoadingStatus: IPlayer.OnLoadingStatusListener? = null

    /** 以下保存调用方给的内容 */
    fun setCacheConfig(config: CacheConfig) { cacheConfig = config }
    fun setTraceId(id: String) { traceId = id }
    fun setSurface(value: Surface) { surface = value }
    fun setDisplay(holder: SurfaceHolder?) { display = holder }
    fun setScaleMode(mode: IPlayer.ScaleMode) { scaleMode = mode }
    fun setDataSource(source: UrlSource) { dataSource = source }
    fun setOnPreparedListener(l: IPlayer.OnPreparedListener) { onPrepared = l }
    fun setOnErrorListener(l: IPlayer.OnErrorListener) { onError = l }
    fun setOnCompletionListener(l: IPlayer.OnCompletionListener) { onCompletion = l }
    fun setOnSeekCompleteListener(l: IPlayer.OnSeekCompleteListener) { onSeekComplete = l }
    fun setOnInfoListener(l: IPlayer.OnInfoListener) { onInfo = l }
    fun setOnLoadingStatusListener(l: IPlayer.OnLoadingStatusListener) { onLoadingStatus = l }

    /**
     *准备：无地址时回调错误，否则回调准备完成
     */
    fun prepare() {
        val uri = dataSource?.uri
        state = "prepared"
        // Reports success whenever a uri is set, without loading anything; the real SDK fetches
        // and parses the source first and can fail on a bad address.
        main.post {
            if (uri == null) onError?.onError(ErrorInfo(ErrorCode.ERROR_NO_SOURCE, "no uri", "prepare"))
            else onPrepared?.onPrepared()
        }
    }

    /**
     *跳转：先报告当前位置，再回调跳转完成
     */
    fun seekTo(position: Long, mode: IPlayer.SeekMode) {
        main.post {
            onInfo?.onInfo(InfoBean(InfoCode.CurrentPosition, position))
            onSeekComplete?.onSeekComplete()
        }
    }

    /** 以下只记录状态 */
    fun start() { state = "started" }
    fun pause() { state = "paused" }
    fun stop() { state = "stopped" }
    fun reset() { state = "idle" }
    fun release() { state = "released" }
}
