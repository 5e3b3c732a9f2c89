// 替身：阿里云播放器 SDK 的信息与错误类型。
package com.aliyun.player.bean

/**
 * 信息码
 */
enum class InfoCode { CurrentPosition }

/**
 * 信息事件
 */
class InfoBean(val code: InfoCode, val extraValue: Long)

/**
 * 错误码
 */
enum class ErrorCode(val value: Int) { ERROR_NO_SOURCE(1) }

/**
 * 错误信息
 */
class ErrorInfo(val code: ErrorCode, val msg: String, val extra: String)
