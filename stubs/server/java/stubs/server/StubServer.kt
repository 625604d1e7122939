/*
 * Stand-in (not the real service) for everything the app reaches over HTTP: the ITL REST service
 * (server check, device search and registration, login, modalidades, kit cameras, stripe colour,
 * inspections and their uploads), the kit's IP cameras (JPEG frames) and the update site
 * (publish.htm and the APK), all on one local MockWebServer over stub-data.json.
 *
 * Test data (stubs/server/resources/stub-data.json):
 *  Users (CPF / password): 12345678901 / senha123 (Maria Silva, login maria.silva, companies 1 and 2);
 *    98765432100 / outra1234 (João Souza, login joao.souza, company 2 only). Wrong password:
 *    HTTP 401 "Usuário ou senha inválidos.".
 *  Companies: 1 "ITL Vistorias", stripe "255,0,0"; 2 "Auto Check Vistorias", stripe "0,0,255".
 *    Any other company code: HTTP 404 "Empresa não encontrada.".
 *  Devices (Settings.Secure.ANDROID_ID): "dispositivo-ativo" (active, device 10, company 1, kit 1);
 *    "dispositivo-inativo" (inactive). Registration adds any other key as inactive. Inactive: HTTP 401
 *    "Chave de acesso não ativada."; search of an unknown key: HTTP 404 "Dispositivo não cadastrado.".
 *  Modalidades: company 1: 1 Vistoria Cautelar, 2 Vistoria de Transferência; company 2: 3 Vistoria Prévia.
 *  Kit cameras: company 1: kit 1 "Kit Pátio" with Placa (<base>camera/1, fotografar 1),
 *    Frente (<base>camera/2, 1), Traseira (no enderecoIP, 1), Painel (<base>camera/3, 0);
 *    company 2: kit 2 "Kit Rampa" with Chassi (<base>camera/4, 1).
 *  Inspections: POST api/vistoria answers ids from 1001. Uploads: hashImagem must be the MD5 (hex) of
 *    the first file part, else HTTP 400 "Hash da imagem não confere." (plain text).
 *  Update site: <base>update/ ; publish.htm shows publishedVersion (1.9.2; the app is 1.9.1).
 * start() returns <base> (http://localhost:<port>/, bound to 127.0.0.1) and, unless already set,
 * sets the system properties itl.urlEndpoint (<base>) and itl.urlUpdate (<base>update/), the
 * defaults of DeviceInformation. One server per JVM (per Robolectric sandbox class loader).
 * Paths: GET api/isAlive, GET api/dispositivo/{chave}, POST api/dispositivo, POST api/login,
 * GET api/modalidade/{empresa}, GET api/kitcamera/{empresa}, GET api/configuracao/corTarja/{empresa},
 * POST api/vistoria, POST api/vistoria/{id}/envioCompleto, POST api/vistoria/arquivo (multipart),
 * GET camera/{n}, GET update/{build}/publish.htm, GET update/{build}/{UpdaterUtil prefix}{build}.apk.
 */
package stubs.server

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.request.CadastroDispositivoRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.response.BuscaDispositivoResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.kitcamera.response.KitCameraResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.request.LoginRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.response.LoginValidarLoginResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.response.UsuarioEmpresaResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.modalidade.response.ModalidadeResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import br.com.welvanix.vistoriapro.itl.ui.view.login.EncryptionLoginUtil
import com.google.gson.Gson
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString.Companion.toByteString

object StubServer {
    /** Version publish.htm shows; tests may change it. */
    @Volatile var publishedVersion = ""

    /** Inspections created by POST api/vistoria, true once their upload is marked complete. */
    val vistorias = ConcurrentHashMap<Int, Boolean>()

    /** Files received by the uploads, by "<codInspecaoMovel>/<file name>". */
    val arquivos = ConcurrentHashMap<String, ByteArray>()

    private const val SEPARADOR = "#!##!##!##!#"
    private val gson = Gson()
    private val proximaVistoria = AtomicInteger(1001)
    private val quadros = AtomicInteger()
    private lateinit var dados: Dados
    private var url: String? = null

    /** Starts the server once (later calls return the same base URL, ending in "/"). */
    @Synchronized
    fun start(): String = url ?: run {
        System.setProperty("java.awt.headless", "true")
        dados = javaClass.classLoader!!.getResourceAsStream("stub-data.json")!!.reader()
            .use { gson.fromJson(it, Dados::class.java) }
        publishedVersion = dados.publishedVersion
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                try { responder(request) } catch (e: Exception) { erro(500, e.toString()) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val base = server.url("/").toString()
        dados.kitCameras.values.flatten().flatMap { it.cameras }.forEach { it.enderecoIP = it.enderecoIP?.let(base::plus) }
        if (System.getProperty("itl.urlEndpoint") == null) System.setProperty("itl.urlEndpoint", base)
        if (System.getProperty("itl.urlUpdate") == null) System.setProperty("itl.urlUpdate", base + "update/")
        base.also { url = it }
    }

    @Synchronized
    private fun responder(req: RecordedRequest): MockResponse {
        val caminho = req.requestUrl!!.pathSegments.joinToString("/")
        val ultimo = caminho.substringAfterLast('/')
        return when {
            caminho == "api/isAlive" -> ok(null)
            caminho.startsWith("api/dispositivo/") -> buscar(ultimo)
            caminho == "api/dispositivo" -> cadastrar(req.json<CadastroDispositivoRequest>().chaveAcesso)
            caminho == "api/login" -> login(req.json<LoginRequest>().cypherLogin)
            caminho.startsWith("api/modalidade/") -> daEmpresa(ultimo) { dados.modalidades[ultimo] }
            caminho.startsWith("api/kitcamera/") -> daEmpresa(ultimo) { dados.kitCameras[ultimo] }
            caminho.startsWith("api/configuracao/corTarja/") -> daEmpresa(ultimo) { it.corTarja }
            caminho == "api/vistoria" -> ok(proximaVistoria.getAndIncrement().also { vistorias[it] = false }.toString())
            caminho == "api/vistoria/arquivo" -> upload(req)
            caminho.endsWith("/envioCompleto") ->
                if (vistorias.replace(caminho.split("/")[2].toInt(), true) != null) ok(null)
                else erro(404, "Vistoria não encontrada.")
            caminho.startsWith("camera/") -> quadro()
            caminho.endsWith("/publish.htm") -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><table><tbody>" + (1..12).joinToString("") {
                    "<tr><td>${if (it == 12) "Versão" else "Item $it"}</td><td>${if (it == 12) publishedVersion else "-"}</td></tr>"
                } + "</tbody></table></body></html>")
            caminho.endsWith(".apk") -> MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody("PK stand-in APK $publishedVersion")
            else -> erro(404, "Recurso não encontrado: $caminho")
        }
    }

    private fun buscar(chave: String): MockResponse {
        val dispositivo = dados.dispositivos.find { it.chaveAcesso == chave } ?: return erro(404, "Dispositivo não cadastrado.")
        return if (dispositivo.statusAtivo) ok(gson.toJson(dispositivo)) else erro(401, "Chave de acesso não ativada.")
    }

    private fun cadastrar(chave: String): MockResponse {
        if (dados.dispositivos.none { it.chaveAcesso == chave })
            dados.dispositivos += BuscaDispositivoResponse(false, 10 + dados.dispositivos.size, 0, chave, 0)
        return buscar(chave)
    }

    private fun login(cifrado: String): MockResponse {
        val campos = EncryptionLoginUtil.decrypt(cifrado)?.split(SEPARADOR) ?: return erro(400, "Dados de login inválidos.")
        val usuario = dados.usuarios.find { it.cpf == campos[0] && it.senha == campos.getOrNull(1) }
            ?: return erro(401, "Usuário ou senha inválidos.")
        return ok(gson.toJson(LoginValidarLoginResponse(
            tokenAutorizacao = UUID.randomUUID().toString(), errorMessage = null, login = usuario.login,
            nome = usuario.nome, imagemUsuarioMiniatura = null,
            usuarioEmpresas = usuario.empresas.map { c -> UsuarioEmpresaResponse(c, dados.empresas.first { it.codigo == c }.nome) }
        )))
    }

    private fun upload(req: RecordedRequest): MockResponse {
        val campos = mutableMapOf<String, String>()
        val partes = mutableListOf<Pair<String, ByteArray>>()
        MultipartReader(req.body, req.getHeader("Content-Type")!!.substringAfter("boundary=")).use { leitor ->
            while (true) {
                val parte = leitor.nextPart() ?: break
                val disposicao = parte.headers["Content-Disposition"]!!
                val arquivo = Regex("filename=\"([^\"]*)\"").find(disposicao)?.groupValues?.get(1)
                if (arquivo != null) partes += arquivo to parte.body.readByteArray()
                else campos[Regex("\\bname=\"([^\"]*)\"").find(disposicao)!!.groupValues[1]] = parte.body.readUtf8()
            }
        }
        val primeiro = partes.firstOrNull() ?: return erro(400, "Arquivo não enviado.")
        if (!primeiro.second.toByteString().md5().hex().equals(campos["hashImagem"], ignoreCase = true))
            return MockResponse().setResponseCode(400).setBody("Hash da imagem não confere.")
        partes.forEach { (nome, bytes) -> arquivos["${campos["codInspecaoMovel"]}/$nome"] = bytes }
        return ok(gson.toJson(partes.map { it.first }))
    }

    /** One IP-camera frame: a 640x480 JPEG with a black border and a bar that moves each frame. */
    private fun quadro(): MockResponse {
        val imagem = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        imagem.createGraphics().apply {
            color = Color(40, 90, 140); fillRect(32, 24, 576, 432)
            color = Color.WHITE; fillRect(48 + quadros.incrementAndGet() * 24 % 480, 200, 48, 80)
            dispose()
        }
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(imagem, "jpg", it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(jpeg))
    }

    private fun daEmpresa(codigo: String, valor: (Empresa) -> Any?): MockResponse =
        dados.empresas.find { it.codigo.toString() == codigo }?.let { ok(gson.toJson(valor(it) ?: emptyList<Any>())) }
            ?: erro(404, "Empresa não encontrada.")

    private fun ok(data: String?) = resposta(200, BaseResponse(200, "Sucesso.", data))

    private fun erro(codigo: Int, mensagem: String) = resposta(codigo, BaseResponse(codigo, mensagem, null))

    private fun resposta(codigo: Int, corpo: BaseResponse) = MockResponse().setResponseCode(codigo)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(corpo))

    private inline fun <reified T> RecordedRequest.json(): T = gson.fromJson(body.readUtf8(), T::class.java)

    private class Dados(
        val publishedVersion: String,
        val empresas: List<Empresa>,
        val usuarios: List<Usuario>,
        val dispositivos: MutableList<BuscaDispositivoResponse>,
        val modalidades: Map<String, List<ModalidadeResponse>>,
        val kitCameras: Map<String, List<KitCameraResponse>>,
    )

    private class Empresa(val codigo: Int, val nome: String, val corTarja: String)

    private class Usuario(val cpf: String, val senha: String, val login: String, val nome: String, val empresas: List<Int>)
}
