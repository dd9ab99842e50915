/*
 * Runs one background sync pass between the local encrypted file store and the remote object
 * storage API, then reports the outcome on the EventBus. onHandleIntent does the steps in a fixed
 * order: push pending file deletions, list the remote objects, merge remote albums into the cached
 * album list, download new or changed files, upload dirty albums and files, and finally push album
 * deletions. Each object lives in its own directory under the files root, with a "meta" file that
 * MetaFile reads and writes, and that file's status value drives every phase. The loops share the
 * counter and flag fields, which onDestroy reads to decide between success, failure and quota-full
 * before resetting them. Remote calls are wrapped in LoadTask objects with callbacks and run in
 * batches through TaskRunner.runAll.
 */
package com.belrelix.securedocs.core.service;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFile.SyncStatus;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.model.exception.MetaAlbumException;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.belrelix.securedocs.impl.SecureApp;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.Instant;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.crashlytics.android.Crashlytics;
import unnamed.ApiService;
import unnamed.AlbumMetadata;
import unnamed.FolderRequest;
import unnamed.StorageObject;
import unnamed.ObjectListResponse;
import unnamed.LoadAlbumsTask;
import unnamed.FileImportTask;
import unnamed.MetaFileSource;
import unnamed.LoadTask;
import unnamed.AppException;
import unnamed.AlbumSync;
import unnamed.TaskRunner;
import unnamed.FileUtils;
import unnamed.DateUtils2;
import unnamed.NetworkUtils;

import static com.belrelix.securedocs.core.model.MetaFile.SyncStatus.DIRTY;
import static com.belrelix.securedocs.core.model.MetaFile.SyncStatus.DIRTY_META;
import static com.belrelix.securedocs.core.model.MetaFile.SyncStatus.IN_PROGRESS;
import static com.belrelix.securedocs.core.model.MetaFile.SyncStatus.IN_PROGRESS_META;
import static com.belrelix.securedocs.core.model.MetaFile.SyncStatus.SYNCHRONIZED;

/**
 * IntentService worker that handles each start intent on its background thread and is destroyed
 * once the queue is empty. Per-run state therefore lives in instance fields that onDestroy reports
 * and clears.
 */
public class SyncFileService extends IntentService {

    /**
     * Failures in the delete loops: a failed remote delete (other than code 1002) or a failed
     * local removal. Each delete loop stops at 3.
     */
    int failedCount = 0;

    /**
     * Failed album or file uploads, counted from the upload callbacks. The album/upload loop stops
     * at 3, and onDestroy reports failure when it reaches 3.
     */
    int attemptCount = 0;

    /**
     * Download responses that were null or carried an error body, summed over all passes of the
     * download loop, which gives up at 3.
     */
    int futureFailureCount = 0;

    /**
     * Exceptions thrown while listing remote objects. fetchRemoteState tries at most 3 times.
     */
    int requestRetryCount = 0;

    /**
     * Stays true when the album/upload loop ends without emptying its queue, for example when it
     * runs out of attempts. onDestroy then reports the run as failed.
     */
    private boolean syncAlbumsActive;

    /**
     * Guard for the two delete loops. It turns false only when nothing is left to delete.
     */
    private boolean syncDeletedActive;

    /**
     * Guard for the download loop. waitForDownloads clears it after a pass in which every response
     * succeeded.
     */
    private boolean syncFilesActive;

    /**
     * Last error seen during the run. onDestroy logs it and reports failure when it is set. A
     * successful listing clears it, so failed listing attempts that were followed by success don't
     * count.
     */
    Exception lastException;

    /**
     * Set when a pending upload did not fit the storage limit. onDestroy copies it into the
     * storageFull preference and posts status code 3 in place of the generic failure.
     */
    private boolean quotaExceeded;

    public SyncFileService() {
        super("Get And Sync File Service");
    }

    /**
     * Queues one immediate sync pass. IntentService handles repeated starts one after another, on
     * a single worker thread.
     */
    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    /**
     * Registers a periodic job with id 1 for JobSyncFileService, only on Lollipop and later.
     * Scheduling the same id again replaces the earlier job. The interval is 15 * 60 * 1000 =
     * 900000 ms, which is 15 minutes.
     */
    public static void scheduleJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean unmetered = SecureApp.getPreferences().isBackupWifi();
            ComponentName serviceComponent = new ComponentName(context, JobSyncFileService.class);
            // The network requirement comes from the wifi-only backup preference: unmetered when
            // it is set, any network otherwise.
            JobInfo.Builder builder = new JobInfo.Builder(1, serviceComponent)
                    .setRequiredNetworkType(unmetered ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(15 * 60 * 1000)
                    .setRequiresCharging(false);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * On Lollipop and later this cancels every job of the app's scheduler, not just id 1. Older
     * versions stop a running service instance instead.
     */
    public static void cancelJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        } else {
            context.stopService(createIntent(context));
        }
    }

    /**
     * Cancels before scheduling so the job is rebuilt with the current wifi preference, then
     * starts a pass right away without waiting for the first period.
     */
    public static void reschedule(Context context) {
        cancelJob(context);
        scheduleJob(context);
        start(context);
    }

    protected static Intent createIntent(Context context) {
        return new Intent(context, SyncFileService.class);
    }

    /**
     * Turns the state left by the pass into one status event and the syncFail preference. A run
     * counts as failed when albums were still pending, uploads hit 3 failures, or an error was
     * stored. Quota-full failures are posted as code 3; the others post code 2 with a message
     * after the exception is reported.
     */
    @Override
    public void onDestroy() {
        SecureApp.getPreferences().setStorageFull(quotaExceeded);
        // For example, if two uploads failed and then all uploads passed, attemptCount is 2 and
        // syncAlbumsActive is false. With no stored exception, the run counts as a success.
        if (syncAlbumsActive || attemptCount >= 3 || lastException != null) {
            setSyncActive(true);
            if (quotaExceeded) {
                EventBus.getDefault().post(new SyncStatusEvent(3, null));
            } else {
                if (lastException != null) {
                    Crashlytics.logException(lastException);
                    Log.e(SyncFileService.class.getSimpleName(), lastException.getMessage(), lastException);
                }
                EventBus.getDefault().post(new SyncStatusEvent(2, "Synchronization failed"));
            }
        } else {
            setSyncActive(false);
            EventBus.getDefault().post(new SyncStatusEvent(1, null));
        }
        // Clears every counter and flag after they have been reported, so the next pass starts
        // from zero.
        quotaExceeded = false;
        syncAlbumsActive = false;
        syncDeletedActive = false;
        syncFilesActive = false;
        failedCount = 0;
        attemptCount = 0;
        futureFailureCount = 0;
        requestRetryCount = 0;
        lastException = null;
        super.onDestroy();
    }

    /**
     * Runs a full sync pass. Any exception from a phase ends the pass and is stored in
     * lastException, and the phases after it don't run. If the network is restricted, the pass
     * only marks local files dirty and skips the transfers.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Reset here as well, because dropOverflowFiles sets it during this pass and onDestroy
        // reads it.
        quotaExceeded = false;
        try {
            BaseApplication application = SecureApp.getInstance();
            boolean fakeMode = SecureApp.getPreferences().isFakeUser();
            ApiService apiService = SecureApp.getApiService();
            File rootDir = FileUtils.getFilesDir(application);
            Gson gson = new GsonBuilder().setLenient().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            MetaAlbumList metaAlbumList = new MetaAlbumList();
            // Pending deletes go first, so files removed locally are deleted remotely before the
            // listing, and the listing no longer returns them.
            processDeletedFiles(rootDir, apiService, fakeMode);

            Response<ObjectListResponse> response = fetchRemoteState(apiService);
            // Without a usable listing, all locally changed files are set back to their dirty
            // states. The throw then ends the pass through the catch below.
            if (response == null || !response.isSuccessful()) {
                markFilesDirty(application, rootDir);
                throw new AppException("Fail sync");
            }
            // AlbumSync builds albums from the listing. They are merged into the in-memory cache,
            // and files are later placed in albums using that cache.
            MetaAlbumList albumsFromServer = AlbumSync.syncAlbums(application, response);
            ObjectListResponse remoteState = response.body();
            // May be null when nothing is cached. mergeAlbums then does nothing, and the download
            // phase works without a cache.
            MetaAlbumList cachedAlbums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
            mergeAlbums(albumsFromServer, cachedAlbums, fakeMode);

            EventBus.getDefault().post(new SyncProgressEvent(0, null));
            // Checked after the listing, so a restricted network still refreshes albums but moves
            // no file content.
            if (isNetworkRestricted(application)) {
                markFilesDirty(application, rootDir);
            } else {
                EventBus.getDefault().post(new SyncStatusEvent(0, null));
                MetaAlbumList localAlbums = new MetaAlbumList();
                // Album list read from disk. It is used to settle whether a new remote file
                // belongs to a fake-mode album.
                MetaAlbumList.readMetaFile(application, localAlbums);
                // Returns false only when auto backup was switched off during the download loop.
                // In that case the service has stopped itself and the upload and album-delete
                // phases are skipped.
                if (syncRemoteFiles(application,
                        gson,
                        apiService,
                        cachedAlbums,
                        remoteState,
                        rootDir,
                        localAlbums)) {
                    // Drops the cached album list so later readers rebuild it from the files the
                    // downloads just wrote.
                    SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
                    EventBus.getDefault().post(new SyncProgressEvent(1, null));
                    // metaAlbumList starts empty. Both phases refill it from disk through
                    // readMetaFile on each loop pass.
                    syncRemoteAlbums(application, apiService, rootDir, metaAlbumList, fakeMode);
                    syncLocalAlbums(application, rootDir, apiService, metaAlbumList, fakeMode);
                }
            }
        } catch (Exception e) {
            // Stored so onDestroy reports the failure. The progress event also carries the message
            // to listeners right away.
            lastException = e;
            EventBus.getDefault().post(new SyncProgressEvent(2, e.getLocalizedMessage()));
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Repeats until no deleted-flagged file of the current mode remains, or 3 failures pile up.
     * Every pass scans the meta files again, so a file whose remote and local delete both worked
     * drops out of the next scan.
     */
    private void processDeletedFiles(File rootDir, ApiService apiService, boolean fakeMode) throws AppException {
        syncDeletedActive = true;
        failedCount = 0;
        MetaFileList filesForDeleting = new MetaFileList();
        while (syncDeletedActive && failedCount < 3) {
            collectDeletedFiles(filesForDeleting, rootDir, fakeMode);
            if (filesForDeleting.isEmpty()) {
                syncDeletedActive = false;
                break;
            }
            EventBus.getDefault().post(new SyncStatusEvent(0, null));
            // The callbacks remove the local directory when the delete succeeds or the server
            // returns 1002. Otherwise they count a failure, and the file is collected again on the
            // next pass.
            deleteFilesRemote(apiService, filesForDeleting, rootDir);
            filesForDeleting.clear();
        }
        filesForDeleting.clear();
    }

    /**
     * Pushes album deletions and any file deletions that are still pending, after the uploads.
     * Each pass reloads the album list from disk, moves the deleted albums of this mode out,
     * deletes them remotely and saves the remaining list back. A MetaAlbumException is rethrown
     * wrapped in AppException.
     */
    private void syncLocalAlbums(Context application, File rootDir, ApiService apiService, MetaAlbumList localAlbums, boolean fakeMode) throws AppException {
        try {
            syncDeletedActive = true;
            failedCount = 0;
            MetaFileList filesForDeleting = new MetaFileList();
            while (syncDeletedActive && failedCount < 3) {
                // localAlbums is refilled from disk on every pass, so albums saved back in the
                // last pass are read again.
                MetaAlbumList.readMetaFile(application, localAlbums);
                MetaAlbumList deletedAlbums = new MetaAlbumList();
                moveDeletedAlbums(localAlbums, deletedAlbums, fakeMode);

                collectDeletedFiles(filesForDeleting, rootDir, fakeMode);
                if (deletedAlbums.isEmpty() && filesForDeleting.isEmpty()) {
                    syncDeletedActive = false;
                    break;
                }
                EventBus.getDefault().post(new SyncStatusEvent(0, null));
                // The error callback adds an album back to localAlbums when its delete fails with
                // a code other than 1002.
                deleteAlbumsRemote(apiService, localAlbums, deletedAlbums);
                // Writes the list without the deleted albums. The only ones kept are any the error
                // callback put back, which then stay on disk still flagged as deleted.
                MetaAlbumList.saveToMetaFile(application, localAlbums);
                deleteFilesRemote(apiService, filesForDeleting, rootDir);
                deletedAlbums.clear();
                filesForDeleting.clear();
            }
            filesForDeleting.clear();
        } catch (MetaAlbumException e) {
            throw new AppException(e);
        }
    }

    /**
     * Moves albums that are flagged deleted and match the current fake mode from localAlbums into
     * deletedAlbums. It uses the iterator's remove, so the list can shrink during the walk.
     */
    private void moveDeletedAlbums(MetaAlbumList localAlbums, MetaAlbumList deletedAlbums, boolean fakeMode) {
        Iterator<MetaAlbum> iterator = localAlbums.iterator();
        while (iterator.hasNext()) {
            MetaAlbum album = iterator.next();
            if (album.isDeleted && fakeMode == album.isFake) {
                deletedAlbums.add(album);
                iterator.remove();
            }
        }
    }

    private void collectDeletedFiles(MetaFileList filesForDeleting, File rootDir, boolean fakeMode) throws AppException {
        // Each subdirectory of the root holds one object, with its "meta" file inside. Plain files
        // at the root level are ignored.
        for (File fileDir : rootDir.listFiles(File::isDirectory)) {
            File metaFile = new File(fileDir + File.separator + "meta");
            checkDeletedFile(filesForDeleting, metaFile, fileDir, fakeMode);
        }
    }

    /**
     * Builds one delete call per album and runs them as a batch. A success needs no handling here,
     * because the album was already removed from localAlbums.
     */
    private void deleteAlbumsRemote(ApiService apiService, MetaAlbumList localAlbums, MetaAlbumList deletedAlbums) throws AppException {
        List<LoadTask<ResponseBody, MetaAlbum>> loadTasks = new ArrayList<>();
        for (MetaAlbum albumDeleted : deletedAlbums) {
            Call<ResponseBody> result = apiService.deleteObject(albumDeleted.id);
            LoadTask.SimpleCallback<ResponseBody, MetaAlbum> callback = new LoadTask.SimpleCallback<ResponseBody, MetaAlbum>() {
                @Override
                public void onError(MetaAlbum metaAlbum, int code) {
                    // 1002: the album no longer exists on the server
                    if (code != 1002) {
                        // A failed delete puts the album back into the list the caller saves, so
                        // it stays on disk and the next pass retries it.
                        localAlbums.add(metaAlbum);
                        SyncFileService.this.failedCount++;
                    }
                }
            };
            loadTasks.add(new LoadTask<>(result, albumDeleted, callback));
        }
        TaskRunner.runAll(loadTasks);
    }

    /**
     * Builds one delete call per file. The callbacks decide whether the local copy goes as well.
     */
    private void deleteFilesRemote(ApiService apiService, MetaFileList filesForDeleting, File rootDir) throws AppException {
        List<LoadTask<ResponseBody, MetaFile>> loadTasks = new ArrayList<>();
        for (MetaFile metaFile : filesForDeleting) {
            Call<ResponseBody> result = apiService.deleteObject(metaFile.id);
            LoadTask.Callback<ResponseBody, MetaFile> callback = new LoadTask.Callback<ResponseBody, MetaFile>() {
                // The remote delete worked, so the local directory with the content and meta file
                // is removed.
                @Override
                public void onSuccess(ResponseBody result, MetaFile file) {
                    deleteLocalFile(rootDir, file);
                }

                // 1002 is handled like a success, so the local copy is removed too. Any other code
                // keeps the local files and counts a failure.
                @Override
                public void onError(MetaFile file, int code) {
                    // 1002: the file no longer exists on the server
                    if (code == 1002) {
                        deleteLocalFile(rootDir, file);
                    } else {
                        failedCount++;
                    }
                }
            };
            loadTasks.add(new LoadTask<>(result, metaFile, callback));
        }
        TaskRunner.runAll(loadTasks);
    }

    /**
     * Adds the file to the list when its meta file is flagged deleted and it matches the current
     * fake mode. A directory without a meta file is left alone.
     */
    private void checkDeletedFile(MetaFileList filesForDeleting, File metaFile, File fileDir, boolean fakeMode) throws AppException {
        if (metaFile.exists()) {
            try {
                MetaFile file = MetaFile.readFromMetaFile(metaFile);
                if (file.isDeleted && fakeMode == file.isFake) {
                    filesForDeleting.add(file);
                }
            } catch (MetaFileException e) {
                Log.e(SyncFileService.class.getSimpleName(), "Delete meta file in checkFoundFileForDeleting");
                try {
                    // An unreadable meta file causes the whole object directory to be removed, so
                    // the next scan doesn't read it again.
                    Runtime.getRuntime().exec(new String[]{"rm", "-rf", fileDir.getPath()});
                } catch (IOException e1) {
                    throw new AppException(e);
                }
            }
        }
    }

    /**
     * Lists the remote objects, retrying only when the call throws. An HTTP error response is
     * returned on the first try and judged by the caller. After 3 exceptions it returns null.
     */
    private Response<ObjectListResponse> fetchRemoteState(ApiService apiService) {
        Response<ObjectListResponse> response = null;
        requestRetryCount = 0;
        while (requestRetryCount < 3) {
            try {
                response = apiService.listObjects().execute();
                // Success clears the error from earlier attempts, so a retry that worked doesn't
                // mark the run as failed.
                lastException = null;
                break;
            } catch (Exception e) {
                requestRetryCount++;
                lastException = e;
                Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return response;
    }

    /**
     * Merges the server albums into the cached list in place. If no list is cached, there is
     * nothing to update and the server albums are not kept here.
     */
    private void mergeAlbums(MetaAlbumList albumsFromServer, MetaAlbumList cachedAlbums, boolean fakeMode) {
        if (cachedAlbums != null) {
            for (MetaAlbum album : albumsFromServer) {
                mergeAlbum(cachedAlbums, album, fakeMode);
            }
        }
    }

    /**
     * Only albums of the current fake mode are merged. Matching uses indexOf, so it follows
     * MetaAlbum.equals. An unknown album is added unless it is flagged deleted; a known one takes
     * the server's values through copy, deleted or not.
     */
    private void mergeAlbum(MetaAlbumList cachedAlbums, MetaAlbum albumFromServer, boolean fakeMode) {
        if (fakeMode == albumFromServer.isFake) {
            int index = cachedAlbums.indexOf(albumFromServer);
            if (index == -1 && !albumFromServer.isDeleted) {
                cachedAlbums.add(albumFromServer);
            } else if (index != -1) {
                MetaAlbum mergeAlbum = cachedAlbums.get(index);
                mergeAlbum.copy(albumFromServer);
            }
        }
    }

    /**
     * True when there is no connection, when auto backup is off, or when wifi-only backup is set
     * and the active network is not wifi. Any of these stops the file transfers.
     */
    private boolean isNetworkRestricted(Context context) {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);
        return !NetworkUtils.isConnected(context)
                || !SecureApp.getPreferences().isAutoBackup()
                || (SecureApp.getPreferences().isBackupWifi() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Used when transfers can't run. Every dirty file is set back to a waiting state. Files whose
     * pending change is metadata-only become DIRTY_META; all others, including IN_PROGRESS, become
     * DIRTY.
     */
    private void markFilesDirty(Context context, File rootDir) throws MetaFileException {
        MetaFileList dirtyFiles = new MetaFileList();
        collectDirtyFiles(dirtyFiles, rootDir.listFiles(File::isDirectory));
        for (MetaFile metaFile : dirtyFiles) {
            // For example, a file left IN_PROGRESS by an interrupted upload becomes DIRTY, and one
            // left IN_PROGRESS_META becomes DIRTY_META.
            if (metaFile.status != IN_PROGRESS_META && metaFile.status != DIRTY_META) {
                metaFile.status = DIRTY;
            } else {
                metaFile.status = DIRTY_META;
            }
            metaFile.saveToMetaFile(context);
        }
        // The cached album list holds statuses too, so it is dropped and rebuilt from the meta
        // files that were just saved.
        SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
    }

    /**
     * Download phase. Each pass matches the listing against local meta files, queues missing or
     * changed files, and downloads them in a batch. Passes repeat until one batch fully succeeds
     * or 3 failed responses pile up. It returns true in both of those cases, and false only when
     * auto backup was turned off.
     */
    private boolean syncRemoteFiles(final Context context,
                                    Gson gson,
                                    ApiService apiService,
                                    MetaAlbumList cachedAlbums,
                                    ObjectListResponse remoteState,
                                    final File rootDir,
                                    MetaAlbumList localAlbums) throws AppException {
        syncFilesActive = true; // set to false when all files are downloaded
        futureFailureCount = 0;
        MetaFileList filesForDownload = new MetaFileList();
        // For example, 2 failed responses in the first pass and 1 in the second bring
        // futureFailureCount to 3, and the loop ends even though files are still missing.
        while (syncFilesActive && futureFailureCount < 3) {
            // With an empty listing the loop runs once: it clears the flag, sends an empty batch
            // and exits.
            if (!remoteState.items.isEmpty()) {
                processRemoteFiles(context, gson, remoteState, filesForDownload, cachedAlbums, rootDir, localAlbums);
            } else {
                syncFilesActive = false;
            }
            // Checked on every pass, so switching auto backup off stops downloads before the next
            // batch starts.
            if (!SecureApp.getPreferences().isAutoBackup()) {
                stopSelf();
                return false;
            }
            List<LoadTask<ResponseBody, MetaFile>> loadTasks = new ArrayList<>();
            // Each response is written to disk in its callback. The futures from runAll are then
            // checked to decide whether to loop again.
            prepareDownloads(context, apiService, loadTasks, filesForDownload);
            waitForDownloads(TaskRunner.runAll(loadTasks));
            filesForDownload.clear();
        }
        return true;
    }

    /**
     * Adds a download call for each queued file, keyed by id and hash. A failed write in the
     * success callback marks that file NOT_DOWNLOADED and stores the error, so the run is still
     * reported as failed.
     */
    private void prepareDownloads(final Context context, ApiService apiService, List<LoadTask<ResponseBody, MetaFile>> loadTasks, MetaFileList filesForDownload) {
        for (MetaFile metaFile : filesForDownload) {
            Call<ResponseBody> result = apiService.downloadObject(metaFile.id, metaFile.hash);
            LoadTask.SimpleSuccessCallback<ResponseBody, MetaFile> callback = new LoadTask.SimpleSuccessCallback<ResponseBody, MetaFile>() {
                @Override
                public void onSuccess(ResponseBody responseBody, MetaFile metaFile) {
                    try {
                        // Exceptions are caught here and not passed on, so one bad file doesn't
                        // affect the other callbacks in the batch.
                        downloadFile(responseBody, context, metaFile);
                    } catch (Exception e) {
                        markNotDownloaded(context, metaFile);
                        lastException = e;
                        Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
                    }
                }
            };
            loadTasks.add(new LoadTask<>(result, metaFile, callback));
        }
    }

    /**
     * Waits on every future in turn. A null response, or one with an error body, adds to
     * futureFailureCount. The loop ends only when all responses succeeded; otherwise it pauses
     * before the caller's next pass.
     */
    private void waitForDownloads(List<Future<Response<ResponseBody>>> futures) throws AppException {
        try {
            // Prepare futures and check all of them completed or not
            boolean isFuturesDone = true;
            for (Future<Response<ResponseBody>> responseFuture : futures) {
                // Errors thrown in the download callbacks don't count here; only the HTTP result
                // does. markNotDownloaded leaves such a file to be queued again in a later pass.
                if (responseFuture.get() == null || responseFuture.get().errorBody() != null) {
                    isFuturesDone = false;
                    futureFailureCount++;
                }
            }
            if (isFuturesDone) {
                syncFilesActive = false;
            } else {
                // A 3 second pause before the next pass requests the failed files again.
                Thread.sleep(3 * 1000);
            }
        } catch (InterruptedException | ExecutionException e) {
            throw new AppException(e);
        }
    }

    /**
     * Static, and needs no service state. It goes over the listing, skips folder objects and uuids
     * that don't resolve to a direct child of the root, parses extraInfo when present, and passes
     * each file to createOrUpdateFile. New files are added to filesForDownload.
     */
    public static void processRemoteFiles(Context context,
                                          Gson gson,
                                          ObjectListResponse remoteState,
                                          MetaFileList filesForDownload,
                                          MetaAlbumList cachedAlbums,
                                          File rootDir,
                                          MetaAlbumList localAlbums) throws AppException {
        // Counts the files newly created in this pass across all albums. createOrUpdateFile
        // returns the updated count, and it offsets the order of each later new file.
        int albumsCount = 0;
        for (StorageObject object : remoteState.items) {
            if (!object.isFile) {
                continue;
            }

            String uid = object.uuid;
            File fileDir = new File(rootDir + File.separator + uid);
            try {
                // Each object's folder lies directly inside the sync root; any other uuid is skipped.
                if (!rootDir.getCanonicalFile().equals(fileDir.getCanonicalFile().getParentFile())) {
                    continue;
                }
            } catch (IOException e) {
                throw new AppException(e);
            }
            AlbumMetadata metadata = null;
            // Objects without extraInfo get null metadata. The code then falls back to the local
            // album's fake flag and leaves the stored order unchanged.
            if (object.extraInfo != null) {
                metadata = gson.fromJson(object.extraInfo, AlbumMetadata.class);
            }
            albumsCount = createOrUpdateFile(context, cachedAlbums, filesForDownload, object, metadata, fileDir, albumsCount, localAlbums);
        }
    }

    /**
     * Brings one remote file into the local store. An existing directory with a meta file is
     * updated in place. An existing directory without one is removed and not queued in this pass.
     * A missing directory gets a new meta file with status NOT_DOWNLOADED, which is queued.
     * IOException and MetaFileException are rethrown as AppException.
     */
    public static int createOrUpdateFile(Context context, MetaAlbumList cachedAlbums, MetaFileList filesForDownload, StorageObject object, AlbumMetadata metadata, File fileDir, int albumsCount, MetaAlbumList localAlbums) throws AppException {
        try {
            if (fileDir.exists()) {
                File metaFile = new File(fileDir + File.separator + "meta");
                if (metaFile.exists()) {
                    MetaFile localFile = MetaFile.readFromMetaFile(metaFile);
                    // The remote timestamp uses the fixed millisecond ISO pattern and is parsed to
                    // seconds, the unit stored in MetaFile.updatedTime.
                    long remoteUpdatedTime = DateUtils2.parseDateSeconds(object.modified, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    updateExistingFile(context, object, filesForDownload, new File(localFile.getOriginalPath(context)), localFile, remoteUpdatedTime, metadata);
                } else {
                    Log.e(SyncFileService.class.getSimpleName(), "Delete meta file in doUpdateOrCreateFile");
                    // A directory without a meta file can't be matched to its remote object, so it
                    // is removed.
                    Runtime.getRuntime().exec(new String[]{"rm", "-rf", fileDir.getPath()});
                }
            } else {
                MetaAlbum comparableMetaAlbum = MetaAlbum.createComparableMetaAlbum(object.parent);
                // order = files already in the cached album + new files created earlier in this
                // pass. For example, an album with 5 cached files, after 2 new files, gives order
                // 7.
                int order = countAlbumFiles(cachedAlbums, comparableMetaAlbum, albumsCount);
                // The file follows the fake flag of its local album when that album is known, and
                // otherwise the flag parsed from the metadata.
                boolean fake = isAlbumFake(localAlbums, metadata, object);

                MetaFile metaFile = new MetaFile(object.uuid,
                        MetaFile.Type.getTypeFromUri(context, Uri.parse(object.name)),
                        object.name,
                        DateUtils2.parseDateSeconds(object.modified, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                        object.size,
                        object.parent,
                        fake);
                metaFile.setOrder(order);
                metaFile.setHash(object.hash);
                metaFile.setContentHash(object.contentHash);
                metaFile.setStatus(SyncStatus.NOT_DOWNLOADED);

                // The count goes up only for newly created files. Updates of existing files leave
                // it as it is.
                albumsCount++;
                metaFile.saveToMetaFile(context);
                filesForDownload.add(metaFile);
            }
            return albumsCount;
        } catch (IOException | MetaFileException e) {
            throw new AppException(e);
        }
    }

    /**
     * Adds the size of the matching cached album's file list to the running count. It returns the
     * count unchanged when there is no cache or no match.
     */
    private static int countAlbumFiles(MetaAlbumList localAlbums, MetaAlbum comparableMetaAlbum, int albumsCount) {
        if (localAlbums != null) {
            int index = localAlbums.indexOf(comparableMetaAlbum);
            if (index != -1) {
                MetaAlbum album = localAlbums.get(index);
                albumsCount += album.fileList.size();
            }
        }
        return albumsCount;
    }

    /**
     * Starts from the metadata flag, or false when there is no metadata. The first local album
     * whose id equals the object's parent overrides it.
     */
    private static boolean isAlbumFake(MetaAlbumList localAlbums, AlbumMetadata metadata, StorageObject object) {
        boolean fake = metadata != null && AlbumSync.parseIsFake(metadata);
        for (MetaAlbum localAlbum : localAlbums) {
            if (TextUtils.equals(localAlbum.id, object.parent)) {
                fake = localAlbum.isFake;
                break;
            }
        }
        return fake;
    }

    /**
     * Reconciles an existing local file with its listing entry. Missing or incomplete content is
     * queued again. A remote entry older than the local one is ignored. Otherwise the local meta
     * takes the remote name, time, size, album and hash, and is queued for download only if the
     * content hash differs.
     */
    private static void updateExistingFile(Context context, StorageObject object, MetaFileList filesForDownload, File file, MetaFile localFile, long remoteUpdatedTime, AlbumMetadata metadata) throws MetaFileException {
        // Content is queued again when the file is missing or its length is not greater than the
        // recorded originalFileSize.
        if (!file.exists() || file.length() - localFile.originalFileSize <= 0) {
            localFile.status = SyncStatus.NOT_DOWNLOADED;
            filesForDownload.add(localFile);
            localFile.saveToMetaFile(context);
            return;
        }

        // Equal timestamps still go through, so a remote change to name, album or hash at the same
        // second is applied.
        if (remoteUpdatedTime < localFile.updatedTime) {
            return;
        }

        localFile.fileName = object.name;
        localFile.updatedTime = remoteUpdatedTime;
        localFile.originalFileSize = object.size;
        localFile.albumId = object.parent;
        localFile.status = SyncStatus.SYNCHRONIZED;
        localFile.hash = object.hash;

        // A different content hash means the bytes changed. The status set just above is replaced
        // by NOT_DOWNLOADED, and the file is queued.
        if (!TextUtils.equals(localFile.contentHash, object.contentHash)) {
            localFile.contentHash = object.contentHash;
            localFile.status = SyncStatus.NOT_DOWNLOADED;
            filesForDownload.add(localFile);
        }
        // Without metadata, the stored order is kept.
        if (metadata != null) {
            localFile.order = (int) metadata.sortOrder;
        }
        localFile.isDeleted = false;
        localFile.saveToMetaFile(context);
    }

    /**
     * Upload phase. Each pass rereads the albums of the current fake mode, keeps only those still
     * to upload, and moves dirty files to their in-progress states. It then pushes the albums,
     * trims files over the storage limit and uploads the rest. The loop ends when nothing is
     * dirty, when 3 upload errors pile up, or when the limit check fails. Every exception is
     * wrapped in AppException.
     */
    private void syncRemoteAlbums(Context context, ApiService apiService, File rootDir, MetaAlbumList localAlbums, boolean fakeMode) throws AppException {
        try {
            syncAlbumsActive = true;
            attemptCount = 0;
            MetaFileList filesForUpload = new MetaFileList();
            while (syncAlbumsActive && attemptCount < 3) {
                // Passing fakeMode makes readMetaFile load only the albums of this mode. The list
                // is refilled on every pass, so albums cleared by clearAlbumDirty drop out.
                MetaAlbumList.readMetaFile(context, localAlbums, fakeMode);

                removeStaleAlbums(localAlbums);
                // Scans the disk on every pass, so files that failed and were marked dirty by the
                // callbacks are picked up again.
                markDirtyFiles(context, filesForUpload, rootDir.listFiles(File::isDirectory));

                if (localAlbums.isEmpty() && filesForUpload.isEmpty()) {
                    syncAlbumsActive = false;
                    break;
                }
                SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
                EventBus.getDefault().post(new SyncStatusEvent(0, null));

                pushAlbums(context, apiService, localAlbums);
                // A false result means no user is stored, or every upload was trimmed off the
                // queue. The in-progress states are then set back to dirty before the loop stops.
                if (!checkStorageLimit(context, filesForUpload)) {
                    markFilesDirty(context, rootDir);
                    // With no stored user the queue is left as it was, so the flag stays true and
                    // the run is reported as failed. When trimming emptied the queue, it becomes
                    // false.
                    syncAlbumsActive = !filesForUpload.isEmpty();
                    break;
                }
                pushFiles(context, apiService, filesForUpload);
                // The counter covers all passes, so once any upload has failed, every later pass
                // posts the failure status again.
                if (attemptCount > 0) {
                    SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
                    EventBus.getDefault().post(new SyncStatusEvent(2, "Synchronization failed"));
                }
                filesForUpload.clear();
            }
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Keeps only albums that are dirty and not deleted. Deleted albums are left for
     * syncLocalAlbums.
     */
    private void removeStaleAlbums(MetaAlbumList localAlbums) {
        Iterator<MetaAlbum> iterator = localAlbums.iterator();
        while (iterator.hasNext()) {
            MetaAlbum album = iterator.next();
            if (!album.dirty || album.isDeleted) {
                iterator.remove();
            }
        }
    }

    /**
     * Collects the files that need uploading and saves their in-progress status first. Files with
     * changed content (IN_PROGRESS or DIRTY) become IN_PROGRESS; all other dirty files become
     * IN_PROGRESS_META, meaning metadata only.
     */
    private void markDirtyFiles(Context context, MetaFileList filesForUpload, File[] files) throws MetaFileException {
        for (File fileDir : files) {
            File metaFile = new File(fileDir + File.separator + "meta");
            if (metaFile.exists()) {
                MetaFile mf = MetaFile.readFromMetaFile(metaFile);
                if (mf.isDirty()) {
                    // This split decides two things later: whether pushFiles attaches the file
                    // bytes, and which dirty state markFilesDirty returns the file to.
                    mf.status = mf.status == IN_PROGRESS || mf.status == DIRTY ? IN_PROGRESS : IN_PROGRESS_META;

                    mf.saveToMetaFile(context);
                    filesForUpload.add(mf);
                }
            }
        }
    }

    /**
     * Read-only version of markDirtyFiles. It collects the dirty meta files without changing their
     * status; the caller sets the statuses itself.
     */
    private void collectDirtyFiles(MetaFileList files, File[] dirs) throws MetaFileException {
        for (File file : dirs) {
            File metaFile = new File(file + File.separator + "meta");
            if (metaFile.exists()) {
                MetaFile mf = MetaFile.readFromMetaFile(metaFile);
                if (mf.isDirty()) {
                    files.add(mf);
                }
            }
        }
    }

    /**
     * Saves each local album remotely under its own id. A success clears the album's dirty flag on
     * disk, and a failure counts toward the upload limit.
     */
    private void pushAlbums(Context context, ApiService apiService, MetaAlbumList localAlbums) throws AppException {
        List<LoadTask<StorageObject, MetaAlbum>> loadTasks = new ArrayList<>();

        for (MetaAlbum localAlbum : localAlbums) {
            Call<StorageObject> result = apiService.saveFolder(localAlbum.id, new FolderRequest(localAlbum));
            LoadTask.Callback<StorageObject, MetaAlbum> callback = new LoadTask.Callback<StorageObject, MetaAlbum>() {
                @Override
                public void onSuccess(StorageObject storageObject, MetaAlbum metaAlbum) {
                    // Clearing the flag on disk keeps the next pass's readMetaFile from offering
                    // the album again.
                    clearAlbumDirty(context, metaAlbum);
                }

                @Override
                public void onError(MetaAlbum metaAlbum, int code) {
                    // The failed album stays dirty on disk, so the next pass retries it.
                    attemptCount++;
                }
            };
            loadTasks.add(new LoadTask<StorageObject, MetaAlbum>(result, localAlbum, callback));
        }

        TaskRunner.runAll(loadTasks);
    }

    /**
     * Sends each queued file as a multipart upload under its own id. The request always carries
     * name, hashes, modified time, parent album, size and extra_info. The file bytes are attached
     * only for IN_PROGRESS files; metadata-only updates send a null part.
     */
    private void pushFiles(final Context context, ApiService apiService, MetaFileList filesForUpload) throws AppException {
        List<LoadTask<StorageObject, MetaFile>> loadTasks = new ArrayList<>();
        for (MetaFile metaFile : filesForUpload) {
            MultipartBody.Part part = null;
            // IN_PROGRESS marks changed content; IN_PROGRESS_META files need only their fields
            // updated.
            if (metaFile.status == IN_PROGRESS) {
                File originalFile = new File(metaFile.getOriginalPath(context));
                RequestBody imagePart = createRequestBody(MediaType.parse("multipart/form-data"), originalFile, metaFile);
                part = MultipartBody.Part.createFormData("file", metaFile.fileName, imagePart);
            }
            RequestBody name = textBody(metaFile.fileName);
            RequestBody hash = textBody(metaFile.hash);
            RequestBody contentHash = textBody(metaFile.contentHash);
            // updatedTime is stored in seconds, and Instant needs milliseconds, hence the factor
            // 1000. For example, 90 seconds gives 90000 ms, printed in ISO-8601 form.
            RequestBody modified = textBody(Instant.ofEpochMilli(metaFile.updatedTime * 1000L).toString());
            RequestBody parent = textBody(metaFile.albumId);
            RequestBody size = textBody(String.valueOf(metaFile.originalFileSize));
            String stringMetadata = new AlbumMetadata(metaFile).toString();
            RequestBody metadata = textBody(stringMetadata);
            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("name", name);
            params.put("hash", hash);
            params.put("content_hash", contentHash);
            params.put("modified", modified);
            params.put("parent", parent);
            params.put("size", size);
            params.put("extra_info", metadata);
            // The form keys set above ("name", "content_hash", "extra_info" and so on) are the
            // field names sent to the upload call.
            Call<StorageObject> result = apiService.uploadFile(metaFile.id, params, part);
            // Each file gets its own callback, which holds the MetaFile that was sent. The result
            // can then be checked against what is on disk afterwards.
            LoadTask.Callback<StorageObject, MetaFile> callback = new FileUploadCallback(context, metaFile);
            loadTasks.add(new LoadTask<StorageObject, MetaFile>(result, metaFile, callback));
        }
        TaskRunner.runAll(loadTasks);
    }

    /**
     * Picks the premium or basic limit from the stored user's subscription and compares the queue
     * against storage already in use. With no stored user it returns false, and nothing is
     * trimmed.
     */
    private boolean checkStorageLimit(Context context, MetaFileList filesForUpload) throws MetaFileException {
        User user = User.restoreUser();
        if (user != null) {
            long storageLimit;
            // The limit follows isPremiumInternal, while the premium prompt in trimUploadQueue
            // follows User.isPremium.
            if (user.isPremiumInternal()) {
                storageLimit = user.subscription.premiumStorageLimit;
            } else {
                storageLimit = user.subscription.basicStorageLimit;
            }
            long usedStorage = calculateUsedStorage(context);
            return trimUploadQueue(context, storageLimit, usedStorage, filesForUpload);
        }
        return false;
    }

    /**
     * Returns true when the upload can go on: either the queue was empty to start with, or files
     * are still left after trimming. It returns false only when trimming removed every file.
     */
    private boolean trimUploadQueue(Context context, long storageLimit, long usedStorage, MetaFileList filesForUpload) throws MetaFileException {
        boolean limitExceeded = true;
        boolean limitAffect = false;
        if (!filesForUpload.isEmpty()) {
            limitAffect = dropOverflowFiles(context, filesForUpload.iterator(), storageLimit, usedStorage);
            // For example, with one queued 50-unit upload, 90 units used and a limit of 100, the
            // file is dropped, the queue is empty and the method returns false.
            limitExceeded = !filesForUpload.isEmpty();
        }
        // The premium prompt is posted only when trimming removed something, the user is not
        // premium and the in-app storage screen has not been shown yet.
        if (limitAffect && !User.isPremium() && !SecureApp.getPreferences().isStorageInAppShowed()) {
            EventBus.getDefault().post(new PremiumLimitEvent());
        }
        return limitExceeded;
    }

    /**
     * Walks the queue in order and adds up the content uploads that fit the limit. Uploads that
     * don't fit are set back to DIRTY, saved and removed from the queue. Metadata-only files are
     * never counted or removed.
     */
    private boolean dropOverflowFiles(Context context, Iterator<MetaFile> iterator, long storageLimit, long usedStorage) throws MetaFileException {
        boolean limitAffect = false;
        while (iterator.hasNext()) {
            MetaFile metaFile = iterator.next();
            if (metaFile.status == DIRTY || metaFile.status == IN_PROGRESS) {
                // A later, smaller file can still fit after a larger one was dropped. For example,
                // with limit 100 and 60 used, sizes 30, 20, 10 give 90 (kept), 110 (dropped), then
                // 100 (kept, since equal to the limit is allowed).
                if (usedStorage + metaFile.originalFileSize <= storageLimit) {
                    usedStorage += metaFile.originalFileSize;
                } else {
                    quotaExceeded = true;
                    metaFile.status = DIRTY;
                    metaFile.saveToMetaFile(context);
                    iterator.remove();
                    limitAffect = true;
                }
            }
        }
        return limitAffect;
    }

    /**
     * Adds up the sizes of files whose content is already stored remotely. That covers
     * SYNCHRONIZED files and files with only a metadata change pending. Content waiting to upload
     * is left out, so it is checked against the limit separately.
     */
    private long calculateUsedStorage(Context context) throws MetaFileException {
        File[] files = FileUtils.getFilesDir(context).listFiles(File::isDirectory);
        long usedStorage = 0;
        for (File file : files) {
            File metaFile = new File(file + File.separator + "meta");
            if (metaFile.exists()) {
                MetaFile mf = MetaFile.readFromMetaFile(metaFile);
                if (mf.status == SYNCHRONIZED || mf.status == IN_PROGRESS_META || mf.status == DIRTY_META) {
                    usedStorage += mf.originalFileSize;
                }
            }
        }
        return usedStorage;
    }

    /**
     * Wraps a form value as a text/plain part for the multipart upload.
     */
    private RequestBody textBody(String content) {
        return RequestBody.create(MediaType.parse("text/plain"), content);
    }

    /**
     * Removes the object's whole directory, with its content and meta file, and waits for the
     * command to finish. A non-zero exit code, an IOException or an interruption adds to
     * failedCount.
     */
    void deleteLocalFile(File rootDir, MetaFile file) {
        try {
            File fileDir = new File(rootDir + File.separator + file.id);
            Log.e(SyncFileService.class.getSimpleName(), "Delete meta file in deleteFile");
            // Waited for, so the delete loop does not collect the same file again; a failed
            // delete counts as a failure of the loop.
            if (Runtime.getRuntime().exec(new String[]{"rm", "-rf", fileDir.getPath()}).waitFor() != 0) {
                failedCount++;
            }
        } catch (IOException | InterruptedException e) {
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
            failedCount++;
        }
    }

    /**
     * Puts a file whose download failed back to NOT_DOWNLOADED. A failed save is only logged,
     * since it runs inside a download callback.
     */
    void markNotDownloaded(Context context, MetaFile metaFile) {
        try {
            metaFile.status = SyncStatus.NOT_DOWNLOADED;
            metaFile.saveToMetaFile(context);
        } catch (Exception e) {
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Streams the response into a temp file in the cache directory. It then finds the parent
     * album, from the cache or by loading the albums over the network, and sets type, status and
     * order. Finally it saves the meta file and hands the temp file to FileImportTask for
     * placement next to a video frame, if there is one. Any failure is rethrown as AppException.
     */
    void downloadFile(ResponseBody responseBody, Context context, MetaFile metaFile) throws AppException {
        try {
            File cacheDir = FileUtils.getCacheDir(context);
            File tempDest = new File(cacheDir + File.separator
                    + metaFile.fileName);
            // The separator at the end stops a sibling directory whose name starts with the cache
            // directory's name from passing the prefix check. A file name such as "../x" resolves
            // outside the cache and is rejected.
            String cacheDirPath = cacheDir.getCanonicalPath() + File.separator;
            if (!tempDest.getCanonicalPath().startsWith(cacheDirPath)) {
                throw new IOException("File name points outside the cache directory");
            }

            // copyStream closes the output stream on both the success and the error path.
            copyStream(tempDest, responseBody, new byte[4096], responseBody.byteStream(),
                    new FileOutputStream(tempDest));

            // If no list is cached, the albums are loaded and sorted, but the result is not put
            // back into the cache.
            MetaAlbumList cachedAlbums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
            if (cachedAlbums == null) {
                cachedAlbums = new LoadAlbumsTask().loadDataFromNetwork();
                Collections.sort(cachedAlbums);
            }
            MetaAlbum parent = null;
            for (MetaAlbum metaAlbum : cachedAlbums) {
                if (TextUtils.equals(metaFile.albumId, metaAlbum.id)) {
                    parent = metaAlbum;
                    break;
                }
            }

            MetaFile.Type type = MetaFile.Type.getTypeFromUri(context, Uri.parse(tempDest.getPath()));
            Bitmap frame = FileImportTask.extractVideoFrameFromFile(tempDest, type);
            metaFile.type = type;
            metaFile.status = SyncStatus.SYNCHRONIZED;
            // The file goes at the end of its parent album; order is the album's current file
            // count. Without a known parent it gets 0.
            metaFile.order = (parent != null) ? parent.fileList.size() : 0;

            // saveToMetaFile returns the destination the content is copied to.
            File dest = metaFile.saveToMetaFile(context);
            FileImportTask.saveFramesAndCopy(frame, type, dest, tempDest);
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Copies in chunks of the given buffer's size while adding up the bytes read. The total must
     * match the response's Content-Length. On any IOException the output is closed, the temp file
     * is deleted and the error is rethrown as AppException.
     */
    void copyStream(File tempDest, ResponseBody responseBody, byte[] buffer, InputStream sourceStream, OutputStream targetStream) throws AppException {
        try {
            long bytesTotal = 0;
            for (int bytesRead; (bytesRead = sourceStream.read(buffer)) != -1; ) {
                bytesTotal += bytesRead;
                targetStream.write(buffer, 0, bytesRead);
            }
            targetStream.flush();
            targetStream.close();

            // A size mismatch is handled the same as a read error, so a truncated download never
            // stays in the cache.
            if (bytesTotal != responseBody.contentLength()) {
                throw new IOException("Content-Length doesn't match with file size");
            }
        } catch (IOException e) {
            try {
                targetStream.close();
            } catch (IOException e1) {
                throw new AppException(e);
            }
            tempDest.delete(); // delete the temp file if error occurs during downloading the file
            throw new AppException(e);
        }
    }

    /**
     * Reads all albums from disk without a fake-mode filter, clears the dirty flag on the ones
     * matching the saved album's id, and saves the list again. Errors are only logged.
     */
    void clearAlbumDirty(Context context, MetaAlbum serverAlbum) {
        try {
            MetaAlbumList localAlbums = new MetaAlbumList();
            MetaAlbumList.readMetaFile(context, localAlbums);
            for (MetaAlbum localAlbum : localAlbums) {
                if (TextUtils.equals(localAlbum.id, serverAlbum.id)) {
                    localAlbum.dirty = false;
                }
            }
            MetaAlbumList.saveToMetaFile(context, localAlbums);
        } catch (Exception e) {
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Used after an upload error other than -1. The file's current meta on disk is compared with
     * the copy that was sent. It is marked SYNCHRONIZED when the hash, content hash and update
     * time all match, and DIRTY otherwise.
     */
    void refreshFile(Context context, MetaFile remoteFile) {
        try {
            File metaFile = new File(MetaFile.getFileDir(context, remoteFile.id)
                    + File.separator
                    + "meta");
            MetaFile localFile = MetaFile.readFromMetaFile(metaFile);
            // The three fields together show whether the file changed on disk while the request
            // was running.
            if (TextUtils.equals(localFile.hash, remoteFile.hash) &&
                    TextUtils.equals(localFile.contentHash, remoteFile.contentHash) &&
                    localFile.updatedTime == remoteFile.updatedTime) {
                markFileSynchronized(context, localFile);
            } else {
                markFileDirty(context, localFile);
            }
        } catch (Exception e) {
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Reads the meta again from disk, sets it to DIRTY, and updates the matching entry in the
     * cached album list so the UI state agrees without a reload. Errors are only logged.
     */
    void markFileDirty(Context context, MetaFile localFile) {
        try {
            File metaFile = new File(MetaFile.getFileDir(context, localFile.id)
                    + File.separator
                    + "meta");
            // The meta is read again by id, so any status written since the caller's read is
            // replaced with DIRTY.
            MetaFile savedFile = MetaFile.readFromMetaFile(metaFile);
            savedFile.status = DIRTY;
            savedFile.saveToMetaFile(context);

            // Every cached album is checked, but markFileDirtyInAlbum only changes the album whose
            // id matches the file's albumId.
            MetaAlbumList cachedAlbums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
            if (cachedAlbums != null) {
                for (MetaAlbum metaAlbum : cachedAlbums) {
                    markFileDirtyInAlbum(metaAlbum, savedFile);
                }
            }
        } catch (Exception e) {
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Sets the first cached file with a matching id in the file's own album to DIRTY. Other albums
     * are left unchanged.
     */
    void markFileDirtyInAlbum(MetaAlbum metaAlbum, MetaFile metaFile) {
        if (TextUtils.equals(metaAlbum.id, metaFile.albumId)) {
            for (MetaFile cachedFile : metaAlbum.fileList) {
                if (TextUtils.equals(cachedFile.id, metaFile.id)) {
                    cachedFile.status = DIRTY;
                    break;
                }
            }
        }
    }

    /**
     * Runs after a successful upload. If the meta on disk still has the same hash, content hash
     * and update time as the copy that was sent, the file becomes SYNCHRONIZED. Otherwise it
     * changed during the upload and is marked DIRTY for the next pass.
     */
    void refreshFileStatus(Context context, MetaFile uploadedFile) {
        try {
            File metaFile = new File(MetaFile.getFileDir(context, uploadedFile.id)
                    + File.separator
                    + "meta");
            MetaFile localFile = MetaFile.readFromMetaFile(metaFile);
            if (TextUtils.equals(localFile.hash, uploadedFile.hash) &&
                    TextUtils.equals(localFile.contentHash, uploadedFile.contentHash) &&
                    localFile.updatedTime == uploadedFile.updatedTime) {
                markFileSynchronized(context, localFile);
            } else {
                markFileDirty(context, localFile);
            }
        } catch (Exception e) {
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Updates the cached album entries first, then saves SYNCHRONIZED to the file's meta. If
     * anything fails, the error is logged and the meta on disk may keep its old status.
     */
    void markFileSynchronized(Context context, MetaFile localFile) {
        try {
            MetaAlbumList cachedAlbums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
            if (cachedAlbums != null) {
                for (MetaAlbum metaAlbum : cachedAlbums) {
                    markFileSynchronizedInAlbum(metaAlbum, localFile);
                }
            }
            localFile.status = SyncStatus.SYNCHRONIZED;
            localFile.saveToMetaFile(context);
        } catch (Exception e) {
            Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Unlike markFileDirtyInAlbum, this updates every cached entry with a matching id instead of
     * stopping at the first one.
     */
    private void markFileSynchronizedInAlbum(MetaAlbum metaAlbum, MetaFile metaFile) {
        if (TextUtils.equals(metaAlbum.id, metaFile.albumId)) {
            for (MetaFile cachedFile : metaAlbum.fileList) {
                if (TextUtils.equals(cachedFile.id, metaFile.id)) {
                    cachedFile.status = SYNCHRONIZED;
                }
            }
        }
    }

    /**
     * Fails fast on a null file before the request is built. MetaFileSource produces the upload
     * body from the file and its meta.
     */
    private RequestBody createRequestBody(
            final MediaType mediaType,
            final File content,
            MetaFile metaFile) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new MetaFileSource(metaFile, mediaType, content);
    }

    /**
     * Writes the given value to the syncFail preference. onDestroy passes true for a failed run.
     */
    private void setSyncActive(boolean active) {
        SecureApp.getPreferences().setSyncFail(active);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inner
    ///////////////////////////////////////////////////////////////////////////

    class FileUploadCallback implements LoadTask.Callback<StorageObject, MetaFile> {

        private Context context;
        private MetaFile metaFile;

        public FileUploadCallback(Context context, MetaFile metaFile) {
            this.context = context;
            this.metaFile = metaFile;
        }

        /**
         * this.metaFile, the copy that was sent, is used instead of the parameter.
         * refreshFileStatus then compares it with the meta now on disk.
         */
        @Override
        public void onSuccess(StorageObject storageObject, MetaFile metaFile) {
            refreshFileStatus(context, this.metaFile);
        }

        /**
         * Every upload error counts toward the 3-attempt limit. Code -1 always marks the file
         * dirty. Other codes check whether the file changed on disk, so it is marked either
         * SYNCHRONIZED or DIRTY.
         */
        @Override
        public void onError(MetaFile metaFile, int code) {
            attemptCount++;
            if (code == -1) {
                try {
                    File localMetaFile = new File(MetaFile.getFileDir(context, metaFile.id)
                            + File.separator
                            + "meta");
                    MetaFile localFile = MetaFile.readFromMetaFile(localMetaFile);
                    markFileDirty(context, localFile);
                } catch (Exception e) {
                    Log.e(SyncFileService.class.getSimpleName(), e.getMessage(), e);
                }
            } else {
                refreshFile(context, metaFile);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////////////////////

    public static class SyncProgressEvent {

        /**
         * Values posted by this class: 0 when the transfer phase starts, 1 after the downloads
         * finish, and 2 when the pass fails, with the exception's message.
         */
        public final int code;

        public final String message;

        SyncProgressEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class SyncStatusEvent {

        /**
         * Values posted by this class: 0 while work is in progress, 1 for success, 2 for failure
         * with a message, and 3 when storage is full.
         */
        public final int code;

        public String message;

        SyncStatusEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * No fields. It is posted when trimming dropped uploads for a non-premium user who hasn't seen
     * the in-app storage screen.
     */
    public static class PremiumLimitEvent {

    }
}
