/*
 * Drives the launch screen from SplashViewModel's verificando flow. While it is true, SplashScreen
 * shows a spinner and the check message. Once it is false, novaVersao decides between opening
 * LoginActivity at once and showing the update notice. The notice's buttons either hand
 * UpdaterUtil's APK URL to an ACTION_VIEW intent or go on to login. Every path to login goes
 * through abrirLogin, which finishes the splash, so Back does not return to it.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import br.com.welvanix.vistoriapro.itl.ui.view.login.LoginActivity
import br.com.welvanix.vistoriapro.itl.utils.update.UpdaterUtil
import dagger.hilt.android.AndroidEntryPoint

/**
 * Launcher: shows the update check, then a notice when a newer version is published, and goes on
 * to the login screen.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    /**
     * viewModels() keeps the same SplashViewModel, and its verificando state, across configuration
     * changes.
     */
    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ITLTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    val verificando by viewModel.verificando.collectAsState()
                    // novaVersao() is called only after the check has ended, and again on each
                    // recomposition from then on. During the check, no notice can show.
                    val novaVersao = if (verificando) null else viewModel.novaVersao()
                    // Same version or a failed check: straight on to login.
                    LaunchedEffect(verificando) {
                        // The effect runs at first composition and again on each change of
                        // verificando. With a newer version it does nothing and waits for the
                        // user.
                        if (!verificando && novaVersao == null) abrirLogin()
                    }
                    SplashScreen(
                        verificando = verificando,
                        novaVersao = novaVersao,
                        onAtualizar = {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UpdaterUtil.getApkUrl())))
                        },
                        onContinuar = { abrirLogin() }
                    )
                }
            }
        }
    }

    /**
     * Both the effect and the notice's OK button reach this. Calling finish removes the splash
     * from the back stack.
     */
    private fun abrirLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}

/**
 * The check message while verificando; the update notice when novaVersao is not null.
 */
@Composable
fun SplashScreen(
    verificando: Boolean,
    novaVersao: String?,
    onAtualizar: () -> Unit,
    onContinuar: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (verificando) {
            CircularProgressIndicator()
            Text(stringResource(R.string.msg_updater_verificando))
        }
        // The spinner and the notice never show together, because SplashActivity passes null while
        // verificando is true.
        novaVersao?.let {
            Text("Nova versão $it disponível.")
            Button(onClick = onAtualizar) { Text(stringResource(R.string.btn_atualizar)) }
            TextButton(onClick = onContinuar) { Text(stringResource(R.string.btn_ok)) }
        }
    }
}
