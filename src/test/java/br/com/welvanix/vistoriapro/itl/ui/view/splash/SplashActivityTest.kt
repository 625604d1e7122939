/*
 * Tests the splash screen's version check against the stub server. apontarParaOServidor points
 * both the API and update URLs at the server before each test. StubServer.publishedVersion is
 * shared state, so restaurarVersao puts "1.9.2" back after each test. With 1.9.2 published, a
 * notice naming that version appears: "Atualizar" must open UpdaterUtil.getApkUrl() with
 * ACTION_VIEW, and "OK" must then open LoginActivity. With BuildConfig.VERSION_NAME published, the
 * splash must go straight to LoginActivity.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.splash

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.BuildConfig
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.ItlApplication
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.ui.view.login.LoginActivity
import br.com.welvanix.vistoriapro.itl.utils.update.UpdaterUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class SplashActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ItlApplication>()

    @Before
    fun apontarParaOServidor() {
        val url = StubServer.start()
        DeviceInformation().urlEndpoint = url
        // The update URL is the same base with "update/" appended.
        DeviceInformation().urlUpdate = "${url}update/"
    }

    @After
    fun restaurarVersao() {
        StubServer.publishedVersion = "1.9.2"
    }

    private fun proxima(): Intent {
        // Waits up to 5 s without consuming; nextStartedActivity then removes the intent, so the
        // next call sees the following activity.
        compose.waitUntil(5000) { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun versaoNovaMostraAvisoQueLevaAoLogin() {
        ActivityScenario.launch(SplashActivity::class.java).use {
            compose.waitUntil(5000) {
                // A substring search is used because the version number appears inside a longer
                // notice.
                compose.onAllNodesWithText("1.9.2", substring = true).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText(app.getString(R.string.btn_atualizar)).performClick()
            proxima().let {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals(UpdaterUtil.getApkUrl(), it.dataString)
            }
            // Even after the update link has been opened, "OK" must still lead on to login.
            compose.onNodeWithText(app.getString(R.string.btn_ok)).performClick()
            assertEquals(LoginActivity::class.java.name, proxima().component?.className)
        }
    }

    @Test
    fun mesmaVersaoVaiDiretoAoLogin() {
        // Publishing the app's own version name makes the check find no newer version.
        StubServer.publishedVersion = BuildConfig.VERSION_NAME
        ActivityScenario.launch(SplashActivity::class.java).use {
            assertEquals(LoginActivity::class.java.name, proxima().component?.className)
        }
    }
}
