/*
 * Downloads a page on a background thread started at construction, takes the last cell of the
 * twelfth body row of its first table as versionString, then runs the callback on that thread.
 */
package br.com.welvanix.vistoriapro.itl.utils.update

import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class HtmInspector(private val url: String, private val callback: () -> Unit) {

    private var document: Document? = null
    private var TAG = "VersionUpdaterCallback"
    var versionString: String? = null

    init {
        // fazer download do htm
        Thread { downlaodPage() }.start()
    }

    private fun downlaodPage() {
        try {
            document = Jsoup.connect(url).get()
            versionString = getVersionFromHtm()
        } catch (e: Exception) {
            CrashReporter.logError(e, "HtmInspector.downlaodPage")
            e.printStackTrace()
        } finally {
            // Runs even after a failure, so callers must expect versionString to be null.
            callback()
        }
    }

    private fun getVersionFromHtm(): String? {
        document?.let{
            try {
                val table = it.select("table").first()!!
                val tbody = table.select("tbody").first()!!
                // Index 11 is the twelfth row; a shorter table throws here, and the method then
                // returns null.
                val line = tbody.select("tr")[11]
                val cell = line.select("td").last()!!
                return cell.text() // deve retornar a versão atual
            } catch (e : Exception) {
                CrashReporter.logError(e, "HtmInspector.getVersionFromHtm")
                e.printStackTrace()
            }
        }
        return null
    }
}
