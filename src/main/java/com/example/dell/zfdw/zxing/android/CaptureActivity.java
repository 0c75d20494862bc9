/*
 * Scans a code from the camera: onResume opens the camera and starts its preview, each preview
 * frame goes to zxing, and the first decoded text ends the screen. The camera display is attached
 * only once both the camera and the surface exist, by whichever of onResume or surfaceCreated
 * comes second. onPause stops and releases the camera, so the next onResume opens it anew.
 */
package com.example.dell.zfdw.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫码页: 相机预览的每一帧交给 zxing 解码，扫到后把内容放在 "codedContent" 里返回 RESULT_OK；
 * 按返回键则是 RESULT_CANCELED。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The extra name under which the caller finds the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * One reader serves every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
        if (surfaceHolder != null) {
            showPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before release so that no frame reaches a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size comes from the camera's parameters, and the whole frame, from (0, 0) at full
        // width and height, is searched without mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // 预览帧是 NV21，前 width*height 字节就是亮度
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, result.getText()));
            finish();
        } catch (NotFoundException e) {
            // 这一帧没有码，等下一帧
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            showPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later onResume does not attach a destroyed surface.
        surfaceHolder = null;
    }

    // 预览已开始、还没设过画面时可以再设一次画面
    private void showPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
