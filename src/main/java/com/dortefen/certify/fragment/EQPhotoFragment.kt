/*
 * Captures one environmental-qualification photo with the back camera and torch on, then hands it
 * to an activity-scoped ViewModel that drives page changes through setPageJumps. The preview binds
 * to the fragment's lifecycle only after camera permission is granted. A tap writes a uniquely
 * named JPEG into the app's external pictures directory. The saved-image callback then passes the
 * file to the ViewModel and switches to the confirm page, while an error returns to the activity
 * page. photoSign blocks a second capture until the current one finishes or fails.
 */
package com.dortefen.certify.fragment

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.CameraView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.dortefen.certify.databinding.CertifyFragmentEqPhotoBinding
import com.dortefen.certify.vm.EnvironmentalQualificationViewModel
import com.dortefen.dynamic.permission.DynamicPermissionManager
import com.dortefen.dynamic.permission.Permission

import java.io.File
import java.io.IOException

class EQPhotoFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: CertifyFragmentEqPhotoBinding? = null

    private val binding: CertifyFragmentEqPhotoBinding
        get() = _binding!!

    private lateinit var viewModel:EnvironmentalQualificationViewModel;

    private lateinit var cameraView: CameraView

    /**
     * True while a capture may start; it is cleared on tap and restored on every exit path, so
     * rapid taps cannot start overlapping captures.
     */
    var photoSign=true;

    companion object {
        fun newInstance(): EQPhotoFragment {
            return EQPhotoFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CertifyFragmentEqPhotoBinding.inflate(inflater,container,false)
        val root: View = binding.root

        cameraView = binding.cvEqPhotoCamera
        // Torch, capture mode and lens are configured here, before the view is bound to a
        // lifecycle in the permission grant.
        cameraView.enableTorch(true)
        cameraView.captureMode = CameraView.CaptureMode.IMAGE
        cameraView.cameraLensFacing = CameraSelector.LENS_FACING_BACK

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the host activity, so the activity and sibling fragments share the same
        // photo-file and page-jump values.
        viewModel= ViewModelProvider(requireActivity()).get(EnvironmentalQualificationViewModel::class.java)

        // The camera binds to this fragment's lifecycle only on grant; after a denial the user
        // gets a toast and the preview stays unbound.
        DynamicPermissionManager.from(requireActivity())
            .request(Permission.CAMERA)
            .showDefaultRationaleView("相机权限使用说明", "我们需要你的相机权限，将用于人脸打卡服务")
            .denied { deniedList -> Toast.makeText(activity, "没有相机权限，无法拍照,请授权。", Toast.LENGTH_LONG).show() }
            .granted { cameraView.bindToLifecycle(this@EQPhotoFragment) }
            .cancel { }
            .checkPermission()


        binding.vEqPhotoClick.setOnClickListener {

            if (!photoSign) {
                return@setOnClickListener
            }

            photoSign = false

            val sdPath = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            val time = System.currentTimeMillis()
            var file : File? = null;
            try {
                // createTempFile adds random characters between the millisecond-timestamp prefix
                // and .jpeg, which keeps names unique. An IOException re-enables taps and abandons
                // this capture.
                file = createTempFile("${time}EQPhotoFragment", ".jpeg", sdPath);
            }catch(exception: IOException){
                exception.printStackTrace();
                photoSign = true
                return@setOnClickListener
            }
            // file is non-null here because the failure path has already returned.
            val imagePath = file!!.absolutePath
            val photoFile = File(imagePath)

            val outputFileOptions = ImageCapture
                .OutputFileOptions
                .Builder(photoFile)
                .build()

            // The main executor makes the callback update the ViewModel and photoSign on the main
            // thread.
            cameraView.takePicture(
                outputFileOptions,
                ContextCompat.getMainExecutor(requireActivity()),
                EQPhotoFragment.ImageSavedCallback(photoFile,this));
        }

        binding.ivEqPhotoBack.setOnClickListener {
            viewModel.setPageJumps("EnvironmentalQualificationActivity")
        }
    }

    /**
     * A nested class can read the fragment's private viewModel; it keeps the fragment referenced
     * until the capture finishes.
     */
    class ImageSavedCallback(file: File,fragment: EQPhotoFragment) : ImageCapture.OnImageSavedCallback {
        val photoFile = file;
        val fragment = fragment;

        /**
         * A failed capture returns to the activity page and allows another tap.
         */
        override fun onError(exception: ImageCaptureException) {
            exception.printStackTrace()
            fragment.viewModel.setPageJumps("EnvironmentalQualificationActivity")
            fragment.photoSign = true
        }

        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            // The file is published before the jump, so the confirm page can read it as soon as it
            // opens.
            fragment.viewModel.setPhotoFile(photoFile)
            fragment.viewModel.setPageJumps("EQPhotoAffirmFragment")
            fragment.photoSign = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not retained while the
        // fragment lives on.
        _binding = null
    }

}
