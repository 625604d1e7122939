package br.com.welvanix.vistoriapro.itl.utils.update

import br.com.welvanix.vistoriapro.itl.DeviceInformation

object UpdaterUtil {

    private val baseUrl = DeviceInformation().urlUpdate

    private val buildType = "alfa"
    private val publish_file_prefix = "publish.htm"
    private val apk_file_prefix = "VistoriaProITL_"

    fun getPublishUrl(): String {
        val base = baseUrl
        // An empty result means no update URL. Base is concatenated directly, so it must end with
        // a separator.
        if (base.isBlank()) return ""
        val build: String = buildType
        // "release" maps to the "stable" folder, while other types use their own name, e.g. "alfa"
        // gives base + "alfa/publish.htm".
        return when (build) {
            "debug" -> ""
            "release" -> "${base}stable/$publish_file_prefix"
            else -> "$base$build/$publish_file_prefix"
        }
    }

    fun getApkUrl(): String {
        val base = baseUrl
        if (base.isBlank()) return ""
        val build: String = buildType
        return when (build) {
            "debug" -> ""
            "release" -> "${base}stable/${apk_file_prefix}stable.apk"
            else -> "$base$build/${apk_file_prefix}$build.apk"
        }
    }

}
