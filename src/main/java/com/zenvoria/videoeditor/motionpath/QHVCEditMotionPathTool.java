/*
 * Builds keyframe lists for four entrance and exit animations (fade, rotate, vertical slide,
 * horizontal slide) and interpolates a frame at a given time from such a list. It also converts
 * keyframe lists and nested shake-effect item lists to and from org.json arrays.
 * getKeyFrameAnimation returns three or four beans in ascending timestamp order, and the public
 * getCurrentPointBean relies on that order to pick the bracketing pair before handing it to the
 * private two-point overload. The JSON helpers use the same key names in both directions, so a
 * list survives a round trip, except that numbers come back narrowed to float. The only static
 * state is the log tag.
 */
package com.zenvoria.videoeditor.motionpath;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditMotionPathTool {

    /**
     * Log tag passed to every QHVCEditLogger call in this class.
     */
    private static String TAG = "QHVCEditMotionPathTool";

    //获取关键帧动画
    public static List<QHVCEditMotionPathBean> getKeyFrameAnimation(long startTime, long endTime, long duration, float x, float y, float width, float height, float rotation, QHVCEditKeyFrameAnimationType type) {
        // Returns null only when startTime is after endTime; otherwise returns a new list. type
        // must be non-null, because type.name() is called in the log line before any branch.
        List<QHVCEditMotionPathBean> ret = null;
        if(startTime > endTime) {
            QHVCEditLogger.e(TAG, "QHVCEditMotionPathTool startTime > endTime");
            return null;
        }
        QHVCEditLogger.i(TAG, "QHVCEditMotionPathTool getKeyFrameAnimation st:%d et:%d duration:%d: x:%f y:%f w:%f h:%f r:%f type:%s", startTime, endTime, duration, x, y, width, height, rotation, type.name());
        boolean hasMiddlePoints = true;
        // Chooses between four and three keyframes. For example, start 0, end 1000 and duration
        // 300 gives 600 ≤ 1000, so the points fall at 0, 300, 700 and 1000. Duration 600 gives
        // 1200 > 1000, so there are three points and the middle one lands at 500. When startTime
        // equals endTime and duration is 0, the test is false and all four points share one
        // timestamp.
        if(2 * duration > (endTime - startTime)) {
            //没有中间的两个点
            hasMiddlePoints = false;
            //duration取总时长的二分之一
            duration = (endTime - startTime)/2;
        }
        // The beans are created empty here and filled in below. Each field the chosen case does
        // not set keeps whatever the bean's constructor gives it.
        ret = new ArrayList<>();
        ret.add(new QHVCEditMotionPathBean());
        ret.add(new QHVCEditMotionPathBean());
        ret.add(new QHVCEditMotionPathBean());
        // The fourth bean exists only in the four-point layout, so the list size encodes which
        // layout was chosen.
        if(hasMiddlePoints) {
            ret.add(new QHVCEditMotionPathBean());
        }

        //四个点分别为
        /*
        第一个点:startPoint  -->  透明度:0  时间: startTime
        第二个点：startRightPoint --> 透明度:1 时间：startTime+duration
        第三个点: endLeftPoint  -->  透明度:1  时间：endTime-duration
        第四个点: endPoint  -->  透明度:0  时间：endTime
        没有中间点时只有三个点，第二个点的时间为(startTime+endTime)/2
         */
        QHVCEditMotionPathBean startPoint = null;
        QHVCEditMotionPathBean startRightPoint = null;
        QHVCEditMotionPathBean endLeftPoint = null;
        QHVCEditMotionPathBean endPoint = null;

        startPoint = ret.get(0);
        // The last index is 2 or 3 depending on hasMiddlePoints, so this picks the end point for
        // both sizes.
        endPoint = ret.get(ret.size() - 1);

        // The first and last points always carry the range bounds, whatever the type.
        startPoint.timestamp =  startTime;
        endPoint.timestamp =  endTime;

        // In the three-point layout endLeftPoint stays null, so every case below must touch it
        // only inside a hasMiddlePoints branch.
        if(hasMiddlePoints) {
            startRightPoint = ret.get(1);
            endLeftPoint = ret.get(2);
            startRightPoint.timestamp =  startTime + duration;   //开始时间加duration
            endLeftPoint.timestamp =  endTime - duration;  //结束时间减duration
        } else {
            startRightPoint = ret.get(1);
            // Integer division rounds down; for example, 0 and 1001 give 500.
            startRightPoint.timestamp = (startTime + endTime)/2;
        }

        // In every case the middle point or points sit at (x, y) with the given size and rotation
        // and alpha 1. Only the first and last points differ between types, and both have alpha 0,
        // so each animation fades in from its start pose and out to its end pose.
        switch (type) {
            case FadeInOut:
                    /*
                    画面渐显渐隐
                    x,y表示的是画面的坐标
                    所有点都在x，y位置
                    第一个点和第四个点透明度为0，中间的点透明度为1
                     */
                //起始画面中心点

                startPoint.x = x;
                startPoint.y = y;
                startPoint.width = width;
                startPoint.height = height;
                startPoint.rotation = rotation;
                // Alpha 0 at the start point means interpolation ramps opacity from 0 up to the 1
                // of the next point.
                startPoint.alpha = 0;

                //第二个点的位置
                if(hasMiddlePoints) {
                    startRightPoint.x = x;
                    startRightPoint.y= y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;
                    //第三个点位置
                    endLeftPoint.x = x;
                    endLeftPoint.y= y;
                    endLeftPoint.width = width;
                    endLeftPoint.height = height;
                    endLeftPoint.rotation = rotation;
                    endLeftPoint.alpha = 1;
                } else {
                    startRightPoint.x = x;
                    startRightPoint.y= y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;
                }

                //第四个点位置
                endPoint.x = x;
                endPoint.y= y;
                endPoint.width = width;
                endPoint.height = height;
                endPoint.rotation = rotation;
                endPoint.alpha = 0;
                break;

            case RotateInOut:
                    /*
                    起始画面由(90)度位置，以x，y坐标旋转至正常窗口位置
                    x,y表示的是窗口的中心点位置。
                    第一个点由（rotate+90度）来表示（透明度为0）
                    第二个点由x，y来表示（透明度为1）
                    第三个点由x，y来表示（透明度为1）
                    第四个点由（rotate-90）度来表示（透明度为0）
                     */
                startPoint.x = x;
                startPoint.y = y;
                startPoint.width = width;
                startPoint.height = height;
                // The rotation is offset by +90 at the start and −90 at the end. With rotation 0
                // the image turns from 90 to 0 on the way in and from 0 to −90 on the way out.
                startPoint.rotation = rotation + 90;
                startPoint.alpha = 0;

                /*
                第二个点的位置
                x,y表示的是中心点位置
                 */
                if(hasMiddlePoints) {
                    startRightPoint.x = x;
                    startRightPoint.y= y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;
                    //第三个点位置
                    endLeftPoint.x = x;
                    endLeftPoint.y= y;
                    endLeftPoint.width = width;
                    endLeftPoint.height = height;
                    endLeftPoint.rotation = rotation;
                    endLeftPoint.alpha = 1;
                } else {
                    startRightPoint.x = x;
                    startRightPoint.y= y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;
                }

                //第四个点位置
                endPoint.x = x;
                endPoint.y= y;
                endPoint.width = width;
                endPoint.height = height;
                endPoint.rotation = rotation - 90;
                endPoint.alpha = 0;
                break;


            case VerticalInOut:
                    /*
                    起始画面由上(下)方位置飞入(出)窗口最终停留在 x,y坐标位置
                    x,y表示的是窗口的中心点位置。
                    第一个点由（x,y-1/2画面高度）来表示（透明度为0）
                    第二个点由x，y来表示（透明度为1）
                    第三个点由x，y来表示（透明度为1）
                    第四个点由（x,y+1/2画面高度）来表示（透明度为0）
                     */
                startPoint.x = x;
                // The start is shifted up by half the height. With y 500 and height 200 the start
                // y is 400 and the end y (set below) is 600, so the image moves downward
                // throughout.
                startPoint.y = y - height/2.0f;
                startPoint.width = width;
                startPoint.height = height;
                startPoint.rotation = rotation;
                startPoint.alpha = 0;
                if(hasMiddlePoints) {
                    //第二个点位置
                    startRightPoint.x = x;
                    startRightPoint.y= y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;

                    //第三个点位置
                    endLeftPoint.x = x;
                    endLeftPoint.y= y;
                    endLeftPoint.width = width;
                    endLeftPoint.height = height;
                    endLeftPoint.rotation = rotation;
                    endLeftPoint.alpha = 1;
                } else {
                    startRightPoint.x = x;
                    startRightPoint.y= y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;
                }
                //第四个点位置
                endPoint.x = x;
                endPoint.y= y + height/2.0f;
                endPoint.width = width;
                endPoint.height = height;
                endPoint.rotation = rotation;
                endPoint.alpha = 0;
                break;

            case HorizontalInOut:
                    /*
                    起始画面由左(右)方位置飞入(出)窗口最终停留在x,y坐标位置
                    x,y表示的是窗口的中心点位置。
                    第一个点由（x-1/2画面宽度,y）来表示（透明度为0）
                    第二个点由x，y来表示（透明度为1）
                    第三个点由x，y来表示（透明度为1）
                    第四个点由（x+1/2画面宽度,y）来表示（透明度为0）
                     */
                startPoint.x = x - width/2.0f;
                startPoint.y = y;
                startPoint.width = width;
                startPoint.height = height;
                startPoint.rotation = rotation;
                startPoint.alpha = 0;
                //第二个点的位置
                if(hasMiddlePoints) {
                    startRightPoint.x = x;
                    startRightPoint.y = y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;
                    //第三个点的位置
                    endLeftPoint.x = x;
                    endLeftPoint.y = y;
                    endLeftPoint.width = width;
                    endLeftPoint.height = height;
                    endLeftPoint.rotation = rotation;
                    endLeftPoint.alpha = 1;
                } else {
                    //第二个点的位置
                    startRightPoint.x = x;
                    startRightPoint.y = y;
                    startRightPoint.width = width;
                    startRightPoint.height = height;
                    startRightPoint.rotation = rotation;
                    startRightPoint.alpha = 1;
                }

                //第四个点的位置
                endPoint.x = x + width/2.0f;
                endPoint.y = y;
                endPoint.width = width;
                endPoint.height = height;
                endPoint.rotation = rotation;
                endPoint.alpha = 0;
                break;

            // For an unhandled type an error is logged but the list is still returned. Its
            // timestamps are set while its geometry keeps the constructor values.
            default:
                QHVCEditLogger.e(TAG, "非法类型");
        }
        // The list is in ascending timestamp order whenever startTime ≤ endTime, which is what the
        // interpolating overload expects.
        return ret;
    }


    public static JSONArray listToJSONArray(List<QHVCEditMotionPathBean> list) {
        // Writes one JSON object per bean, with the seven keys that JSONArrayToList reads back.
        JSONArray jsonArray = new JSONArray();
        for (QHVCEditMotionPathBean bean : list) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("x", bean.x);
                jsonObject.put("y", bean.y);
                jsonObject.put("width", bean.width);
                jsonObject.put("height", bean.height);
                jsonObject.put("alpha", bean.alpha);
                jsonObject.put("rotation", bean.rotation);
                jsonObject.put("timestamp", bean.timestamp);
                // The append sits inside the try block, so a bean whose puts throw is left out of
                // the array entirely. org.json rejects non-finite numbers, for example. The output
                // can therefore be shorter than the input.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public static List<QHVCEditMotionPathBean> JSONArrayToList(JSONArray jsonArray) {
        // Each element must be an object holding all seven keys. Otherwise the exception skips
        // that element, and the remaining ones are still read.
        List<QHVCEditMotionPathBean> ret = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                QHVCEditMotionPathBean aeBean = new QHVCEditMotionPathBean();
                // Values come back as double and are narrowed to float, matching the bean's field
                // types; the timestamp is read as a long.
                aeBean.x = (float)jsonObject.getDouble("x");
                aeBean.y = (float)jsonObject.getDouble("y");
                aeBean.width = (float) jsonObject.getDouble("width");
                aeBean.height = (float) jsonObject.getDouble("height");
                aeBean.alpha = (float) jsonObject.getDouble("alpha");
                aeBean.rotation = (float) jsonObject.getDouble("rotation");
                aeBean.timestamp = jsonObject.getLong("timestamp");
                ret.add(aeBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONArray listlistToJSONArray(List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> itemLists) {
        // Produces an array of arrays that mirrors the outer and inner list structure, with six
        // keys per shake item.
        JSONArray jsonArrayArray = new JSONArray();
        for (List<QHVCEditShakeEffect.QHVCEditShakeEffectItem> items : itemLists) {
            JSONArray jsonArray = new JSONArray();
            for (QHVCEditShakeEffect.QHVCEditShakeEffectItem item : items) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("curveType", item.curveType);
                    jsonObject.put("shakeType", item.shakeType);
                    jsonObject.put("startValue", item.startValue);
                    jsonObject.put("endValue", item.endValue);
                    jsonObject.put("startTime", item.startTime);
                    jsonObject.put("endTime", item.endTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike listToJSONArray, the append is outside the try block. An item whose puts
                // fail is still appended, holding whatever keys were written before the failure.
                jsonArray.put(jsonObject);
            }
            jsonArrayArray.put(jsonArray);
        }
        return jsonArrayArray;
    }

    /**
     * The outer result always has one list per element of jsonArray. An element that is not an
     * array yields an empty list, so outer positions stay aligned with the input.
     */
    public static List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> JSONArrayToListlist(JSONArray jsonArray) {
        List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> ret = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); ++i) {
            List<QHVCEditShakeEffect.QHVCEditShakeEffectItem> items = new ArrayList<>();
            try {
                JSONArray itemArray = jsonArray.getJSONArray(i);
                // A failure on item j ends the reading of this inner array. Items read before it
                // are kept, and the partial list is still added at 363.
                for(int j = 0; j < itemArray.length(); ++j) {
                    JSONObject jsonObject = itemArray.getJSONObject(j);
                    QHVCEditShakeEffect.QHVCEditShakeEffectItem item = new QHVCEditShakeEffect.QHVCEditShakeEffectItem();
                    item.curveType = jsonObject.getInt("curveType");
                    item.shakeType = jsonObject.getInt("shakeType");
                    item.startValue = (float) jsonObject.getDouble("startValue");
                    item.endValue = (float) jsonObject.getDouble("endValue");
                    item.startTime = jsonObject.getLong("startTime");
                    item.endTime = jsonObject.getLong("endTime");
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret.add(items);
        }
        return ret;
    }


    /**
     * Returns null when timestamp lies outside the first and last keyframe times. The list must be
     * non-empty, or get(0) throws, and it must be sorted ascending by timestamp.
     */
    public static QHVCEditMotionPathBean getCurrentPointBean(long timestamp, List<QHVCEditMotionPathBean> motionPathBeans) {
        //判断timestamp的位置是否在开始和结尾之间
        if ( timestamp >= motionPathBeans.get(0).timestamp && timestamp <= motionPathBeans.get(motionPathBeans.size() - 1).timestamp) {
            /*
            从倒数第二个点开始向前查找，
            找到第一个时间不大于timestamp的点，
            该点和它的下一个点组成timestamp所在的区间
             */
            int index = 0;
            // The scan starts at the second-to-last point, so index + 1 is always a valid index. A
            // timestamp equal to the last point's time falls in the final segment. For points at
            // 0, 300, 700 and 1000 and timestamp 500, index 2 fails (700 > 500) and index 1
            // matches, which gives the segment 300–700.
            for (int i = motionPathBeans.size() - 2; i >= 0; i--) {
                if (timestamp >= motionPathBeans.get(i).timestamp) {
                    index = i;
                    break;
                }
            }
            // Needs at least two points. With one point the loop does not run, index stays 0, and
            // get(1) throws.
            QHVCEditMotionPathBean a = motionPathBeans.get(index);
            QHVCEditMotionPathBean b = motionPathBeans.get(index + 1);
            return getCurrentPointBean(timestamp, a, b);
        }
        return null;
    }


        /*判断当前timestamp的位置，插值出当前的x, y, width,height,rotation,alpha*/
    private static QHVCEditMotionPathBean getCurrentPointBean(long timestamp, QHVCEditMotionPathBean a, QHVCEditMotionPathBean b) {

        // The result is a new bean; a and b are not modified. The factor is the fraction of the
        // segment elapsed, computed in float: timestamp 500 between 300 and 700 gives 0.2f * ...
        // that is, 200 / 400 = 0.5. The new bean's timestamp is not set here.
        QHVCEditMotionPathBean ret = new QHVCEditMotionPathBean();
        float factor = (timestamp - a.timestamp) * 1.0f / (b.timestamp - a.timestamp);
        // A field that is equal at both ends is copied as is, so constant values such as a fixed x
        // never pick up float rounding from factor.
        if (a.x == b.x) {
            ret.x = a.x;
        } else {
            ret.x = a.x + factor * (b.x - a.x);
        }
        if (a.y == b.y) {
            ret.y = a.y;
        } else {
            ret.y = a.y + factor * (b.y - a.y);
        }
        if (a.width == b.width) {
            ret.width = a.width;
        } else {
            ret.width = a.width + factor * (b.width - a.width);
        }
        if (a.height == b.height) {
            ret.height = a.height;
        } else {
            ret.height = a.height + factor * (b.height - a.height);
        }
        if (a.rotation == b.rotation) {
            ret.rotation = a.rotation;
        } else {
            // Rotation is interpolated linearly. In RotateInOut going from 90 to 0, a factor of
            // 0.25 gives 67.5.
            ret.rotation = a.rotation + factor * (b.rotation - a.rotation);
        }
        if (a.alpha == b.alpha) {
            ret.alpha = a.alpha;
        } else {
            // Opacity follows the same linear rule. Going from 0 to 1, a factor of 0.5 gives 0.5,
            // so the fade is even across each segment.
            ret.alpha = a.alpha + factor * (b.alpha - a.alpha);
        }
        return ret;
    }
}
