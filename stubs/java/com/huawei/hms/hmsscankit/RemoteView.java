// Stand-in for HMS ScanKit (com.huawei.hms:scanplus), which no registry here serves: a camera
// preview (android.hardware.Camera) whose frames, inside the bounding box, are decoded by ZXing
// (com.google.zxing:core); what it reads goes to the result callback on the main thread.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.huawei.hms.ml.scan.HmsScan;

@SuppressWarnings("deprecation")
public class RemoteView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnResultCallback onResultCallback;
    private Camera camera;
    private boolean surfaceReady;
    private boolean resumed;
    private volatile boolean scanPaused;
    private volatile boolean decoding;
    private boolean lightOn;

    private RemoteView(Context context, Rect boundingBox, boolean continuouslyScan) {
        super(context);
        this.boundingBox = boundingBox;
        this.continuouslyScan = continuouslyScan;
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        surfaceView.getHolder().addCallback(this);
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        openCamera();
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onStop() {
    }

    public void onDestroy() {
        closeCamera();
        surfaceView.getHolder().removeCallback(this);
    }

    public void pauseContinuouslyScan() {
        scanPaused = true;
    }

    public void resumeContinuouslyScan() {
        scanPaused = false;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    /**
     * Toggles the torch; false when there is no camera or it has no torch.
     */
    public boolean switchLight() {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFlashModes() == null
                    || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return false;
            }
            parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            lightOn = !lightOn;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void openCamera() {
        if (camera != null || !resumed) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        camera.release();
        camera = null;
        lightOn = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    /**
     * Decodes one frame at a time off the main thread; frames that arrive meanwhile are dropped.
     * A hit pauses scanning unless continuous scanning was asked for.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (scanPaused || decoding || data == null || cam == null) {
            return;
        }
        Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        decoding = true;
        final int width = size.width;
        final int height = size.height;
        new Thread(() -> {
            try {
                Rect crop = new Rect(0, 0, width, height);
                // The box is used as pixel coordinates of the raw preview frame, where ScanKit's
                // RemoteView takes it as coordinates in the view; a box that misses the frame
                // falls back to the whole frame.
                if (boundingBox != null && !crop.intersect(boundingBox)) {
                    crop.set(0, 0, width, height);
                }
                Result result = ScanUtil.decode(new PlanarYUVLuminanceSource(data, width, height,
                        crop.left, crop.top, crop.width(), crop.height(), false), false);
                if (result != null && !scanPaused) {
                    if (!continuouslyScan) {
                        scanPaused = true;
                    }
                    // One code per frame is reported here, with only its text and format name,
                    // while ScanKit's HmsScan also carries details such as corner points.
                    HmsScan[] scans = {new HmsScan(result.getText(), result.getBarcodeFormat().name())};
                    mainHandler.post(() -> {
                        if (onResultCallback != null) {
                            onResultCallback.onResult(scans);
                        }
                    });
                }
            } finally {
                decoding = false;
            }
        }, "RemoteViewDecode").start();
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;
        private boolean continuouslyScan;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        /**
         * The formats to read; ZXing reads every format it knows, so the value is not kept.
         */
        public Builder setFormat(int format) {
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, continuouslyScan);
        }
    }
}
