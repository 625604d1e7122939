package br.com.welvanix.vistoriapro.itl.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import java.io.ByteArrayOutputStream
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import zlc.season.rxdownload4.delete

/**
 * The drawable's bitmap, or a new one it is drawn on; null when it has no size.
 */
fun Drawable.toBitmap(): Bitmap? {
    if (this is BitmapDrawable && bitmap != null) return bitmap
    if (intrinsicWidth <= 0 || intrinsicHeight <= 0) return null
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * The bitmap as JPEG bytes at full quality.
 */
fun Bitmap.toBytes(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return stream.toByteArray()
}

/**
 * Deletes the photo's original and striped files, when set.
 */
fun InspecaoMovelFoto.deleteFiles() {
    caminhoFoto?.delete()
    caminhoFotoTarja?.delete()
}

fun Long.toDate(): Date = Date(this)

/**
 * The date as the photo footer shows it: "dd/MM/yyyy HH:mm:ss".
 */
fun Date.toFormattedFooter(): String =
    SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(this)

/**
 * The text without accents ("Câmera" gives "Camera").
 */
fun String.removeAccents(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

/**
 * The text as part of a file name: no accents, spaces as "_", only letters, digits, "_" and "-".
 */
fun String.toFormattedImageName(): String =
    removeAccents().trim().replace(Regex("\\s+"), "_").replace(Regex("[^A-Za-z0-9_-]"), "")

/**
 * The timestamp as part of a file name: "yyyyMMddHHmmss".
 */
fun Long.toFormattedImageName(): String =
    SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(this))
