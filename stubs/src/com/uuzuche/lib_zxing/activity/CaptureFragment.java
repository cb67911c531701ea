// Stand-in for lib_zxing's CaptureFragment (not the real SDK): a plain view instead of the camera
// preview; while resumed it takes a frame from the CameraManager stand-in every 200 ms and decodes it
// with CodeUtils.parseCode, until one holds a QR code.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uuzuche.lib_zxing.camera.CameraManager;

public class CaptureFragment extends Fragment {
    private static final long FRAME_INTERVAL_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback analyzeCallback;

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = CameraManager.get().takePicture();
            String result = CodeUtils.parseCode(frame);
            if (result == null) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            } else if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeSuccess(frame, result);
            }
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(decodeFrame);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(decodeFrame);
        super.onPause();
    }
}
