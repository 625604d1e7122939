/*
 * Tests the photo list of a mobile inspection end to end under Robolectric with native graphics,
 * so JPEGs are really encoded and their pixels can be read back. abrir seeds a fresh database with
 * a camera kit, a configuration holding the stripe colour and one inspection with four photo rows,
 * then opens InspecaoMovelActivity and waits for the view model to load. The system never runs the
 * camera, stream, preview or editor screens. Instead the test takes each intent the screen
 * started, builds that activity itself or answers it with receiveResult, and writes the image
 * files the screen reads. espera and fim poll the main looper until the view model settles, and
 * limpar drains the Compose clock after each test.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovel

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper.getMainLooper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertCountEquals
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.data.entity.*
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.local.file.Md5Util
import br.com.welvanix.vistoriapro.itl.di.module.LocalDataModule
import br.com.welvanix.vistoriapro.itl.ui.view.camera.CameraActivity
import br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelFotos.InspecaoMovelFotosViewModel
import br.com.welvanix.vistoriapro.itl.ui.view.previewImage.PreviewImageActivity
import br.com.welvanix.vistoriapro.itl.ui.view.streamPlayer.StreamPlayerActivity
import br.com.welvanix.vistoriapro.itl.ui.view.streamPlayer.StreamPlayerViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/**
 * The photos screen of a stored inspection of the stand-in server's kit 1: "Lateral" (mandatory,
 * not applicable yet), "Pláca" (IP camera by accent-free name), "Traseira" (IP camera without
 * address) and "Painel" (device camera, last), each with two samples.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InspecaoMovelFotosTest {
    /**
     * The rule launches nothing because the activities are built by Robolectric inside each test;
     * the Compose queries still reach their content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: DatabaseService
    private lateinit var tela: InspecaoMovelActivity
    private lateinit var vm: InspecaoMovelFotosViewModel
    /**
     * Row id of the inspection inserted by abrir; foto and temp look up only this inspection's
     * photos.
     */
    private var id = 0

    private fun abrir(corTarja: String = "255, 0, 0") = runBlocking {
        // FileProvider keeps the first test's files folder in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val base = StubServer.start()
        DeviceInformation().nomeEmpresa = "ITL Vistorias"
        db = LocalDataModule.provideDatabaseService(ctx, LocalDataModule.provideDatabaseName())
        // listaComVersaoCameraIpEPendencias expects only the rows "Pláca" and "Traseira" to be
        // treated as IP cameras, so "Painel" counts as a device camera even though it has an
        // address.
        db.kitCameraDao().insert(KitCamera(1, "Kit Pátio", listOf(Camera("Placa", base + "camera/1", 1),
            Camera("Traseira", null, 1), Camera("Painel", base + "camera/3", 0))))
        db.configuracaoDao().insert(Configuracao(corTarja = corTarja))
        // Inserted with version 3; the first test expects 4 once the screen has opened. insert
        // returns the new row id, which is narrowed to Int.
        id = db.inspecaoMovelDao().insert(InspecaoMovel(version = 3, inspecao = Inspecao(1))).toInt()
        // The index serves as both category code and order, so the screen lists the rows in this
        // sequence.
        listOf("Lateral", "Pláca", "Traseira", "Painel").forEachIndexed { i, nome ->
            db.inspecaoMovelFotoDao().insert(InspecaoMovelFoto(codInspecaoMovel = id, codCategoriaFoto = i,
                nome = nome, ordem = i, qtdMax = 2, restante = 2, obrigatoria = i == 0, aplicavel = if (i == 0) false else null))
        }
        val intent = Intent(ctx, InspecaoMovelActivity::class.java).putExtra(InspecaoMovelActivity.EXTRA_ID_INSPECAO_MOVEL, id)
        tela = buildActivity(InspecaoMovelActivity::class.java, intent).setup().get()
        vm = ViewModelProvider(tela)[InspecaoMovelFotosViewModel::class.java]
        // abrir returns only after the list is non-empty and loading has ended, so every test
        // starts from a loaded screen.
        espera { vm.fotosInspecao.value.isNotEmpty() && !vm.loading.value }
    }

    /** Lets messages run out and settles the screens; work left pending stalls later tests. */
    @After
    fun limpar() {
        compose.mainClock.advanceTimeBy(10_000)
        compose.waitForIdle()
    }

    /**
     * Reads the database on each call, so values reflect what the screen has saved. first throws
     * NoSuchElementException when no row has the name.
     */
    private fun foto(nome: String) = runBlocking { db.inspecaoMovelFotoDao().getAll(id) }.first { it.nome == nome }
    /**
     * The capture file for a photo is "<row id>_temp.jpg" in filesDir; the test writes the
     * camera's image there itself, and fim waits until no such file is left.
     */
    private fun temp(nome: String) = File(ctx.filesDir, "${foto(nome).id}_temp.jpg")
    private fun clica(texto: String) = compose.onNodeWithText(texto).performClick()
    private fun acao(descricao: String) = compose.onNodeWithContentDescription(descricao).performClick()
    /**
     * Takes and consumes the next intent the activity started for a result; with none pending the
     * .intent access fails, so each call must match exactly one started request.
     */
    private fun pedido(a: android.app.Activity = tela) = shadowOf(a).nextStartedActivityForResult.intent

    private fun espera(cond: () -> Boolean) {
        // Allows up to 1500 rounds with a 20 ms sleep each, about 30 s, before failing with "tempo
        // esgotado".
        repeat(1500) { shadowOf(getMainLooper()).idle(); if (cond()) return; Thread.sleep(20) }
        fail("tempo esgotado")
    }

    /** Waits until the started work reloaded the list and left no capture behind. */
    private fun fim() = espera { !vm.loading.value && ctx.filesDir.list()!!.none { it.endsWith("_temp.jpg") } }

    /**
     * Writes a 400×300 single-colour JPEG at quality 95. The default mid grey is far from the red
     * and white that rodapeTem looks for, so a match there comes from drawn text.
     */
    private fun jpeg(f: File, cor: Int = Color.rgb(90, 90, 90)) = f.outputStream().use {
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(cor) }.compress(Bitmap.CompressFormat.JPEG, 95, it)
    }

    /** Whether the bottom fifth of the image has a pixel near the colour (the footer's text). */
    private fun rodapeTem(caminho: String, r: Int, g: Int, b: Int): Boolean {
        val bmp = BitmapFactory.decodeFile(caminho)
        // Scans from 4/5 of the height down to the last row, so y 240 to 299 for a 300 px image. A
        // pixel matches when each channel is within 59 of the target.
        return (bmp.height * 4 / 5 until bmp.height).any { y -> (0 until bmp.width).any { x ->
            val p = bmp.getPixel(x, y)
            Math.abs(Color.red(p) - r) < 60 && Math.abs(Color.green(p) - g) < 60 && Math.abs(Color.blue(p) - b) < 60 } }
    }

    /** Opens the camera on "Painel" (single mode); the camera app answers with an image or cancels. */
    private fun capturarPainel(acaoDescricao: String = "Câmera Painel", ok: Boolean = true) {
        acao(acaoDescricao)
        val pedido = pedido()
        // The screen's request is fed to a real CameraActivity, which starts its own request to
        // the camera app; that inner request is what gets answered below.
        val camera = buildActivity(CameraActivity::class.java, pedido).setup().get()
        val captura = pedido(camera)
        // The image is written before the result arrives, so the file is in place when the answer
        // is handled.
        jpeg(temp("Painel"))
        shadowOf(camera).receiveResult(captura, if (ok) RESULT_OK else RESULT_CANCELED, Intent())
        assertTrue(camera.isFinishing)
        // The camera activity's own result code and data become the answer to the inspection
        // screen's original request.
        shadowOf(tela).receiveResult(pedido, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
    }

    private fun confirmar() { clica("Confirmar"); fim() }

    private fun editar(cor: Int) {
        val pedido = pedido()
        // The editor request must be ACTION_EDIT. The edited image is written to temp_edit.jpg
        // before RESULT_OK is sent with no data.
        assertEquals(Intent.ACTION_EDIT, pedido.action)
        jpeg(File(ctx.filesDir, "temp_edit.jpg"), cor)
        shadowOf(tela).receiveResult(pedido, RESULT_OK, null)
        fim()
    }

    @Test
    fun listaComVersaoCameraIpEPendencias() {
        abrir()
        // Opening the screen is expected to raise the stored version from 3 to 4.
        assertEquals(4, runBlocking { db.inspecaoMovelDao().get(id) }.version)
        // Flags follow the row order Lateral, Pláca, Traseira, Painel: only the two middle rows
        // use an IP camera.
        assertEquals(listOf(false, true, true, false), vm.fotosInspecao.value.map { it.utilizaCameraIP })
        assertFalse(vm.allFotosCaptured.value)
        compose.onNodeWithText("Pláca").assertExists()
        // All four rows show "Pendente", including Lateral, whose aplicavel is already false.
        compose.onAllNodesWithText("Pendente").assertCountEquals(4)
    }

    @Test
    fun capturaCanceladaEConfirmada() {
        abrir()
        // A cancelled capture shows an error message. A later capture followed by "Cancelar" must
        // delete the temporary file.
        capturarPainel(ok = false)
        compose.onNodeWithText("Erro ao capturar imagem.").assertExists()
        capturarPainel()
        clica("Cancelar")
        espera { !temp("Painel").exists() }
        capturarPainel()
        confirmar()
        val f = foto("Painel")
        // After confirming, status becomes 1, restante drops from 2 to 1 and aplicavel becomes
        // true. Both stored hashes must equal the MD5 of the files' bytes.
        assertEquals(listOf(1, 1, true), listOf(f.status, f.restante, f.aplicavel))
        assertEquals(Md5Util.getMd5(File(f.caminhoFoto!!).readBytes()), f.hashFoto)
        assertEquals(Md5Util.getMd5(File(f.caminhoFotoTarja!!).readBytes()), f.hashFotoTarja)
        // The red from corTarja "255, 0, 0" must appear in the footer of the stamped copy and must
        // not appear in the original.
        assertTrue(rodapeTem(f.caminhoFotoTarja!!, 255, 0, 0))
        assertFalse(rodapeTem(f.caminhoFoto!!, 255, 0, 0))
        compose.onNodeWithText("Capturada").assertExists()
    }

    @Test
    fun modoContinuoProcessaSoOsItensTomados() {
        abrir()
        acao("Câmera Lateral")
        val pedido = pedido()
        val camera = buildActivity(CameraActivity::class.java, pedido).setup().get()
        // In continuous mode the camera screen stays open across several actions. The result is
        // only passed back to the inspection screen after "Finalizar".
        clica("Capturar")
        jpeg(temp("Lateral"))
        shadowOf(camera).receiveResult(pedido(camera), RESULT_OK, Intent())
        clica("Padrão")
        clica("Finalizar")
        shadowOf(tela).receiveResult(pedido, RESULT_OK, shadowOf(camera).resultIntent)
        espera { vm.allFotosCaptured.value && !vm.loading.value }
        val fotos = vm.fotosInspecao.value
        // allFotosCaptured becomes true while the last two rows stay at status 0 with aplicavel
        // null.
        assertEquals(listOf(1, 1, 0, 0), fotos.map { it.status })
        assertEquals(listOf(true, false, null, null), fotos.map { it.aplicavel })
    }

    @Test
    fun cameraIpSalvaQuadroSemBordaOuAvisaSemEndereco() {
        abrir()
        acao("Câmera Traseira")
        // "Traseira" has no stream address, so only a dialog appears; "OK" closes it before the
        // next step.
        compose.onNodeWithText("Câmera IP não encontrada.").assertExists()
        clica("OK")
        acao("Câmera Pláca")
        clica("Câmera IP")
        val pedido = pedido()
        val player = buildActivity(StreamPlayerActivity::class.java, pedido).setup()
        // The capture is only tapped once the player's view model holds a frame.
        espera { ViewModelProvider(player.get())[StreamPlayerViewModel::class.java].frame.value != null }
        acao("Capturar")
        shadowOf(tela).receiveResult(pedido, RESULT_OK, shadowOf(player.get()).resultIntent)
        player.destroy()
        confirmar()
        val f = foto("Pláca")
        val original = BitmapFactory.decodeFile(f.caminhoFoto)
        // The saved original is sampled at the left edge, half-way down; a blue channel above 60
        // there means the frame is kept up to the edge.
        assertTrue(Color.blue(original.getPixel(0, original.height / 2)) > 60)
        assertEquals(1, f.fonteCaptura)
    }

    @Test
    fun extraMudaContadoresEExcluirDevolve() {
        abrir()
        capturarPainel()
        confirmar()
        capturarPainel("Extra Painel")
        confirmar()
        // A capture through "Extra Painel" adds the row "Painel - Extra" with amostra 2. It also
        // brings the base row's restante to 0 and sets possuiExtra.
        val extra = foto("Painel - Extra")
        assertEquals(listOf(1, 2, true), listOf(extra.status, extra.amostra, File(extra.caminhoFotoTarja!!).exists()))
        assertEquals(listOf(0, true), foto("Painel").let { listOf(it.restante, it.possuiExtra) })
        acao("Excluir Painel - Extra")
        clica("Sim")
        fim()
        // Deleting the extra gives the slot back (restante 1, possuiExtra false) and leaves the
        // list at its four original rows.
        assertEquals(listOf(1, false), foto("Painel").let { listOf(it.restante, it.possuiExtra) })
        assertEquals(4, vm.fotosInspecao.value.size)
    }

    @Test
    fun padraoNaoAplicavelNaoCompletaObrigatoria() {
        abrir()
        acao("Padrão Lateral")
        fim()
        val f = foto("Lateral")
        // "Padrão" on the mandatory row saves a stamped file with status 1, but aplicavel stays
        // false, so allFotosCaptured stays false.
        assertEquals(listOf(1, false), listOf(f.status, f.aplicavel))
        assertTrue(File(f.caminhoFotoTarja!!).exists())
        assertFalse(vm.allFotosCaptured.value)
    }

    @Test
    fun excluirVoltaAPendente() {
        abrir()
        capturarPainel()
        confirmar()
        val antes = foto("Painel")
        acao("Excluir Painel")
        compose.onNodeWithText("Deseja excluir esta foto?").assertExists()
        clica("Sim")
        fim()
        val f = foto("Painel")
        // Deletion resets status to 0 and restante to 2, clears aplicavel, the path and the
        // stamped hash, and removes both files from disk.
        assertEquals(listOf(0, 2, null, null, null), listOf(f.status, f.restante, f.aplicavel, f.caminhoFoto, f.hashFotoTarja))
        assertFalse(File(antes.caminhoFoto!!).exists() || File(antes.caminhoFotoTarja!!).exists())
        compose.onAllNodesWithText("Pendente").assertCountEquals(4)
    }

    @Test
    fun edicaoAposCapturaEDaListaComCorInvalidaEmBranco() {
        // The stripe colour "1,2" has only two parts; the footer is then expected in white (255,
        // 255, 255).
        abrir("1,2")
        capturarPainel()
        // "Editar" is tapped on the freshly captured image before any confirmation; afterwards the
        // row is expected to be stored with editada true.
        clica("Editar")
        editar(Color.rgb(90, 90, 90))
        val f = foto("Painel")
        assertEquals(listOf(1, true, true), listOf(f.status, f.editada, File(f.caminhoFoto!!).exists()))
        assertTrue(rodapeTem(f.caminhoFotoTarja!!, 255, 255, 255))
        acao("Editar Painel")
        editar(Color.rgb(20, 120, 20))
        val editada = foto("Painel")
        assertNotEquals(f.hashFotoTarja, editada.hashFotoTarja)
        assertEquals(Md5Util.getMd5(File(editada.caminhoFotoTarja!!).readBytes()), editada.hashFotoTarja)
        // A second edit from the list must recompute the stamped hash while keeping the original
        // dataHora.
        assertEquals(f.dataHora, editada.dataHora)
    }

    @Test
    fun previewMostraTarjaEFecha() {
        abrir()
        capturarPainel()
        confirmar()
        acao("Visualizar Painel")
        val pedido = shadowOf(tela).nextStartedActivity
        // The preview receives the stamped file's path in the extra "caminho_imagem".
        assertEquals(foto("Painel").caminhoFotoTarja, pedido.getStringExtra("caminho_imagem"))
        val preview = buildActivity(PreviewImageActivity::class.java, pedido).setup().get()
        compose.onNodeWithContentDescription("preview").assertExists()
        acao("Fechar")
        assertTrue(preview.isFinishing)
        // Built without that extra, PreviewImageActivity is expected to finish at once.
        assertTrue(buildActivity(PreviewImageActivity::class.java).setup().get().isFinishing)
    }
}
