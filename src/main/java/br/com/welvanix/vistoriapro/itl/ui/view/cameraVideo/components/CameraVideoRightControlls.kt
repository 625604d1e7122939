/*
 * Draws the vertical control bar for the video camera screen and sends its taps to
 * CameraVideoViewModel. The bar holds an empty button, a record button and a torch button, centred
 * down the full height. The record and torch icons come from the view model's isRecording and
 * torchEnabled flows, so a change in either redraws only the matching icon.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.cameraVideo.components

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.FlashlightOff
import androidx.compose.material.icons.filled.FlashlightOn
import androidx.compose.material.icons.filled.Square
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import br.com.welvanix.vistoriapro.itl.ui.theme.blackTransparent
import br.com.welvanix.vistoriapro.itl.ui.theme.gray
import br.com.welvanix.vistoriapro.itl.ui.view.cameraVideo.CameraVideoViewModel

@Composable
fun CameraVideoRightControlls(context: Activity, modifier: Modifier, viewModel: CameraVideoViewModel) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The Column fills the height, so vertical centring places the three buttons in the middle
        // of the bar, and the tinted background covers the whole strip.
        Column(
            modifier = Modifier
                .background(blackTransparent)
                .align(Alignment.CenterEnd)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // This button has no content and does nothing on click, so it only takes up one icon
            // button's space above the record button.
            IconButton(
                onClick = {},
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .background(Color.Transparent)
            ) {}
            // Padding comes before size, so the white circle is 65dp while the whole slot is 100dp
            // wide (65 + 2×17.5) and 140dp tall (65 + 2×37.5).
            IconButton(
                onClick = { viewModel.onStartRecordingClick(context) },
                modifier = Modifier
                    .padding(17.5.dp, 37.5.dp)
                    .size(65.dp)
                    .background(Color.White, shape = CircleShape)
            ) {
                // collectAsState subscribes during composition, so starting or stopping a
                // recording swaps the square and circle icons.
                if (viewModel.isRecording.collectAsState().value) {
                    Icon(Icons.Filled.Square, "Parar", tint = Color.Red)
                } else {
                    Icon(Icons.Filled.Circle, "Capturar", tint = Color.Red)
                }
            }
            // The torch state is held only in the view model, and the icon below shows it back.
            IconButton(
                onClick = { viewModel.onTorchClick() },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .background(gray, CircleShape)
            ) {
                Icon(
                    if (viewModel.torchEnabled.collectAsState().value) Icons.Filled.FlashlightOn else Icons.Filled.FlashlightOff,
                    "Flash",
                    modifier = Modifier.padding(5.dp),
                    tint = Color.White
                )
            }
        }
    }
}
