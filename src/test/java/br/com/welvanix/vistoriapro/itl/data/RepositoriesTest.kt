/*
 * Checks the repositories' local reads and writes against the database from LocalDataModule,
 * collecting the first value of each returned Flow inside runBlocking. setUp sets urlEndpoint
 * before building the API objects the repositories need, and tearDown closes the database after
 * each test. One test covers insert, read, update and delete results across several entities; the
 * other covers how the photo queries filter and order rows, and the camera-kit lookup.
 */
package br.com.welvanix.vistoriapro.itl.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.data.entity.*
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.repository.*
import br.com.welvanix.vistoriapro.itl.di.module.DispatcherModule
import br.com.welvanix.vistoriapro.itl.di.module.LocalDataModule
import br.com.welvanix.vistoriapro.itl.di.module.NetworkModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RepositoriesTest {
    private lateinit var db: DatabaseService
    private lateinit var inspecoes: InspecaoMovelRepository
    private lateinit var fotos: InspecaoMovelFotoRepository
    private lateinit var kits: KitCameraRepository
    private val d = DispatcherModule.provideDispatcher()
    private val client by lazy { NetworkModule.provideOkHttpClient() }

    @Before
    fun setUp() {
        DeviceInformation().urlEndpoint = "http://localhost/"
        db = LocalDataModule.provideDatabaseService(
            ApplicationProvider.getApplicationContext(), LocalDataModule.provideDatabaseName()
        )
        inspecoes = InspecaoMovelRepository(db, d, NetworkModule.provideVistoriaApi(client))
        fotos = InspecaoMovelFotoRepository(db, NetworkModule.provideVistoriaApi(client), d)
        kits = KitCameraRepository(NetworkModule.provideKitCameraApi(client), db, d)
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun guardaELeDados() = runBlocking {
        // insert emits the new row id and update emits the number of changed rows, 1 here; get of
        // an id with no row emits null instead of failing.
        val id = inspecoes.insert(InspecaoMovel(inspecao = Inspecao(7))).first()
        val movel = inspecoes.get(id).first()
        assertEquals(1, inspecoes.update(movel.copy(version = 2)).first())
        assertEquals(2, inspecoes.get(id).first().version)
        assertNull(inspecoes.get(id + 1).first())

        val config = ConfiguracaoRepository(db, d, NetworkModule.provideConfiguracaoApi(client))
        config.insert(Configuracao(corTarja = "1,2,3")).first()
        assertEquals(1, config.edit(config.get().first().copy(corTarja = "4,5,6")).first())
        assertEquals("4,5,6", config.get().first().corTarja)

        val modalidades = ModalidadeRepository(NetworkModule.provideModalidadeApi(client), db, d)
        // Two inserts with id 3 leave one row holding the second, so insert replaces a row with
        // the same key.
        modalidades.insert(Modalidade(3, "A")).first()
        modalidades.insert(Modalidade(3, "B")).first()
        assertEquals(listOf(Modalidade(3, "B")), modalidades.getAll().first())

        val videos = InspecaoMovelVideoRepository(db, NetworkModule.provideVistoriaApi(client), d)
        val video = InspecaoMovelVideo(codInspecaoMovel = id, nome = "v")
        // insert emits the generated id, which is copied into video so that it equals the row read
        // back.
        video.id = videos.insert(video).first()
        assertEquals(listOf(video), videos.getAll(id).first())
        assertEquals(1, videos.delete(video).first())
        assertEquals(1, inspecoes.deleteAll().first())
    }

    @Test
    fun regrasDasConsultas() = runBlocking {
        val a = InspecaoMovel(id = 1)
        fun foto(ordem: Int, status: Int, insp: Int = 1) =
            InspecaoMovelFoto(codInspecaoMovel = insp, nome = "f$ordem", ordem = ordem, status = status)
        // Inspection 1 gets photos with ordem 3, 1, 2 in that insert order and status 0, 1, 2;
        // inspection 2 gets another "f1", which shows the queries stay within their inspection.
        listOf(foto(3, 0), foto(1, 1), foto(2, 2), foto(1, 0, insp = 2)).forEach { fotos.insert(it).first() }
        val nomes = { l: List<InspecaoMovelFoto> -> l.map { it.nome } }

        // getAll sorts by ordem, giving f1, f2, f3; getAll(a, 0) keeps status 0 (f3),
        // getAllWithout drops it (f1, f2), and statuses 0 and 2 give f2 then f3, again by ordem.
        assertEquals(listOf("f1", "f2", "f3"), nomes(fotos.getAll(a).first()))
        assertEquals(listOf("f3"), nomes(fotos.getAll(a, 0).first()))
        assertEquals(listOf("f1", "f2"), nomes(fotos.getAllWithout(a, 0).first()))
        assertEquals(listOf("f2", "f3"), nomes(fotos.getAllAndMultipleStatus(a, arrayOf(0, 2)).first()))
        // The last inserted photo of inspection 1 is f2, the third insert, although f3 has the
        // highest ordem.
        assertEquals("f2", fotos.getLastInserted(a).first()!!.nome)
        // Deletes only inspection 1's three photos; inspection 2's f1 remains.
        assertEquals(3, fotos.deleteAll(a).first())
        assertEquals(listOf("f1"), nomes(fotos.getAll(InspecaoMovel(id = 2)).first()))

        val cameras = listOf(Camera("Frente", "http://localhost/cam", 1))
        // The camera list is stored with its kit and comes back equal; an unknown kit id gives
        // null.
        kits.insert(KitCamera(5, "Kit", cameras)).first()
        assertEquals(cameras, kits.getKitCamera(5)!!.cameras)
        assertNull(kits.getKitCamera(6))
    }
}
