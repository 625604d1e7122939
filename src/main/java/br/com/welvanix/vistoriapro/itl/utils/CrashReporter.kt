package br.com.welvanix.vistoriapro.itl.utils

import android.util.Log

/**
 * Records errors in the device log (Logcat). No cloud crash service is used.
 */
object CrashReporter {

    private const val TAG = "CrashReporter"

    fun logError(throwable: Throwable, context: String) {
        Log.e(TAG, context, throwable)
    }
}
