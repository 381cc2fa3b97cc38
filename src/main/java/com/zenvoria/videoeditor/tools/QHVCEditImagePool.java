/*
 * Caches decoded bitmaps by file path in one static map shared by all callers; loadImage checks
 * the map, decodes from disk on a miss and stores the result.
 */
package com.zenvoria.videoeditor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class QHVCEditImagePool
{


    public static Bitmap loadImage( String path )
    {
        Bitmap image = loadImageFromPool(path);
        if( image != null ) return image;

        image = loadImageFromDisk(path);
        imagePool.put(path,image);
        return image;
    }

    /**
     * Recycles every cached bitmap, so any bitmap handed out earlier becomes unusable after this
     * call.
     */
    public static void clearPool(){
        for (Bitmap bitmap: imagePool.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        imagePool.clear();
    }

    private static Bitmap loadImageFromDisk( String path )
    {
        return BitmapFactory.decodeFile(path);
    }

    private static Bitmap loadImageFromPool( String path )
    {
        return imagePool.get(path);
    }

    private static HashMap<String,Bitmap> imagePool = new HashMap<>();

}
