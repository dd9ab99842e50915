/*
 * Keeps the running application in a static field, so other code reaches the preferences and the
 * API client without a context. onCreate sets that field and the preferences first, then locks the
 * app and exempts the launcher from the lock. The API client is built on the first getApiService
 * call. The account flag and sign-up step are plain fields that last only as long as the process.
 */
package com.belrelix.securedocs.impl;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.splash.SplashActivity;

import unnamed.ApiService;
import unnamed.AppLockManager;
import unnamed.NetworkModule;
import unnamed.ProvideApiServiceFactory;
import unnamed.ProvideHttpClientFactory;
import unnamed.ProvideRetrofitFactory;
import unnamed.ProvideSessionStoreFactory;
import unnamed.SecurePreferences;

/**
 * The application: the encrypted preferences and the task cache, reachable from every part.
 */
public class SecureApp extends BaseApplication {

    /**
     * Set in onCreate. The static getters dereference it, so they work only after the application
     * has been created.
     */
    private static SecureApp instance;
    private SecurePreferences preferences;
    private ApiService apiService;
    private boolean hasAccount;
    private int signUpStep;

    public static SecureApp getInstance() {
        return instance;
    }

    public static SecurePreferences getPreferences() {
        return instance.preferences;
    }

    /**
     * The backend client, made on first use. Its address is the api_url setting, which the
     * system property of that name overrides.
     */
    public static synchronized ApiService getApiService() {
        if (instance.apiService == null) {
            // The address is read only here, on the first call; a later change to the property or
            // the resource has no effect on the client already kept.
            NetworkModule module = new NetworkModule(System.getProperty("api_url", instance.getString(R.string.api_url)));
            // The factories are chained inside out: session store, then HTTP client, then
            // Retrofit, then API service, each built from the same module.
            instance.apiService = ProvideApiServiceFactory.create(module,
                    ProvideRetrofitFactory.create(module,
                            ProvideHttpClientFactory.create(module,
                                    ProvideSessionStoreFactory.create(module)))).get();
        }
        return instance.apiService;
    }

    /**
     * The stored user's id, or null before the first registration. (Not getUserId: the platform
     * has a hidden method of that name.)
     */
    public String getUserUuid() {
        // Reads the stored user on every call, without keeping it.
        User user = User.restoreUser();
        return user == null ? null : user.uuid;
    }

    /**
     * Whether the backend knows this device's user by a real e-mail, as the launch found it.
     */
    public void setHasAccount(boolean hasAccount) {
        this.hasAccount = hasAccount;
    }

    public void setSignUpStep(int signUpStep) {
        this.signUpStep = signUpStep;
    }

    /** Whether file lists show the files' thumbnails. */
    public boolean isShowPreviews() {
        return preferences.isShowPreviews();
    }

    public boolean isTrashAlertDismissed() {
        return preferences.isTrashAlertDismissed();
    }

    /** When the purchase offer was last shown, in milliseconds. */
    public long getLastInAppShownTime() {
        return preferences.getLastBannerShowed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new SecurePreferences(this);
        AppLockManager.getInstance().lockApp();
        // The launcher asks for the PIN itself; locking it too would stack two PIN screens.
        AppLockManager.getInstance().getAppLock().ignoreClass(SplashActivity.class);
    }
}
