package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Holds a front camera open while the texture exists and releases it when the texture is
 * destroyed.
 */
public class CameraPreview implements TextureView.SurfaceTextureListener {
    private static final String TAG = CameraPreview.class.getSimpleName();
    private Camera camera;
    private Context context;
    private WeakReference<TextureView> textureView;

    public CameraPreview(Context appContext, TextureView textureView) {
        context = appContext;
        this.textureView = new WeakReference<>(textureView);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureAvailable");
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Opening failures are logged and the loop moves on to the next camera.
        for (int camID = 0; camID < cameraCount; camID++) {
            Camera.getCameraInfo(camID, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(camID);
                    // The first front camera that opens is used; cameraInfo stays its own.
                    break;
                } catch (RuntimeException e) {
                    Log.e(CameraPreview.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
        if (camera != null) {
            try {
                camera.setPreviewTexture(surface);
                Camera.Parameters params = camera.getParameters();
                camera.setDisplayOrientation(computeDisplayOrientation(cameraInfo));
                params.setRotation(computeDisplayOrientation(cameraInfo));
                params.setColorEffect(Camera.Parameters.EFFECT_NONE);
                // Takes the first entry of each supported list, whatever its size.
                Camera.Size bestPreviewSize = params.getSupportedPreviewSizes().get(0);
                params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                Camera.Size bestPictureSize = params.getSupportedPictureSizes().get(0);
                params.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                camera.setParameters(params);
                camera.startPreview();
                TextureView textureView = this.textureView.get();
                if (textureView != null) {
                    // The preview keeps running while the view is hidden.
                    textureView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Log.e(CameraPreview.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets TextureView release the SurfaceTexture. The camera is released first so
     * it can be opened again.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(TAG, "onSurfaceTextureDestroyed");
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            } catch (Exception ignored) {
            }
        }
        TextureView textureView = this.textureView.get();
        if (textureView != null) {
            textureView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Combines display rotation with sensor orientation. Front camera, sensor 270, display at 90:
     * (270 + 90) % 360 = 0. Back camera, sensor 90, display at 270: (90 - 270 + 360) % 360 = 180.
     */
    private int computeDisplayOrientation(Camera.CameraInfo cameraInfo) {
        int degrees = 0;
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (cameraInfo.orientation + degrees) % 360;
        } else {
            return (cameraInfo.orientation - degrees + 360) % 360;
        }
    }

    /**
     * The callback runs in every case: after saving, after a failed write, or at once when no
     * camera is open.
     */
    public void takePicture(PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, (data, camera) -> {
                try {
                    File dir = FileUtils.getAlertsDir(context);

                    // The file is named by the current time in milliseconds plus ".jpg".
                    File file = new File(dir + File.separator +
                            String.format(Locale.getDefault(), "%d.jpg",
                                    System.currentTimeMillis()));

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(data);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(CameraPreview.class.getSimpleName(), e.getMessage(), e);
                }
                // Preview stops after takePicture, so it is restarted for the next shot.
                camera.startPreview();

                if (callback != null) {
                    callback.onDone();
                }
            });
        } else if (callback != null) {
            callback.onDone();
        }
    }

    @FunctionalInterface
    public interface PictureCallback {
        void onDone();
    }
}
