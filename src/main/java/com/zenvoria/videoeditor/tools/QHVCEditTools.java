/*
 * Copies a file or a whole folder tree out of the app's assets into the file system, recursing
 * through subfolders.
 */
package com.zenvoria.videoeditor.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class QHVCEditTools {

    /**
     * 复制assets资源到指定目录
     * @param context
     * @param fromPath assets里的文件夹或文件路径
     * @param toPath 复制到的目标路径，文件夹或文件
     */
    public static void copyAssets(Context context, String fromPath, String toPath) {

        try {
            AssetManager assetManager = context.getAssets();
            // AssetManager.list returns the entries under a folder and an empty array for a plain
            // file, which is how the two branches are told apart.
            String[] files = assetManager.list(fromPath);
            // 是文件夹
            if (files.length > 0) {
                File file = new File(toPath);
                file.mkdirs();

                for (String fileName: files) {
                    // Each child is copied by its own call with its own try, so a failure on one
                    // entry is printed there and its siblings are still copied.
                    copyAssets(context, fromPath + "/" + fileName, toPath + "/" + fileName);
                }
            }
            else { // 文件
                File file = new File(toPath);
                try (InputStream is = assetManager.open(fromPath);
                     FileOutputStream fos = new FileOutputStream(file)) {

                    byte[] buffer = new byte[1024];
                    int byteCount;

                    while((byteCount = is.read(buffer)) != -1) { // 循环从输入流读取
                        // 将读取的输入流写入到输出流
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
