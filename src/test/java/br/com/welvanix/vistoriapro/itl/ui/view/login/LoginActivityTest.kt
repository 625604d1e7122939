/*
 * Exercises the login screen against three kinds of server. Most tests use the stub server from
 * StubServer.start(), the offline case uses a free local port with nothing listening, and one test
 * uses a MockWebServer where reply timing matters. abrir sets the endpoint and the device's
 * ANDROID_ID before launching LoginActivity. The key decides how the device check is answered, so
 * "dispositivo-inativo" leads to the not-activated message. entrar waits until that check has been
 * answered before typing and clicking. Results are read from the Compose tree, from activities
 * recorded on the shadow application, and, after a login, from DeviceInformation and the Room
 * database.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.login

import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.ItlApplication
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.di.module.LocalDataModule
import br.com.welvanix.vistoriapro.itl.ui.view.home.HomeActivity
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlin.math.abs
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class LoginActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ItlApplication>()
    /**
     * Started when the test instance is created; every test that keeps the default endpoint uses
     * this base URL.
     */
    private val url = StubServer.start()

    private fun abrir(chave: String = "dispositivo-ativo", endpoint: String = url): ActivityScenario<LoginActivity> {
        DeviceInformation().urlEndpoint = endpoint
        // Robolectric's secure settings let the test choose the device id that the screen reads.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, chave)
        return ActivityScenario.launch(LoginActivity::class.java)
    }

    private fun viewModel(cenario: ActivityScenario<LoginActivity>): LoginViewModel {
        lateinit var vm: LoginViewModel
        // onActivity runs the block on the main thread and returns after it, so vm is assigned
        // before it is returned.
        cenario.onActivity { vm = ViewModelProvider(it)[LoginViewModel::class.java] }
        return vm
    }

    /** Waits in real time, running the main looper, while the app's calls go to the server. */
    private fun esperar(condicao: () -> Boolean) = compose.waitUntil(10000) { compose.waitForIdle(); condicao() }

    /**
     * id is only used to look up the default text. Callers that pass a server message give 0.
     */
    private fun esperarTexto(id: Int, texto: String = app.getString(id)) =
        esperar { compose.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until the server has answered the device registration (the user would still be typing). */
    private fun entrar(cenario: ActivityScenario<LoginActivity>, cpf: String, senha: String) {
        // Reads the private _responseBuscaDispositivo by reflection; a non-null value means the
        // device check has been answered.
        val resposta = LoginViewModel::class.java.getDeclaredField("_responseBuscaDispositivo").apply { isAccessible = true }
        val vm = viewModel(cenario)
        esperar { (resposta.get(vm) as StateFlow<*>).value != null }
        // performTextReplacement overwrites the previous content, so entrar can be called several
        // times on the same screen.
        compose.onNodeWithText(app.getString(R.string.edit_cpf)).performTextReplacement(cpf)
        compose.onNodeWithText(app.getString(R.string.edit_senha)).performTextReplacement(senha)
        compose.onNodeWithText(app.getString(R.string.btn_entrar)).performClick()
    }

    @Test
    fun servidorForaMostraTentarNovamente() {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection fails and the retry button appears.
        val porta = ServerSocket(0).use { it.localPort }
        abrir(endpoint = "http://localhost:$porta/").use {
            esperarTexto(R.string.btn_tentar_novamente)
            compose.onNodeWithText(app.getString(R.string.error_rest_is_alive)).assertExists()
        }
    }

    @Test
    fun dispositivoRecusadoMostraNaoAtivado() {
        abrir("dispositivo-inativo").use { esperarTexto(R.string.error_dispositivo_nao_ativado) }
    }

    @Test
    fun formularioMostraOsDoisErrosEIgnoraCpfLongo() {
        abrir().use {
            compose.onNodeWithText(app.getString(R.string.edit_cpf)).performTextInput("123")
            compose.onNodeWithText(app.getString(R.string.edit_senha)).performTextInput("abc")
            compose.onNodeWithText(app.getString(R.string.btn_entrar)).performClick()
            compose.onNodeWithText(app.getString(R.string.login_error_cpf_invalido)).assertExists()
            compose.onNodeWithText(app.getString(R.string.login_error_senha_invalida)).assertExists()
            compose.onNodeWithText(app.getString(R.string.edit_cpf)).performTextInput("456789012")
            // Appending nine digits would give 12 digits; hasText matches the whole text, so the
            // field must reject the entire input and keep "123".
            compose.onNodeWithText(app.getString(R.string.edit_cpf)).assert(hasText("123"))
        }
    }

    @Test
    fun loginAbreHomeComSessaoEKitsSalvos() {
        abrir().use {
            entrar(it, "12345678901", "senha123")
            // peekNextStartedActivity waits without consuming; nextStartedActivity then takes the
            // intent and checks that it targets HomeActivity.
            esperar { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
        // Checked after use has closed the scenario: the login saves the user and company into
        // DeviceInformation and stores one kit with four cameras.
        assertEquals("maria.silva", DeviceInformation().login)
        assertEquals("ITL Vistorias", DeviceInformation().nomeEmpresa)
        val db = LocalDataModule.provideDatabaseService(app, LocalDataModule.provideDatabaseName())
        val kits = runBlocking { db.kitCameraDao().getAll() }
        assertEquals(listOf("Kit Pátio"), kits.map { it.descricao })
        assertEquals(4, kits[0].cameras.size)
    }

    @Test
    fun senhaErradaEUsuarioDeOutraEmpresaFicamNoLoginEOLoginSeguinteEsperaOsKits() {
        val db = LocalDataModule.provideDatabaseService(app, LocalDataModule.provideDatabaseName())
        abrir().use {
            entrar(it, "12345678901", "errada123")
            // The message comes verbatim from the server, so no resource id is involved.
            esperarTexto(0, "Usuário ou senha inválidos.")
            entrar(it, "98765432100", "outra1234")
            esperarTexto(R.string.login_erro_dispositivo_cadastrado)
            compose.waitForIdle()
            // Neither failed attempt may have started another screen.
            assertNull(shadowOf(app).nextStartedActivity)
            entrar(it, "12345678901", "senha123")
            // Runs the main looper alone, so the tables are read as they were when Home was started.
            val limite = System.currentTimeMillis() + 10000
            // Polls until the first started activity or until 10 s pass; the counts then expect 2
            // modalities and 1 kit already stored at that moment.
            while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < limite) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(1)
            }
            assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
            assertEquals(2, runBlocking { db.modalidadeDao().getAll() }.size)
            assertEquals(1, runBlocking { db.kitCameraDao().getAll() }.size)
        }
    }

    @Test
    fun entrarAntesDoRegistroNaoEnviaELoginSemTokenMostraAMensagemDoServidor() {
        // The latch holds back the /api/dispositivo reply until the first click has been made. The
        // server records paths from its own threads, hence the copy-on-write list.
        val registro = CountDownLatch(1)
        val caminhos = CopyOnWriteArrayList<String>()
        val servidor = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    caminhos += request.path!!
                    // Only the registration call blocks. /api/login answers with an errorMessage
                    // and an empty usuarioEmpresas, and every other path gets a device record.
                    if (request.path == "/api/dispositivo") registro.await()
                    return MockResponse().setBody(
                        if (request.path == "/api/login") """{"codRetorno":200,"data":"{\"errorMessage\":\"Usuário bloqueado.\",\"usuarioEmpresas\":[]}"}"""
                        else """{"codRetorno":200,"data":"{\"codigoDispositivo\":1,\"codigoEmpresa\":1,\"chaveAcesso\":\"a\",\"codKitCamera\":1}"}"""
                    )
                }
            }
        }
        abrir(endpoint = servidor.url("/").toString()).use {
            // The server is up, the registration not yet answered.
            esperar { "/api/dispositivo" in caminhos && !viewModel(it).loading.value }
            compose.onNodeWithText(app.getString(R.string.edit_cpf)).performTextReplacement("12345678901")
            compose.onNodeWithText(app.getString(R.string.edit_senha)).performTextReplacement("senha123")
            // This click happens while the registration is still unanswered; the final count of a
            // single /api/login shows that it sent nothing.
            compose.onNodeWithText(app.getString(R.string.btn_entrar)).performClick()
            compose.waitForIdle()
            registro.countDown()
            entrar(it, "12345678901", "senha123")
            esperarTexto(0, "Usuário bloqueado.")
            assertEquals(1, caminhos.count { c -> c == "/api/login" })
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imagemComTextoSalva() {
        // Draws "texto" over the drawable teste; the result is expected in filesDir as
        // imagem_login_teste.jpg.
        abrir().use { viewModel(it).criarImagemComTextoESalvar(R.drawable.teste, "texto") }
        val salva = File(app.filesDir, "imagem_login_teste.jpg").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val fundo = BitmapFactory.decodeResource(app.resources, R.drawable.teste)
        // Sums the absolute differences of the three colour bytes at shifts 0, 8 and 16, giving 0
        // to 765.
        fun dif(x: Int, y: Int) = listOf(0, 8, 16).sumOf { abs((salva.getPixel(x, y) shr it and 255) - (fundo.getPixel(x, y) shr it and 255)) }
        val h = fundo.height
        // The text sits at the bottom left (baseline at 98 % of the height); the rest is untouched.
        assertTrue((h * 94 / 100 until h * 98 / 100).any { y -> (h / 50 until h / 6).any { x -> dif(x, y) > 150 } })
        // A pixel near the top-right corner must stay within 30, which leaves room for JPEG noise.
        assertTrue(dif(fundo.width - 5, 5) < 30)
    }
}
