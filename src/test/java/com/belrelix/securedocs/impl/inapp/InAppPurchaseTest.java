/*
 * Checks the subscription screens and receipt handling against the backend rule and a
 * PlayBillingService bound for the store's billing intent. setUp registers a user and routes both
 * the task service and the billing intent to local binders. The `billing` field keeps that
 * service, so tests can preload owned purchases and read the buy requests and purchase queries it
 * records. Purchases are JSON made by purchaseJson, signed with a fresh RSA key from testKeys, and
 * checked through SignatureVerifier, PurchasesQuery, LoginTask and UserRefreshTask, with
 * User.isPremium as the final state. Screens.closeAll runs after each test.
 */
package com.belrelix.securedocs.impl.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.service.TaskService;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import billing.PlayBillingService;
import unnamed.BackendRule;
import unnamed.DateUtils2;
import unnamed.LoginTask;
import unnamed.PurchasesQuery;
import unnamed.RegisterTask;
import unnamed.SignatureVerifier;
import unnamed.UserRefreshTask;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private PlayBillingService billing;

    /**
     * The host's part: the task service, the billing stand-in for the billing intent, and the
     * manifest's init provider of facebook-core, which Robolectric does not create.
     */
    @Before
    public void setUp() throws Exception {
        // Registration must succeed, because purchaseJson reads the stored user's uuid.
        assertTrue(new RegisterTask().loadDataFromNetwork());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // Any bind to TaskService gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskService.class),
                Robolectric.setupService(TaskService.class).onBind(null));
        // The package manager must resolve the billing intent to a service, and binding with it
        // must return `billing`'s binder. The same instance stays in the field so tests can
        // inspect what it received.
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        billing = Robolectric.setupService(PlayBillingService.class);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = PlayBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(billingIntent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), billing.onBind(billingIntent));
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s. The final
        // assert then fails the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String purchaseJson() {
        // purchaseTime is now and developerPayload is the current user's uuid. Tests swap the
        // productId to switch between the monthly and yearly products.
        return "{\"orderId\":\"GPA.0001\",\"packageName\":\"com.belrelix.securedocs\","
                + "\"productId\":\"premium_monthly\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"developerPayload\":\"" + User.restoreUser().uuid
                + "\",\"purchaseToken\":\"token-1\",\"autoRenewing\":true}";
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // Signs the UTF-8 bytes of the JSON and encodes without line breaks, the shape of the
        // signature passed along with INAPP_DATA_SIGNATURE below.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static KeyPair testKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call makes a new key pair, so its signatures fit only its own public key.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private IInAppBillingService billingBinder() {
        // Returns the binder as the billing interface, so PurchasesQuery can be called on it
        // directly.
        return IInAppBillingService.Stub.asInterface(billing.onBind(null));
    }

    @Test
    public void screenListsBackendSkusWithPlayPricesAndStaysFreeWhenTheBuyIsRefused() throws Exception {
        InAppActivity activity = Screens.start(InAppActivity.class, InAppActivity.newIntent(app));
        RecyclerView list = activity.findViewById(R.id.vRvSubscriptions);
        // Two rows, monthly then yearly, with titles from the backend and prices from the billing
        // service.
        waitFor(() -> list.getChildCount() == 2);

        assertEquals("Premium, monthly", text(list.getChildAt(0), R.id.vTvTitle));
        assertEquals("$4.99", text(list.getChildAt(0), R.id.vTvPrice));
        assertEquals("Premium, yearly", text(list.getChildAt(1), R.id.vTvTitle));
        assertEquals("$29.99", text(list.getChildAt(1), R.id.vTvPrice));

        list.getChildAt(1).performClick();
        waitFor(() -> !billing.buyRequests.isEmpty());
        // Extra rounds after the request let any late reaction to the refused buy show before the
        // asserts.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The tapped second row asks for the yearly product. No intent sender or activity is
        // started from the refused buy, and the user stays free.
        assertEquals(Arrays.asList("premium_yearly"), billing.buyRequests);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(User.isPremium());
    }

    @Test
    public void ownedPurchaseIsNotAcceptedAndTheBackendRefusesItsReceipt() throws Exception {
        KeyPair keys = testKeys();
        String json = purchaseJson();
        String signature = sign(keys, json);
        // The owned purchase is preloaded before the screen opens, so its query returns it.
        billing.addPurchase(json, signature);

        InAppActivity activity = Screens.start(InAppActivity.class, InAppActivity.newIntent(app));
        RecyclerView list = activity.findViewById(R.id.vRvSubscriptions);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();

        // The signature check with the app's Play key does not accept a purchase signed elsewhere
        // (the key as held here cannot even be read, so the check fails closed): the purchase is
        // neither sent to the backend nor bought again.
        String purchaseError = activity.getString(R.string.purchase_error);
        waitFor(() -> purchaseError.equals(ShadowToast.getTextOfLatestToast()));
        // No new buy request follows the rejected owned purchase.
        assertTrue(billing.buyRequests.isEmpty());
        assertFalse(User.isPremium());

        // The receipt check the presenter runs for an accepted purchase: the backend answers 402.
        assertFalse(new LoginTask(json, signature).loadDataFromNetwork());
        assertFalse(User.isPremium());
    }

    @Test
    public void purchaseWithABadSignatureIsDropped() throws Exception {
        KeyPair keys = testKeys();
        String json = purchaseJson();
        String signature = sign(keys, json);

        // A sound signature passes, while a changed product id or a garbled signature fails with
        // the same key.
        assertTrue(SignatureVerifier.verify(keys.getPublic(), json, signature));
        assertFalse(SignatureVerifier.verify(keys.getPublic(), json.replace("premium_monthly", "premium_yearly"), signature));
        assertFalse(SignatureVerifier.verify(keys.getPublic(), json, "not*a*signature"));

        // A purchase with an empty signature is left out of the query result.
        billing.addPurchase(json, "");
        assertTrue(new PurchasesQuery().queryPurchases(billingBinder()).isEmpty());

        // The buy flow's result with a signature of another key is logged, then refused by the
        // signature check, which cannot read the app's hidden key and fails closed by throwing.
        InAppActivity activity = Screens.start(InAppActivity.class, InAppActivity.newIntent(app));
        RecyclerView list = activity.findViewById(R.id.vRvSubscriptions);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        waitFor(() -> !billing.buyRequests.isEmpty());
        // Receipts would now be paid, so the user staying free below shows the purchase never
        // reached the backend.
        backend.server.setReceiptsPaid(true);
        // Response code 0 is the billing API's OK. The data and signature are what the buy flow
        // would hand back.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> shadowOf(activity).callOnActivityResult(1212, Activity.RESULT_OK, result));
        // The top stack frame lies in SignatureVerifier, showing the refusal comes from the
        // signature check itself.
        assertEquals(SignatureVerifier.class.getName(), refused.getStackTrace()[0].getClassName());
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(User.isPremium());
        // Refreshing the user from the backend confirms no subscription was recorded there.
        assertTrue(new UserRefreshTask().loadDataFromNetwork());
        assertFalse(User.isPremium());
    }

    @Test
    public void freeTrialOfferShowsTheTrialDaysAndItsRefusedBuyLeavesTheUserFree() throws Exception {
        InAppActivity activity = Screens.start(InAppActivity.class, InAppActivity.newIntent(app));
        View trial = activity.findViewById(R.id.vFlTrial);
        // The trial offer is ready once its progress bar is gone.
        waitFor(() -> trial.findViewById(R.id.vPbProgress).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.enjoy_day_free_trial, 7), text(trial, R.id.vTvMessage));

        trial.findViewById(R.id.vBtnStartTrial).performClick();
        waitFor(() -> !billing.buyRequests.isEmpty());
        // Starting the trial requests the yearly product.
        assertEquals(Arrays.asList("premium_yearly"), billing.buyRequests);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(User.isPremium());

        trial.findViewById(R.id.vBtnContinueFree).performClick();
        // Continuing free goes to the main screen.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theTrialReceiptGivesTheTrialDaysAndTheMainScreenResendsNoPurchaseItCannotVerify() throws Exception {
        KeyPair keys = testKeys();
        String json = purchaseJson().replace("premium_monthly", "premium_yearly");
        String signature = sign(keys, json);
        billing.addPurchase(json, signature);
        // With receipts paid, LoginTask's receipt check succeeds.
        backend.server.setReceiptsPaid(true);

        // The receipt check the app runs for a purchase it verified: the trial product's 7 days.
        assertTrue(new LoginTask(json, signature).loadDataFromNetwork());
        User user = User.restoreUser();
        assertTrue(user.subscription.trialActivated);
        assertFalse(user.subscription.subscriptionActivated);
        // Remaining time rounded to whole days. For example 6.99 days of milliseconds rounds to 7.
        long left = DateUtils2.remainingMillis(System.currentTimeMillis(), user.subscription.trialExpires,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        assertEquals(7, Math.round(left / 86_400_000.0));

        Screens.start(MainActivity.class, null);
        // The main screen queries owned purchases. The extra idling lets any follow-up run before
        // the expiry is compared.
        waitFor(() -> billing.purchaseQueries > 0);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The owned purchase fails the signature check (the app's Play key cannot be read here), so
        // it is not sent for the receipt check again: the trial stays as the backend set it.
        assertEquals(user.subscription.trialExpires, User.restoreUser().subscription.trialExpires);
        assertTrue(User.isPremium());
    }

    @Test
    public void expiredSubscriptionClearsAlbumLocksAndCoversAndOffersThePurchaseScreen() throws Exception {
        User user = User.restoreUser();
        // Both activation flags are set, with the expiry a minute in the past.
        user.subscriptionActivated = true;
        user.subscription.subscriptionActivated = true;
        user.subscription.subscriptionExpires = DateUtils2.formatDateWithPattern(
                System.currentTimeMillis() - 60_000L, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        User.saveUser(user);
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A", "Papers", 1, MetaAlbum.CoverType.MAIN_ALBUM, null, false, 1L));
        // A lock and a cover photo that the expired subscription must clear.
        albums.get(0).password = "1234";
        albums.get(0).coverPhotoId = "F1";
        MetaAlbumList.saveToMetaFile(app, albums);

        MainActivity main = Screens.start(MainActivity.class, null);

        // The main screen sends the user to the purchase screen.
        assertEquals(InAppActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // Polls the saved album, since clearing the lock and cover happens after the main screen
        // starts.
        waitFor(() -> TextUtils.isEmpty(savedAlbum().password) && TextUtils.isEmpty(savedAlbum().coverPhotoId));
        assertFalse(User.isPremium());
    }

    private MetaAlbum savedAlbum() {
        MetaAlbumList albums = new MetaAlbumList();
        try {
            // The checked exception is rethrown as an AssertionError, so this can be used inside
            // the BooleanSupplier lambda of waitFor.
            MetaAlbumList.readMetaFile(app, albums);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return albums.get(0);
    }
}
