/*
 * Renders one thumbnail per LUT filter from a single source bitmap at w by h, handing each result
 * to the callback.
 */
package com.zenvoria.videoeditor.tools.thumbnailfilter;

import android.graphics.Bitmap;

import java.util.List;

public class QHVCEditLUTFilterThumbnails {


    public interface QHVCEditLUTFilterThumbnailsCallback
    {
        void onFrame(final Bitmap bitmap, final String lutFilterInfo);
    }

    public void generateLUTFilterThumbnails(Bitmap bitmap, List<LUTFilterInfo> list, int w, int h, QHVCEditLUTFilterThumbnailsCallback callback){
        if(list == null || (list != null && list.size() <=0)){return;}

        // A new drawer is built for each call; init, draw and unInit only queue work on its
        // thread, so this method returns before any frame arrives.
        QHVCEditLUTThumbDrawer drawer = new QHVCEditLUTThumbDrawer();
        drawer.setCallback(callback);
        drawer.setOutputSize(w, h);
        drawer.init(bitmap);
        for (LUTFilterInfo lutInfo : list) {
            drawer.draw(lutInfo);
        }
        drawer.unInit();
    }


    public static class LUTFilterInfo{
        public String path; ///< LUT 路径
        public int index; ///< LUT 索引
        public float intensity; ///< LUT 强度
    }
}
