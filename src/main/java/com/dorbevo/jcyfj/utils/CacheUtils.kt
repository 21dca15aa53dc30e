/*
 * Measures and clears the app's internal and external cache directories on the IO dispatcher.
 * Clearing also empties Coil's disk and memory caches. Sizes come from a recursive walk of each
 * directory and are then formatted as KB, MB or GB text.
 */
package com.dorbevo.jcyfj.utils

import android.content.Context
import coil.Coil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object CacheUtils {

    // 获取缓存大小
    suspend fun getTotalCacheSize(context: Context): String = withContext(Dispatchers.IO) {
        var size = 0L
        size += getFolderSize(context.cacheDir)
        if (context.externalCacheDir != null) {
            // externalCacheDir can be null, for example when shared storage is unavailable, so it
            // is only counted when present.
            size += getFolderSize(context.externalCacheDir!!)
        }
        formatFileSize(size)
    }

    // 清理缓存
    suspend fun clearAllCache(context: Context) = withContext(Dispatchers.IO) {
        deleteDir(context.cacheDir)
        if (context.externalCacheDir != null) {
            deleteDir(context.externalCacheDir!!)
        }
        // 调用 Coil 的清理方法
        Coil.imageLoader(context).diskCache?.clear()
        Coil.imageLoader(context).memoryCache?.clear()
    }

    /**
     * Sums file lengths recursively. listFiles returns null for a plain file or an unreadable
     * directory, which adds 0, and an exception stops the walk but keeps the partial sum.
     */
    private fun getFolderSize(file: File): Long {
        var size = 0L
        try {
            val fileList = file.listFiles()
            fileList?.forEach {
                size += if (it.isDirectory) {
                    getFolderSize(it)
                } else {
                    it.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Deletes children depth-first because File.delete only removes empty directories. The first
     * failed delete returns false at once, leaving the remaining entries and this directory in
     * place.
     */
    private fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            if (children != null) {
                for (i in children.indices) {
                    val success = deleteDir(File(dir, children[i]))
                    if (!success) return false
                }
            }
        }
        return dir.delete()
    }

    private fun formatFileSize(size: Long): String {
        val kb = size / 1024.0
        // Anything under 1024 bytes shows as "0 KB". For example, 1,572,864 bytes is 1536 KB, then
        // 1.5 MB, so the result is "1.50 MB".
        if (kb < 1) return "0 KB"
        val mb = kb / 1024.0
        if (mb < 1) return String.format("%.2f KB", kb)
        val gb = mb / 1024.0
        if (gb < 1) return String.format("%.2f MB", mb)
        return String.format("%.2f GB", gb)
    }
}
