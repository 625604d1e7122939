/*
 * Drives a login screen: it keeps the CPF and password as state flows, validates them, and signs
 * the user in through LoginRepository once the device is known. Construction builds a device
 * registration request from the IMEI, app version, RAM and build properties.
 * isRestAliveAndThenBuscarDispositivo must run before login, because it checks the REST service
 * and registers the device, and that fills the device response whose company and kit camera codes
 * login and onLoginSuccess read. A successful login stores session details in DeviceInformation
 * and then chains a modality fetch and a kit camera fetch, each started only when the step before
 * succeeds. Every network step is bracketed by startLoader and stopLoader calls.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.login

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.data.entity.KitCamera
import br.com.welvanix.vistoriapro.itl.data.entity.Modalidade
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.request.CadastroDispositivoRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.response.BuscaDispositivoResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.response.LoginValidarLoginResponse
import br.com.welvanix.vistoriapro.itl.data.repository.DispositivoRepository
import br.com.welvanix.vistoriapro.itl.data.repository.KitCameraRepository
import br.com.welvanix.vistoriapro.itl.data.repository.LoginRepository
import br.com.welvanix.vistoriapro.itl.data.repository.ModalidadeRepository
import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import br.com.welvanix.vistoriapro.itl.ui.view.base.FlowStatus
import br.com.welvanix.vistoriapro.itl.ui.view.base.asFlowStatus
import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import br.com.welvanix.vistoriapro.itl.utils.SystemUtil
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Receives the application context through Hilt, so resources, the package manager and filesDir
 * are read from a context that outlives any single screen.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val loginRepository: LoginRepository,
    private val modalidadeRepository: ModalidadeRepository,
    private val dispositivoRepository: DispositivoRepository,
    private val kitCameraRepository: KitCameraRepository,
    @ApplicationContext private val context: Context
) : BaseViewModel(null) {

    /**
     * Set to true only when a login response carries a non-empty tokenAutorizacao.
     */
    private val _goToHome = MutableStateFlow(false)
    /**
     * Never holds more than 11 characters, because onCpfChange drops longer input.
     */
    private val _cpf = MutableStateFlow("")
    private val _password = MutableStateFlow("")
    /**
     * An empty string means no error; validate sets a message and the matching change handler
     * clears it.
     */
    private val _cpfError = MutableStateFlow("")
    private val _passwordError = MutableStateFlow("")
    /**
     * Starts as true, so no offline state is reported until isRestAliveAndThenBuscarDispositivo
     * hears back from the service.
     */
    private val _restIsAlive = MutableStateFlow(true)
    private val _dispositivoIsActive = MutableStateFlow(true)
    /**
     * Filled once during init and sent by cadastrarDispositivo; the IMEI in chaveAcesso is also
     * added to the login payload.
     */
    private val _cadastroDispositivo: MutableStateFlow<CadastroDispositivoRequest?> =
        MutableStateFlow(null)
    /**
     * Stays null until cadastrarDispositivo succeeds, and login and onLoginSuccess read its
     * codigoEmpresa and codKitCamera.
     */
    private val _responseBuscaDispositivo: MutableStateFlow<BuscaDispositivoResponse?> = MutableStateFlow(null)

    val dispositivoIsActive: StateFlow<Boolean> = _dispositivoIsActive.asStateFlow()

    val cadastroDispositivo: StateFlow<CadastroDispositivoRequest?> = _cadastroDispositivo.asStateFlow()

    val cpf: StateFlow<String> = _cpf.asStateFlow()

    val password: StateFlow<String> = _password.asStateFlow()

    val cpfError: StateFlow<String> = _cpfError.asStateFlow()

    val passwordError: StateFlow<String> = _passwordError.asStateFlow()

    val restIsAlive: StateFlow<Boolean> = _restIsAlive.asStateFlow()

    val goToHome: StateFlow<Boolean> = _goToHome.asStateFlow()

    /**
     * Runs at construction, so the registration request exists before any screen action can call
     * cadastrarDispositivo.
     */
    init {
        val imei = SystemUtil.getImei(context)
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName = packageInfo.versionName!!
        setCadastroDispositivo(
            imei = imei,
            appVersion = versionName,
            ramSize = SystemUtil.getMemoryRamSize(context)
        )
    }

    /**
     * Decodes the drawable and copies it into a mutable ARGB_8888 bitmap because a Canvas can only
     * draw on a mutable bitmap. It then writes the text at the bottom left and saves the result
     * over the same file in filesDir on every call.
     */
    fun criarImagemComTextoESalvar(
        drawableResId: Int,
        texto: String,
        corTextoHex: String = "#FFFFFF",
        proporcaoTamanhoFonte: Float = 0.03f,
        paddingStart: Float? = null,
        paddingBottom: Float? = null
    ) {
        val fundo = BitmapFactory.decodeResource(context.resources, drawableResId)
            .copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(fundo)

        // The font size scales with the image height, so a 1000 px tall image at the default 0.03
        // gets 30 px text.
        val tamanhoFonte = fundo.height * proporcaoTamanhoFonte

        val paint = Paint().apply {
            textSize = tamanhoFonte
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
        }

        val bounds = Rect()
        paint.getTextBounds(texto, 0, texto.length, bounds)

        // Se paddings não fornecidos, calcula com base na altura da imagem
        val finalPaddingStart = paddingStart ?: (fundo.height * 0.02f)
        val finalPaddingBottom = paddingBottom ?: (fundo.height * 0.02f)

        // y is the text baseline, so with a height of 1000 and the default 20 px bottom padding
        // the baseline sits at 980, and descenders reach below it.
        val x = finalPaddingStart
        val y = fundo.height - finalPaddingBottom

        // Desenha contorno do texto (borda preta)
        paint.style = Paint.Style.STROKE
        // The stroke is 6% of the font size, 1.8 px at 30 px text. It is drawn before the fill so
        // the fill covers its inner half and leaves a black outline around the glyphs.
        paint.strokeWidth = tamanhoFonte * 0.06f
        paint.color = android.graphics.Color.BLACK
        canvas.drawText(texto, x, y, paint)

        // Desenha o texto preenchido (cor principal)
        paint.style = Paint.Style.FILL
        // Color.parseColor throws IllegalArgumentException when corTextoHex is not a valid color
        // string.
        paint.color = android.graphics.Color.parseColor(corTextoHex)
        canvas.drawText(texto, x, y, paint)

        // Salvar como JPEG
        val file = File(context.filesDir, "imagem_login_teste.jpg")

        // use closes the stream even if compress throws; JPEG quality is 90 out of 100.
        FileOutputStream(file).use { out ->
            fundo.compress(Bitmap.CompressFormat.JPEG, 90, out)
        }

    }



    /**
     * Input longer than 11 characters is ignored as a whole rather than cut, so pasting 12 digits
     * keeps the previous value, and the error is cleared only when input is accepted.
     */
    fun onCpfChange(input: String) {
        val maxLength = 11
        if (input.length <= maxLength) {
            _cpf.tryEmit(input)
            if (cpfError.value.isNotEmpty()) {
                _cpfError.tryEmit("")
            }
        }
    }

    /**
     * The password has no length cap here; any change clears the error that validate set.
     */
    fun onPasswordChange(input: String) {
        _password.tryEmit(input)
        if (passwordError.value.isNotEmpty()) {
            _passwordError.tryEmit("")
        }
    }

    /**
     * The request combines fixed and build-derived values, and the CPU_ABI string fills the
     * nucleos field.
     */
    private fun setCadastroDispositivo(imei: String, appVersion: String, ramSize: String) {
        val systemVersion =
            "Android ${android.os.Build.VERSION.RELEASE} API: ${android.os.Build.VERSION.SDK_INT}"
        val statusAtivo = "Smartphone"
        val fabricanteModelo = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
        val nucleos = android.os.Build.CPU_ABI
        _cadastroDispositivo.tryEmit(
            CadastroDispositivoRequest(
                chaveAcesso = imei,
                statusAtivo = statusAtivo,
                fabricanteModelo = fabricanteModelo,
                sistemaVersion = systemVersion,
                ram = ramSize,
                nucleos = nucleos,
                versaoApp = appVersion,
                sdkVersion = android.os.Build.VERSION.SDK_INT

            )
        )
    }

    /**
     * The early return on loading stops repeated taps from starting a second request while one is
     * running, and the one on the device response a sign-in before the device registration has
     * answered; nothing is sent unless validate passes.
     */
    fun login() {
        if (loading.value || _responseBuscaDispositivo.value == null) return
        if (validate()) {
            startLoader()
            launchNetwork {
                try {
                    // CPF, password, company code and IMEI are joined with a fixed separator and
                    // then encrypted. The !! throws if encrypt returns null, and the catch below
                    // handles it.
                    val cypherLogin = EncryptionLoginUtil.encrypt(
                                cpf.value + "#!##!##!##!#" +
                                password.value + "#!##!##!##!#" +
                                _responseBuscaDispositivo.value?.codigoEmpresa + "#!##!##!##!#" +
                                _cadastroDispositivo.value?.chaveAcesso
                            )!!

                        // flatMapLatest rewrites each status: Loading is dropped, Success passes
                        // only when it has a token, and Error passes unchanged.
                        loginRepository.login(cypherLogin).asFlowStatus()
                            .flatMapLatest { loginResponse ->
                                flow {
                                    when (loginResponse) {
                                        is FlowStatus.Loading -> {}
                                        is FlowStatus.Success -> {
                                            // A null or empty token both count as failure; the
                                            // response is turned into an Error carrying the
                                            // server's errorMessage text.
                                            if (loginResponse.data.tokenAutorizacao?.isNotEmpty() == true) {
                                                emit(FlowStatus.Success(loginResponse.data))
                                            } else {
                                                emit(
                                                    FlowStatus.Error(
                                                        Exception(),
                                                        loginResponse.data?.errorMessage.toString()
                                                    )
                                                )
                                            }
                                        }

                                        is FlowStatus.Error<Exception> -> {
                                            emit(loginResponse)
                                        }
                                    }
                                }
                            }.collect { flowStatus ->
                                flowStatus.trySuccess(
                                    handler = {
                                        _goToHome.tryEmit(true)
                                        onLoginSuccess(it)
                                    },
                                )
                                // The error handler shows the message of the exception's cause
                                // rather than the exception's own message, or else the server's
                                // errorMessage that a success without a token carries.
                                flowStatus.tryError(
                                    handler = { exception, erro ->
                                        showSnackbar(message = exception.cause?.message ?: erro ?: errorMessage(exception))
                                    }
                                )
                                flowStatus.tryLoading(
                                    handler = {})
                            }
                } catch (e: Exception) {
                    // Any failure in encryption or collection is logged with a context tag naming
                    // this method, then shown to the user.
                    CrashReporter.logError(
                        throwable = e,
                        context = "LoginViewModel.login"
                    )
                    Log.i(TAG, "login: ${e.cause?.message ?: e.message}")
                    showSnackbar(message = errorMessage(e))
                } finally {
                    // The loader stops whether login succeeds or fails; later steps in the chain
                    // start their own loader.
                    stopLoader()
                }
            }
        }
    }

    /**
     * Requires the device response and the registration request to be set, because the !!
     * operators throw otherwise. _goToHome is already true by the time this runs, since the
     * success handler emits it first.
     */
    private fun onLoginSuccess(loginValidarLoginResponse: LoginValidarLoginResponse) {
        DeviceInformation().login = loginValidarLoginResponse.login
        DeviceInformation().imei = _cadastroDispositivo.value?.chaveAcesso!!
        DeviceInformation().codigoEmpresa = _responseBuscaDispositivo.value?.codigoEmpresa!!.toString()
        DeviceInformation().codigoKitCamera = _responseBuscaDispositivo.value?.codKitCamera!!.toString()
        DeviceInformation().nomeUsuario = loginValidarLoginResponse.nome
        // The stored thumbnail is replaced only when the response has one, so an earlier value is
        // kept otherwise.
        if (loginValidarLoginResponse.imagemUsuarioMiniatura != null)
            DeviceInformation().fotoMini = loginValidarLoginResponse.imagemUsuarioMiniatura
        // Looks for the user's company that matches the device's company; if several match, the
        // last one's name is the one stored.
        var empresaFound = false
        loginValidarLoginResponse.usuarioEmpresas.forEach { empresa ->
            _responseBuscaDispositivo.value?.let {
                if (empresa.codigoEmpresa == it.codigoEmpresa) {
                    empresaFound = true
                    DeviceInformation().nomeEmpresa = empresa.nomeEmpresa
                }
            }
        }
        // The loader is stopped before branching because getModalidadeAndPersist starts its own.
        stopLoader()
        // A user who is not linked to the device's company ends the chain here, and only a
        // snackbar is shown.
        if (empresaFound) {
            getModalidadeAndPersist(codEmpresa = _responseBuscaDispositivo.value?.codigoEmpresa!!.toString())
        } else showSnackbar(message = context.getString(R.string.login_erro_dispositivo_cadastrado))

    }

    /**
     * Loading statuses are filtered out. Success, including a success with null data through
     * trySuccessTypeNull, goes straight on to the kit camera fetch with the loader still running;
     * an error shows its cause message and stops the loader.
     */
    private fun getModalidadeAndPersist(codEmpresa: String) {
        startLoader()
        launchNetwork {
            try {
                modalidadeRepository.get(codEmpresa)
                    .onEach { lista ->
                        modalidadeRepository.deleteAll().collect()
                        lista.forEach { modalidadeRepository.insert(Modalidade(it.codigo, it.descricao)).collect() }
                    }.asFlowStatus()
                    .flatMapLatest { flowStatus ->
                        flow {
                            if (flowStatus !is FlowStatus.Loading) emit(flowStatus)
                        }
                    }.collect { flowStatus ->
                        flowStatus.trySuccess(
                            handler = {
                                getKitCameraeAndPersist(codEmpresa)
                            }, trySuccessTypeNull = true
                        )
                        flowStatus.tryError(
                            handler = { exception, _ ->
                                showSnackbar(message = errorMessage(exception))
                                stopLoader()
                            }
                        )
                        flowStatus.tryLoading(
                            handler = {})
                    }
            } catch (e: Exception) {
                CrashReporter.logError(
                    throwable = e,
                    context = "LoginViewModel.getModalidadeAndPersist"
                )
                Log.i(TAG, "getModalidadeAndPersist: ${e.cause?.message ?: e.message}")
                showSnackbar(message = errorMessage(e))
                stopLoader()
            }
        }
    }

    /**
     * Both success and error stop the loader without a message; only exceptions thrown while
     * collecting reach the user as a snackbar.
     */
    private fun getKitCameraeAndPersist(codEmpresa: String) {
        startLoader()
        launchNetwork {
            try {
                kitCameraRepository.getFromApi(codEmpresa)
                    .onEach { kits ->
                        kitCameraRepository.deleteAll().collect()
                        kits.forEach { kitCameraRepository.insert(KitCamera(it.codigo, it.descricao, it.cameras)).collect() }
                    }.asFlowStatus()
                    .flatMapLatest { flowStatus ->
                        flow {
                            if (flowStatus !is FlowStatus.Loading) emit(flowStatus)
                        }
                    }.collect { flowStatus ->
                        flowStatus.trySuccess(
                            handler = {
                                stopLoader()
                            }
                        )
                        flowStatus.tryError(
                            handler = { _, _ ->
                                stopLoader()
                            }
                        )
                        flowStatus.tryLoading(
                            handler = {})
                    }
            } catch (e: Exception) {
                CrashReporter.logError(
                    throwable = e,
                    context = "LoginViewModel.getKitCameraeAndPersist"
                )
                Log.i(TAG, "getKitCameraeAndPersist: ${e.cause?.message ?: e.message}")
                showSnackbar(message = errorMessage(e))
                stopLoader()
            }
        }
    }
    /**
     * flatMapLatest is used for its side effects and passes each status on unchanged through
     * flowOf. Success starts device registration and error marks the service unreachable. The
     * loader stops at the first status that is not Loading, even though cadastrarDispositivo runs
     * in its own launch and may still be pending.
     */
    fun isRestAliveAndThenBuscarDispositivo() {
        startLoader()
        launchNetwork {
            try {
                loginRepository
                    .isAlive().asFlowStatus()
                    .flatMapLatest {
                        when (it) {
                            is FlowStatus.Loading -> {}
                            is FlowStatus.Success -> {
                                _restIsAlive.tryEmit(true)
                                cadastrarDispositivo()
                            }

                            is FlowStatus.Error<*> -> {
                                _restIsAlive.tryEmit(false)
                            }
                        }
                        flowOf(it)
                    }.collect {
                        if (it !is FlowStatus.Loading) stopLoader()
                    }
            }catch (e: Exception){
                CrashReporter.logError(
                    throwable = e,
                    context = "LoginViewModel.isRestAliveAndThenBuscarDispositivo"
                )
                _restIsAlive.tryEmit(false)
                stopLoader()
            }
        }
    }

    /**
     * Has no try/catch, unlike the other network steps. The !! holds as long as init has set the
     * request. Success copies the returned codes into the device response with statusAtivo forced
     * to true, and error marks the device inactive.
     */
    private fun cadastrarDispositivo() {
        launchNetwork {
            dispositivoRepository
                .cadastrar(cadastroDispositivo.value!!)
                .map {
                    if (it.codRetorno == 200) Gson().fromJson(it.data, BuscaDispositivoResponse::class.java)
                    else throw Exception(it.mensagemRetorno)
                }.asFlowStatus()
                .flatMapLatest { flowStatus ->
                    flow {
                        if (flowStatus !is FlowStatus.Loading) emit(flowStatus)
                    }
                }.collect {
                    when (it) {
                        is FlowStatus.Loading -> {}
                        is FlowStatus.Success -> {
                            _responseBuscaDispositivo.tryEmit(
                                BuscaDispositivoResponse(
                                    codigoDispositivo = it.data.codigoDispositivo,
                                    codigoEmpresa = it.data.codigoEmpresa,
                                    chaveAcesso = it.data.chaveAcesso,
                                    codKitCamera = it.data.codKitCamera,
                                    statusAtivo = true
                                )
                            )
                            _dispositivoIsActive.tryEmit(true)
                        }

                        is FlowStatus.Error<*> -> {
                            _dispositivoIsActive.tryEmit(false)
                        }
                    }
                }
        }
    }

    /**
     * Both checks always run, so an invalid CPF and a short password set both messages at once.
     * For example, CPF "123" with password "abc" emits both errors and returns false. A password
     * shorter than 8 characters returns false at once; otherwise the result of the CPF check
     * decides.
     */
    private fun validate(): Boolean {
        var isValid = true
        if (cpf.value.length != 11) {
            isValid = false
            _cpfError.tryEmit(context.getString(R.string.login_error_cpf_invalido))
        }
        if (password.value.length < 8) {
            _passwordError.tryEmit(context.getString(R.string.login_error_senha_invalida))
            return false
        }
        return isValid
    }

    companion object {
        /**
         * Tag used for the Log.i calls in the catch blocks.
         */
        const val TAG = "LoginViewModel"
    }

}
