/*
 * Shows one image full screen on a black background, with a round close button in the top-left
 * corner. The activity reads the image location from its launch intent, stops at once if none was
 * given, and otherwise hands that string to PreviewScreen. Coil loads the image asynchronously
 * from the string. The close button's callback simply finishes the activity.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.previewImage

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import br.com.welvanix.vistoriapro.itl.ui.theme.colorPrimary
import coil.compose.rememberAsyncImagePainter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class PreviewImageActivity : Hilt_PreviewImageActivity() {

    companion object {
        const val TAG = "PreviewImageActivity"
        const val EXTRA_CAMINHO_IMAGEM = "caminho_imagem"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, the activity finishes before any content is set, so no screen
        // is built.
        if (intent.getStringExtra(EXTRA_CAMINHO_IMAGEM) == null) {
            finish()
            return
        }

        // The non-null assertion cannot fail here because the same extra was checked just above.
        val caminhoFoto = intent.getStringExtra(EXTRA_CAMINHO_IMAGEM)!!

        setContent {
            ITLTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color.Black
                ) {
                    PreviewScreen(
                        caminhoFoto,
                        onClick = {
                            finish()
                        }
                    )
                }
            }
        }
    }
}

@Composable
fun PreviewScreen(caminhoFoto: String?, onClick: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // A null path skips only the image; the close button is still drawn, so the screen can be
        // dismissed.
        caminhoFoto?.let {
            Image(
                painter = rememberAsyncImagePainter(caminhoFoto),
                contentDescription = "preview",
                modifier = Modifier
                    .fillMaxSize()
                    .fillMaxWidth()
                    .fillMaxHeight(),
            )
        }

        val fixedModif = 15f

        // The padding comes before the background, so the primary-colored circle is inset 15dp
        // from the top-left corner instead of filling that margin.
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(horizontal = fixedModif.dp, vertical = fixedModif.dp)
                .background(color = colorPrimary, shape = CircleShape),
            ) {
            // The 45dp icon with 10dp inner padding leaves a 25dp glyph (45 - 2×10) centered in
            // the circle.
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Fechar",
                modifier = Modifier
                    .size(45.dp)
                    .padding(10.dp),
                tint = Color.White,
            )
        }
    }
}

@Preview
@Composable
fun PreviewScreenPreview() {
    // Renders the screen in the IDE preview, with a sample address and a close action that does
    // nothing.
    PreviewScreen("https://example.com/image.jpg", onClick = {})
}
