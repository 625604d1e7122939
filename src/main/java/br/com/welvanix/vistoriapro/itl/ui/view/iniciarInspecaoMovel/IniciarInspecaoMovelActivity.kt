/*
 * Draws one themed line of text, Iniciar inspeção. First, onCreate reads its Hilt ViewModel, which
 * viewModels() creates lazily and keeps across recreation.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.iniciarInspecaoMovel

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Text
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * The annotation's argument is the superclass that the generated Hilt_IniciarInspecaoMovelActivity
 * extends.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class IniciarInspecaoMovelActivity : Hilt_IniciarInspecaoMovelActivity() {

    private val viewModel: IniciarInspecaoMovelViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading it makes Hilt build the ViewModel as the screen opens.
        viewModel
        setContent {
            ITLTheme {
                Text("Iniciar inspeção")
            }
        }
    }
}
