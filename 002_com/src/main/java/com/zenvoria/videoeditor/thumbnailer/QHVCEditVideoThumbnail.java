package com.zenvoria.videoeditor.thumbnailer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

/**
 * 缩略图信息
 */
public class QHVCEditVideoThumbnail implements Comparable<QHVCEditVideoThumbnail> {
    private byte[] imageData;
    private Bitmap image;
    private String imagePath;
    private String videoPath;
    private int index;
    private int rotation;

    QHVCEditVideoThumbnail() {
    }

    /**
     * Returns a new bitmap on every call. Rotation codes 0-3 are quarter turns (1 → 90°); any
     * other value leaves the image unrotated. Requires a successful setImage and no prior clear().
     */
    public Bitmap getImage() {
        Matrix matrix = new Matrix();
        switch (rotation) {
            case 0:
                break;
            case 1:
                matrix.setRotate(90);
                break;
            case 2:
                matrix.setRotate(180);
                break;
            case 3:
                matrix.setRotate(270);
                break;
            default:
                break;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }

    /**
     * Keeps its own copy, so later changes to the caller's array do not affect the stored data.
     */
    void setImage(byte[] imageData) {
        this.imageData = new byte[imageData.length];
        System.arraycopy(imageData, 0, this.imageData, 0, imageData.length);
        image = BitmapFactory.decodeByteArray(this.imageData, 0, this.imageData.length);
    }

    /**
     * Recycles the decoded bitmap, so getImage must not be called afterwards.
     */
    public void clear() {
        if (image != null) {
            image.recycle();
            image = null;
        }
        imageData = null;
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
    public int compareTo(@NonNull QHVCEditVideoThumbnail another) {
        return getIndex() - another.getIndex();
    }
}
