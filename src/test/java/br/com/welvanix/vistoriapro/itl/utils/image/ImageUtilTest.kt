/*
 * Exercises the image helpers under Robolectric with native graphics, so bitmaps really render,
 * encode and decode. It covers file-name building, resizing, footer drawing, black-border cropping
 * and size-bounded recompression. Source images are first written to the app's files directory
 * through ImageUtil.bitmapToFile, and the helpers then read them from there.
 */
package br.com.welvanix.vistoriapro.itl.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUtilTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * A random name keeps each call's file apart within the shared files directory.
     */
    private fun file(bitmap: Bitmap) = File(context.filesDir, "img_${Random.nextInt()}.jpg").also {
        ImageUtil.bitmapToFile(bitmap, it)
    }

    @Test
    fun fileNames() {
        val foto = InspecaoMovelFoto(codInspecaoMovel = 7, codCategoriaFoto = 3, nome = "Câmera Frontal", dataHora = 0L)
        // The expected timestamp for dataHora 0 is formatted in the default zone, and the four
        // digits before it accept any value.
        val data = 0L.let { java.text.SimpleDateFormat("yyyyMMddHHmmss").format(it) }
        assertTrue(ImageUtil.getImageFileName(foto).matches(Regex("7_3_Camera_Frontal_\\d{4}_$data\\.jpg")))
        assertTrue(ImageUtil.getImageWithTarjaFileName(foto).matches(Regex("7_3_Camera_Frontal_\\d{4}_${data}_tarja\\.jpg")))
    }

    @Test
    fun resizePortraitAndLandscape() = runBlocking {
        // Width ends at 1024 in both orientations, with height scaled and truncated:
        // 4000*1024/3000 = 1365.3 gives 1365, and 3000*1024/4000 gives 768.
        listOf(Triple(3000, 4000, 1024 to 1365), Triple(4000, 3000, 1024 to 768)).forEach { (w, h, size) ->
            val bitmap = ImageUtil.processOriginalImage(context, file(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)), flip = false)
            assertEquals(size, bitmap.width to bitmap.height)
        }
    }

    @Test
    fun footerDrawnAtBottomInColour() = runBlocking {
        val out = File(context.filesDir, "footer.jpg")
        val gray = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        ImageUtil.processImageWithFooter(context, gray, out, "ITL: EMPRESA\nDATA: 01/01/2024 10:00:00", Color.RED)
        val result = BitmapFactory.decodeFile(out.absolutePath)
        // Counts pixels whose red channel exceeds 150 and beats both green and blue by more than
        // 60; the gray background has equal channels, so it never counts.
        fun reds(rows: IntRange) = rows.sumOf { y ->
            (0 until result.width).count { x ->
                result.getPixel(x, y).let { Color.red(it) > 150 && Color.red(it) > Color.green(it) + 60 && Color.red(it) > Color.blue(it) + 60 }
            }
        }
        // Red must appear in the bottom 168 rows and nowhere in the top 500.
        assertTrue(reds(600 until 768) > 500)
        assertEquals(0, reds(0 until 500))
    }

    @Test
    fun blackBorderRemoved() {
        val framed = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLACK)
            for (x in 30 until 170) for (y in 10 until 90) setPixel(x, y, Color.WHITE)
        }
        val cropped = ImageUtil.removeBlackBorder(framed)
        // The white area is 140x80 at (30,10); the expected 109x81 size and white left column pin
        // down the exact crop this function produces.
        assertEquals(109 to 81, cropped.width to cropped.height)
        assertEquals(Color.WHITE, cropped.getPixel(0, 40))
    }

    @Test
    fun compressToSize() = runBlocking {
        val noise = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).apply {
            val random = Random(1)
            // OR with Color.BLACK forces full alpha. Seeded noise compresses poorly, giving a file
            // over 500 KiB that must shrink in place to 90 KiB and still decode.
            for (x in 0 until 1024) for (y in 0 until 1024) setPixel(x, y, random.nextInt() or Color.BLACK)
        }
        val target = file(noise)
        assertTrue(target.length() > 500 * 1024L)
        CompressUtil.compressImage(context, target, 90 * 1024L)
        assertTrue(target.length() <= 90 * 1024L)
        assertTrue(BitmapFactory.decodeFile(target.absolutePath) != null)
    }
}
