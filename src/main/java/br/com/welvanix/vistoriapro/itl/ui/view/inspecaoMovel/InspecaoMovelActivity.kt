/*
 * Shows the photos of one stored inspection and sends every action to a single
 * InspecaoMovelFotosViewModel. The activity loads the inspection on first open and registers the
 * capture launcher. It forwards the external editor's OK result to onEditResult.
 * InspecaoMovelFotosScreen collects the list, loader and back-navigation flags, shows snackbar
 * messages and draws one FotoItem row per photo. FotosDialogs draws four dialogs from four flags.
 * The ViewModel opens a dialog by setting its flag, and the dialog disappears only when the
 * ViewModel clears that flag.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import br.com.welvanix.vistoriapro.itl.di.enum_.StatusInspecaoMovelMidiaEnum
import br.com.welvanix.vistoriapro.itl.ui.theme.ITLTheme
import br.com.welvanix.vistoriapro.itl.ui.theme.gray
import br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelFotos.InspecaoMovelFotosViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The photos of a stored inspection (extra EXTRA_ID_INSPECAO_MOVEL): each with its state and
 * actions, and the dialogs, loader and messages the ViewModel drives.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class InspecaoMovelActivity : Hilt_InspecaoMovelActivity() {

    companion object {
        const val EXTRA_ID_INSPECAO_MOVEL = "id_inspecao_movel"

        /** Request code of the external editor that editFotoBlock starts. */
        const val REQUEST_EDITAR_FOTO = 7001
    }

    /**
     * This is the one ViewModel shared by the activity, screen, rows and dialogs. viewModels()
     * keeps it across recreation, and the null check in onCreate relies on that.
     */
    private val fotosViewModel: InspecaoMovelFotosViewModel by viewModels()

    /** Camera and IP camera results, both read by onCaptureResult. */
    private val captureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Because it is registered as a field initializer, registration happens before the
            // activity starts, as the Activity Result API requires. The result code is not
            // checked, so every result is passed on, cancelled ones included, with a data Intent
            // that may be null.
            fotosViewModel.onCaptureResult(it.data)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each open counts one version, so a recreated screen keeps the loaded inspection.
        if (fotosViewModel.inspecaoMovel.value == null)
            // getIntExtra yields 0 when the extra is missing, and populate is then called with 0.
            fotosViewModel.populate(intent.getIntExtra(EXTRA_ID_INSPECAO_MOVEL, 0))

        setContent {
            ITLTheme {
                // this is the Activity that rows and dialogs use to start the editor and the
                // preview, and that the screen finishes on navigateBack.
                InspecaoMovelFotosScreen(fotosViewModel, captureLauncher, this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result under REQUEST_EDITAR_FOTO reaches onEditResult. A cancelled edit or
        // any other request code is ignored after super has dispatched it.
        if (requestCode == REQUEST_EDITAR_FOTO && resultCode == RESULT_OK) fotosViewModel.onEditResult()
    }
}

/**
 * Collects the ViewModel's flows as Compose state, so a new photo list, loader flag or
 * navigateBack value recomposes the screen.
 */
@Composable
private fun InspecaoMovelFotosScreen(
    viewModel: InspecaoMovelFotosViewModel,
    launcher: ActivityResultLauncher<Intent>,
    activity: Activity
) {
    val fotos by viewModel.fotosInspecao.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val navigateBack by viewModel.navigateBack.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, this collection starts once and lasts while the screen stays composed.
    // showSnackbar suspends, so each message waits until the previous one is dismissed.
    LaunchedEffect(Unit) { viewModel.snackbar.collect { snackbarHostState.showSnackbar(it) } }
    // This effect reruns whenever navigateBack changes. The initial false does nothing, and only
    // true finishes the activity.
    LaunchedEffect(navigateBack) { if (navigateBack) activity.finish() }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            LazyColumn(Modifier.fillMaxSize()) {
                // Keying rows by id keeps each row's state with its photo across reloads. Two
                // photos with the same id would make LazyColumn throw.
                items(fotos, key = { it.id }) { FotoItem(it, viewModel, launcher, activity) }
            }
            // It is drawn after the list in the same Box, so the spinner appears centred on top of
            // the rows.
            if (loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    FotosDialogs(viewModel, launcher, activity)
}

/**
 * A pending photo offers the camera and the standard image; a taken one the extra (while samples
 * remain), edit, preview and delete. The ViewModel changes the photo it is handed, so it gets a
 * copy: the list shown changes only when it is reloaded.
 */
@Composable
private fun FotoItem(
    foto: InspecaoMovelFoto,
    viewModel: InspecaoMovelFotosViewModel,
    launcher: ActivityResultLauncher<Intent>,
    activity: Activity
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name and status all the width left after the unweighted action
        // buttons are measured.
        Column(Modifier.weight(1f)) {
            Text(foto.nome, fontWeight = FontWeight.Bold)
            // from maps the stored status id to its enum entry, whose descricao is shown in gray.
            Text(StatusInspecaoMovelMidiaEnum.from(foto.status).descricao, color = gray)
        }
        if (foto.status == StatusInspecaoMovelMidiaEnum.PENDENTE.id) {
            Acao(Icons.Filled.PhotoCamera, "Câmera ${foto.nome}") {
                viewModel.onOpenCameraClick(foto.copy(), launcher)
            }
            Acao(Icons.Filled.Image, "Padrão ${foto.nome}") { viewModel.onStandardClick(foto.copy()) }
        } else {
            // For example, a non-extra photo with restante 2 shows this button. One with restante
            // 0, or one that is itself an extra, does not.
            if (!foto.extra && foto.restante > 0) Acao(Icons.Filled.AddAPhoto, "Extra ${foto.nome}") {
                viewModel.onOpenCameraClick(foto.copy(), launcher, isExtra = true)
            }
            Acao(Icons.Filled.Edit, "Editar ${foto.nome}") {
                // fromList = true marks an edit started from a row. The confirm dialog's Editar
                // passes neither this flag nor a photo.
                viewModel.onEditFotoClick(activity, fromList = true, inspecaoMovelFoto = foto.copy())
            }
            Acao(Icons.Filled.Visibility, "Visualizar ${foto.nome}") {
                // This is the only row action that hands over the row's own photo rather than a
                // copy.
                viewModel.onPreviewClick(activity, foto)
            }
            Acao(Icons.Filled.Delete, "Excluir ${foto.nome}") { viewModel.onDeleteClick(foto.copy()) }
        }
    }
}

/**
 * Draws one icon button. descricao becomes the content description for accessibility services, and
 * it includes the photo name so rows can be told apart.
 */
@Composable
private fun Acao(icon: ImageVector, descricao: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(icon, contentDescription = descricao) }
}

/**
 * Each dialog is composed only while its flag is true. Its buttons call the ViewModel, which must
 * clear the flag for the dialog to close.
 */
@Composable
private fun FotosDialogs(
    viewModel: InspecaoMovelFotosViewModel,
    launcher: ActivityResultLauncher<Intent>,
    activity: Activity
) {
    val showConfirmacao by viewModel.showDialogConfirmacao.collectAsState()
    val showDelete by viewModel.showDialogDelete.collectAsState()
    val showSemCameraIp by viewModel.showDialogSemCameraIp.collectAsState()
    val showCameraIpOrDevice by viewModel.showDialogCameraIpOrDevice.collectAsState()

    // Dismissing counts as Cancelar. Editar passes only the activity, leaving the photo and
    // fromList at their defaults.
    if (showConfirmacao) AlertDialog(
        onDismissRequest = { viewModel.onCancelFotoClick() },
        text = { Text("Deseja confirmar a foto?") },
        confirmButton = {
            TextButton({ viewModel.onConfirmFotoClick() }) { Text(stringResource(R.string.btn_confirmar)) }
        },
        dismissButton = {
            Row {
                TextButton({ viewModel.onEditFotoClick(activity) }) { Text(stringResource(R.string.btn_editar)) }
                TextButton({ viewModel.onCancelFotoClick() }) { Text(stringResource(R.string.btn_cancelar)) }
            }
        }
    )
    // Dismissing counts as Não. Sim calls onConfirmDeleteClick, which takes no photo.
    if (showDelete) AlertDialog(
        onDismissRequest = { viewModel.onDialogDeleteDismiss() },
        text = { Text(stringResource(R.string.deseja_confirmar_excluir_foto)) },
        confirmButton = {
            TextButton({ viewModel.onConfirmDeleteClick() }) { Text(stringResource(R.string.btn_sim)) }
        },
        dismissButton = {
            TextButton({ viewModel.onDialogDeleteDismiss() }) { Text(stringResource(R.string.btn_nao)) }
        }
    )
    if (showSemCameraIp) AlertDialog(
        onDismissRequest = { viewModel.onDismissSemCameraIp() },
        text = { Text(stringResource(R.string.erro_camera_nao_encontrada)) },
        confirmButton = {
            TextButton({ viewModel.onDismissSemCameraIp() }) { Text(stringResource(R.string.btn_ok)) }
        }
    )
    // Both choices start their camera through the launcher, so either result comes back to
    // onCaptureResult. Dismissing calls onDismissSemCameraIp, the same handler the no-camera
    // dialog uses.
    if (showCameraIpOrDevice) AlertDialog(
        onDismissRequest = { viewModel.onDismissSemCameraIp() },
        text = { Text(stringResource(R.string.camera_ip_or_device)) },
        confirmButton = {
            TextButton({ viewModel.openCameraIp(launcher) }) { Text(stringResource(R.string.camera_ip)) }
        },
        dismissButton = {
            TextButton({ viewModel.openCamera(launcher) }) { Text(stringResource(R.string.camera_device)) }
        }
    )
}
