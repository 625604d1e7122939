/*
 * Opens a screen that only shows the text "Vídeo" in the app theme, while making sure its
 * VideoPlayerViewModel is built when the screen is created.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.videoPlayer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Text
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class VideoPlayerActivity : Hilt_VideoPlayerActivity() {

    /**
     * Built by Hilt on first read and kept across configuration changes of this activity.
     */
    private val viewModel: VideoPlayerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading it makes Hilt build the ViewModel as the screen opens.
        viewModel
        setContent {
            ITLTheme {
                Text("Vídeo")
            }
        }
    }
}
