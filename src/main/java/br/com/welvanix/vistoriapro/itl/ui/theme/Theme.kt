/*
 * Wraps screens in a Material 3 light scheme, using colorPrimary as primary and gray as secondary.
 */
package br.com.welvanix.vistoriapro.itl.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val colorPrimary = Color(0xFF0D47A1)
/**
 * The alpha byte 0x99 is 153 of 255, about 60% opaque black.
 */
val blackTransparent = Color(0x99000000)
val gray = Color(0xFF757575)

@Composable
fun ITLTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = colorPrimary, secondary = gray),
        content = content
    )
}
