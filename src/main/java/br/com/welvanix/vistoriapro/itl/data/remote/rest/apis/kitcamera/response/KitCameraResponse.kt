/*
 * One kit from KitCameraApi's data, shaped like the KitCamera entity.
 */
package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.kitcamera.response

import br.com.welvanix.vistoriapro.itl.data.entity.Camera

data class KitCameraResponse(
    val codigo: Int,
    val descricao: String,
    val cameras: List<Camera>
)
