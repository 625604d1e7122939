/*
 * Runs the photo checklist of one InspecaoMovel. It loads the record, raising its version, then
 * lists its photos and flags the ones whose name matches a camera in the inspection's camera kit.
 * Each capture comes from the device camera, an IP camera stream or the bundled padrao image, and
 * is first written to "<id>_temp.jpg" in filesDir. After confirmation, continuous mode or a
 * standard pick, processFoto and finalizeFoto stamp a footer, store the original and the tarja
 * copy with MD5 hashes, update the record and reload the list. currentInspecaoMovelFoto is set by
 * the click handlers and read with !! by the later result and dialog callbacks, so a click must
 * come before its callback.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelFotos

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.R
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovel
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import br.com.welvanix.vistoriapro.itl.data.entity.KitCamera
import br.com.welvanix.vistoriapro.itl.data.local.file.FilesUtil
import br.com.welvanix.vistoriapro.itl.data.local.file.Md5Util
import br.com.welvanix.vistoriapro.itl.data.repository.ConfiguracaoRepository
import br.com.welvanix.vistoriapro.itl.data.repository.InspecaoMovelFotoRepository
import br.com.welvanix.vistoriapro.itl.data.repository.InspecaoMovelRepository
import br.com.welvanix.vistoriapro.itl.data.repository.KitCameraRepository
import br.com.welvanix.vistoriapro.itl.di.enum_.FonteCapturaEnum
import br.com.welvanix.vistoriapro.itl.di.enum_.StatusInspecaoMovelMidiaEnum
import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import br.com.welvanix.vistoriapro.itl.ui.view.camera.CameraActivity
import br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovel.InspecaoMovelActivity
import br.com.welvanix.vistoriapro.itl.ui.view.previewImage.PreviewImageActivity
import br.com.welvanix.vistoriapro.itl.ui.view.streamPlayer.StreamPlayerActivity
import br.com.welvanix.vistoriapro.itl.utils.Converter
import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import br.com.welvanix.vistoriapro.itl.utils.camera.ContinuosModeObject
import br.com.welvanix.vistoriapro.itl.utils.image.ImageUtil
import br.com.welvanix.vistoriapro.itl.utils.toBitmap
import br.com.welvanix.vistoriapro.itl.utils.toBytes
import br.com.welvanix.vistoriapro.itl.utils.deleteFiles
import br.com.welvanix.vistoriapro.itl.utils.toDate
import br.com.welvanix.vistoriapro.itl.utils.toFormattedFooter
import br.com.welvanix.vistoriapro.itl.utils.removeAccents
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import zlc.season.rxdownload4.delete

/**
 * Hilt view model. Each dialog flag and list is exposed as a read-only StateFlow backed by a
 * private MutableStateFlow that only this class emits to.
 */
@HiltViewModel
class InspecaoMovelFotosViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val inspecaoMovelRepository: InspecaoMovelRepository,
    private val kitCameraRepository: KitCameraRepository,
    private val inspecaoMovelFotoRepository: InspecaoMovelFotoRepository,
    private val configuracaoRepository: ConfiguracaoRepository
) : BaseViewModel(null) {

    companion object {
        const val TAG = "InspecaoMovelViewModel"
    }

    /**
     * The photo the open dialog, camera, editor or delete refers to. It is replaced by each open,
     * delete, standard or edit action and cleared by onDialogDeleteDismiss, and most readers use
     * !!, so a callback with nothing selected throws.
     */
    private var currentInspecaoMovelFoto: InspecaoMovelFoto? = null
    /**
     * Written by editFotoBlock and read by onEditResult to choose between editing a stored photo
     * and editing a capture that is still pending confirmation.
     */
    private var fromList = false
    /**
     * Reloaded on every list load. Until the first load it is null, and getCameraIpUrl then yields
     * "".
     */
    private var kitCamera: KitCamera? = null

    val _reloadTrigger = MutableStateFlow(0)

    /**
     * True when no photo is both obligatory and has aplicavel == false. A null aplicavel, as left
     * by a delete, does not count against it.
     */
    private val _allFotosCaptured = MutableStateFlow(false)
    val allFotosCaptured = _allFotosCaptured.asStateFlow()

    private var _fotosInspecao = MutableStateFlow<List<InspecaoMovelFoto>>(emptyList())
    val fotosInspecao = _fotosInspecao.asStateFlow()

    private val _showDialogConfirmacao = MutableStateFlow(false)
    val showDialogConfirmacao = _showDialogConfirmacao.asStateFlow()

    private val _inspecaoMovel = MutableStateFlow<InspecaoMovel?>(null)
    val inspecaoMovel = _inspecaoMovel.asStateFlow()

    private val _showDialogSemCameraIp = MutableStateFlow(false)
    val showDialogSemCameraIp = _showDialogSemCameraIp.asStateFlow()

    private val _showDialogCameraIpOrDevice = MutableStateFlow(false)
    val showDialogCameraIpOrDevice = _showDialogCameraIpOrDevice.asStateFlow()

    private val _showDialogDelete = MutableStateFlow(false)
    val showDialogDelete = _showDialogDelete.asStateFlow()

    /**
     * Entry point for a capture, ignored while loading. utilizaCameraIP, computed in
     * populateInspecaoMovelFotoList, chooses the source: with a matching IP address the user picks
     * IP camera or device, without one the no-IP-camera dialog opens, and a device photo opens the
     * camera directly.
     */
    fun onOpenCameraClick(
        foto: InspecaoMovelFoto,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        isExtra: Boolean = false
    ) {
        if (loading.value) return
        foto.fonteCaptura =
            if (foto.utilizaCameraIP) FonteCapturaEnum.CAM_IP.id
            else FonteCapturaEnum.CAM_CELULAR.id
        // Kept on the object so processFoto later stores the capture as a new extra record instead
        // of overwriting this one.
        foto.extra = isExtra
        currentInspecaoMovelFoto = foto
        if (foto.utilizaCameraIP) {
            val ipUrl = getCameraIpUrl(foto)
            // getCameraIpUrl returns "" for no kit, no matching camera or a null address.
            if (ipUrl.isNotEmpty()) {
                _showDialogCameraIpOrDevice.tryEmit(true)
            } else {
                _showDialogSemCameraIp.tryEmit(true)
            }
        } else {
            openCamera(activityResultLauncher)
        }
    }

    /**
     * Closes both source dialogs and starts the stream player with URL, name and id. Its result
     * reaches onCaptureResult, which looks for the frame at "<id>_temp.jpg".
     */
    fun openCameraIp(activityResultLauncher: ActivityResultLauncher<Intent>) {
        if (loading.value) return
        _showDialogSemCameraIp.tryEmit(false)
        _showDialogCameraIpOrDevice.tryEmit(false)
        // apply changes the same instance, so the field and any list entry sharing it see the new
        // source.
        val inspecaoMovelFotoUpdated =
            currentInspecaoMovelFoto!!.apply { fonteCaptura = FonteCapturaEnum.CAM_IP.id }
        currentInspecaoMovelFoto = inspecaoMovelFotoUpdated
        val intent =
            Intent(context, StreamPlayerActivity::class.java).apply {
                putExtra("url", getCameraIpUrl(inspecaoMovelFotoUpdated))
                putExtra("nome", inspecaoMovelFotoUpdated.nome)
                putExtra("extra_foto_id", inspecaoMovelFotoUpdated.id)
            }
        activityResultLauncher.launch(intent)
    }

    /**
     * Sends CameraActivity the current photo and every photo after it in list order, so a session
     * can continue through the rest. For example, with five photos and index 2 selected, items 2,
     * 3 and 4 are sent and continuous mode is on; with index 4, one item is sent and it is off.
     */
    fun openCamera(activityResultLauncher: ActivityResultLauncher<Intent>) {
        if (loading.value) return
        _showDialogSemCameraIp.tryEmit(false)
        _showDialogCameraIpOrDevice.tryEmit(false)
        val inspecaoMovelFotoUpdated =
            currentInspecaoMovelFoto!!.apply { fonteCaptura = FonteCapturaEnum.CAM_CELULAR.id }

        // The selected photo's id must occur in the list (an extra shares its original's
        // codCategoriaFoto); with no match the index is -1 and subList throws.
        val inspecaoMovelFotoInitialIndex =
            _fotosInspecao.value.indexOfFirst {
                it.id == inspecaoMovelFotoUpdated.id
            }
        // The last photo has nothing to continue to, so continuous mode is disabled for it.
        val isLastItem = inspecaoMovelFotoInitialIndex == _fotosInspecao.value.size - 1
        currentInspecaoMovelFoto = inspecaoMovelFotoUpdated
        val itens =
            _fotosInspecao.value
                .subList(inspecaoMovelFotoInitialIndex, _fotosInspecao.value.size)
                .map { Converter.converterToContinuosModeObject(it) }

        val intent =
            Intent(context, CameraActivity::class.java).apply {
                putExtra("extra_continuos_mode_enabled", !isLastItem)
                putExtra("extra_foto_id", currentInspecaoMovelFoto!!.id)
                // Wrapped in an ArrayList before Gson serialises it into the extra.
                putExtra("extra_json", Gson().toJson(ArrayList(itens.toList())))
            }
        activityResultLauncher.launch(intent)
    }

    /**
     * Handles the return from either camera. A single shot only checks that the image decodes and
     * then shows the confirmation dialog, whose buttons lead to onConfirmFotoClick,
     * onCancelFotoClick or onEditFotoClick. A continuous session skips confirmation and is
     * processed at once.
     */
    fun onCaptureResult(
        data: Intent?,
    ) {
        if (data == null) {
            showError("Erro ao capturar imagem.")
            return
        }

        val inspecaoMovelFotoCurrent = currentInspecaoMovelFoto!!

        // fonteCaptura is set by openCamera or openCameraIp before launch, so the IP branch here
        // is chosen by which one was used last.
        if (inspecaoMovelFotoCurrent.fonteCaptura!! == FonteCapturaEnum.CAM_IP.id) {
            val bitmapCaminhoTemp =
                File(context.filesDir, "${currentInspecaoMovelFoto!!.id}_temp.jpg")
            // Decoded only to prove the stream player left a readable image. The bitmap is
            // recycled at once, and finalizeFoto decodes the file again later.
            val bitmap = ImageUtil.bitmapFromPath(bitmapCaminhoTemp.absolutePath)

            if (bitmap == null) {
                showError("Erro ao capturar imagem.")
                return
            } else bitmap.recycle()

            _showDialogConfirmacao.tryEmit(true)
            return
        }

        val isContinuosMode = data.getBooleanExtra("extra_continuos_mode_used", false)
        val itens = data.getStringExtra("extra_json")

        // A missing extra is read as an empty list.
        val continuosModeObjectList = ContinuosModeObject.fromJson(itens ?: "[]")

        if (!isContinuosMode) {
            // first throws NoSuchElementException when the returned list lacks the current id, and
            // !! throws when that item has no photo path.
            val foto =
                continuosModeObjectList.first { it.id == currentInspecaoMovelFoto!!.id }
                    .caminhoFoto!!
            val bitmap = ImageUtil.bitmapFromPath(foto)
            if (bitmap == null) {
                showError("Erro ao capturar imagem.")
                return
            } else bitmap.recycle()
            _showDialogConfirmacao.tryEmit(true)
        } else {
            processContinuosMode(continuosModeObjectList)
        }
    }

    /**
     * Remembers the photo for onConfirmDeleteClick and opens the confirmation dialog.
     */
    fun onDeleteClick(inspecaoMovelFoto: InspecaoMovelFoto) {
        if (loading.value) return
        currentInspecaoMovelFoto = inspecaoMovelFoto
        _showDialogDelete.tryEmit(true)
    }

    /**
     * Copied to a local first, because onDialogDeleteDismiss on the next line sets the field to
     * null.
     */
    fun onConfirmDeleteClick() {
        val currentInspecaoMovelFoto = currentInspecaoMovelFoto!!
        onDialogDeleteDismiss()
        startLoader()
        launchNetworkBloc(
            block = confirmDeleteBlock(currentInspecaoMovelFoto, this@InspecaoMovelFotosViewModel)
        )
    }

    /**
     * Uses the padrao image instead of a capture. It goes through processFoto with isCaptura
     * false, so the photo ends with aplicavel false, and an obligatory one then keeps
     * allFotosCaptured false.
     */
    fun onStandardClick(inspecaoMovelFoto: InspecaoMovelFoto) {
        if (loading.value) return
        launchNetworkBloc { processStandard(inspecaoMovelFoto) }
    }

    /**
     * Finishes the capture the dialog was showing, using the pending "<id>_temp.jpg" of the
     * current photo.
     */
    fun onConfirmFotoClick() {
        _showDialogConfirmacao.tryEmit(false)
        launchNetworkBloc {
            processFoto(isCaptura = true, inspecaoMovelFoto = currentInspecaoMovelFoto!!)
        }
    }

    /**
     * Renders the padrao drawable to "<id>_temp.jpg", so finalizeFoto finds it exactly where a
     * capture would be.
     */
    private suspend fun processStandard(
        inspecaoMovelFoto: InspecaoMovelFoto,
        reloadList: Boolean = true
    ) {
        currentInspecaoMovelFoto = inspecaoMovelFoto
        val drawable = context.getDrawable(R.drawable.padrao)!!
        val bitmap = drawable.toBitmap()!!
        val bitmapToByteArray = bitmap.toBytes()
        val bitmapCaminhoTemp = File(context.filesDir, "${inspecaoMovelFoto.id}_temp.jpg")
        FilesUtil.byteArrayToFile(bitmapToByteArray, bitmapCaminhoTemp)
        processFoto(isCaptura = false, inspecaoMovelFoto = inspecaoMovelFoto, reloadList = reloadList)
    }

    /**
     * Items with no photo path and no standard flag were left untouched in the session and are
     * dropped. An empty result still reloads the list in the block.
     */
    private fun processContinuosMode(continuosModeObjectList: List<ContinuosModeObject>) {
        val continuosModeObjectList =
            continuosModeObjectList.filter { it.caminhoFoto != null || it.standardUsed }
        startLoader()
        launchNetworkBloc(
            block = processContinuosModeBlock(continuosModeObjectList, this@InspecaoMovelFotosViewModel)
        )
    }

    /**
     * Updates sample counters and hands the photo to finalizeFoto. Any exception is logged and
     * shown, and the loader is stopped.
     */
    private suspend fun processFoto(
        isCaptura: Boolean = true,
        inspecaoMovelFoto: InspecaoMovelFoto,
        reloadList: Boolean = true
    ) {
        try {
            // An extra capture updates the original item's counters and is stored as a new record
            if (inspecaoMovelFoto.extra) {
                // Data-class copy, so the counters are changed on a separate object from the one
                // held in the list before it is written.
                var foto = inspecaoMovelFoto.copy()
                foto.restante -= 1
                foto.extra = false
                foto.possuiExtra = true
                val newFoto =
                    inspecaoMovelFoto.copy(
                        id = 0,
                        nome = inspecaoMovelFoto.nome + " - Extra",
                        extra = true,
                        status = StatusInspecaoMovelMidiaEnum.PENDENTE.id,
                        hashFoto = null,
                        hashFotoTarja = null,
                        caminhoFoto = null,
                        caminhoFotoTarja = null,
                        dataHora = null,
                        amostra = foto.qtdMax - foto.restante,
                        ordem = inspecaoMovelFoto.ordem
                    )
                // The original's update completes before the extra is inserted. The insert emits
                // the new row id, which names the extra's temp file and the record finalized next.
                inspecaoMovelFotoRepository.update(foto).collect {
                    inspecaoMovelFotoRepository.insert(newFoto).collect {
                        // The capture was saved under the original's id; the extra reads its own.
                        File(context.filesDir, "${inspecaoMovelFoto.id}_temp.jpg")
                            .renameTo(File(context.filesDir, "${it}_temp.jpg"))
                        // For example, with qtdMax 3 and restante 2 on the original, the update
                        // stores restante 1 and the extra gets amostra 3 - 1 = 2.
                        finalizeFoto(
                            newFoto.copy(id = it),
                            isCaptura = isCaptura,
                            reloadList = reloadList
                        )
                    }
                }
                return
            }
            // A regular capture changes the passed instance in place: one sample fewer left, and
            // it is sample 1.
            inspecaoMovelFoto.apply {
                restante -= 1
                amostra = 1
            }
            finalizeFoto(inspecaoMovelFoto, isCaptura, reloadList)
        } catch (e: Exception) {
            CrashReporter.logError(e, "InspecaoMovelFotosViewModel.processFoto")
            e.printStackTrace()
            showError("Erro ao capturar imagem.")
            stopLoader()
        }
    }

    /**
     * corTarja is read as "r,g,b" with optional quotes, so "255, 0, 0" gives Color.rgb(255, 0, 0).
     * Fewer than three parts or a non-number throw and fall back to white, and an empty value
     * returns white directly. Parts after the third are ignored.
     */
    private suspend fun getCorTarja(): Int {
        // Configuration is read once per footer. A null configuration falls to the white default
        // below.
        val configuracao = configuracaoRepository.get().first()
        val color = configuracao?.corTarja
        return try {
            // The early return sits inside try, so an empty value skips parsing and logging.
            if (color.isNullOrEmpty()) return Color.WHITE
            val (r, g, b) =
                color.split(",").map { it.trim().trim('"').toInt() }
            Color.rgb(r, g, b)
        } catch (e: Exception) {
            CrashReporter.logError(e, "InspecaoMovelFotosViewModel.getCorTarja")
            e.printStackTrace()
            Color.WHITE
        }
    }

    /**
     * Matches a kit camera to the photo by comparing description and name with accents removed.
     * Unlike populateInspecaoMovelFotoList, it does not check fotografar. A null result reaches !!
     * and is caught, giving "".
     */
    private fun getCameraIpUrl(foto: InspecaoMovelFoto): String =
        try {
            kitCamera?.cameras?.firstOrNull { camera ->
                camera.descricao.removeAccents() == foto.nome.removeAccents()
            }?.enderecoIP!!
        } catch (e: Exception) {
            CrashReporter.logError(e, "InspecaoMovelFotosViewModel.getCameraIpUrl")
            e.printStackTrace()
            ""
        }

    /**
     * Footer stamped on the tarja image: company name from DeviceInformation and the formatted
     * capture time.
     */
    private fun getFooterText(dataHora: String) =
        "ITL: ${DeviceInformation().nomeEmpresa}\nDATA: $dataHora  "

    /**
     * Turns "<id>_temp.jpg" into the stored original and tarja images. Order matters: the temp
     * bytes are read as the original after processOriginalImage, and only then is the footer drawn
     * into the same file to make the tarja.
     */
    suspend fun finalizeFoto(
        inspecaoMovelFoto: InspecaoMovelFoto,
        isCaptura: Boolean,
        reloadList: Boolean = true
    ) {
        val bitmapCaminhoTemp = File(context.filesDir, "${inspecaoMovelFoto.id}_temp.jpg")
        // flip is applied only when a source is recorded and it is not the device camera.
        val bitmap =
            ImageUtil.processOriginalImage(
                context,
                bitmapCaminhoTemp,
                flip = inspecaoMovelFoto.fonteCaptura != null && inspecaoMovelFoto.fonteCaptura != FonteCapturaEnum.CAM_CELULAR.id
            )
        // Read before processImageWithFooter overwrites the same file, so these are the bytes
        // without the footer.
        val bitmapOriginalBytes =
            context.filesDir.resolve("${inspecaoMovelFoto.id}_temp.jpg").readBytes()

        if (inspecaoMovelFoto.extra) {
            inspecaoMovelFoto.deleteFiles()
        }

        // One Date serves both the footer text and the stored dataHora, so the two agree.
        val dataHora = Date()
        val bitmapTempFile = context.filesDir.resolve("${inspecaoMovelFoto.id}_temp.jpg")
        ImageUtil.processImageWithFooter(
            context,
            bitmap,
            bitmapTempFile,
            getFooterText(dataHora.toFormattedFooter()),
            getCorTarja()
        )

        inspecaoMovelFoto.apply {
            status = StatusInspecaoMovelMidiaEnum.CAPTURADA.id
            this.dataHora = dataHora.time
        }
        // Now holds the footer version written by processImageWithFooter.
        val bitmapTarjaBytes = bitmapTempFile.readBytes()

        val bitmapOriginalFileName = ImageUtil.getImageFileName(inspecaoMovelFoto)
        val bitmapOriginalFile = File(context.filesDir, bitmapOriginalFileName)
        // Both images are copied out of the temp file under names from ImageUtil, and each stored
        // path is paired with the MD5 of the bytes written.
        FilesUtil.byteArrayToFile(bitmapOriginalBytes, bitmapOriginalFile)
        val bitmapTarjaFileName = ImageUtil.getImageWithTarjaFileName(inspecaoMovelFoto)
        val bitmapTarjaFile = File(context.filesDir, bitmapTarjaFileName)
        FilesUtil.byteArrayToFile(bitmapTarjaBytes, bitmapTarjaFile)
        inspecaoMovelFoto.apply {
            caminhoFoto = bitmapOriginalFile.absolutePath
            caminhoFotoTarja = bitmapTarjaFile.absolutePath
            hashFotoTarja = Md5Util.getMd5(bitmapTarjaBytes)
            hashFoto = Md5Util.getMd5(bitmapOriginalBytes)
            status = StatusInspecaoMovelMidiaEnum.CAPTURADA.id
            this.dataHora = dataHora.time
            // True for a real capture and false for the padrao image, as called from
            // processStandard.
            aplicavel = isCaptura
        }

        // After the update, the temp file and the bitmap are released. In a continuous session
        // only the last item reloads the list; the others just stop the loader.
        inspecaoMovelFotoRepository.update(inspecaoMovelFoto).collect {
            bitmapTempFile.delete()
            bitmap.recycle()
            if (reloadList) populateInspecaoMovelFotoList()
            else {
                _loading.tryEmit(false)
                stopLoader()
            }
        }
    }

    /**
     * Runs after the external editor returns, reading its output from "temp_edit.jpg" and
     * redrawing the footer on it. From the list, only the tarja is replaced and the stored time is
     * kept. After a fresh capture, the time becomes now, the unedited "<id>_temp.jpg" becomes the
     * original and the edited image the tarja.
     */
    fun onEditResult() {
        val inspecaoMovelFoto = currentInspecaoMovelFoto ?: return
        startLoader()
        launchNetworkBloc {
            // From the list, dataHora must already be stored, because the footer below reads it
            // with !!.
            if (!fromList) inspecaoMovelFoto.dataHora = Date().time
            else inspecaoMovelFoto.caminhoFotoTarja?.delete()
            val bitmapCaminhoTemp = File(context.filesDir, "temp_edit.jpg")
            val bitmap =
                ImageUtil.processOriginalImage(
                    context,
                    bitmapCaminhoTemp,
                    flip = inspecaoMovelFoto.fonteCaptura != null && inspecaoMovelFoto.fonteCaptura != FonteCapturaEnum.CAM_CELULAR.id
                )
            ImageUtil.processImageWithFooter(
                context,
                bitmap,
                bitmapCaminhoTemp,
                getFooterText(inspecaoMovelFoto.dataHora!!.toDate().toFormattedFooter()),
                getCorTarja()
            )

            // The edited image with its footer becomes the new tarja file and hash. editada marks
            // it as edited.
            val bitmapTarjaFinal = bitmapCaminhoTemp.readBytes()
            val bitmapCaminhoTarja =
                ImageUtil.getImageWithTarjaFileName(inspecaoMovelFoto).let {
                    File(context.filesDir, it)
                }
            FilesUtil.byteArrayToFile(bitmapTarjaFinal, bitmapCaminhoTarja)
            inspecaoMovelFoto.caminhoFotoTarja = bitmapCaminhoTarja.absolutePath
            inspecaoMovelFoto.hashFotoTarja = Md5Util.getMd5(bitmapTarjaFinal)
            inspecaoMovelFoto.editada = true
            // A stored photo keeps its original file. Only the tarja and status are saved before
            // the reload.
            if (fromList) {
                inspecaoMovelFoto.status = StatusInspecaoMovelMidiaEnum.CAPTURADA.id
                inspecaoMovelFotoRepository.update(inspecaoMovelFoto).collect {
                    bitmapCaminhoTemp.delete()
                    populateInspecaoMovelFotoList()
                }
                return@launchNetworkBloc
            }
            // The pending capture, processed with the same flip rule, becomes the original
            // alongside the edited tarja.
            val bitmapCaminhoFotoTemp = File(context.filesDir, "${inspecaoMovelFoto.id}_temp.jpg")
            ImageUtil.processOriginalImage(
                context,
                bitmapCaminhoFotoTemp,
                flip = inspecaoMovelFoto.fonteCaptura != null && inspecaoMovelFoto.fonteCaptura != FonteCapturaEnum.CAM_CELULAR.id
            ).recycle()
            val bitmapOriginalBytes = bitmapCaminhoFotoTemp.readBytes()
            val bitmapOriginalFinal =
                File(context.filesDir, ImageUtil.getImageFileName(inspecaoMovelFoto))
            FilesUtil.byteArrayToFile(bitmapOriginalBytes, bitmapOriginalFinal)
            inspecaoMovelFoto.caminhoFoto = bitmapOriginalFinal.absolutePath
            inspecaoMovelFoto.hashFoto = Md5Util.getMd5(bitmapOriginalBytes)
            inspecaoMovelFoto.status = StatusInspecaoMovelMidiaEnum.CAPTURADA.id
            // Marks the photo as captured and applicable and saves it. Counters and extra handling
            // are not changed on this path.
            inspecaoMovelFoto.aplicavel = true
            inspecaoMovelFotoRepository.update(inspecaoMovelFoto).collect {
                bitmapCaminhoTemp.delete()
                bitmapCaminhoFotoTemp.delete()
                populateInspecaoMovelFotoList()
            }
        }
    }

    /**
     * Closes the confirmation dialog and opens the editor. Without fromList it edits the current
     * pending capture; with it, the given stored photo becomes current.
     */
    fun onEditFotoClick(
        activity: Activity,
        fromList: Boolean = false,
        inspecaoMovelFoto: InspecaoMovelFoto? = null,
    ) {
        if (loading.value) return
        _showDialogConfirmacao.tryEmit(false)
        launchNetworkBloc(
            block = editFotoBlock(
                fromList = fromList,
                viewModel = this@InspecaoMovelFotosViewModel,
                context = activity,
                inspecaoMovelFoto = inspecaoMovelFoto,
            )
        )
    }

    /**
     * Discards the pending capture file. The record is left unchanged and stays in its previous
     * state.
     */
    fun onCancelFotoClick() {
        launchNetwork {
            try {
                _showDialogConfirmacao.tryEmit(false)
                context.filesDir.resolve("${currentInspecaoMovelFoto!!.id}_temp.jpg").delete()
            } catch (e: Exception) {
                CrashReporter.logError(e, "InspecaoMovelFotosViewModel.onCancelFotoClick")
                e.printStackTrace()
            }
        }
    }

    fun showError(message: String) {
        showSnackbar(message)
    }

    /**
     * Also clears the current photo, so dismissing the delete dialog leaves no selection.
     */
    fun onDialogDeleteDismiss() {
        currentInspecaoMovelFoto = null
        _showDialogDelete.tryEmit(false)
    }

    fun onDismissSemCameraIp() {
        _showDialogSemCameraIp.tryEmit(false)
        _showDialogCameraIpOrDevice.tryEmit(false)
    }

    /**
     * Opens only for photos with a stored original, and it shows the tarja version, not the
     * original.
     */
    fun onPreviewClick(context : Context, foto: InspecaoMovelFoto) {
        if (loading.value) {
            return
        }
        foto.caminhoFoto?.let {
            val intent = Intent(context, PreviewImageActivity::class.java)
            intent.putExtra("caminho_imagem", foto.caminhoFotoTarja)
            context.startActivity(intent)
        }
    }

    /**
     * Loads the inspection and saves it with version + 1 before showing it. A missing record or an
     * update result of -1 navigates back.
     */
    fun populate(idInspecaoMovel: Int) {
        launchNetwork {
            inspecaoMovelRepository.get(idInspecaoMovel).collect {
                if (it == null) {
                    navigateBack()
                    return@collect
                }
                val inspecaoMovel = it.copy(version = it.version + 1)
                inspecaoMovelRepository.update(inspecaoMovel).collect {
                    if (it == -1) {
                        navigateBack()
                        return@collect
                    }
                    _inspecaoMovel.tryEmit(inspecaoMovel)
                    populateInspecaoMovelFotoList()
                }
            }
        }
    }

    /**
     * inspecaoMovel must already be set by populate, or !! throws. On each emission the camera kit
     * is fetched again and utilizaCameraIP is recomputed.
     */
    private fun populateInspecaoMovelFotoList() {
        startLoader()
        launchNetworkBloc {
            val movel = inspecaoMovel.value!!
            inspecaoMovelFotoRepository.getAll(movel).collect {
                kitCamera =
                    kitCameraRepository.getKitCamera(
                        movel.inspecao.idKitCamera
                    )
                // A photo uses the IP camera only when a kit camera with fotografar == 1 has the
                // same accent-free name. Without a kit the loaded flags stay as they are.
                kitCamera?.let { kit ->
                    it.forEach { f ->
                        f.utilizaCameraIP =
                            kit.cameras.any { c ->
                                c.fotografar == 1 &&
                                    f.nome.removeAccents() == c.descricao.removeAccents()
                            }
                    }
                }
                _fotosInspecao.tryEmit(it)
                _allFotosCaptured.tryEmit(
                    !fotosInspecao.value.any {
                        it.obrigatoria == true && it.aplicavel == false
                    }
                )
                stopLoader()
            }
        }
    }
    /**
     * Throws when no photo is selected.
     */
    fun getCurrentInspecaoMovelFoto(): InspecaoMovelFoto = currentInspecaoMovelFoto!!

    /**
     * Deletes the photo's files. An extra record is removed and gives its sample back to the
     * original; any other photo goes back to pending without files. The list is then reloaded.
     */
    private fun confirmDeleteBlock(
        foto: InspecaoMovelFoto,
        viewModel: InspecaoMovelFotosViewModel
    ): suspend CoroutineScope.() -> Unit = {
        val repository = viewModel.inspecaoMovelFotoRepository
        foto.deleteFiles()
        if (foto.extra) {
            // The extra is deleted first, so the re-read list no longer contains it.
            repository.delete(foto).first()
            val fotos = repository.getAll(viewModel.inspecaoMovel.value!!).first()
            // The original is the first non-extra photo of the same codCategoriaFoto. For example,
            // with two extras and one deleted, restante rises by 1 and possuiExtra stays true
            // because one extra remains.
            fotos.firstOrNull { !it.extra && it.codCategoriaFoto == foto.codCategoriaFoto }?.let {
                it.restante += 1
                it.possuiExtra = fotos.any { f -> f.extra && f.codCategoriaFoto == foto.codCategoriaFoto }
                repository.update(it).first()
            }
        } else {
            // A regular photo returns to pending with no files, hashes, time or applicability, and
            // gets its sample back.
            foto.apply {
                status = StatusInspecaoMovelMidiaEnum.PENDENTE.id
                caminhoFoto = null
                caminhoFotoTarja = null
                hashFoto = null
                hashFotoTarja = null
                dataHora = null
                aplicavel = null
                editada = false
                restante += 1
            }
            repository.update(foto).first()
        }
        viewModel.populateInspecaoMovelFotoList()
    }

    /**
     * Finishes the items of a continuous camera session in order: a captured one (already at
     * "<id>_temp.jpg") like a confirmed capture, a standard one with the padrao image. Only the
     * last reloads the list. Items other than the current one are copies of the listed photos, so
     * the reload shows their change.
     */
    private fun processContinuosModeBlock(
        list: List<ContinuosModeObject>,
        viewModel: InspecaoMovelFotosViewModel
    ): suspend CoroutineScope.() -> Unit = {
        list.forEachIndexed { index, item ->
            val foto = viewModel.currentInspecaoMovelFoto?.takeIf { it.id == item.id }
                ?: viewModel.fotosInspecao.value.first { it.id == item.id }.copy()
            // Only the last item reloads the list, so intermediate saves do not restart the
            // loader.
            val reloadList = index == list.lastIndex
            if (item.caminhoFoto != null) {
                // Continuous captures come from the device camera, so finalizeFoto does not flip
                // them.
                foto.fonteCaptura = FonteCapturaEnum.CAM_CELULAR.id
                viewModel.processFoto(isCaptura = true, inspecaoMovelFoto = foto, reloadList = reloadList)
            } else viewModel.processStandard(foto, reloadList)
        }
        if (list.isEmpty()) viewModel.populateInspecaoMovelFotoList()
    }

    /**
     * Copies the image to "temp_edit.jpg" and hands it to an external editor; the activity routes
     * its result to onEditResult. From the list the stored original is edited, after a capture the
     * pending "<id>_temp.jpg".
     */
    private fun editFotoBlock(
        fromList: Boolean,
        viewModel: InspecaoMovelFotosViewModel,
        context: Context,
        inspecaoMovelFoto: InspecaoMovelFoto?
    ): suspend CoroutineScope.() -> Unit = {
        viewModel.fromList = fromList
        if (fromList) viewModel.currentInspecaoMovelFoto = inspecaoMovelFoto
        val foto = viewModel.currentInspecaoMovelFoto!!
        val imagem =
            if (fromList) File(foto.caminhoFoto!!)
            else File(context.filesDir, "${foto.id}_temp.jpg")
        val tempEdit = imagem.copyTo(File(context.filesDir, "temp_edit.jpg"), overwrite = true)
        val uri = FileProvider.getUriForFile(
            context,
            "br.com.welvanix.vistoriapro.itl.fileprovider",
            tempEdit
        )
        val intent = Intent(Intent.ACTION_EDIT).apply {
            setDataAndType(uri, "image/jpeg")
            // Lets the receiving editor read and write the FileProvider URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // Asks the editor to write its output back to the same "temp_edit.jpg", which
            // onEditResult then reads.
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
        }
        (context as Activity).startActivityForResult(intent, InspecaoMovelActivity.REQUEST_EDITAR_FOTO)
    }
}
