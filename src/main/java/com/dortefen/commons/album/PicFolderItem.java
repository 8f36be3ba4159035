package com.dortefen.commons.album;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures in the media store: its name, cover, picture count, the folders on disk it
 * stands for and the pictures loaded so far.
 */
public class PicFolderItem {
    public String name;
    public String coverImagePath;
    public int count;
    public ArrayList<String> parentPathList = new ArrayList<>();
    public List<String> imagePathList = new ArrayList<>();

    /**
     * Adds a folder path once.
     */
    public void addParentPath(String path) {
        if (path != null && !parentPathList.contains(path)) {
            parentPathList.add(path);
        }
    }
}
