/*
 * Plays an IP camera as a stream of still frames and lets the user capture one. onCreate reads the
 * extras, ties StreamPlayerViewModel.reproduzir to the STARTED state, and draws the latest frame,
 * an error text and a capture button from the ViewModel's flows. Capturing writes the frame
 * through the ViewModel and ends the activity with RESULT_OK only when a frame exists, so the
 * caller can find the file by the photo id.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.streamPlayer

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import br.com.welvanix.vistoriapro.itl.ui.theme.colorPrimary
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Shows the IP camera at the "url" extra while on screen; the capture button saves the frame as
 * "<extra_foto_id>_temp.jpg" and returns RESULT_OK.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class StreamPlayerActivity : Hilt_StreamPlayerActivity() {

    private val viewModel: StreamPlayerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url becomes "", which URL() rejects, so reproduzir ends at once with erro set;
        // a missing id gives 0 and the file "0_temp.jpg".
        val url = intent.getStringExtra("url").orEmpty()
        val fotoId = intent.getIntExtra("extra_foto_id", 0)

        // repeatOnLifecycle cancels reproduzir when the activity stops and calls it again on the
        // next start, so frames are fetched only while the screen is visible; a loop that ended on
        // a failure is also restarted then.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.reproduzir(url) }
        }

        setContent {
            ITLTheme {
                val frame by viewModel.frame.collectAsState()
                val erro by viewModel.erro.collectAsState()
                Box(Modifier.fillMaxSize().background(Color.Black)) {
                    // Until the first frame decodes, frame is null and only the black background
                    // shows.
                    frame?.let {
                        Image(
                            it.asImageBitmap(),
                            contentDescription = intent.getStringExtra("nome"),
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                    if (erro) Text(
                        stringResource(R.string.erro_reproduzir_camera),
                        color = Color.White,
                        modifier = Modifier.align(Alignment.Center)
                    )
                    // Declared last in the Box, so it draws above both the frame and the error
                    // text.
                    IconButton(
                        onClick = { capturar(fotoId) },
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(24.dp)
                            .background(colorPrimary, CircleShape)
                    ) {
                        Icon(Icons.Filled.PhotoCamera, contentDescription = "Capturar", tint = Color.White)
                    }
                }
            }
        }
    }

    private fun capturar(fotoId: Int) {
        // With no frame yet, capturar returns false and the tap does nothing; the screen stays
        // open.
        if (!viewModel.capturar(fotoId)) return
        setResult(RESULT_OK, Intent())
        finish()
    }
}
