package br.com.welvanix.vistoriapro.itl.ui.view.previewImage

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class PreviewImageActivity : Hilt_PreviewImageActivity() {

    companion object {
        const val TAG = "PreviewImageActivity"
        const val EXTRA_CAMINHO_IMAGEM = "caminho_imagem"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an image path there is nothing to show, so the activity closes before any
        // content is set.
        if (intent.getStringExtra(EXTRA_CAMINHO_IMAGEM) == null) {
            finish()
            return
        }

        // The extra was checked non-null just above, so this assertion does not throw.
        val caminhoFoto = intent.getStringExtra(EXTRA_CAMINHO_IMAGEM)!!

        setContent {
            ITLTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color.Black
                ) {
                    // Tapping close only finishes this activity.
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
