package br.com.welvanix.vistoriapro.itl.utils.update

import br.com.welvanix.vistoriapro.itl.DeviceInformation

object UpdaterUtil {

    private val baseUrl = DeviceInformation().urlUpdate

    private val buildType = "alfa"
    private val publish_file_prefix = "publish.htm"
    private val apk_file_prefix = "VistoriaProITL_"

    fun getPublishUrl(): String {
        // An empty result means no update URL. baseUrl is concatenated directly, so it must end with
        // a separator.
        if (baseUrl.isBlank()) return ""
        // "release" maps to the "stable" folder, while other types use their own name, e.g. "alfa"
        // gives baseUrl + "alfa/publish.htm".
        return when (buildType) {
            "debug" -> ""
            "release" -> "${baseUrl}stable/$publish_file_prefix"
            else -> "$baseUrl$buildType/$publish_file_prefix"
        }
    }

    fun getApkUrl(): String {
        if (baseUrl.isBlank()) return ""
        return when (buildType) {
            "debug" -> ""
            "release" -> "${baseUrl}stable/${apk_file_prefix}stable.apk"
            else -> "$baseUrl$buildType/${apk_file_prefix}$buildType.apk"
        }
    }

}
