package com.jalbevex.anycalc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip and restores them. Entries carry only the base names of the files, so
 * an archive restores flat into one folder.
 */
public class ZipUtil {

    public ZipUtil() {
    }

    /**
     * Null slots and paths with no file behind them are skipped. An existing zipPath is
     * overwritten.
     */
    public void compressFiles(String[] paths, String zipPath) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < paths.length; i++) {
                if (paths[i] == null) continue;
                File file = new File(paths[i]);
                if (!file.isFile()) continue;

                zos.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, zos, buffer);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
    }

    /**
     * Writes each entry under its base name into destDir (which ends in "/"). Returns the names
     * of the entries that could not be written, or null when all were.
     */
    public String[] unzip(String zipPath, String destDir) throws IOException {
        ArrayList<String> failed = new ArrayList<>();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                // Only the base name is used, so an entry can't be written outside destDir.
                String name = new File(entry.getName()).getName();
                try {
                    OutputStream out = new FileOutputStream(destDir + name);
                    try {
                        copy(zis, out, buffer);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed.add(entry.getName());
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }

        if (failed.isEmpty()) return null;
        return failed.toArray(new String[0]);
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
