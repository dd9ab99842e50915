package com.belrelix.securedocs.impl;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.application.BaseApplication;

import unnamed.ApiService;
import unnamed.NetworkModule;
import unnamed.ProvideApiServiceFactory;
import unnamed.ProvideNetworkClientFactory;
import unnamed.ProvideRestServiceBuilderFactory;
import unnamed.ProvideSessionStoreFactory;
import unnamed.SecurePreferences;

/**
 * The application: the encrypted preferences and the task cache, reachable from every part.
 */
public class SecureApp extends BaseApplication {

    private static SecureApp instance;
    private SecurePreferences preferences;
    private ApiService apiService;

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
            NetworkModule module = new NetworkModule(System.getProperty("api_url", instance.getString(R.string.api_url)));
            instance.apiService = ProvideApiServiceFactory.create(module,
                    ProvideRestServiceBuilderFactory.create(module,
                            ProvideNetworkClientFactory.create(module,
                                    ProvideSessionStoreFactory.create(module)))).get();
        }
        return instance.apiService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new SecurePreferences(this);
    }
}
