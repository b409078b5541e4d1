/*
 * Copies a file to a destination path through java.nio, replacing any file already there.
 */
package com.lorlevo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers for the activities.
 */
public class ViewARAndroidHelper {

    public void copyFile(File src, File dst) throws IOException {
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
