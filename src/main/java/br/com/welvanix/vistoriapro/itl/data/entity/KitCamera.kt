package br.com.welvanix.vistoriapro.itl.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A kit of cameras; cameras is stored as JSON through the database's type converters.
 */
@Entity
data class KitCamera(
    @PrimaryKey var codigo: Int = 0,
    var descricao: String = "",
    var cameras: List<Camera> = emptyList()
)

/**
 * One camera of a kit: fotografar == 1 marks a camera that takes photos at enderecoIP.
 */
data class Camera(
    var descricao: String = "",
    var enderecoIP: String? = null,
    var fotografar: Int = 0
)
