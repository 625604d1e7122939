/*
 * Captures go to the system camera through the TakePicture contract and a FileProvider URI. The
 * item list and the current index live in CameraViewModel, and this activity marks and advances
 * them. A photo or a standard choice updates the current item and then moves on. The result
 * returns every item as JSON, plus whether continuous mode was on.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.camera

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import br.com.welvanix.vistoriapro.itl.utils.camera.ContinuosModeObject
import com.google.gson.Gson
import java.io.File

/**
 * Takes the photos of a camera session through the device's camera app, each one written to
 * "<id>_temp.jpg". Single mode captures once and returns; continuous mode walks the items of
 * extra_json (capture, standard image, or end) and returns them all.
 */
class CameraActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_CONTINUOS_MODE_ENABLED = "extra_continuos_mode_enabled"
        const val EXTRA_CONTINUOS_MODE_USED = "extra_continuos_mode_used"
        const val EXTRA_FOTO_ID = "extra_foto_id"
        const val EXTRA_JSON = "extra_json"
        const val AUTHORITY = "br.com.welvanix.vistoriapro.itl.fileprovider"
    }

    private val viewModel: CameraViewModel by viewModels()
    private var continuosMode = false

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires.
     */
    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { onPictureTaken(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        continuosMode = intent.getBooleanExtra(EXTRA_CONTINUOS_MODE_ENABLED, false)
        // A missing EXTRA_JSON becomes an empty list, and a missing foto id becomes 0.
        viewModel.iniciar(
            ContinuosModeObject.fromJson(intent.getStringExtra(EXTRA_JSON) ?: "[]"),
            intent.getIntExtra(EXTRA_FOTO_ID, 0)
        )
        if (!continuosMode) {
            // Capture is launched only on first creation. After recreation the pending result
            // still reaches takePicture, so a second camera is not opened.
            if (savedInstanceState == null) capturar()
            return
        }

        // Only continuous mode draws a screen; single mode shows only the camera app.
        setContent {
            ITLTheme {
                val indice by viewModel.indice.collectAsState()
                Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Shows, for example, 2/5 when indice is 1 of five items.
                    Text("${indice + 1}/${viewModel.itens.size}")
                    // Needs indice to be within itens.
                    Text(viewModel.itens[indice].nome, style = MaterialTheme.typography.titleLarge)
                    Button({ capturar() }) { Text("Capturar") }
                    OutlinedButton({ onStandardClick() }) { Text("Padrão") }
                    TextButton({ finalizar() }) { Text("Finalizar") }
                }
            }
        }
    }

    /**
     * The file is in app-private storage and named by the current item's id, so id 7 gives
     * 7_temp.jpg. Recapturing that item overwrites the file.
     */
    private fun arquivoAtual() = File(filesDir, "${viewModel.itemAtual().id}_temp.jpg")

    private fun capturar() {
        // AUTHORITY must match the FileProvider declared for the app, or getUriForFile throws.
        takePicture.launch(FileProvider.getUriForFile(this, AUTHORITY, arquivoAtual()))
    }

    /**
     * A cancelled capture ends single mode with no result and keeps continuous mode on the item.
     */
    private fun onPictureTaken(capturada: Boolean) {
        if (!capturada) {
            if (!continuosMode) {
                setResult(RESULT_CANCELED)
                finish()
            }
            return
        }
        // The result keeps the absolute path, not the content URI.
        viewModel.itemAtual().caminhoFoto = arquivoAtual().absolutePath
        proximo()
    }

    private fun onStandardClick() {
        // The item is marked without any photo file.
        viewModel.itemAtual().standardUsed = true
        proximo()
    }

    private fun proximo() {
        // Single mode always ends after one item. Continuous mode ends once avancar returns false.
        if (!continuosMode || !viewModel.avancar()) finalizar()
    }

    private fun finalizar() {
        // Also reached from Finalizar, which returns the items as they stand, including those not
        // yet reached.
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(EXTRA_JSON, Gson().toJson(viewModel.itens))
                .putExtra(EXTRA_CONTINUOS_MODE_USED, continuosMode)
        )
        finish()
    }
}
