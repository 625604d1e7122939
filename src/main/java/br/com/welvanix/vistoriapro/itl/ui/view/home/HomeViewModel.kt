package br.com.welvanix.vistoriapro.itl.ui.view.home

import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.data.entity.Configuracao
import br.com.welvanix.vistoriapro.itl.data.repository.ConfiguracaoRepository
import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * The screen the session starts on after login. Opening it fetches the company's stripe colour
 * and stores it in the Configuracao row, which is created first when there is none.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val configuracaoRepository: ConfiguracaoRepository
) : BaseViewModel(null) {

    init {
        searchAndPersistColorOfTarja()
    }

    /**
     * A failed fetch (the flow cancels with a CancellationException whose cause holds the
     * message) is logged; the stored colour is then whatever the repository left.
     */
    private fun searchAndPersistColorOfTarja() {
        launchNetwork {
            try {
                val configuracao: Configuracao? = configuracaoRepository.get().first()
                if (configuracao == null) configuracaoRepository.insert(Configuracao()).first()
                configuracaoRepository
                    .searchAndPersistColorOfTarja(DeviceInformation().codigoEmpresa)
                    .first()
            } catch (e: Exception) {
                CrashReporter.logError(e, "HomeViewModel.searchAndPersistColorOfTarja")
            }
        }
    }
}
