package com.tellevel.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers.
 */
public class ImageTools {

    /**
     * Saves the bitmap as JPEG to path + photoName + ".jpg", creating the folder if needed.
     * Callers build the same path to upload the file afterwards.
     *
     * @param photoBitmap the picture; null saves nothing
     * @param path        folder, ending with "/"
     * @param photoName   file name without extension
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        if (photoBitmap == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photoFile = new File(path, photoName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(photoFile);
            if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
            }
        } catch (IOException e) {
            photoFile.delete();
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
