package br.com.welvanix.vistoriapro.itl.ui.view.streamPlayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * The IP camera's latest JPEG frame, fetched over HTTP, and its capture as "<id>_temp.jpg".
 */
@HiltViewModel
class StreamPlayerViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val _frame = MutableStateFlow<Bitmap?>(null)
    val frame = _frame.asStateFlow()

    private val _erro = MutableStateFlow(false)
    val erro = _erro.asStateFlow()

    /** The bytes of the frame on screen, saved as they came. */
    private var frameBytes: ByteArray? = null

    /**
     * Fetches a frame from url after another until cancelled; a failed fetch stops and sets erro.
     */
    suspend fun reproduzir(url: String) = withContext(Dispatchers.IO) {
        try {
            while (isActive) {
                val conexao = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 5000
                    readTimeout = 5000
                }
                val bytes = try {
                    conexao.inputStream.use { it.readBytes() }
                } finally {
                    conexao.disconnect()
                }
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    ?: throw IOException("Quadro inválido da câmera IP.")
                frameBytes = bytes
                _frame.value = bitmap
                delay(200)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            CrashReporter.logError(e, "StreamPlayerViewModel.reproduzir")
            _erro.value = true
        }
    }

    /**
     * Writes the frame on screen to filesDir as "<fotoId>_temp.jpg"; false when none has arrived.
     */
    fun capturar(fotoId: Int): Boolean {
        val bytes = frameBytes ?: return false
        File(context.filesDir, "${fotoId}_temp.jpg").writeBytes(bytes)
        return true
    }
}
