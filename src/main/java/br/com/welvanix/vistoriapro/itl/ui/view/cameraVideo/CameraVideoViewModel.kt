package br.com.welvanix.vistoriapro.itl.ui.view.cameraVideo

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Records videos through the platform's MediaRecorder into the app's files folder and switches the
 * torch of the first camera.
 */
@HiltViewModel
class CameraVideoViewModel @Inject constructor() : ViewModel() {

    private val _isRecording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = _isRecording.asStateFlow()

    private val _torchEnabled = MutableStateFlow(false)
    val torchEnabled: StateFlow<Boolean> = _torchEnabled.asStateFlow()

    private var cameraManager: CameraManager? = null
    private var mediaRecorder: MediaRecorder? = null

    /**
     * Called by the activity in onCreate: the torch is switched through its CameraManager.
     */
    fun init(context: Context) {
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * Starts a recording to video_<timestamp>.mp4 in filesDir, or stops the one in progress.
     */
    @Suppress("DEPRECATION")
    fun onStartRecordingClick(activity: Activity) {
        if (_isRecording.value) {
            mediaRecorder?.run {
                stop()
                release()
            }
            mediaRecorder = null
            _isRecording.value = false
        } else {
            // The no-argument constructor also serves devices older than API 31.
            mediaRecorder = MediaRecorder().apply {
                setVideoSource(MediaRecorder.VideoSource.CAMERA)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                // The file is opened here and handed over as a descriptor, which prepare reads.
                FileOutputStream(File(activity.filesDir, "video_${System.currentTimeMillis()}.mp4")).use {
                    setOutputFile(it.fd)
                    prepare()
                }
                start()
            }
            _isRecording.value = true
        }
    }

    fun onTorchClick() {
        val manager = cameraManager ?: return
        val enabled = !_torchEnabled.value
        manager.setTorchMode(manager.cameraIdList.first(), enabled)
        _torchEnabled.value = enabled
    }

    override fun onCleared() {
        mediaRecorder?.release()
    }
}
