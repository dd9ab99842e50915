/*
 * Checks the unlock-albums screen end to end against the local backend that BackendRule starts.
 * Setup turns the device user into a verified premium account and saves one album that has both a
 * password and a preference flag set. The test then drives the screen's request and submit
 * buttons. storedPassword rereads the album meta file from disk, so the assertions see what was
 * saved rather than what the fragment holds in memory.
 */
package com.belrelix.securedocs.impl.settings.unlock;

import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.settings.SettingsHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AesCrypto;
import unnamed.BackendRule;
import unnamed.DeviceIdHasher;
import unnamed.UpgradeUserTask;
import unnamed.LoginTask;
import unnamed.RegisterTask;
import unnamed.SecurePreferences;
import unnamed.VerifyAccountTask;

@RunWith(RobolectricTestRunner.class)
public class UnlockAlbumsFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private final SecurePreferences preferences = SecureApp.getPreferences();

    /**
     * Order matters: verification uses the code the backend recorded for the e-mail set by the
     * upgrade, and receipts are marked paid before LoginTask so that both the login and the
     * premium assertion can pass.
     */
    @Before
    public void premiumUserWithALockedAlbum() throws Exception {
        Screens.bindTaskService();
        new RegisterTask().loadDataFromNetwork();
        new UpgradeUserTask("owner@mail.com").loadDataFromNetwork();
        new VerifyAccountTask(backend.code("owner@mail.com"), DeviceIdHasher.getDeviceId(app), "push").loadDataFromNetwork();
        backend.server.setReceiptsPaid(true);
        assertTrue(new LoginTask("{\"productId\":\"premium_monthly\"}", "signature").loadDataFromNetwork());
        assertTrue(User.isPremium());

        // The password field holds an encrypted form of "1111"; the test only checks later that
        // the stored field becomes empty, so the exact value never matters.
        MetaAlbum album = new MetaAlbum("A", "Private", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L);
        album.setPassword(AesCrypto.encryptString("1111", "A"));
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(album);
        MetaAlbumList.saveToMetaFile(app, albums);
        // A preference keyed by the album id is switched on here; a successful unlock is expected
        // to turn it off.
        preferences.setBooleanPreference("A", true);
    }

    /**
     * Loads a fresh list from the meta file; setup saved exactly one album, so index 0 is album
     * "A".
     */
    private String storedPassword() throws Exception {
        MetaAlbumList stored = new MetaAlbumList();
        MetaAlbumList.readMetaFile(app, stored);
        return stored.get(0).password;
    }

    @Test
    public void emailedCodeClearsEveryAlbumPassword() throws Exception {
        // Precondition: the password really is on disk before the screen runs.
        assertFalse(TextUtils.isEmpty(storedPassword()));
        ActivityController<SettingsHost> controller = SettingsHost.open(new UnlockAlbumsFragment());
        SettingsHost host = controller.get();
        // The hint must name the e-mail the account was verified with in setup.
        assertEquals(host.getString(R.string.request_unlock_code, "owner@mail.com"),
                ((TextView) host.findViewById(R.id.vTvEmailHint)).getText().toString());

        host.findViewById(R.id.vBtRequestCode).performClick();
        // The request goes through the task service bound in setup; waitFor polls until the toast
        // confirming the code was sent appears.
        waitFor(() -> host.getString(R.string.unlock_code_send).equals(ShadowToast.getTextOfLatestToast()));
        // Submitting with the field still empty must set the empty-code error; idling the main
        // looper lets the click's posted work run before the check.
        host.findViewById(R.id.vBtSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.unlock_code_empty), ((EditText) host.findViewById(R.id.vEtCode)).getError());

        ((EditText) host.findViewById(R.id.vEtCode)).setText(backend.code("owner@mail.com"));
        // The backend's recorded code is now in the field, so this submit should succeed.
        host.findViewById(R.id.vBtSubmit).performClick();
        waitFor(() -> host.getString(R.string.unlock_albums_success).equals(ShadowToast.getTextOfLatestToast()));

        // Both the saved password and the album's preference flag must be cleared.
        assertTrue(TextUtils.isEmpty(storedPassword()));
        assertFalse(preferences.getBooleanPreference("A"));
        // Runs the remaining lifecycle steps so the screen is torn down before the rule stops the
        // server.
        controller.pause().stop().destroy();
    }
}
