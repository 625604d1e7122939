/*
 * Checks the string, timestamp and date extensions used for image names and footers. It then
 * checks that each id enum maps every id back to its own entry through from, and that an id none
 * of them defines throws.
 */
package br.com.welvanix.vistoriapro.itl.utils

import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.di.enum_.FonteCapturaEnum
import br.com.welvanix.vistoriapro.itl.di.enum_.StatusInspecaoMovelEnum
import br.com.welvanix.vistoriapro.itl.di.enum_.StatusInspecaoMovelMidiaEnum
import br.com.welvanix.vistoriapro.itl.di.enum_.camera.CameraFlashEnum
import br.com.welvanix.vistoriapro.itl.di.enum_.camera.CameraTimerEnum
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ExtensionsTest {

    @Test
    fun textAndDatesForNamesAndFooter() {
        assertEquals("Camera Traseira ca", "Câmera Traseira çã".removeAccents())
        assertEquals("Camera_do_Motor1", "Câmera do Motor/1".toFormattedImageName())
        // Calendar.getInstance works in the default time zone, and set keeps the current
        // milliseconds, which the second-resolution strings below never show.
        val time = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 14, 7, 9) }.timeInMillis
        assertEquals("20240305140709", time.toFormattedImageName())
        assertEquals("05/03/2024 14:07:09", time.toDate().toFormattedFooter())
    }

    @Test
    fun enumsFromIdAndUnknownId() {
        // Each pair holds an enum's (id, entry) list and its from lookup, typed as Any so five
        // different enums share one loop.
        val froms = listOf<Pair<List<Pair<Int, Any>>, (Int) -> Any>>(
            FonteCapturaEnum.entries.map { it.id to it } to { id -> FonteCapturaEnum.from(id) },
            StatusInspecaoMovelEnum.entries.map { it.id to it } to { id -> StatusInspecaoMovelEnum.from(id) },
            StatusInspecaoMovelMidiaEnum.entries.map { it.id to it } to { id -> StatusInspecaoMovelMidiaEnum.from(id) },
            CameraFlashEnum.entries.map { it.id to it } to { id -> CameraFlashEnum.from(id) },
            CameraTimerEnum.entries.map { it.id to it } to { id -> CameraTimerEnum.from(id) }
        )
        froms.forEach { (entries, from) ->
            entries.forEach { (id, entry) -> assertEquals(entry, from(id)) }
            // 99 must stay outside every enum's ids, because an unknown id is expected to surface
            // as a NullPointerException.
            assertThrows(NullPointerException::class.java) { from(99) }
        }
    }
}
