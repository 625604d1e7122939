/*
 * Reads the published version from the stub update site. The update URLs derive from the base that
 * start returns plus update/alfa/, and HtmInspector signals completion through its callback.
 */
package br.com.welvanix.vistoriapro.itl.utils.update

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class HtmInspectorTest {
    @Test
    fun versaoPublicadaLidaDoSiteDeAtualizacao() {
        val base = StubServer.start() + "update/alfa/"
        assertEquals(base + "publish.htm", UpdaterUtil.getPublishUrl())
        assertEquals(base + "VistoriaProITL_alfa.apk", UpdaterUtil.getApkUrl())
        val lida = CountDownLatch(1)
        val inspector = HtmInspector(UpdaterUtil.getPublishUrl()) { lida.countDown() }
        // The latch caps the wait at ten seconds; 1.9.2 is the stub's publishedVersion, which
        // other tests may change.
        assertTrue(lida.await(10, TimeUnit.SECONDS))
        assertEquals("1.9.2", inspector.versionString)
    }
}
