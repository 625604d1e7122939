package br.com.welvanix.vistoriapro.itl.ui.view.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Text
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shows the signed-in user and company; its ViewModel starts the stripe-colour fetch.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class HomeActivity : Hilt_HomeActivity() {

    private val viewModel: HomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading it makes Hilt build the ViewModel as the screen opens.
        viewModel
        val deviceInformation = DeviceInformation()
        setContent {
            ITLTheme {
                Text("${deviceInformation.nomeUsuario}\n${deviceInformation.nomeEmpresa}")
            }
        }
    }
}
