package com.prisario.photoeditor.utils;

import com.lb.library.FileDeleteUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded frame and template zips. A zip is unpacked into a temporary folder that is
 * renamed to its target only when every entry has been written, so the target folder exists only
 * for a complete unpacking.
 */
public class ZipUtil {

    /**
     * Unpacks the zip at zipPath into the folder dir, replacing what was there. Returns whether it
     * succeeded; a file that is not a whole zip fails.
     */
    public static boolean unzip(String zipPath, String dir) {
        File target = new File(dir);
        File temp = new File(dir + ".unzip");
        FileDeleteUtil.delete(temp);
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            byte[] buffer = new byte[8192];
            String tempPath = temp.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(temp, entry.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(tempPath) && !filePath.startsWith(tempPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            FileDeleteUtil.delete(temp);
            return false;
        }
        temp.mkdirs();
        FileDeleteUtil.delete(target);
        return temp.renameTo(target);
    }

    /**
     * Whether dir holds the unpacked zip. If it does not and the zip is there, it is unpacked now.
     */
    public static boolean isUnzipped(String zipPath, String dir) {
        if (new File(dir).isDirectory()) {
            return true;
        }
        return new File(zipPath).isFile() && unzip(zipPath, dir);
    }
}
