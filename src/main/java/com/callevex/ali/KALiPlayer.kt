/*
 * Wraps an AliPlayer instance behind the KPlayerCore interface. It forwards playback commands to
 * the player and turns the player's callbacks into KPlayerCore listener calls. The constructor
 * creates the player, applies a disk cache config and installs the listeners, and resetPlayer
 * repeats these three steps on a fresh instance. prepare loads a Uri or String source, and the
 * prepared callback then applies the stored volume and loop flag and publishes the video size.
 * isCompletePlay is set on completion or stop and makes the next start re-prepare the stored path
 * instead of resuming, while currentPosition is a cache filled from position info events.
 */
package com.callevex.ali

import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.Toast
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.source.UrlSource
import com.callevex.common.base.player.KPlayerCore
import com.callevex.common.util.VLogUtil

/**
 * 阿里播放器封装
 */
class KALiPlayer(context: Context) : KPlayerCore() {

    private var mALiVodPlayer: AliPlayer? = null
    /**
     * Set by completion and by stop, and cleared by prepare; while it is true, start re-prepares
     * instead of resuming.
     */
    private var isCompletePlay: Boolean = false//播放完成状态
    /**
     * Last position in ms reported by the player's info events; prepare sets it to 0, so reads
     * between prepare and the first event return 0.
     */
    private var currentPosition = 0L//当前播放进度

    init {
        this.context = context
        mALiVodPlayer = AliPlayerFactory.createAliPlayer(context)
        initCache()
        initListener()
    }

    private fun initCache() {
        val cacheConfig = CacheConfig()
        // Enable disk cache.
        cacheConfig.mEnable = true
        cacheConfig.mMaxDurationS = 3600
        // Sets the cache path.
        cacheConfig.mDir = cacheDir.toString()
        // The maximum size of a directory. The unit is MB.
        cacheConfig.mMaxSizeMB = 300
        //Sets the disk cache-related configuration.
        mALiVodPlayer?.setCacheConfig(cacheConfig)
        // Trace id used in the player's logs.
        mALiVodPlayer?.setTraceId("HHAliPlayer")
    }


    /**
     *设置surface
     *@param surface 设置显示的 surface
     */
    override fun initView(surface: Surface?) {
        // A null or invalid surface is ignored without notice, which leaves any earlier surface
        // attached.
        if (surface?.isValid == true) {
            mALiVodPlayer?.setSurface(surface)
            VLogUtil.showLog(TAG, "surface设置成功")
        }
    }


    /**
     *设置surfaceHolder
     */
    override fun initView(surfaceHolder: SurfaceHolder?) {
        mALiVodPlayer?.setDisplay(surfaceHolder)
        VLogUtil.showLog(TAG, "surfaceHolder设置成功")
    }


    /**
     *设置缩放模式
     */
    fun setScalingMode(scalingMode: Int) {
        videoScalingMode = scalingMode
        // Maps 0, 1 and 2 to fit, fill and stretch; any other value, such as 5, keeps the
        // aspect-fit default while videoScalingMode still stores 5.
        var mode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        when (scalingMode) {
            0 -> mode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
            1 -> mode = IPlayer.ScaleMode.SCALE_ASPECT_FILL
            2 -> mode = IPlayer.ScaleMode.SCALE_TO_FILL
        }
        mALiVodPlayer?.setScaleMode(mode)
    }


    /**
     *初始化播放监听
     */
    private fun initListener() {
        //准备监听
        mALiVodPlayer?.setOnPreparedListener {
            // Volume and loop flag are applied here rather than when they are set, so values
            // stored before preparing take effect once the source is ready.
            setVolumes(volume)
            mALiVodPlayer?.isLoop = isLooping
            videoWidth = mALiVodPlayer?.videoWidth ?: 0
            videoHeight = mALiVodPlayer?.videoHeight ?: 0
            onKPlayerListener?.corePreparedListener()
            val videoInfoLog = """
            Prepared OK
            path: $mediaPath
            width: ${mALiVodPlayer?.videoWidth}
            height: ${mALiVodPlayer?.videoHeight}
            duration: ${mALiVodPlayer?.duration}
            tag: $TAG
            """.trimIndent()
            VLogUtil.showLog(videoInfoLog)
        }

        //错误监听
        mALiVodPlayer?.setOnErrorListener {
            // Packs the error code value, message and extra into one space-separated string for
            // the listener.
            onKPlayerListener?.coreErrorListener(
                "${it.code.value} ${it.msg} ${it.extra}"
            )
        }

        //播放完成监听
        mALiVodPlayer?.setOnCompletionListener {
            isCompletePlay = true
            onKPlayerListener?.coreCompletionListener()
        }

        //快进完成监听
        mALiVodPlayer?.setOnSeekCompleteListener {
            onKPlayerListener?.seekCompleteListener()
            VLogUtil.showLog(TAG, "Seek Complete")
        }

        //其它信息监听（当前时间，EVENT事件，字幕相关）
        mALiVodPlayer?.setOnInfoListener {
            when (it.code) {
                // 当前播放位置，extraValue为当前播放位置，单位ms。
                InfoCode.CurrentPosition -> {
                    // Position arrives only through this event; getCurrentPositionMS returns this
                    // cached value rather than querying the player.
                    currentPosition = it.extraValue
                }
            }
        }

        //加载状态监听
        mALiVodPlayer?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
            }

            override fun onLoadingEnd() {
            }
        })


    }


    /**
     *加载文件路径,播放器准备
     *@param path 文件路径
     */
    override fun prepare(path: Any) {
        // Replaces only the default tag; a tag that has already been changed is kept.
        if (TAG == "HHPlayerBase") {
            TAG = "HH-AliPlayer-Music"
        }
        mediaPath = path
        // A source switch stops and resets the player before the new source is set. stop only acts
        // when isPlayControl is true; the new source is not complete, so the flag is cleared.
        stop()//如果播放中切换视频，需要先停止
        reset()//重置播放器
        isCompletePlay = false
        val url = UrlSource()
        if (path is Uri) {
            url.uri = path.toString()
        } else if (path is String) {
            url.uri = path
        } else {
            Toast.makeText(context, "不支持的地址", Toast.LENGTH_SHORT).show()
        }
        mALiVodPlayer?.setDataSource(url)
        mALiVodPlayer?.prepare()
        currentPosition = 0L
    }


    /**
     *开始
     */
    override fun start() {
        // After completion or stop the player has ended, so start reloads the stored path through
        // prepare instead of calling start on the player.
        if (isCompletePlay) {
            // toString turns a stored Uri into the same string that prepare would produce from it.
            prepare(mediaPath.toString())
            VLogUtil.showLog(TAG, "重播")
            isCompletePlay = false
        } else {
            mALiVodPlayer?.start()
            VLogUtil.showLog(TAG, "开始")
        }
    }


    /**
     *暂停
     */
    override fun pause() {
        mALiVodPlayer?.pause()
        VLogUtil.showLog(TAG, "暂停")
    }


    /**
     *停止
     */
    override fun stop() {
        // Acts only when isPlayControl is set; otherwise the player keeps running and the complete
        // flag is left unchanged.
        if (isPlayControl) {
            mALiVodPlayer?.stop()
            isCompletePlay = true
            VLogUtil.showLog(TAG, "停止")
        }
    }


    /**
     *重置播放器
     */
    override fun reset() {
        mALiVodPlayer?.reset()
        VLogUtil.showLog(TAG, "重置")
    }


    /**
     *快进
     */
    override fun seekTo(position: Long) {
        mALiVodPlayer?.seekTo(position, IPlayer.SeekMode.Accurate)
        VLogUtil.showLog(TAG, "seekTo:$position")
    }


    /**
     *设置音量
     *@param volume 音量
     */
    override fun setVolumes(volume: Float) {
        mALiVodPlayer?.volume = volume
        VLogUtil.showLog(TAG, "设置音量:$volume")
    }


    /**
     *播放器释放内部资源
     */
    override fun release() {
        mALiVodPlayer?.release()
        // Nulling the reference turns every later call into a no-op through the safe calls, so
        // getMediaDurationMS then returns 0.
        mALiVodPlayer = null
        VLogUtil.showLog(TAG, "释放")
    }


    /**
     *设置播放速度
     */
    override fun playSpeed(speed: Float) {
        mALiVodPlayer?.speed = speed
        VLogUtil.showLog(TAG, "速度:$speed")
    }


    /**
     *获取当前播放位置(毫秒)
     */
    override fun getCurrentPositionMS(): Long {
        return currentPosition
    }


    /**
     *获取视频时长(毫秒)
     */
    override fun getMediaDurationMS(): Long {
        return mALiVodPlayer?.duration ?: 0
    }


    /**
     *是否正在播放状态（始终返回 true）
     */
    override fun isPlaying(): Boolean {
        return true
    }


    /**
     *重置播放器，重新创建播放器实例
     */
    override fun resetPlayer() {
        // The new instance gets cache and listeners again, but no surface or scale mode is set
        // here, so initView and setScalingMode have to be called again to show video as before.
        mALiVodPlayer?.release()
        mALiVodPlayer=null
        mALiVodPlayer=AliPlayerFactory.createAliPlayer(context)
        initCache()
        initListener()
    }

}
