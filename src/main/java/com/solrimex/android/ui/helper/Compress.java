/*
 * Writes every path in files, in order, as one entry of zipFile, copying each file through a
 * shared 8 KB buffer.
 */
package com.solrimex.android.ui.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the given files, each stored under its own file name, into one zip file.
 */
public class Compress {

    private final String[] files;
    private final String zipFile;

    public Compress(String[] files, String zipFile) {
        this.files = files;
        this.zipFile = zipFile;
    }

    public void zip() {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : files) {
                // Entries take only the file name, so two paths ending in the same name clash;
                // ZipOutputStream then throws, and the remaining files are not added.
                out.putNextEntry(new ZipEntry(new File(path).getName()));
                try (InputStream in = new FileInputStream(path)) {
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // An I/O error is only printed; the caller is not told, and zipFile may be left
            // partial.
            e.printStackTrace();
        }
    }
}
