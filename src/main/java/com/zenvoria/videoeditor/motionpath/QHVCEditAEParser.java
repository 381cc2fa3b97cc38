/*
 * Turns a motion-tracking text export, read from a file path, into a list of
 * QHVCEditMotionPathBean keyframes, one for each data row of its Position section. parserAEFile
 * cuts the text at "Position", "Rotation", "Scale" and "Effects" and checks the header for fps and
 * size. It then runs analysisPosition to create the beans, followed by analysisRotation and
 * analysisScale, which update those same beans by row index. No state is kept between calls.
 */
package com.zenvoria.videoeditor.motionpath;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QHVCEditAEParser {

    private static String TAG = "QHVCEditorAEParser";

    /**
     * Reads as many bytes as available() reports in a single read and decodes them as UTF-8. On an
     * IOException it prints the stack trace and returns null, which parserAEFile reports as an
     * empty file.
     */
    private static String fileToString(String filePath){
        File file = new File(filePath);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the header values; parserAEFile overwrites width and height with the caller's values
     * before the positions are read.
     */
    private static class AEBasicInfo {
        public float fps;
        public float width;
        public float height;
    }

    /**
     * Scans each header line for the three labels and takes that line's last whitespace-separated
     * token, so "Units Per Second 25" gives 25, and a later matching line overrides an earlier
     * one. Returns null, after logging, when any value is missing or not positive. A non-numeric
     * token throws a NumberFormatException that is not caught here.
     */
    private static AEBasicInfo analysisInfo(String basicInfo) {
        if (basicInfo.length() <= 0) {
            return null;
        }
        float fps = 0f;
        float width = 0f;
        float height = 0f;
        String lineSeparator = "(\r\n|\r|\n)";
        String whitespaceSeparator = "\\s+";
        String[] infoArray = basicInfo.split(lineSeparator, -1);
        for (String line : infoArray) {
            if (line.contains("Units Per Second")) {
                // Units Per Second
                String[] separateArray = line.split(whitespaceSeparator);
                if (separateArray.length >= 2) {
                    fps = Float.parseFloat(separateArray[separateArray.length - 1]);
                }
            }
            if (line.contains("Source Width")) {
                // Source Width
                String[] separateArray = line.split(whitespaceSeparator);
                if (separateArray.length >= 2) {
                    width = Float.parseFloat(separateArray[separateArray.length - 1]);
                }
            }
            if (line.contains("Source Height")) {
                // Source Height
                String[] separateArray = line.split(whitespaceSeparator);
                if (separateArray.length >= 2) {
                    height = Float.parseFloat(separateArray[separateArray.length - 1]);
                }
            }
        }
        if (fps <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, fps <= 0");
            return null;
        }
        if (width <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, width <= 0");
            return null;
        }
        if (height <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, height <= 0");
            return null;
        }
        AEBasicInfo ret = new AEBasicInfo();
        ret.fps = fps;
        ret.width = width;
        ret.height = height;
        return ret;
    }

    private static void analysisPosition(String positionInfo, AEBasicInfo basicInfo, List<QHVCEditMotionPathBean> list, long timeOffset) {
        if (positionInfo.length() <= 0) {
            return;
        }
        long curTime = timeOffset;
        // Rows counted so far; row n is at n * 1000 / fps ms, e.g. 25 fps gives 40 ms a row.
        int row = 0;
        String lineSeparator = "(\r\n|\r|\n)";
        String whitespaceSeparator = "\\s+";
        String[] positionArray = positionInfo.split(lineSeparator, -1);
        for (String line: positionArray) {
            // Skips blank lines and the column heading line that contains "Frame"; every other
            // line is taken as a data row.
            if (line.length() > 0 && !line.contains("Frame")) {
                // Tokens 2 and 3 are x and y. A row that starts with a tab, such as
                // "\t0\t960\t540", splits to "", "0", "960", "540", which gives x 960 and y 540.
                String[] info = line.split(whitespaceSeparator);
                float x = Float.parseFloat(info[2]);
                float y = Float.parseFloat(info[3]);
                QHVCEditMotionPathBean aeBean = new QHVCEditMotionPathBean();
                aeBean.timestamp = curTime;
                aeBean.x = x;
                aeBean.y = y;
                // Every bean starts at the base size with no rotation and full alpha; the later
                // passes change only rotation and size.
                aeBean.width = basicInfo.width;
                aeBean.height = basicInfo.height;
                aeBean.rotation = 0;
                aeBean.alpha = 1;
                // Each time is worked out from its row and truncated once, so the truncation does
                // not add up: at 30 fps the rows fall at 33, 66 and 100 ms, and row 30 at 1000.
                curTime = timeOffset + (long) (++row * 1000.0 / basicInfo.fps);
                list.add(aeBean);
            }
        }
    }

    /**
     * Pairs rows with beans by order, not by frame number, so row n sets the rotation of bean n
     * from token 2. Rows beyond the bean count end the pass, and missing rows leave rotation at 0.
     */
    private static void analysisRotation(String rotationInfo, List<QHVCEditMotionPathBean> list) {
        if (rotationInfo.length() <= 0) {
            return;
        }
        String lineSeparator = "(\r\n|\r|\n)";
        String whitespaceSeparator = "\\s+";
        String[] rotationArray = rotationInfo.split(lineSeparator, -1);
        int index = 0;
        for (String line: rotationArray) {
            if (line.length() > 0 && !line.contains("Frame")) {
                if (index >= list.size()) {
                    return;
                }
                String[] info = line.split(whitespaceSeparator);
                float degrees = Float.parseFloat(info[2]);
                list.get(index).rotation = degrees;
                index += 1;
            }
        }
    }

    /**
     * Token 2 is a percentage, so 50 becomes 0.5 and turns a 1920 by 1080 bean into 960 by 540;
     * both sides use that one factor. Rows are paired with beans by index, and extra rows are
     * ignored.
     */
    private static void analysisScale(String scaleInfo, List<QHVCEditMotionPathBean> list) {
        if (scaleInfo.length() <= 0) {
            return;
        }
        String lineSeparator = "(\r\n|\r|\n)";
        String whitespaceSeparator = "\\s+";
        String[] scaleArray = scaleInfo.split(lineSeparator, -1);
        int index = 0;
        for (String line: scaleArray) {
            if (line.length() > 0 && !line.contains("Frame")) {
                if (index >= list.size()) {
                    return;
                }
                String[] info = line.split(whitespaceSeparator);
                float scale = Float.parseFloat(info[2]);
                scale /= 100;
                list.get(index).width *= scale;
                list.get(index).height *= scale;
                index += 1;
            }
        }
    }

    /**
     * Returns null for an unreadable or empty file, for text with no "Position", or for a bad
     * header; otherwise it returns the list, which may be empty. The width and height arguments
     * replace the header's Source Width and Source Height, which must still be present and
     * positive.
     */
    public static List<QHVCEditMotionPathBean> parserAEFile(float width, float height, String filePath, long timeOffset) {
        String fileStr = fileToString(filePath);
        List<QHVCEditMotionPathBean> listBean = new ArrayList<QHVCEditMotionPathBean>();
        if (fileStr == null || fileStr.length() <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, file is empty");
            return null;
        }
        String[] infoArray = fileStr.split("Position");
        if (infoArray == null || infoArray.length < 2) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, no info");
            return null;
        }
        String basicInfo = infoArray[0];
        AEBasicInfo baseInfo = analysisInfo(basicInfo);
        if (baseInfo == null) {
            return null;
        }
        baseInfo.width = width;
        baseInfo.height = height;
        String positionStr = infoArray[1];
        String[] positionArray = positionStr.split("Rotation");
        if (positionArray == null || positionArray.length < 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, no position");
            return null;
        }
        // Positions must be parsed first, because the rotation and scale passes only update beans
        // that this call creates.
        String positionInfo = positionArray[0];
        analysisPosition(positionInfo, baseInfo, listBean, timeOffset);
        if (1 == positionArray.length) {
            return listBean;
        }
        String rotationStr = positionArray[1];
        String[] rotationArray = rotationStr.split("Scale");
        // The rotation text runs up to "Scale", or to the end if there is none, so rotation is
        // applied before the check below decides whether a scale section exists.
        String rotationInfo = rotationArray[0];
        analysisRotation(rotationInfo, listBean);
        if (rotationArray == null || 1 == rotationArray.length) {
            return listBean;
        }
        String scaleStr = rotationArray[1];
        String[] scaleArray = scaleStr.split("Effects");
        String scaleInfo = scaleArray[0];
        analysisScale(scaleInfo, listBean);
        return listBean;
    }
}
