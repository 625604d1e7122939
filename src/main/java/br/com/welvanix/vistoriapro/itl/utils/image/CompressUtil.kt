package br.com.welvanix.vistoriapro.itl.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.graphics.scale
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CompressUtil {

    /**
     * Rewrites the JPEG file in place until it is at most maxSize bytes: lower quality first and,
     * when even the lowest quality is too big, a smaller scale. A file already small enough is
     * left as it is.
     */
    suspend fun compressImage(context: Context, file: File, maxSize: Long) =
        withContext(Dispatchers.IO) {
            if (file.length() <= maxSize) return@withContext
            var bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return@withContext
            var bytes: ByteArray
            while (true) {
                bytes = compressByQuality(bitmap, maxSize)
                if (bytes.size <= maxSize || bitmap.width <= 16 || bitmap.height <= 16) break
                val scaled = bitmap.scale((bitmap.width * 0.8f).toInt(), (bitmap.height * 0.8f).toInt())
                bitmap.recycle()
                bitmap = scaled
            }
            bitmap.recycle()
            file.writeBytes(bytes)
        }

    /**
     * The bitmap as JPEG at the highest quality, from 90 down to 10, that fits maxSize; the
     * lowest when none fits.
     */
    private fun compressByQuality(bitmap: Bitmap, maxSize: Long): ByteArray {
        val stream = ByteArrayOutputStream()
        for (quality in 90 downTo 10 step 10) {
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            if (stream.size() <= maxSize) break
        }
        return stream.toByteArray()
    }
}
