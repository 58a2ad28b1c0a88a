// Stand-in for the image chooser library, which no registry serves: the picture the chooser hands to its listener.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /** Path of the picked or captured picture on the device. */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
