/*
 * Drives a camera preview on a surface and decodes each preview frame with ZXing until one yields
 * a code. The camera opens only when the activity is resumed and the surface exists.
 * surfaceCreated and onResume each try to open it, and onPause and surfaceDestroyed each close it,
 * so the two lifecycles can arrive in either order. mCamera is the shared state that makes opening
 * and closing idempotent. Frames come back through onPreviewFrame, which uses the size recorded at
 * open time and closes the camera on the first successful decode.
 */
package com.evtelio.bike.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.UIUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * Scans a QR or bar code from the camera preview and answers result code 4001 with the text under
 * the extra "result". Back or a camera failure finishes without data.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Holder of the preview surface; the camera draws into it once opened.
     */
    private SurfaceHolder mHolder;
    /**
     * Set while the surface exists; onResume opens the camera only then, because setPreviewDisplay
     * needs a live surface.
     */
    private boolean mHasSurface;
    private Camera mCamera;
    /**
     * Recorded when the camera opens and read for every frame, since the frame bytes carry no
     * dimensions.
     */
    private Camera.Size mPreviewSize;
    /**
     * One reader is reused for all frames and is reset after each decode attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mHolder = ((SurfaceView) findViewById(R.id.sv_capture)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface does not exist yet, surfaceCreated opens the camera instead; this
        // branch covers a resume with the surface still alive.
        if (mHasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the activity leaves the foreground so other apps can open
        // it.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // onResume and surfaceCreated can both call this during one start-up, so a second call
        // leaves the open camera alone.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Read back after setParameters so that it is the size the camera actually delivers
            // frames in.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            // Rotates only the on-screen preview; the bytes passed to onPreviewFrame keep the
            // sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            // The callback is set after mPreviewSize is stored, so no frame is decoded before the
            // size is known.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            CommonUtils.log("CaptureActivity open camera : " + e);
            // Releases a camera that opened but failed at a later step, for example
            // setPreviewDisplay, before the screen closes.
            closeCamera();
            UIUtils.toastFalse(this, R.string.screens_camera_fail);
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared first so that no frame reaches onPreviewFrame for a camera
            // being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Decodes one NV21 preview frame; a frame without a code leaves the preview running.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop rectangle is the whole frame (left 0, top 0, full width and height) and the
        // image is not mirrored; the luminance is the first width×height bytes of the NV21 buffer.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
                mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Closing before finish stops further frames, so the result is set only once.
            closeCamera();
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(4001, intent);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            // Runs after both a hit and a miss, clearing the reader's state for the next frame.
            mReader.reset();
        }
    }
}
