/*
 * Robolectric tests drive KALiPlayer through its public methods, then inspect the stubbed
 * AliPlayer it holds, reached by reflection on the private field mALiVodPlayer. The stub posts its
 * callbacks to the main looper, so tests call idle() before checking events. The listener records
 * each callback in arrival order. JUnit builds a new test instance per test, so each test starts
 * with a fresh player and an empty list.
 */
package com.callevex.ali

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.view.Surface
import android.view.SurfaceView
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.callevex.common.base.player.OnKPlayerListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * KALiPlayer 的各项功能测试
 */
@RunWith(RobolectricTestRunner::class)
class KALiPlayerTest {

    /**
     * Order matters: assertions compare the whole list, and errors are stored as "error " plus the
     * message the player builds.
     */
    private val events = mutableListOf<String>()
    private val player = KALiPlayer(RuntimeEnvironment.getApplication()).apply {
        onKPlayerListener = object : OnKPlayerListener {
            override fun corePreparedListener() { events += "prepared" }
            override fun coreErrorListener(msg: String) { events += "error $msg" }
            override fun coreCompletionListener() { events += "completion" }
            override fun seekCompleteListener() { events += "seek" }
        }
    }

    /** KALiPlayer 内部的播放器替身 */
    private val ali: AliPlayer
        get() = KALiPlayer::class.java.getDeclaredField("mALiVodPlayer")
            .apply { isAccessible = true }.get(player) as AliPlayer

    /**
     * Runs the tasks the stub posted to the main looper; Robolectric's paused looper holds them
     * until then, so no callback arrives before this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun createGivesCacheTraceIdAndListeners() {
        // The cache directory must equal the application's cacheDir, the same value
        // KPlayerCore.cacheDir derives from context.
        val cache = ali.cacheConfig!!
        assertTrue(cache.mEnable)
        assertEquals(3600L, cache.mMaxDurationS)
        assertEquals(300, cache.mMaxSizeMB)
        assertEquals(RuntimeEnvironment.getApplication().cacheDir.toString(), cache.mDir)
        assertEquals("HHAliPlayer", ali.traceId)
        // Every listener must already be set right after construction, before any prepare call.
        ali.run { listOf(onPrepared, onError, onCompletion, onSeekComplete, onInfo, onLoadingStatus) }
            .forEach { assertNotNull(it) }
    }

    @Test
    fun initViewHandsOnValidSurfaceAndHolderOnly() {
        // A null surface and a released, invalid surface are both ignored, so the stub's surface
        // is still null afterwards.
        player.initView(null as Surface?)
        val invalid = Surface(SurfaceTexture(0)).apply { release() }
        player.initView(invalid)
        assertNull(ali.surface)
        val surface = Surface(SurfaceTexture(0))
        player.initView(surface)
        assertEquals(surface, ali.surface)
        val holder = SurfaceView(RuntimeEnvironment.getApplication()).holder
        player.initView(holder)
        assertEquals(holder, ali.display)
    }

    @Test
    fun scalingModeMapsKnownValuesAndKeepsFitForOthers() {
        // Codes 1 and 2 pick the fill modes; 7 falls back to fit, yet videoScalingMode keeps the
        // raw 7.
        player.setScalingMode(1)
        assertEquals(IPlayer.ScaleMode.SCALE_ASPECT_FILL, ali.scaleMode)
        player.setScalingMode(2)
        assertEquals(IPlayer.ScaleMode.SCALE_TO_FILL, ali.scaleMode)
        player.setScalingMode(7)
        assertEquals(IPlayer.ScaleMode.SCALE_ASPECT_FIT, ali.scaleMode)
        assertEquals(7, player.videoScalingMode)
    }

    @Test
    fun prepareAppliesStoredSettingsAndReadsSize() {
        // Volume and looping are set before prepare and must reach the stub once preparation
        // completes.
        player.volume = 0.3f
        player.isLooping = true
        player.prepare(Uri.parse("http://localhost/a.mp4"))
        assertEquals("http://localhost/a.mp4", ali.dataSource!!.uri)
        // The size is put on the stub after prepare() but before idle(), so reading 640x360 proves
        // the size is taken in the prepared callback.
        ali.videoWidth = 640
        ali.videoHeight = 360
        idle()
        assertEquals(listOf("prepared"), events)
        assertEquals(0.3f, ali.volume)
        assertTrue(ali.isLoop)
        assertEquals(640, player.videoWidth)
        assertEquals(360, player.videoHeight)
    }

    @Test
    fun unsupportedPathShowsToastAndReportsError() {
        // 42 is neither a Uri nor a String. The stub's ErrorInfo(code 1, "no uri", "prepare")
        // comes out as "1 no uri prepare", its parts joined by spaces.
        player.prepare(42)
        assertEquals("不支持的地址", ShadowToast.getTextOfLatestToast())
        idle()
        assertEquals(listOf("error 1 no uri prepare"), events)
    }

    @Test
    fun playControlReachesPlayerAndStopObeysIsPlayControl() {
        player.start()
        assertEquals("started", ali.state)
        player.pause()
        assertEquals("paused", ali.state)
        // With isPlayControl false, stop is ignored and the stub stays paused; once it is true
        // again, stop goes through.
        player.isPlayControl = false
        player.stop()
        assertEquals("paused", ali.state)
        player.isPlayControl = true
        player.stop()
        assertEquals("stopped", ali.state)
        player.reset()
        assertEquals("idle", ali.state)
        // After reset, a new prepare must let start work again.
        player.prepare("a")
        player.start()
        assertEquals("started", ali.state)
    }

    @Test
    fun seekReportsPositionAndCompletionReplaysFromStart() {
        player.prepare("http://localhost/a.mp4")
        idle()
        // The stub answers a seek with a CurrentPosition info of 5000, then a seek-complete; the
        // player's position comes from that info.
        player.seekTo(5000)
        idle()
        assertEquals(5000L, player.getCurrentPositionMS())
        // Starting after completion must reset the position to 0 and prepare the same uri again,
        // which adds a second "prepared" event.
        ali.onCompletion!!.onCompletion()
        player.start()
        assertEquals(0L, player.getCurrentPositionMS())
        idle()
        assertEquals(listOf("prepared", "seek", "completion", "prepared"), events)
        assertEquals("http://localhost/a.mp4", ali.dataSource!!.uri)
    }

    @Test
    fun volumeSpeedDurationAndPlayingReachThePlayer() {
        player.setVolumes(0.5f)
        player.playSpeed(2f)
        // The stub's duration is passed back unchanged as milliseconds.
        ali.duration = 9000
        assertEquals(0.5f, ali.volume)
        assertEquals(2f, ali.speed)
        assertEquals(9000L, player.getMediaDurationMS())
        assertTrue(player.isPlaying())
    }

    @Test
    fun tagIsRenamedOnlyFromBaseDefault() {
        // The first prepare renames the base default tag; after a caller sets "mine", a later
        // prepare leaves it alone.
        player.prepare("a")
        assertEquals("HH-AliPlayer-Music", player.TAG)
        player.TAG = "mine"
        player.prepare("a")
        assertEquals("mine", player.TAG)
    }

    @Test
    fun releaseFreesAndResetPlayerRenews() {
        // After release, the duration reads 0 although the old stub still holds 9000. start must
        // not throw, and resetPlayer must build a new stub with cache and listeners, which the
        // later prepared event confirms.
        val old = ali
        old.duration = 9000
        player.release()
        assertEquals("released", old.state)
        assertEquals(0L, player.getMediaDurationMS())
        player.start()
        player.resetPlayer()
        assertNotSame(old, ali)
        assertNotNull(ali.cacheConfig)
        player.prepare("http://localhost/b.mp4")
        idle()
        assertEquals(listOf("prepared"), events)
    }
}
