/*
 * Checks the home screen and the view-model wiring of several screens under Robolectric, reading
 * results from the Room database "itl-app". One test points the app at the stub server, starts
 * HomeActivity and polls the stored configuration until corTarja becomes "255,0,0". The other test
 * inserts one Modalidade and opens five activities in turn. For each one it expects Hilt's
 * view-model factory and a view model of the paired class, and it checks the modalidades list
 * against the inserted row. Waiting goes through awaitValue, which idles the main looper between
 * reads so that work posted to the main thread can run.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.home

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.data.entity.Modalidade
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.ui.view.enviarInspecaoMovel.EnviarInspecaoViewModel
import br.com.welvanix.vistoriapro.itl.ui.view.enviarInspecaoMovel.EnvioInspecaoMovelActivity
import br.com.welvanix.vistoriapro.itl.ui.view.iniciarInspecaoMovel.IniciarInspecaoMovelActivity
import br.com.welvanix.vistoriapro.itl.ui.view.iniciarInspecaoMovel.IniciarInspecaoMovelViewModel
import br.com.welvanix.vistoriapro.itl.ui.view.modalidades.ModalidadesActivity
import br.com.welvanix.vistoriapro.itl.ui.view.modalidades.ModalidadesViewModel
import br.com.welvanix.vistoriapro.itl.ui.view.videoPlayer.VideoPlayerActivity
import br.com.welvanix.vistoriapro.itl.ui.view.videoPlayer.VideoPlayerViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class HomeActivityTest {

    /**
     * The test's own connection to the database; assertions only see what the activities wrote if
     * this name matches the database the app opens.
     */
    private val db = Room.databaseBuilder(
        ApplicationProvider.getApplicationContext(), DatabaseService::class.java, "itl-app"
    ).build()

    /** Runs the main looper and polls until read gives expected or time runs out. */
    private fun <T> awaitValue(expected: T, read: () -> T): T {
        // Allows up to 100 rounds with a 50 ms sleep each, so about 5 s plus looper time. After
        // that the last read is returned unchanged, and the caller's assertEquals reports the
        // mismatch.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (read() == expected) return expected
            Thread.sleep(50)
        }
        return read()
    }

    @Test
    fun homeFetchesAndStoresStripeColour() {
        // Endpoint and company code are set before setup(), so they are already in place when the
        // activity's lifecycle runs.
        DeviceInformation().apply { urlEndpoint = StubServer.start(); codigoEmpresa = "1" }
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val cor = awaitValue("255,0,0") {
            // The DAO call runs on the IO dispatcher inside runBlocking. A null configuration
            // simply yields null, which keeps the poll going.
            runBlocking(Dispatchers.IO) { db.configuracaoDao().get()?.corTarja }
        }
        assertEquals("255,0,0", cor)
    }

    @Test
    fun screensOpenWithHiltViewModels() {
        val modalidade = Modalidade(1, "Vistoria Cautelar")
        runBlocking(Dispatchers.IO) { db.modalidadeDao().insert(modalidade) }
        listOf<Pair<Class<out AppCompatActivity>, Class<out ViewModel>>>(
            HomeActivity::class.java to HomeViewModel::class.java,
            ModalidadesActivity::class.java to ModalidadesViewModel::class.java,
            IniciarInspecaoMovelActivity::class.java to IniciarInspecaoMovelViewModel::class.java,
            EnvioInspecaoMovelActivity::class.java to EnviarInspecaoViewModel::class.java,
            VideoPlayerActivity::class.java to VideoPlayerViewModel::class.java
        ).forEach { (activityClass, viewModelClass) ->
            val activity = Robolectric.buildActivity(activityClass).setup().get()
            // ViewModelProvider below uses this factory, so the check confirms that Hilt builds
            // each screen's view model.
            assertTrue(activity.defaultViewModelProviderFactory is HiltViewModelFactory)
            val viewModel = ViewModelProvider(activity)[viewModelClass]
            // Only ModalidadesViewModel gets a content check: its list is polled until it equals
            // the single row inserted above.
            if (viewModel is ModalidadesViewModel)
                assertEquals(listOf(modalidade), awaitValue(listOf(modalidade)) { viewModel.modalidades.value })
        }
    }
}
