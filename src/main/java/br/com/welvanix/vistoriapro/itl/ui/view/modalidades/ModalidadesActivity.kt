/*
 * Lists the descricao of each stored Modalidade under a Modalidades heading. The first read of
 * viewModel inside setContent creates the ViewModel, whose init starts loading, and each new list
 * redraws the column.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.modalidades

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class ModalidadesActivity : Hilt_ModalidadesActivity() {

    private val viewModel: ModalidadesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ITLTheme {
                val modalidades by viewModel.modalidades.collectAsState()
                Column {
                    Text("Modalidades")
                    // An empty list, which is the StateFlow's starting value, shows the heading
                    // alone.
                    modalidades.forEach { Text(it.descricao) }
                }
            }
        }
    }
}
