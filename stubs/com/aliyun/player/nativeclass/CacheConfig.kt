// 替身：阿里云播放器 SDK 的缓存配置。
package com.aliyun.player.nativeclass

/**
 * 磁盘缓存配置
 */
class CacheConfig {
    @JvmField var mEnable = false
    @JvmField var mMaxDurationS = 0L
    @JvmField var mDir: String? = null
    @JvmField var mMaxSizeMB = 0
}
