/*
 * Stand-in for the plug-in framework that hosts this plug-in: the real framework is not served by any
 * registry. Only the members that the project uses are here.
 */
package com.elrotec.framework.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static void makeSureFullDirExisted(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * @return true where the whole file was copied
     */
    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copy failed: " + from + " -> " + to, e);
            return false;
        } finally {
            safeCloseStream(in);
            safeCloseStream(out);
        }
    }

    public static void safeCloseStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }

    /**
     * @return the SHA-256 of the stream's bytes in lower-case hex
     */
    public static String getFileSha256(InputStream is) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            digest.update(buffer, 0, count);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
