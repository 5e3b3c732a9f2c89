// 替身：阿里云播放器 SDK 的地址来源。
package com.aliyun.player.source

/**
 * 地址来源
 */
class UrlSource {
    var uri: String? = null
}
