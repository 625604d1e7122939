/*
 * Exercises each repository's network calls against StubServer, whose base URL becomes
 * DeviceInformation().urlEndpoint before each test, checking parsed answers, the effects recorded
 * in StubServer's maps, and the message at the root of each failure. Small helpers build a fresh
 * repository on each use, each with a new OkHttpClient, sharing the lazily opened database.
 * Failures come in three kinds: error answers from StubServer, a port where nothing listens, and a
 * gateway that answers every request with an HTML 502 page.
 */
package br.com.welvanix.vistoriapro.itl.data.remote

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.data.entity.Configuracao
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.request.CadastroDispositivoRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.request.VistoriaPostRequest
import br.com.welvanix.vistoriapro.itl.data.repository.*
import br.com.welvanix.vistoriapro.itl.di.module.DispatcherModule
import br.com.welvanix.vistoriapro.itl.di.module.LocalDataModule
import br.com.welvanix.vistoriapro.itl.di.module.NetworkModule
import br.com.welvanix.vistoriapro.itl.ui.view.login.EncryptionLoginUtil
import java.net.ServerSocket
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString.Companion.toByteString
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class ChamadasServidorTest {
    /**
     * JUnit creates a new instance for each test, so StubServer.start() runs before every test and
     * its base URL is reused by all helpers of that test.
     */
    private val url = StubServer.start()
    private val dispatcher = DispatcherModule.provideDispatcher()
    /**
     * Opened only on first use; fecharBanco's close() reads it, so even tests that never touch the
     * database open it at teardown.
     */
    private val db by lazy {
        LocalDataModule.provideDatabaseService(ApplicationProvider.getApplicationContext(), LocalDataModule.provideDatabaseName())
    }
    /**
     * Bytes of the uploaded file; their MD5 hex is the hash enviarFoto must send for the upload to
     * be accepted, while the hash "0" is rejected in errosTrazemAMensagemDoServidor.
     */
    private val foto = byteArrayOf(1, 2, 3)

    @Before
    fun apontarParaOServidor() {
        DeviceInformation().urlEndpoint = url
    }

    @After
    fun fecharBanco() = db.close()

    private fun cliente() = NetworkModule.provideOkHttpClient()
    private fun configuracao() = ConfiguracaoRepository(db, dispatcher, NetworkModule.provideConfiguracaoApi(cliente()))
    private fun dispositivo() = DispositivoRepository(NetworkModule.provideDispositivoApi(cliente()))
    private fun login() = LoginRepository(NetworkModule.provideLoginApi(cliente()))
    private fun modalidades() = ModalidadeRepository(NetworkModule.provideModalidadeApi(cliente()), db, dispatcher)
    private fun kits() = KitCameraRepository(NetworkModule.provideKitCameraApi(cliente()), db, dispatcher)
    private fun vistoria() = InspecaoMovelRepository(db, dispatcher, NetworkModule.provideVistoriaApi(cliente()))
    private fun cadastro(chave: String) = CadastroDispositivoRequest(chave, "Smartphone", "Google Pixel", "Android", "4 GB", "arm64", "1.9.1", 35)
    /**
     * Builds the login text around senha and the device key "dispositivo-ativo" and encrypts it;
     * the !! throws at once if encrypt returns null.
     */
    private fun cifra(senha: String) = EncryptionLoginUtil.encrypt("12345678901#!##!##!##!#$senha#!##!##!##!#1#!##!##!##!#dispositivo-ativo")!!
    private fun texto(valor: Any) = valor.toString().toRequestBody("text/plain".toMediaType())
    private fun arquivo(nome: String) = MultipartBody.Part.createFormData("arquivo", nome, foto.toRequestBody("image/jpeg".toMediaType()))
    /**
     * Twelve values sent as text/plain parts, in the order postFiles takes them; the hash sits at
     * index 2, so c[2] carries it.
     */
    private fun campos(hash: String) = listOf(1001, "Placa", hash, 1, 2, "", 1, true, false, 0, "1001_placa.jpg", false).map(::texto)

    /**
     * Uploads two file parts named "arquivo", the photo and its "_tarja" file, and returns the
     * first answer; runBlocking lets it run both inside falha's lambda and directly in a test.
     */
    private fun enviarFoto(hash: String) = runBlocking {
        val c = campos(hash)
        InspecaoMovelFotoRepository(db, NetworkModule.provideVistoriaApi(cliente()), dispatcher)
            .postFiles(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], arquivo("1001_placa.jpg"), arquivo("1001_placa_tarja.jpg"))
            .first()
    }

    /** The message at the root of the failure the call ends with. */
    private fun falha(chamada: suspend () -> Any?): String? =
        generateSequence(runCatching { runBlocking { chamada() } }.exceptionOrNull()) { it.cause }.lastOrNull()?.message

    @Test
    fun corDaTarjaBuscadaESalva() = runBlocking {
        val repository = configuracao()
        repository.insert(Configuracao()).first()
        assertTrue(repository.searchAndPersistColorOfTarja("1").first())
        // Polls every 20 ms for up to 5000 ms until corTarja is set, so the check does not depend
        // on the save having finished when the flow's true arrives.
        withTimeout(5000) { while (repository.get().first().corTarja == null) delay(20) }
        assertEquals("255,0,0", repository.get().first().corTarja)
    }

    @Test
    fun buscaDoDispositivo() = runBlocking {
        assertEquals(1, dispositivo().buscar("dispositivo-ativo", "1.9.1", 35).first().codKitCamera)
        // An inactive key is still found, with statusAtivo false, instead of the call failing.
        assertFalse(dispositivo().buscar("dispositivo-inativo", "1.9.1", 35).first().statusAtivo)
    }

    @Test
    fun cadastroDoDispositivo() = runBlocking {
        val resposta = dispositivo().cadastrar(cadastro("dispositivo-ativo")).first()
        assertEquals(200, resposta.codRetorno)
        // The registration answer carries its payload as a JSON string in data, so the field is
        // matched as text rather than parsed.
        assertTrue(resposta.data!!.contains("\"codigoDispositivo\":10"))
    }

    @Test
    fun loginEServidorAtivo() = runBlocking {
        val usuario = login().login(cifra("senha123")).first()
        assertFalse(usuario.tokenAutorizacao.isNullOrEmpty())
        assertEquals("ITL Vistorias", usuario.usuarioEmpresas.first().nomeEmpresa)
        assertTrue(login().isAlive().first())
    }

    @Test
    fun modalidadesEKitCamerasDaEmpresa() = runBlocking {
        assertEquals(listOf("Vistoria Cautelar", "Vistoria de Transferência"), modalidades().get("1").first().map { it.descricao })
        // The "Placa" camera of the only kit of company "1" must point back at StubServer as url +
        // "camera/1"; single() fails if more than one kit comes back.
        assertEquals(url + "camera/1", kits().getFromApi("1").first().single().cameras.first { it.descricao == "Placa" }.enderecoIP)
    }

    @Test
    fun vistoriaCriadaEEnvioCompletoMarcado() = runBlocking {
        // post emits the new inspection's id; StubServer.vistorias holds false for it until
        // atualizarEnvioCompleto, which reports 1, changes it to true.
        val id = vistoria().post(VistoriaPostRequest("ABC1D23", 1, 1)).first()
        assertEquals(false, StubServer.vistorias[id])
        assertEquals(1, vistoria().atualizarEnvioCompleto(id).first())
        assertEquals(true, StubServer.vistorias[id])
    }

    @Test
    fun envioDeFotoComDuasPartesEDeVideo() {
        assertEquals(200, enviarFoto(foto.toByteString().md5().hex()).codRetorno)
        assertArrayEquals(foto, StubServer.arquivos["1001/1001_placa_tarja.jpg"])
        val c = campos(foto.toByteString().md5().hex())
        val video = runBlocking {
            InspecaoMovelVideoRepository(db, NetworkModule.provideVistoriaApi(cliente()), dispatcher)
                .postFiles(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], arquivo("1001_video.mp4")).first()
        }
        assertEquals("[\"1001_video.mp4\"]", video.data)
    }

    @Test
    fun errosTrazemAMensagemDoServidor() {
        // Each call gets an error answer from StubServer; falha follows the causes to the root, so
        // these are the server's messages as the repositories pass them on, for an unknown company
        // "99", an unknown inspection, an unknown device, a wrong password and a hash that is not
        // the file's MD5.
        assertEquals("Empresa não encontrada.", falha { modalidades().get("99").first() })
        assertEquals("Empresa não encontrada.", falha { kits().getFromApi("99").first() })
        assertEquals("Empresa não encontrada.", falha { configuracao().searchAndPersistColorOfTarja("99").first() })
        assertEquals("Vistoria não encontrada.", falha { vistoria().atualizarEnvioCompleto(1).first() })
        assertEquals("Dispositivo não cadastrado.", falha { dispositivo().buscar("desconhecido", "1.9.1", 35).first() })
        assertEquals("Usuário ou senha inválidos.", falha { login().login(cifra("errada99")).first() })
        assertEquals("Hash da imagem não confere.", falha { enviarFoto("0") })
    }

    @Test
    fun dispositivoNovoFicaInativo() {
        // Registering an unknown key fails, yet a later search finds it inactive rather than
        // answering "Dispositivo não cadastrado.", so the failed registration still leaves the
        // device known to the server.
        assertEquals("Erro ao cadastrar dispositivo.", falha { dispositivo().cadastrar(cadastro("novo-aparelho")).first() })
        assertFalse(runBlocking { dispositivo().buscar("novo-aparelho", "1.9.1", 35).first() }.statusAtivo)
    }

    @Test
    fun servidorForaDoAr() {
        // ServerSocket(0) takes a free port and use closes it at once, so nothing listens there
        // and every call fails to connect; each repository then reports its own fixed message.
        DeviceInformation().urlEndpoint = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        assertEquals("Erro na requisição.", falha { login().isAlive().first() })
        assertEquals("Erro na requisição de buscar modalidades.", falha { modalidades().get("1").first() })
        assertEquals("Erro na requisição de consultar dispositivo.", falha { dispositivo().buscar("dispositivo-ativo", "1.9.1", 35).first() })
    }

    @Test
    fun paginaDeErroDoGatewayTrazAMensagemFixa() {
        // Answers every request with a 502 and an HTML body, so the tests check that the
        // repositories report their own fixed texts and not the page.
        val gateway = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setResponseCode(502).setBody("<html><body>502 Bad Gateway</body></html>")
            }
        }
        DeviceInformation().urlEndpoint = gateway.url("/").toString()
        // Each call gets at most 5000 ms, so a call that never ends fails with a timeout message
        // instead of blocking the test.
        fun falhaAte5s(chamada: suspend () -> Any?) = falha { withTimeout(5000) { chamada() } }
        // The expected texts are the ones each repository gives for this answer; some repositories
        // share a text, so the assertions pin each one by the call made.
        assertEquals("Erro ao buscar modalidades.", falhaAte5s { modalidades().get("1").first() })
        assertEquals("Erro ao buscar kit-câmeras.", falhaAte5s { kits().getFromApi("1").first() })
        assertEquals("Erro ao consultar dispositivo.", falhaAte5s { configuracao().searchAndPersistColorOfTarja("1").first() })
        assertEquals("Erro ao buscar kit-câmeras.", falhaAte5s { vistoria().post(VistoriaPostRequest("ABC1D23", 1, 1)).first() })
        assertEquals("Erro ao buscar kit-câmeras.", falhaAte5s { vistoria().atualizarEnvioCompleto(1).first() })
        assertEquals("Erro ao consultar dispositivo.", falhaAte5s { dispositivo().buscar("dispositivo-ativo", "1.9.1", 35).first() })
        assertEquals("Erro ao logar no sistema.", falhaAte5s { login().login(cifra("senha123")).first() })
    }
}
