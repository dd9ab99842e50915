/*
 * Runs the runtime-permission flow for seven album actions on an AlbumPreviewFragment: photo,
 * video, video with audio, audio, storage import, gallery pick and export. Each request method
 * runs the action at once when every permission in its array is already held. Otherwise it asks
 * the fragment for a rationale dialog with a callback, or asks the system directly. The system's
 * answer comes back under the request code and must be passed to onPermissionsResult, which runs
 * the action, reports the denial, or sends the user to settings. The callbacks, the codes and the
 * arrays tie these two halves together.
 */
package unnamed;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import com.belrelix.securedocs.impl.album.list.preview.AlbumPreviewFragment;

import java.lang.ref.WeakReference;

public final class AlbumPermissions {

    /**
     * Handed to the fragment's photo rationale. proceed asks the system for the photo permissions
     * under the photo code, so the answer reaches the photo case of onPermissionsResult. cancel
     * reports the photo/video denial without asking.
     */
    static final class PhotoPermissionCallback implements PermissionRequest {

        /**
         * Held weakly so a pending rationale dialog does not by itself keep the fragment alive;
         * once the fragment is collected, proceed and cancel do nothing.
         */
        private final WeakReference<AlbumPreviewFragment> fragmentRef;

        private PhotoPermissionCallback(AlbumPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(photoPermissions, PERMISSIONS_REQUEST_PHOTO);
            }
        }

        @Override
        public void cancel() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPhotoVideoDenied();
            }
        }

    }

    /**
     * Same as the photo callback, but under the video code, so a grant ends in recordVideo rather
     * than takePhoto even though both ask for the same permissions.
     */
    static final class VideoPermissionCallback implements PermissionRequest {

        private final WeakReference<AlbumPreviewFragment> fragmentRef;

        private VideoPermissionCallback(AlbumPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(videoPermissions, PERMISSIONS_REQUEST_VIDEO);
            }
        }

        @Override
        public void cancel() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPhotoVideoDenied();
            }
        }

    }

    /**
     * Adds microphone access to the video permissions; a denial goes to its own onVideoAudioDenied
     * handler rather than the shared photo/video one.
     */
    static final class VideoAudioPermissionCallback implements PermissionRequest {

        private final WeakReference<AlbumPreviewFragment> fragmentRef;

        private VideoAudioPermissionCallback(AlbumPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(videoAudioPermissions, PERMISSIONS_REQUEST_VIDEO_AUDIO);
            }
        }

        @Override
        public void cancel() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onVideoAudioDenied();
            }
        }

    }

    /**
     * Asks only for microphone access under the audio code; cancel reports onAudioDenied.
     */
    static final class AudioPermissionCallback implements PermissionRequest {

        private final WeakReference<AlbumPreviewFragment> fragmentRef;

        private AudioPermissionCallback(AlbumPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(audioPermissions, PERMISSIONS_REQUEST_AUDIO);
            }
        }

        @Override
        public void cancel() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onAudioDenied();
            }
        }

    }

    /**
     * Asks for read access under the storage code; a grant later runs importFromStorage.
     */
    static final class StoragePermissionCallback implements PermissionRequest {

        private final WeakReference<AlbumPreviewFragment> fragmentRef;

        private StoragePermissionCallback(AlbumPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(storagePermissions, PERMISSIONS_REQUEST_STORAGE);
            }
        }

        @Override
        public void cancel() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onStorageDenied();
            }
        }

    }

    /**
     * Requests the same permission as the storage callback and shares its rationale and denial
     * handlers, but uses the gallery code, so a grant runs pickFromGallery instead of
     * importFromStorage.
     */
    static final class GalleryPermissionCallback implements PermissionRequest {

        private final WeakReference<AlbumPreviewFragment> fragmentRef;

        private GalleryPermissionCallback(AlbumPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(galleryPermissions, PERMISSIONS_REQUEST_GALLERY);
            }
        }

        @Override
        public void cancel() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onStorageDenied();
            }
        }

    }

    /**
     * Export writes to public storage. Denial shares the storage handlers.
     */
    static final class ExportPermissionCallback implements PermissionRequest {

        private final WeakReference<AlbumPreviewFragment> fragmentRef;

        private ExportPermissionCallback(AlbumPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(exportPermissions, PERMISSIONS_REQUEST_EXPORT);
            }
        }

        @Override
        public void cancel() {
            AlbumPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onStorageDenied();
            }
        }

    }

    /**
     * Each action has its own code so onPermissionsResult can tell which action to run; the codes
     * must stay distinct, or one result would run another flow's action.
     */
    private static final int PERMISSIONS_REQUEST_PHOTO = 6;
    private static final int PERMISSIONS_REQUEST_VIDEO = 7;
    private static final int PERMISSIONS_REQUEST_VIDEO_AUDIO = 8;
    private static final int PERMISSIONS_REQUEST_AUDIO = 9;
    private static final int PERMISSIONS_REQUEST_STORAGE = 10;
    private static final int PERMISSIONS_REQUEST_GALLERY = 11;
    private static final int PERMISSIONS_REQUEST_EXPORT = 12;

    /**
     * Photo and video ask for the same two permissions; only the request code tells their results
     * apart.
     */
    private final static String[] photoPermissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private final static String[] videoPermissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * A superset of the video array: missing any one of the three permissions is enough to start a
     * request.
     */
    private final static String[] videoAudioPermissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
    };

    private final static String[] audioPermissions = {
            android.Manifest.permission.RECORD_AUDIO
    };

    private final static String[] storagePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Identical to storagePermissions; the gallery flow uses it under its own code.
     */
    private final static String[] galleryPermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Export is the only flow that asks for write access rather than read access.
     */
    private final static String[] exportPermissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Three outcomes: if all permissions are held, takePhoto runs at once; if a rationale is due,
     * the photo/video rationale is shown and the flow waits on the callback; otherwise the system
     * dialog opens and the outcome arrives later in onPermissionsResult. Only the first path runs
     * the action before this method returns.
     */
    public static void requestPhotoPermissions(AlbumPreviewFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), photoPermissions)) {
            fragment.takePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, photoPermissions)) {
            fragment.showPhotoVideoRationale(new PhotoPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(photoPermissions, PERMISSIONS_REQUEST_PHOTO);
        }
    }

    /**
     * Same three-way check as photo, using the photo/video rationale but ending in recordVideo.
     */
    public static void requestVideoPermissions(AlbumPreviewFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), videoPermissions)) {
            fragment.recordVideo();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, videoPermissions)) {
            fragment.showPhotoVideoRationale(new VideoPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(videoPermissions, PERMISSIONS_REQUEST_VIDEO);
        }
    }

    /**
     * Missing any one of camera, read storage or microphone sends the whole array to the system
     * again, not just the missing permission.
     */
    public static void requestVideoAudioPermissions(AlbumPreviewFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), videoAudioPermissions)) {
            fragment.recordVideoWithAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, videoAudioPermissions)) {
            fragment.showVideoAudioRationale(new VideoAudioPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(videoAudioPermissions, PERMISSIONS_REQUEST_VIDEO_AUDIO);
        }
    }

    /**
     * Microphone only, with the audio rationale; a grant runs recordAudio.
     */
    public static void requestAudioPermissions(AlbumPreviewFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), audioPermissions)) {
            fragment.recordAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, audioPermissions)) {
            fragment.showAudioRationale(new AudioPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(audioPermissions, PERMISSIONS_REQUEST_AUDIO);
        }
    }

    /**
     * Read access for import; showStorageRationale is shared with the gallery and export flows,
     * and each passes its own callback.
     */
    public static void requestStoragePermissions(AlbumPreviewFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions)) {
            fragment.importFromStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, storagePermissions)) {
            fragment.showStorageRationale(new StoragePermissionCallback(fragment));
        } else {
            fragment.requestPermissions(storagePermissions, PERMISSIONS_REQUEST_STORAGE);
        }
    }

    /**
     * Differs from the storage flow only in its callback and code, and these decide that
     * pickFromGallery runs.
     */
    public static void requestGalleryPermissions(AlbumPreviewFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), galleryPermissions)) {
            fragment.pickFromGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, galleryPermissions)) {
            fragment.showStorageRationale(new GalleryPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(galleryPermissions, PERMISSIONS_REQUEST_GALLERY);
        }
    }

    /**
     * Checks write access only; a grant, whether at once or later, runs exportFiles.
     */
    public static void requestExportPermissions(AlbumPreviewFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), exportPermissions)) {
            fragment.exportFiles();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, exportPermissions)) {
            fragment.showStorageRationale(new ExportPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(exportPermissions, PERMISSIONS_REQUEST_EXPORT);
        }
    }

    /**
     * Maps a request code back to its action. For each code: if every result is granted, the
     * action runs; a denial while a rationale is still due goes to the denial handler; a denial
     * with no rationale due is the usual sign that the user chose not to be asked again, so the
     * settings path opens. Codes not listed here are ignored.
     */
    public static void onPermissionsResult(AlbumPreviewFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_PHOTO:
                // Every entry in grantResults must be granted; one denial out of two fails the
                // whole case.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.takePhoto();
                } else {
                    // Checked again after the dialog has closed: true means the user can still be
                    // asked, so only the denial is reported.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, photoPermissions)) {
                        fragment.onPhotoVideoDenied();
                    } else {
                        fragment.showPhotoVideoSettings();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_VIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.recordVideo();
                } else {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, videoPermissions)) {
                        fragment.onPhotoVideoDenied();
                    } else {
                        fragment.showPhotoVideoSettings();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_VIDEO_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.recordVideoWithAudio();
                } else {
                    // This case has its own denial and settings handlers, unlike photo and video,
                    // which share theirs.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, videoAudioPermissions)) {
                        fragment.onVideoAudioDenied();
                    } else {
                        fragment.showVideoAudioSettings();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.recordAudio();
                } else {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, audioPermissions)) {
                        fragment.onAudioDenied();
                    } else {
                        fragment.showAudioSettings();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.importFromStorage();
                } else {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, storagePermissions)) {
                        fragment.onStorageDenied();
                    } else {
                        fragment.showStorageSettings();
                    }
                }
                break;
            // Gallery and export reuse the storage denial and settings handlers; only the action
            // run on a grant differs.
            case PERMISSIONS_REQUEST_GALLERY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.pickFromGallery();
                } else {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, galleryPermissions)) {
                        fragment.onStorageDenied();
                    } else {
                        fragment.showStorageSettings();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_EXPORT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.exportFiles();
                } else {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, exportPermissions)) {
                        fragment.onStorageDenied();
                    } else {
                        fragment.showStorageSettings();
                    }
                }
                break;
        }
    }

}
