/*
 * Binds the views of certify_fragment_eq_photo.xml. inflate builds the layout and passes its root
 * to bind, which finds the camera view, the click area and the back image by id and keeps them in
 * final fields.
 */
package com.dortefen.certify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.view.CameraView;

import com.dortefen.certify.R;

/**
 * View binding of certify_fragment_eq_photo.xml.
 */
public final class CertifyFragmentEqPhotoBinding {

    private final FrameLayout rootView;
    public final CameraView cvEqPhotoCamera;
    public final View vEqPhotoClick;
    public final ImageView ivEqPhotoBack;

    private CertifyFragmentEqPhotoBinding(FrameLayout rootView, CameraView cvEqPhotoCamera, View vEqPhotoClick,
                                          ImageView ivEqPhotoBack) {
        this.rootView = rootView;
        this.cvEqPhotoCamera = cvEqPhotoCamera;
        this.vEqPhotoClick = vEqPhotoClick;
        this.ivEqPhotoBack = ivEqPhotoBack;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static CertifyFragmentEqPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so bind always gets the layout
        // root; passing attachToParent as true needs a non-null parent.
        View root = inflater.inflate(R.layout.certify_fragment_eq_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CertifyFragmentEqPhotoBinding bind(View root) {
        // The root must be a FrameLayout or the cast fails, and an id missing from the layout
        // leaves its field null.
        return new CertifyFragmentEqPhotoBinding((FrameLayout) root,
                (CameraView) root.findViewById(R.id.cv_eq_photo_camera),
                root.findViewById(R.id.v_eq_photo_click),
                (ImageView) root.findViewById(R.id.iv_eq_photo_back));
    }
}
