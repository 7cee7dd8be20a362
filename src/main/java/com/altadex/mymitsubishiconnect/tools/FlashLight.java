package com.altadex.mymitsubishiconnect.tools;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The device's torch, for reading a VIN in the dark: the first camera that has a flash unit.
 */
public class FlashLight {

    private final CameraManager cameraManager;
    private String cameraId;

    public FlashLight(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            DLog.logInfo("FlashLight", "No camera: " + e);
        }
    }

    public boolean isAvailable() {
        return cameraId != null;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException | RuntimeException e) {
            DLog.logInfo("FlashLight", "Torch unavailable: " + e);
        }
    }
}
