package br.com.welvanix.vistoriapro.itl.ui.view.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import br.com.welvanix.vistoriapro.itl.ui.view.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Login screen: checks the server and registers the device on opening, then signs the user in and
 * opens the home screen once the kit cameras are stored.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class LoginActivity : Hilt_LoginActivity() {

    private val viewModel: LoginViewModel by viewModels()

    /** The wait for Home of the latest sign-in; each new sign-in replaces it. */
    private var esperaHome: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) viewModel.isRestAliveAndThenBuscarDispositivo()
        setContent {
            ITLTheme {
                LoginScreen(viewModel, onEntrar = ::entrar)
            }
        }
    }

    /**
     * Signs in and, when that starts a sign-in, waits for that sign-in alone, since goToHome stays
     * true after an earlier one that ended at the company check. Dispatchers.Main (not immediate)
     * sees each state after the ViewModel's step has run: the sign-in's own loader ends with the
     * company check, the loader turns on again only for the kit camera step, which a user of
     * another company never reaches, and its end means the kit cameras are stored.
     */
    private fun entrar() {
        if (viewModel.loading.value) return
        viewModel.login()
        if (!viewModel.loading.value) return
        esperaHome?.cancel()
        esperaHome = lifecycleScope.launch(Dispatchers.Main) {
            viewModel.loading.first { !it }
            viewModel.goToHome.first { it }
            viewModel.loading.first { it }
            viewModel.loading.first { !it }
            startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
            finish()
        }
    }
}

/**
 * The form, or the offline or not-activated state, with the loader and the snackbar messages.
 */
@Composable
fun LoginScreen(viewModel: LoginViewModel, onEntrar: () -> Unit) {
    val cpf by viewModel.cpf.collectAsState()
    val password by viewModel.password.collectAsState()
    val cpfError by viewModel.cpfError.collectAsState()
    val passwordError by viewModel.passwordError.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val restIsAlive by viewModel.restIsAlive.collectAsState()
    val dispositivoIsActive by viewModel.dispositivoIsActive.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(Unit) {
        viewModel.snackbar.collect { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                when {
                    !restIsAlive -> {
                        Text(stringResource(R.string.error_rest_is_alive))
                        Button(onClick = { viewModel.isRestAliveAndThenBuscarDispositivo() }) {
                            Text(stringResource(R.string.btn_tentar_novamente))
                        }
                    }

                    !dispositivoIsActive -> Text(stringResource(R.string.error_dispositivo_nao_ativado))

                    else -> {
                        OutlinedTextField(
                            value = cpf,
                            onValueChange = viewModel::onCpfChange,
                            label = { Text(stringResource(R.string.edit_cpf)) },
                            isError = cpfError.isNotEmpty(),
                            supportingText = { if (cpfError.isNotEmpty()) Text(cpfError) },
                            modifier = Modifier.fillMaxWidth()
                        )
                        OutlinedTextField(
                            value = password,
                            onValueChange = viewModel::onPasswordChange,
                            label = { Text(stringResource(R.string.edit_senha)) },
                            isError = passwordError.isNotEmpty(),
                            supportingText = { if (passwordError.isNotEmpty()) Text(passwordError) },
                            visualTransformation = PasswordVisualTransformation(),
                            modifier = Modifier.fillMaxWidth()
                        )
                        Button(onClick = onEntrar, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(R.string.btn_entrar))
                        }
                    }
                }
            }
            if (loading) CircularProgressIndicator()
        }
    }
}
