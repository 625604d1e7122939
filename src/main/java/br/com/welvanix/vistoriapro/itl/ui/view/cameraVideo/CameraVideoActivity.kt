/*
 * Hosts the video camera screen. onCreate hands the application context to the ViewModel, which
 * needs it for its CameraManager, then draws CameraVideoRightControlls over the full screen with
 * this activity and that ViewModel.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.cameraVideo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import br.com.welvanix.vistoriapro.itl.ui.view.cameraVideo.components.CameraVideoRightControlls

/**
 * The video camera screen: its right-hand controls record and switch the torch.
 */
class CameraVideoActivity : ComponentActivity() {

    private val viewModel: CameraVideoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the controls are used. Until it has run, onTorchClick returns at
        // once and the torch cannot change.
        viewModel.init(applicationContext)
        setContent {
            ITLTheme {
                CameraVideoRightControlls(this, Modifier.fillMaxSize(), viewModel)
            }
        }
    }
}
