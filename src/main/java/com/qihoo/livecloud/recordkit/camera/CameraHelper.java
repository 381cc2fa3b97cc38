/*
 * Looks cameras up by facing through the android.hardware.Camera API. findCamera walks the ids
 * from 0 and stops at the first match, and both openCamera and getVideoOrientation build on it.
 * Failures are logged and turned into null, or into 0 for the orientation; they are never thrown.
 */
package com.qihoo.livecloud.recordkit.camera;

import android.hardware.Camera;

import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;

/**
 * Opens the first camera of a facing and tells that camera's orientation.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";

    /**
     * @return the opened camera, or null when there is no front camera or it cannot be opened
     */
    public Camera openFrontCamera() {
        return openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * @return the opened camera, or null when there is no back camera or it cannot be opened
     */
    public Camera openBackCamera() {
        return openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * The angle, in degrees clockwise, by which the first camera of the facing must turn its image
     * to show it upright in the device's natural orientation; 0 when there is no such camera.
     */
    public int getVideoOrientation(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // findCamera reuses one CameraInfo for every id, so when nothing matches, info still holds
        // the last camera's data; the id check keeps that value from being returned.
        int id = findCamera(cameraFacing, info);
        return id < 0 ? 0 : info.orientation;
    }

    private Camera openCamera(int cameraFacing) {
        int id = findCamera(cameraFacing, new Camera.CameraInfo());
        if (id < 0) {
            RecordLogger.e(TAG, "no camera of facing " + cameraFacing);
            return null;
        }
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            // The camera is in use or disabled.
            RecordLogger.e(TAG, "open camera " + id + " failed: " + e.toString());
            return null;
        }
    }

    /**
     * Fills info for the first camera of the facing and returns its id, or -1 if there is none.
     */
    private int findCamera(int cameraFacing, Camera.CameraInfo info) {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            // With a back camera at id 0 and a front one at id 1, CAMERA_FACING_FRONT returns 1
            // after two passes, with info left describing camera 1.
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        return -1;
    }
}
