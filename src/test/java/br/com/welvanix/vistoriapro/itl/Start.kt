/*
 * The program's start under Robolectric, the app's host here (README: "Start"). It starts the stand-in server
 * (stubs/server), points DeviceInformation's urlEndpoint and urlUpdate at it, gives the device the key of an
 * active device, opens the launcher activity and follows the app to the login screen, printing each activity
 * shown and saving a PNG of each under target/start/.
 */
package br.com.welvanix.vistoriapro.itl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

fun main() {
    val result = JUnitCore.runClasses(StartRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ItlApplication>()

    @Test
    fun start() {
        val url = StubServer.start()
        DeviceInformation().urlEndpoint = url
        DeviceInformation().urlUpdate = "${url}update/"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dispositivo-ativo")
        println("Stand-in server: $url")

        val splash = show(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // A newer published version shows the notice; its way on leads to the login screen.
        val next = nextStarted() ?: run {
            compose.onNodeWithText(app.getString(R.string.btn_ok)).performClick()
            nextStarted()
        }
        splash.close()
        show(next!!).close()
    }

    private fun show(intent: Intent): ActivityScenario<Activity> {
        val scenario = ActivityScenario.launch<Activity>(intent)
        compose.waitForIdle()
        Thread.sleep(1500)
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val name = activity.javaClass.simpleName
            println(name)
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  saved ${file.path}")
        }
        return scenario
    }

    private fun nextStarted(): Intent? {
        repeat(50) {
            compose.waitForIdle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }
}
