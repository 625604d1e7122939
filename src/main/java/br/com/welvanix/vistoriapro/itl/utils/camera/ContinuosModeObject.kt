package br.com.welvanix.vistoriapro.itl.utils.camera

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * One item of a camera session in continuous mode: the photo's id and name, and what the camera
 * gave for it (the captured file's path, or the standard image chosen instead).
 */
data class ContinuosModeObject(
    val id: Int,
    val nome: String,
    var caminhoFoto: String? = null,
    var standardUsed: Boolean = false
) {
    companion object {
        /**
         * Reads the JSON list the camera returns in "extra_json".
         */
        fun fromJson(json: String): List<ContinuosModeObject> =
            Gson().fromJson(json, object : TypeToken<List<ContinuosModeObject>>() {}.type)
    }
}
