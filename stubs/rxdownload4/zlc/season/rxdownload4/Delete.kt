/*
 * Stand-in for the one call the app makes of the rxdownload4 library, which no registry serves:
 * String.delete() removes the file stored at this path.
 */
package zlc.season.rxdownload4

import java.io.File

fun String.delete(): Boolean = File(this).delete()
