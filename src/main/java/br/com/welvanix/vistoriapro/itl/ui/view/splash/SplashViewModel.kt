package br.com.welvanix.vistoriapro.itl.ui.view.splash

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import br.com.welvanix.vistoriapro.itl.BuildConfig
import br.com.welvanix.vistoriapro.itl.utils.update.HtmInspector
import br.com.welvanix.vistoriapro.itl.utils.update.UpdaterUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Checks, once per ViewModel, whether a newer version of the app is published on the update site.
 */
@HiltViewModel
class SplashViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    /**
     * True until HtmInspector's callback (on its own thread) reports the end of the check.
     */
    private val _verificando = MutableStateFlow(true)
    val verificando: StateFlow<Boolean> = _verificando.asStateFlow()

    private val htmInspector = HtmInspector(UpdaterUtil.getPublishUrl()) { _verificando.value = false }

    /**
     * The published version when it differs from the installed one; null when they are the same
     * or the check failed.
     */
    fun novaVersao(): String? =
        htmInspector.versionString?.takeIf { it != BuildConfig.VERSION_NAME }
}
