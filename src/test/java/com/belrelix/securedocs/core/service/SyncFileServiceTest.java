/*
 * End-to-end tests of SyncFileService against the backend reached through the api_url property. A
 * test registers an account, writes albums and files locally through the model or FileImportTask,
 * runs the queued service start by hand, then inspects both sides. The remote side is read and
 * written over HTTP with the account token, as another device would, and the local side is read
 * back from the meta files. Premium-limit and status events are counted by subscribing the test to
 * the default EventBus. The rules covered are upload, download with local encryption, deletion,
 * album renames, unsafe remote ids, the free-user size limit and Wi-Fi-only backup.
 */
package com.belrelix.securedocs.core.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.impl.SecureApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.AesCrypto;
import unnamed.BackendRule;
import unnamed.DeviceIdHasher;
import unnamed.UpgradeUserTask;
import unnamed.FileImportTask;
import unnamed.FileUtils;
import unnamed.ObjectListResponse;
import unnamed.RegisterTask;
import unnamed.VerifyAccountTask;
import unnamed.StorageObject;
import unnamed.SyncAllTask;

@RunWith(RobolectricTestRunner.class)
public class SyncFileServiceTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    /**
     * Plain content of every imported or remote test photo; compared against uploaded and
     * decrypted bytes.
     */
    private final byte[] photo = "the photo's bytes".getBytes(StandardCharsets.UTF_8);
    private final OkHttpClient http = new OkHttpClient();
    private int premiumLimitEvents;
    /**
     * Status codes from SyncStatusEvent in arrival order; only tests that register the subscriber
     * fill it.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Subscribe
    public void onPremiumLimit(SyncFileService.PremiumLimitEvent event) {
        premiumLimitEvents++;
    }

    @Subscribe
    public void onStatus(SyncFileService.SyncStatusEvent event) {
        statuses.add(event.code);
    }

    /**
     * Runs after every test so a registered subscriber does not outlive its test instance.
     */
    @After
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Runs the service as the platform would for one start: create, handle the intent, destroy. */
    private void runStartedSync() {
        // Consumes the oldest pending start, so each call handles exactly one start; it fails if
        // none is queued (null) or if the start names another service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncFileService.class.getName(), started.getComponent().getClassName());
        ServiceController<SyncFileService> controller = Robolectric.buildService(SyncFileService.class, started).create();
        // onHandleIntent is called directly on the test thread, so the whole sync finishes before
        // the call returns.
        controller.get().onHandleIntent(started);
        controller.destroy();
    }

    private void album(String id, String title) throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        // Replaces the whole album list with one album, its time taken now in seconds since the
        // epoch.
        albums.add(new MetaAlbum(id, title, 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, true,
                System.currentTimeMillis() / 1000L));
        MetaAlbumList.saveToMetaFile(app, albums);
    }

    /** Imports a file into the album as the import screen does; the import starts the sync. */
    private MetaFile importPhoto(String albumId) throws Exception {
        File source = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(photo);
        }
        new FileImportTask(Collections.singletonList(Uri.fromFile(source)), albumId).loadDataFromNetwork();
        // Returns the record of the first directory found under the files directory, so callers
        // rely on the import being the only file stored.
        for (File dir : FileUtils.getFilesDir(app).listFiles(File::isDirectory)) {
            return MetaFile.readFromMetaFile(new File(dir, "meta"));
        }
        throw new AssertionError("nothing imported");
    }

    private MetaFile stored(String id) throws Exception {
        File meta = new File(MetaFile.getFileDir(app, id), "meta");
        // null means the file record is gone locally, as expected after syncing a deletion.
        return meta.exists() ? MetaFile.readFromMetaFile(meta) : null;
    }

    private byte[] decrypted(MetaFile file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AesCrypto.decryptStream(new FileInputStream(file.getOriginalPath(app)), out);
        return out.toByteArray();
    }

    // ---- the backend, as another device or a browser would see it ----

    private String url(String path) {
        return System.getProperty("api_url") + path;
    }

    private Response call(Request.Builder request) throws Exception {
        // Every backend call carries the app's current token in the Authorization header.
        return http.newCall(request.header("Authorization", SecureApp.getPreferences().getToken()).build()).execute();
    }

    /**
     * Lists all objects and scans the items array for a matching uuid; null means the backend has
     * no such object.
     */
    private JsonObject remote(String uuid) throws Exception {
        try (Response response = call(new Request.Builder().url(url("objects")))) {
            JsonArray items = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonArray("items");
            for (JsonElement item : items) {
                if (uuid.equals(item.getAsJsonObject().get("uuid").getAsString())) {
                    return item.getAsJsonObject();
                }
            }
            return null;
        }
    }

    private byte[] remoteBytes(String uuid) throws Exception {
        try (Response response = call(new Request.Builder().url(url("objects/" + uuid + "/content")))) {
            return response.body().bytes();
        }
    }

    private void putFromOtherDevice(String albumId, String fileId) throws Exception {
        putFromOtherDevice(albumId, fileId, photo.length);
    }

    /**
     * Creates the album with a JSON PUT, then the file with a multipart PUT naming the album as
     * parent. The declared size is sent as given while the uploaded bytes are always the small
     * photo, so a test can claim a large backup cheaply.
     */
    private void putFromOtherDevice(String albumId, String fileId, long declaredSize) throws Exception {
        String modified = "2024-05-06T07:08:09.000Z";
        JsonObject folder = new JsonObject();
        folder.addProperty("name", "From the tablet");
        folder.addProperty("modified", modified);
        folder.addProperty("hash", "albumhash");
        folder.addProperty("content_hash", "albumcontent");
        // extra_info is a JSON string nested inside the field, not an object.
        folder.addProperty("extra_info", "{\"is_fake\":\"false\",\"album_type\":4,\"sort_order\":1}");
        call(new Request.Builder().url(url("objects/" + albumId))
                .put(RequestBody.create(MediaType.parse("application/json"), folder.toString()))).close();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "beach.jpg")
                .addFormDataPart("hash", "filehash")
                .addFormDataPart("content_hash", "filecontent")
                .addFormDataPart("modified", "2024-05-06T07:08:09Z")
                .addFormDataPart("parent", albumId)
                .addFormDataPart("size", String.valueOf(declaredSize))
                .addFormDataPart("extra_info", "{\"is_fake\":\"false\",\"sort_order\":0}")
                .addFormDataPart("file", "beach.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo))
                .build();
        call(new Request.Builder().url(url("objects/" + fileId + "/file")).put(body)).close();
    }

    // ---- the sync rules ----

    @Test
    public void importedFileIsUploadedWithItsPlainBytes() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        album("A1", "Holidays");
        MetaFile file = importPhoto("A1");
        EventBus.getDefault().register(this);

        runStartedSync();

        // The first status event has code 0 and the last code 1, bracketing the run.
        assertEquals(Integer.valueOf(0), statuses.get(0));
        assertEquals(Integer.valueOf(1), statuses.get(statuses.size() - 1));
        JsonObject album = remote("A1");
        assertNotNull(album);
        assertEquals("Holidays", album.get("name").getAsString());
        JsonObject object = remote(file.id);
        assertNotNull(object);
        assertTrue(object.get("is_file").getAsBoolean());
        assertEquals("A1", object.get("parent").getAsString());
        // The backend holds the plain bytes of the photo.
        assertArrayEquals(photo, remoteBytes(file.id));
        assertEquals(MetaFile.SyncStatus.SYNCHRONIZED, stored(file.id).status);
        assertFalse(SecureApp.getPreferences().isSyncFail());
    }

    @Test
    public void fileFromAnotherDeviceArrivesNotDownloadedThenIsDownloadedAndEncrypted() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        // Upgrades the registered account with an email and verifies it with the backend's code
        // for this device.
        new UpgradeUserTask("owner@mail.com").loadDataFromNetwork();
        new VerifyAccountTask(backend.code("owner@mail.com"), DeviceIdHasher.getDeviceId(app), "push").loadDataFromNetwork();
        // Random upper-case ids so the remote objects cannot clash with local records.
        String albumId = UUID.randomUUID().toString().toUpperCase();
        String fileId = UUID.randomUUID().toString().toUpperCase();
        putFromOtherDevice(albumId, fileId);

        // the sign-in refresh of this install
        new SyncAllTask(true).loadDataFromNetwork();

        // After the refresh the record exists only as metadata: status NOT_DOWNLOADED and no
        // content file.
        assertEquals(MetaFile.SyncStatus.NOT_DOWNLOADED, stored(fileId).status);
        assertFalse(new File(stored(fileId).getOriginalPath(app)).exists());

        // The content is fetched by the next queued service start.
        runStartedSync();

        MetaFile arrived = stored(fileId);
        assertEquals(MetaFile.SyncStatus.SYNCHRONIZED, arrived.status);
        assertEquals(albumId, arrived.albumId);
        assertEquals("beach.jpg", arrived.fileName);
        // The stored bytes differ from the plain photo yet decrypt to it, so the download is kept
        // encrypted locally.
        assertFalse(Arrays.equals(photo, Files.readAllBytes(new File(arrived.getOriginalPath(app)).toPath())));
        assertArrayEquals(photo, decrypted(arrived));
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(app, albums);
        assertEquals("From the tablet", albums.get(0).title);
    }

    @Test
    public void fileDeletedHereIsDeletedOnTheBackend() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        album("A1", "Holidays");
        MetaFile file = importPhoto("A1");
        runStartedSync();
        assertNotNull(remote(file.id));

        MetaFile local = stored(file.id);
        // A local deletion is a deleted content file plus an isDeleted record saved back; the sync
        // is then started explicitly.
        new File(local.getOriginalPath(app)).delete();
        local.isDeleted = true;
        local.saveToMetaFile(app);
        SyncFileService.start(app);
        runStartedSync();

        // Deleting a file removes it remotely and locally but keeps its album on the backend.
        assertNull(remote(file.id));
        assertNotNull(remote("A1"));
        assertNull(stored(file.id));
    }

    @Test
    public void albumRenamedElsewhereWithoutAHashIsStoredWithANewOne() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        album("A1", "Holidays");
        // The remote album is overwritten with only a name and a modified time, no hash.
        JsonObject folder = new JsonObject();
        folder.addProperty("name", "Trips");
        folder.addProperty("modified", "2099-01-02T03:04:05.000Z");
        call(new Request.Builder().url(url("objects/A1"))
                .put(RequestBody.create(MediaType.parse("application/json"), folder.toString()))).close();

        new SyncAllTask(true).loadDataFromNetwork();

        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(app, albums);
        // Finds the album by the position of one built with createComparableMetaAlbum from the id.
        MetaAlbum renamed = albums.get(albums.indexOf(MetaAlbum.createComparableMetaAlbum("A1")));
        assertEquals("Trips", renamed.title);
        // A hash is set locally even though the remote had none.
        assertFalse(renamed.hash.isEmpty());
    }

    @Test
    public void remoteObjectWhoseUuidLeavesTheSyncRootIsSkipped() throws Exception {
        File root = FileUtils.getFilesDir(app);
        StorageObject object = new StorageObject();
        object.isFile = true;
        // A uuid with a parent-directory step would resolve beside the sync root if used as a
        // path.
        object.uuid = "../outside";
        object.name = "beach.jpg";
        object.parent = "A1";
        object.modified = "2024-05-06T07:08:09.000Z";
        ObjectListResponse remoteState = new ObjectListResponse();
        remoteState.items = Collections.singletonList(object);

        // Called directly with empty local file and album lists, so the object is seen as new.
        SyncFileService.processRemoteFiles(app, new Gson(), remoteState, new MetaFileList(), new MetaAlbumList(),
                root, new MetaAlbumList());

        // Only checks that nothing named outside appears next to the root.
        assertFalse(new File(root.getParentFile(), "outside").exists());
    }

    private void bigFile(String id) throws Exception {
        // Declares 200 MB (209,715,200 bytes) of video in album A1 while the stored content is
        // only the encrypted photo, so the size limit is reached without writing large files.
        MetaFile big = new MetaFile(id, MetaFile.Type.VIDEO, id + ".mp4", System.currentTimeMillis() / 1000L,
                200L * 1024 * 1024, "A1", false);
        File meta = big.saveToMetaFile(app);
        AesCrypto.encryptToFile(new ByteArrayInputStream(photo), meta.getParent() + File.separator + "0");
    }

    @Test
    public void freeUserGetsThePurchaseOfferAndNoFileOverTheBasicLimitIsUploaded() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        album("A1", "Holidays");
        bigFile("BIG1");
        bigFile("BIG2");
        EventBus.getDefault().register(this);

        SyncFileService.start(app);
        runStartedSync();

        // Two oversized files give one purchase offer, not one per file.
        assertEquals(1, premiumLimitEvents);
        assertNotNull(remote("A1"));
        assertNull(remote("BIG1"));
        assertNull(remote("BIG2"));
        // Files held back by the limit stay DIRTY locally.
        assertEquals(MetaFile.SyncStatus.DIRTY, stored("BIG1").status);
        assertEquals(MetaFile.SyncStatus.DIRTY, stored("BIG2").status);
        assertTrue(SecureApp.getPreferences().isStorageFull());
    }

    @Test
    public void freeUserAlreadyOverTheBasicLimitGetsThePurchaseOffer() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        // 150 MB backed up while the account was premium
        putFromOtherDevice("B2", "OLD", 150L * 1024 * 1024);
        album("A1", "Holidays");
        MetaFile file = importPhoto("A1");
        EventBus.getDefault().register(this);

        runStartedSync();

        // The remote file is taken in as SYNCHRONIZED, while the new import is held back as DIRTY
        // because the account is already over the free limit.
        assertEquals(MetaFile.SyncStatus.SYNCHRONIZED, stored("OLD").status);
        assertEquals(1, premiumLimitEvents);
        assertNull(remote(file.id));
        assertEquals(MetaFile.SyncStatus.DIRTY, stored(file.id).status);
    }

    @Test
    public void wifiOnlyWaitsForWifi() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        SecureApp.getPreferences().setBackupWifi(true);
        album("A1", "Holidays");
        MetaFile file = importPhoto("A1");

        // The first run happens before any Wi-Fi network is made active, so nothing is uploaded.
        runStartedSync();

        assertNull(remote(file.id));
        assertEquals(MetaFile.SyncStatus.DIRTY, stored(file.id).status);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected Wi-Fi network as the active one before starting the sync again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SyncFileService.start(app);
        runStartedSync();

        assertArrayEquals(photo, remoteBytes(file.id));
    }
}
