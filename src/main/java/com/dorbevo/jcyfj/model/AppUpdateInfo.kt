package com.dorbevo.jcyfj.model

/**
 * 应用升级信息
 */
data class AppUpdateInfo(
    val versionCode: Int,             // 新版本号
    val versionName: String,          // 新版本名称 (如 "1.2.0")
    val apkUrl: String,               // APK 下载地址
    val isForce: Boolean,             // 是否强制更新
    val releaseNotes: String?         // 更新说明
)
