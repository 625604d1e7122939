/*
 * Drives the video-capture screen under Robolectric by tapping its Compose buttons, which the test
 * finds by content description. The recording test expects that starting a recording swaps
 * "Capturar" for "Parar" and leaves exactly one video_….mp4 file in filesDir. It then expects that
 * stopping swaps the buttons back. The torch test registers camera "0" on the shadow camera
 * manager and expects each "Flash" tap to switch that camera's torch mode and the view model's
 * torchEnabled value together.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.cameraVideo

import android.hardware.camera2.CameraManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(AndroidJUnit4::class)
class CameraVideoActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<CameraVideoActivity>()

    @Test
    fun gravaEParaOVideo() {
        rule.onNodeWithContentDescription("Capturar").performClick()
        rule.onNodeWithContentDescription("Parar").assertExists()
        // Only names that start with video_ and end in .mp4 are counted, so other files in
        // filesDir do not affect the expected count of one.
        val videos = rule.activity.filesDir.list()!!.filter { it.startsWith("video_") && it.endsWith(".mp4") }
        assertEquals(1, videos.size)

        rule.onNodeWithContentDescription("Parar").performClick()
        rule.onNodeWithContentDescription("Capturar").assertExists()
    }

    @Test
    fun ligaEDesligaALanterna() {
        val manager = rule.activity.applicationContext.getSystemService(CameraManager::class.java)
        // Camera "0" is added before any tap so that the torch has a device to switch and
        // getTorchMode("0") has a value to read back.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val viewModel = ViewModelProvider(rule.activity)[CameraVideoViewModel::class.java]

        rule.onNodeWithContentDescription("Flash").performClick()
        // waitForIdle lets the click's work finish before the manager and the view model are read.
        rule.waitForIdle()
        assertEquals(true, shadowOf(manager).getTorchMode("0"))
        assertEquals(true, viewModel.torchEnabled.value)

        rule.onNodeWithContentDescription("Flash").performClick()
        rule.waitForIdle()
        assertEquals(false, shadowOf(manager).getTorchMode("0"))
        assertEquals(false, viewModel.torchEnabled.value)
    }
}
