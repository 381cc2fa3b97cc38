/*
 * Holds one decoded thumbnail: its source video path, index, rotation code and bitmap.
 * Package-private setters let the thumbnailer fill it in. getImage applies the rotation, and
 * setImagePath saves the bitmap as a PNG and then frees it, so a saved thumbnail carries only its
 * path.
 */
package com.zenvoria.videoeditor.thumbnailer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缩略图信息
 * Ordered by index, ascending.
 */
public class QHVCEditVideoThumbnail implements Comparable<QHVCEditVideoThumbnail> {

    private byte[] imageData;
    private Bitmap image;
    private String videoPath;
    private String imagePath;
    private int index;
    private int rotation;

    QHVCEditVideoThumbnail() {}

    /**
     * Rotation codes 1, 2 and 3 map to 90, 180 and 270 degrees, and any other value leaves the
     * identity matrix. A 1920x1080 image with code 1 comes back as 1080x1920.
     */
    public Bitmap getImage() {
        Matrix matrix = new Matrix();
        switch (rotation) {
            case 1:
                matrix.setRotate(90);
                break;
            case 2:
                matrix.setRotate(180);
                break;
            case 3:
                matrix.setRotate(270);
                break;
        }

        int w = image.getWidth();
        int h = image.getHeight();
        return Bitmap.createBitmap(image, 0, 0, w, h, matrix, false);
    }

    /**
     * The bytes are copied before decoding, so the caller may reuse its array. An undecodable
     * array leaves the bitmap null.
     */
    void setImage(byte[] image) {
        this.imageData = new byte[image.length];
        System.arraycopy(image, 0, this.imageData, 0, image.length);
        this.image = BitmapFactory.decodeByteArray(this.imageData, 0, this.imageData.length);
    }

    public void clear() {
        if (image != null) {
            image.recycle();
            image = null;
        }
        this.imageData = null;
    }

    public String getVideoPath() {
        return videoPath;
    }

    void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        if (imagePath != null && !imagePath.isEmpty()) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            // Try-with-resources closes the stream on every path. A successful write clears the
            // bitmap and bytes, keeping only the file on disk.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // A bitmap that failed to decode, or a failed encode, is a failed write.
                if (image == null || !image.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                    throw new IOException("PNG not written: " + imagePath);
                }
                fos.flush();
                clear();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On any failed write the path becomes empty, so the listener can tell no file was
                // saved.
                this.imagePath = "";
            } catch (IOException e) {
                e.printStackTrace();
                this.imagePath = "";
            }
        }

    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public int getRotation() {
        return rotation;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int compareTo(@NonNull QHVCEditVideoThumbnail o) {
        // A negative result sorts this first: index 2 against 5 gives -3.
        return getIndex() - o.getIndex();
    }
}
