package com.dortefen.certify.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

/**
 * Shared by the pages of the environmental qualification photo: which page to show next and the
 * photo taken.
 */
public class EnvironmentalQualificationViewModel extends ViewModel {

    private final MutableLiveData<String> pageJumps = new MutableLiveData<>();
    private final MutableLiveData<File> photoFile = new MutableLiveData<>();

    public MutableLiveData<String> getPageJumps() {
        return pageJumps;
    }

    public void setPageJumps(String page) {
        pageJumps.setValue(page);
    }

    public MutableLiveData<File> getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(File file) {
        photoFile.setValue(file);
    }
}
