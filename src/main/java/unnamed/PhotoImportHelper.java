/*
 * Starts each way of adding media, each with its own request code: the folder picker, the camera
 * for photos or video, and the system document picker. The results are then routed back by that
 * code. handleActivityResultForAlbum is the single entry point for results. A returned photo,
 * video or file is forwarded to ImportingActivity under code 104, and when that activity finishes
 * with RESULT_OK the caller's afterImportingAction runs. The folder picker (100) skips the
 * forwarding and runs the action directly. The album id, null in the non-album variants, travels
 * in each intent so the import can target one album.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.afollestad.materialcamera.MaterialCamera;
import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.gallery.folder.FolderPickerActivity;
import com.belrelix.securedocs.impl.importing.ImportingActivity;

import java.util.ArrayList;

public class PhotoImportHelper {

    public static void openFolderPicker(Fragment fragment) {
        openFolderPickerForAlbum(fragment, null);
    }

    /**
     * The album id goes in the ALBUM_ID extra and is null when no album is chosen; the picker's
     * result returns under code 100.
     */
    public static void openFolderPickerForAlbum(Fragment fragment, String albumId) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, FolderPickerActivity.class);
        intent.putExtra("multiple", true);
        intent.putExtra("ALBUM_ID", albumId);
        fragment.startActivityForResult(intent, 100);
    }

    public static boolean isNexus6P() {
        // Compares the exact Build.MODEL string, so it is true only for that one model name.
        return "Nexus 6P".equals(Build.MODEL);
    }

    /**
     * The result comes back under request code 102, the same code as recordVideo, so both
     * are handled by importTakenPhoto.
     */
    public static void takePhoto(Fragment fragment) {
        Context context = fragment.getContext();
        boolean isNexus6P = isNexus6P();

        MaterialCamera materialCamera = new MaterialCamera(fragment)
                .stillShot()
                .saveDir(FileUtils.getCacheDir(context))
                .showPortraitWarning(false)
                .defaultToFrontFacing(false)
                .labelConfirm(R.string.ok)
                .labelRetry(R.string.retry)
                .qualityProfile(CamcorderProfile.QUALITY_HIGH);
        // On the model matched by isNexus6P, the camera library is switched to its Camera1 mode.
        if (isNexus6P) {
            materialCamera.forceCamera1();
        }
        materialCamera.start(102);
    }

    public static void recordVideo(Fragment fragment) {
        recordVideo(fragment, 102);
    }

    /**
     * The video item's recording once the audio permission is granted; its result comes back
     * under request code 111.
     */
    public static void recordAudio(Fragment fragment) {
        recordVideo(fragment, 111);
    }

    /**
     * Retries are allowed and autoSubmit is off, so the user confirms the clip with the use-video
     * label before any result returns.
     */
    private static void recordVideo(Fragment fragment, int requestCode) {
        Context context = fragment.getContext();
        boolean isNexus6P = isNexus6P();

        MaterialCamera materialCamera = new MaterialCamera(fragment)
                .allowRetry(true)
                .autoSubmit(false)
                .saveDir(FileUtils.getCacheDir(context))
                .showPortraitWarning(false)
                .qualityProfile(CamcorderProfile.QUALITY_HIGH)
                .labelConfirm(R.string.mcam_use_video);
        if (isNexus6P) {
            materialCamera.forceCamera1();
        }
        materialCamera.start(requestCode);
    }

    public static void pickFileToImport(Fragment fragment) {
        Context context = fragment.getContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*|image/*");
        // EXTRA_MIME_TYPES lists the accepted video and image types as separate entries.
        String[] mimeTypes = {"video/*", "image/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With multiple selection allowed, the result can come back either as one data URI or as
        // ClipData, and importPickedFile handles both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // If no app can handle the intent, a toast asks the user to install a file manager instead
        // of opening the chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.select_file_to_import));
            fragment.startActivityForResult(chooser, 103);
        } else {
            Toast.makeText(context, context.getString(R.string.install_file_manager),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void handleActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data,
                                            Runnable afterImportingAction) {
        handleActivityResultForAlbum(fragment, null, requestCode,resultCode,data, afterImportingAction);
    }

    public static void handleActivityResultForAlbum(Fragment fragment, String albumId, int requestCode, int resultCode, Intent data, Runnable afterImportingAction) {
        // RESULT_OK dispatches by source: 102 and 111 carry the camera output in data, 103 carries
        // the picked files, and 100 and 104 only trigger the follow-up action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    EventReporter.reportEvent("AddItem", "ImportPhoto", "ImportPhotoSuccessful");
                    runIfPresent(afterImportingAction);
                    break;
                case 102:
                    importTakenPhoto(fragment, albumId, data);
                    break;
                case 103:
                    importPickedFile(fragment, albumId, data);
                    break;
                case 104:
                    runIfPresent(afterImportingAction);
                    break;
                case 111:
                    importCapturedPhoto(fragment, albumId, data);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                case 103:
                    Analytics.logEvent();
                    EventReporter.reportEvent("AddItem", "ImportPhoto", "ImportPhotoCancel");
                    break;
                case 102:
                case 111:
                    EventReporter.reportEvent("AddItem", "TakePhoto", "TakePhotoCancel");
                    break;
            }
        }
    }

    public static void importTakenPhoto(Fragment fragment, String albumId, Intent data) {
        Context context = fragment.getContext();
        EventReporter.reportEvent("AddItem", "TakePhoto", "TakePhotoUse");
        // data must be non-null here; its data string is parsed back into the URI of the captured
        // file.
        Uri path = Uri.parse(data.getDataString());
        Intent intent = ImportingActivity.newIntent(context, path, albumId);
        fragment.startActivityForResult(intent, 104);
    }

    public static void importCapturedPhoto(Fragment fragment, String albumId, Intent data) {
        Context context = fragment.getContext();
        EventReporter.reportEvent("AddItem", "TakePhoto", "TakePhotoUse");
        Uri path = Uri.parse(data.getDataString());
        Intent intent = ImportingActivity.newIntent(context, path, albumId);
        fragment.startActivityForResult(intent, 104);
    }

    public static void importPickedFile(Fragment fragment, String albumId, Intent data) {
        Context context = fragment.getContext();
        EventReporter.reportEvent("AddItem", "ImportPhoto", "ImportPhotoSuccessful");
        Analytics.logEvent();
        // A null intent imports nothing, although the success event has already been reported.
        if (data != null) {
            Uri uri = data.getData();
            // A non-null data URI is imported on its own; otherwise the selection is read from
            // ClipData.
            if (null != uri) {
                Intent intent = ImportingActivity.newIntent(context, uri, albumId);
                fragment.startActivityForResult(intent, 104);
            } else {
                importClipData(fragment, albumId, data);
            }
        }
    }

    private static void importClipData(Fragment fragment, String albumId, Intent data) {
        final ClipData clipData = data.getClipData();
        if (clipData != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            Context context = fragment.getContext();
            // The URIs keep the clip's item order. An empty clip still starts ImportingActivity
            // with an empty list, while a null clip starts nothing.
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                uris.add(item.getUri());
            }
            Intent intent = ImportingActivity.newIntent(context, uris, albumId);
            fragment.startActivityForResult(intent, 104);
        }
    }

    public static void runIfPresent(Runnable afterImportingAction) {
        // A null action is allowed and simply skipped.
        if (afterImportingAction != null) {
            afterImportingAction.run();
        }
    }

}
