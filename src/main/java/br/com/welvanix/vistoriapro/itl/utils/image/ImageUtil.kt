/*
 * Prepares inspection photos for storage: it builds unique JPEG file names, decodes files into
 * bitmaps, scales them, crops black borders, burns an outlined caption into the bottom of an
 * image, and writes results as JPEG before shrinking them with CompressUtil to a byte budget.
 * processOriginalImage, resizeImageAndPersistDeleteOld and processImageWithFooter are the entry
 * points, each running decode, transform, bitmapToFile and compressForSize in that order. The file
 * on disk is overwritten at each step, so later steps read what earlier ones wrote. The only
 * shared state is the constant default size budget.
 */
package br.com.welvanix.vistoriapro.itl.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale

import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import br.com.welvanix.vistoriapro.itl.utils.toFormattedImageName

import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    /**
     * Default byte budget for compressForSize, 90 KiB (92160 bytes), used when a caller passes no
     * size.
     */
    private const val sizeMax: Long = 90 * 1024L

    /**
     * Name parts are joined with underscores; dataHora must be non-null or the !! throws.
     */
    fun getImageFileName(foto: InspecaoMovelFoto): String {
        // A four-digit random number from 1000 to 9999 is inserted, so repeated calls for the same
        // photo usually give different names.
        val random = (1000..9999).random()
        return "${foto.codInspecaoMovel}" +
                "_${foto.codCategoriaFoto}" +
                "_${foto.nome.toFormattedImageName()}" +
                "_${random}_${foto.dataHora!!.toFormattedImageName()}" +
                ".jpg"
    }

    /**
     * Calls getImageFileName again, so its random part differs from any name made earlier for the
     * same photo.
     */
    fun getImageWithTarjaFileName(foto: InspecaoMovelFoto): String =
        getImageFileName(foto).replace(".jpg", "_tarja.jpg")

    /**
     * Returns null when the file cannot be decoded; callers in this object unwrap it with !!,
     * which throws in that case.
     */
    fun bitmapFromPath(filePath: String): Bitmap? =
        BitmapFactory.decodeFile(filePath)

    suspend fun processOriginalImage(
        context: Context,
        tempFile: File,
        flip: Boolean
    ): Bitmap {
        // Border cropping runs only when flip is set, before any scaling.
        val bitmapOriginal = if (flip)
            removeBlackBorder(bitmapFromPath(tempFile.absolutePath)!!)
        else
            bitmapFromPath(tempFile.absolutePath)!!

        // Scaling first to height 768 and then up to width 1024 when needed: a 1000x1500 portrait
        // becomes 512x768, then 1024x1536.
        var bitmapOriginalCopy = resizedBitmapToHeight(bitmapOriginal, 768)
        if (bitmapOriginalCopy.width < 1024)
            bitmapOriginalCopy = resizedBitmapToWidth(bitmapOriginalCopy, 1024)

        // Overwrites the temp file with the scaled image at quality 100, then compresses it toward
        // 200 KiB.
        bitmapToFile(bitmapOriginalCopy, tempFile)

        compressForSize(context, tempFile, 200 * 1024L)

        // Decodes again so the returned bitmap matches the compressed bytes on disk.
        return bitmapFromPath(tempFile.absolutePath)!!
    }

    suspend fun resizeImageAndPersistDeleteOld(
        context: Context,
        tempFile: File,
        newFile: File
    ) {
        val bitmapOriginal = bitmapFromPath(tempFile.absolutePath)!!
        val bitmapOriginalCopy = resizedBitmapToHeight(bitmapOriginal, 480)

        bitmapToFile(bitmapOriginalCopy, newFile)
        compressForSize(context, newFile, 50 * 1024L)

        // The source file is removed only after the smaller copy is written and compressed.
        tempFile.delete()
        bitmapOriginalCopy.recycle()
    }

    suspend fun processImageWithFooter(
        context: Context,
        bitmapOriginal: Bitmap,
        tempFile: File,
        footerText: String,
        textColor: Int = Color.WHITE,
        proporcaoTamanhoFonte: Float = 0.04f,
        paddingStart: Float? = null,
        paddingBottom: Float? = null
    ) {
        // A mutable ARGB_8888 copy leaves the caller's bitmap untouched.
        var bitmapCopy = bitmapOriginal.copy(Bitmap.Config.ARGB_8888, true)

        bitmapCopy = addFooterText(
            src = bitmapCopy,
            footerText,
            textColor,
            proporcaoTamanhoFonte,
            paddingStart,
            paddingBottom
        )

        bitmapToFile(bitmapCopy, tempFile)
        // The footer bitmap is recycled once written, so it must not be used after this call.
        bitmapCopy.recycle()

        compressForSize(context = context, tempFile = tempFile)
    }

    private suspend fun compressForSize(
        context: Context,
        tempFile: File,
        size: Long = sizeMax
    ) {
        CompressUtil.compressImage(context, tempFile, size)
    }


    fun addFooterText(
        src: Bitmap,
        text: String,
        textColor: Int = Color.WHITE,
        proporcaoTamanhoFonte: Float = 0.03f,
        paddingStart: Float? = null,
        paddingBottom: Float? = null
    ):Bitmap {
        // Configurações da tarja
        val alturaImagem = src.height
        val larguraImagem = src.width
        // Missing paddings default to 2% of image height; for a 768 px image that is 15.36 px.
        val espacamentoInferior = paddingBottom ?: (alturaImagem * 0.02f)
        val espacamentoLateral = paddingStart ?: (alturaImagem * 0.02f)
        // Text size scales with height: 768 px at 0.03 gives 23.04 px, and the outline stroke is
        // 6% of that, about 1.38 px.
        val tamanhoTexto = alturaImagem * proporcaoTamanhoFonte
        val larguraTarja = larguraImagem
        val tamanhoEspessuraTarja = tamanhoTexto * 0.06f
        // Drawing goes onto a new bitmap of the same size; src is copied in first and not
        // modified.
        val dest = createBitmap(larguraImagem, alturaImagem)

        val canvas = Canvas(dest)
        canvas.drawBitmap(src, 0f, 0f, null)

        // Configurações do texto
        val textPaint = TextPaint().apply {
            color = textColor
            alpha = 255
            textSize = tamanhoTexto
            isAntiAlias = true
            isUnderlineText = false
        }

        // Calcula as dimensões da tarja
        val bounds = Rect() // Retângulo que envolve o texto.
        textPaint.getTextBounds(text, 0, text.length, bounds)

        // Texto com quebra de linha automática
        val textLayout =
            StaticLayout(
                text,
                textPaint,
                larguraTarja - espacamentoLateral.toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,  // line height multiplier
                1.0f,  // extra spacing between lines
                false // includeFontPadding
            )

        // Posiciona o texto na parte inferior da imagem
        val textX = espacamentoLateral
        // Bottom-aligns the whole wrapped block: its top sits at image height minus layout height
        // minus bottom padding.
        val textY = alturaImagem - textLayout.height - espacamentoInferior.toInt()

        val textPosition = Point(textX.toInt(), textY)

        val textToDrawX = textPosition.x.toFloat()
        val textToDrawY = textPosition.y.toFloat()

        // The translation is undone in finally so the canvas state is restored even if drawing
        // throws.
        val saveCount = canvas.save()
        canvas.translate(textToDrawX, textToDrawY)

        try {
            // Draw text outline in black
            textPaint.style = Paint.Style.STROKE
            textPaint.strokeWidth = tamanhoEspessuraTarja
            textPaint.color = Color.BLACK
            textLayout.draw(canvas)

            // Draw text
            textPaint.style = Paint.Style.FILL
            textPaint.color = textColor
            textLayout.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }

        return dest
    }

    fun resizedBitmapToHeight(bitmap: Bitmap, newHeight: Int): Bitmap {
        // Integer math keeps aspect ratio: 4000x3000 to height 768 gives width 4000*768/3000 =
        // 1024.
        val width = bitmap.width * newHeight / bitmap.height

        return bitmap.scale(width = width, height = newHeight, true)
    }

    fun resizedBitmapToWidth(bitmap: Bitmap, newWidth: Int): Bitmap {
        val height = bitmap.height * newWidth / bitmap.width

        return bitmap.scale(width = newWidth, height = height, true)
    }

    fun bitmapToFile(bitmap: Bitmap, file: File) {
        // use closes the stream even if compression fails; quality 100 leaves size reduction to
        // CompressUtil.
        FileOutputStream(file).use { outStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
            outStream.flush()
        }
    }

    fun removeBlackBorder(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // Inicializar as variáveis para armazenar os limites do conteúdo
        var left = width
        var top = height
        var right = 0
        var bottom = 0

        // Percorrer cada pixel e avaliar se ele é preto
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                // Only pixels exactly equal to opaque Color.BLACK count as border; near-black
                // values are kept.
                if (pixel != Color.BLACK) { // Checar se o pixel não é preto
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }

        // Horizontal bounds shrink by 15 px on each side while vertical bounds grow by 1 px.
        left = (left + 15).coerceAtLeast(0)
        top = (top - 1).coerceAtLeast(0)
        right = (right - 15).coerceAtMost(width)
        bottom = (bottom + 1).coerceAtMost(height)
        // Validar os valores
        val newWidth = right - left
        val newHeight = bottom - top

        // Checar se há conteúdo válido
        if (newWidth <= 0 && newHeight <= 0) {
            // Nenhum conteúdo válido encontrado
            return bitmap
        }

        return when {
            // apenas horizontal
            newWidth <= 0 && newHeight > 0 -> {
                Bitmap.createBitmap(bitmap, 0, top, width, newHeight)
            }
            // apenas vertical
            newWidth > 0 && newHeight <= 0 -> {
                Bitmap.createBitmap(bitmap, left, 0, newWidth, height)
            }
            newWidth <= 0 -> {
                Bitmap.createBitmap(bitmap, 0, top, width, newHeight)
            }
            // cropping normal
            else -> {
                return Bitmap.createBitmap(bitmap, left, top, newWidth, newHeight)
            }
        }
    }
}
