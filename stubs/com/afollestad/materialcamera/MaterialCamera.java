// Stand-in for material-camera's MaterialCamera builder (the library is not served here): instead
// of the library's own camera screen it hands the capture to the device's camera app through the
// system capture intent, and, as the library does, returns the saved file's URI as the result data.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.FileUtils;

public class MaterialCamera {

    private final Fragment fragment;
    private boolean stillShot;
    private File saveDir;
    private int qualityProfile;

    public MaterialCamera(Fragment fragment) {
        this.fragment = fragment;
    }

    public MaterialCamera stillShot() {
        stillShot = true;
        return this;
    }

    public MaterialCamera saveDir(File saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    /** For videos: the system capture's EXTRA_VIDEO_QUALITY (1 = high). */
    public MaterialCamera qualityProfile(int qualityProfile) {
        // The value is passed on as EXTRA_VIDEO_QUALITY, which the system capture defines only as
        // 0 (low) or 1 (high); other profile numbers reach the camera app unchanged.
        this.qualityProfile = qualityProfile;
        return this;
    }

    // The camera app draws its own screen: the options of the library's screen change nothing here.

    public MaterialCamera allowRetry(boolean allowRetry) {
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean showPortraitWarning) {
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        return this;
    }

    public MaterialCamera labelConfirm(int label) {
        return this;
    }

    public MaterialCamera labelRetry(int label) {
        return this;
    }

    public MaterialCamera forceCamera1() {
        return this;
    }

    /** The fragment gets the result under requestCode: RESULT_OK with the file's URI, or RESULT_CANCELED. */
    public void start(int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_STILL_SHOT, stillShot)
                .putExtra(CaptureActivity.EXTRA_SAVE_DIR, saveDir.getPath())
                .putExtra(CaptureActivity.EXTRA_QUALITY, qualityProfile);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the camera app with a file in the save folder to write into (through the app's
     * FileProvider), and answers with that file's URI once the camera has filled it.
     */
    public static class CaptureActivity extends Activity {

        static final String EXTRA_STILL_SHOT = "still_shot";
        static final String EXTRA_SAVE_DIR = "save_dir";
        static final String EXTRA_QUALITY = "quality";

        private File output;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                output = new File(savedInstanceState.getString("output"));
                return;
            }
            boolean stillShot = getIntent().getBooleanExtra(EXTRA_STILL_SHOT, false);
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            output = new File(getIntent().getStringExtra(EXTRA_SAVE_DIR),
                    stillShot ? "IMG_" + time + ".jpg" : "VID_" + time + ".mp4");

            Intent capture = new Intent(stillShot ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this, output));
            capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (!stillShot) {
                capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, getIntent().getIntExtra(EXTRA_QUALITY, 1));
            }
            try {
                startActivityForResult(capture, 1);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("output", output.getPath());
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The camera app's own result data is not read; success rests on the output file
            // having been written.
            if (resultCode == RESULT_OK && output.length() > 0) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
            } else {
                output.delete();
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
