package com.dortefen.imsg.download;

/**
 * What a file pipeline downloads; each type keeps its files in a directory of its own.
 */
public class FilePipelineConfig {

    public enum FileType {
        Video("im/video");

        final String directory;

        FileType(String directory) {
            this.directory = directory;
        }
    }
}
