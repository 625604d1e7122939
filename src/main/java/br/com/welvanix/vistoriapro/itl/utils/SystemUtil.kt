package br.com.welvanix.vistoriapro.itl.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.provider.Settings

object SystemUtil {

    /**
     * The device's own key (Settings.Secure.ANDROID_ID), or "" when there is none; the server
     * knows the device by it.
     */
    @SuppressLint("HardwareIds")
    fun getImei(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The device's total RAM in bytes, as text.
     */
    fun getMemoryRamSize(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem.toString()
    }
}
