/*
 * Holds the SDK's runtime settings: authentication credentials, request language, cache lifetime,
 * dashboard URL and two feature flags. The credential setters store a Basic authorization value in
 * the shared AuthCredentials of the HTTP client, record the email in the account store, and then
 * call ServiceLocator.refresh() so later requests use the new settings. Changing the language also
 * triggers a refresh, but only once a non-blank account email is known. Most setters are
 * synchronized on this instance, while the public fields can still be read or written directly
 * without a lock.
 */
package es.zaltaren.sdk;

import android.content.Context;
import android.os.Build;

import es.zaltaren.sdk.internal.AccountRepository;
import es.zaltaren.sdk.internal.AccountStore;
import es.zaltaren.sdk.internal.AuthCredentials;
import es.zaltaren.sdk.internal.BuildingRequestQueue;
import es.zaltaren.sdk.internal.DashboardConfig;
import es.zaltaren.sdk.internal.HttpClient;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.internal.SslTrustManagers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;

/**
 * The API configuration.
 * Use this class to authenticate against the API service and also to select the language used in HTTP requests.
 */
public class Configuration {

    public boolean useRemoteConfig;
    public boolean useExternalLocations;
    /**
     * Stored in milliseconds, because setCacheMaxAge always converts its input with
     * TimeUnit.toMillis.
     */
    public long cacheMaxAge;
    public final BuildingRequestQueue requestQueue;
    public final HttpClient httpClient;
    public final AccountStore accountStore;

    public String language;

    public Configuration(BuildingRequestQueue requestQueue, HttpClient httpClient,
            AccountStore accountStore) {
        useRemoteConfig = true;
        language = "";
        this.requestQueue = requestQueue;
        this.httpClient = httpClient;
        this.accountStore = accountStore;
        // The default of 1 hour becomes 3,600,000 ms; going through the setter keeps the
        // milliseconds rule in one place.
        setCacheMaxAge(1, TimeUnit.HOURS);
        useExternalLocations = false;
    }

    /**
     * Allow to disable certificate validation when making HTTPS requests.
     *
     * @param allow true to disable certificate validation, false to enable it,
     * @return true if it was successful.
     */
    public synchronized boolean allowInvalidSSLCertificate(boolean allow) {
        // Locks are taken in the order request queue, then HTTP client, then credentials; any
        // other code that takes these locks together should use the same order.
        synchronized (requestQueue) {
            HttpClient client = requestQueue.httpClient;
            synchronized (client) {
                // Swap the client for one that trusts every certificate, or rebuild the default one
                if (allow) {
                    client.okHttpClient = SslTrustManagers.trustAllCertificates(client.okHttpClient);
                    client.allowInvalidCertificate = true;
                } else {
                    client.okHttpClient = client.createClient();
                    client.allowInvalidCertificate = false;
                }
                AuthCredentials credentials = client.credentials;
                synchronized (credentials) {
                    if (allow) {
                        credentials.okHttpClient = SslTrustManagers.trustAllCertificates(credentials.okHttpClient);
                    } else {
                        credentials.resetClient();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Method to obtain the current account authenticated for email-password authentication.
     *
     * @return the registered email, or null if there is no record about the current account.
     */
    public synchronized String currentEmailAccount() {
        // Both setApiKey and setUserPass write the login name into credentials.email, so this
        // returns whichever of the two was called last.
        return httpClient.credentials.email;
    }

    /**
     * Method to obtain whether a non-valid certificate is allowed or not.
     *
     * @return If a non-valid certificate is allowed or not.
     */
    public boolean isAllowInvalidSSLCertificate() {
        // Reading under the same requestQueue lock as allowInvalidSSLCertificate means the flag is
        // never read while that method is partway through changing it.
        synchronized (requestQueue) {
            return requestQueue.httpClient.allowInvalidCertificate;
        }
    }

    /**
     * Set an API KEY for authentication
     *
     * @param email  the email used to generate the API key that you want to use to authenticate.
     * @param apiKey the API key.
     * @return true if it was successfully set.
     */
    public synchronized boolean setApiKey(String email, String apiKey) {
        if (email == null || email.length() == 0) {
            throw new IllegalArgumentException("email was null or empty");
        }
        if (apiKey == null || apiKey.length() == 0) {
            throw new IllegalArgumentException("apiKey was null or empty");
        }
        AuthCredentials credentials = httpClient.credentials;
        synchronized (credentials) {
            // OkHttp's Credentials.basic builds the "Basic " header value from base64 of
            // "email:apiKey", so equal strings mean the same pair is already set. In that case
            // nothing is cleared, but setEmail and refresh still run below.
            String authorization = Credentials.basic(email, apiKey);
            if (!authorization.equals(credentials.authorization)) {
                credentials.clear();
                credentials.lastAuthMode = credentials.authMode = AuthCredentials.AuthMode.APIKEY;
                credentials.email = email;
                credentials.apiKey = apiKey;
                credentials.authorization = authorization;
            }
        }
        ((AccountRepository) this.accountStore).setEmail(email);
        // The length check above lets a blank value through. For example, "  " is stored but does
        // not trigger a refresh, because it trims to empty.
        if (!email.trim().isEmpty()) {
            ServiceLocator.refresh();
        }
        return true;
    }

    /**
     * Set custom the dashboard management URL. A null URL is ignored.
     *
     * @param url The new URL.
     */
    public synchronized void setDashboardURL(String url) {
        if (url == null)
            return;
        DashboardConfig.DashboardUrl dashboardUrl = DashboardConfig.dashboardUrl;
        // Returning early on an unchanged URL skips ServiceLocator.setDashboardUrl, so a repeated
        // call causes no extra work.
        if (url.equals(dashboardUrl.get()))
            return;
        dashboardUrl.value = url;
        ServiceLocator.setDashboardUrl(url);
    }

    /**
     * Set an user and password for authentication.
     *
     * @param username The user username.
     * @param password The user password.
     * @return true if it was successfully set.
     */
    public synchronized boolean setUserPass(String username, String password) {
        if (username == null || username.length() == 0) {
            throw new IllegalArgumentException("email was null or empty");
        }
        if (password == null || password.length() == 0) {
            throw new IllegalArgumentException("password was null or empty");
        }
        AuthCredentials credentials = httpClient.credentials;
        synchronized (credentials) {
            // The update works the same way as in setApiKey, but it records USERPASS mode and
            // stores no API key.
            String authorization = Credentials.basic(username, password);
            if (!authorization.equals(credentials.authorization)) {
                credentials.clear();
                credentials.lastAuthMode = credentials.authMode = AuthCredentials.AuthMode.USERPASS;
                credentials.email = username;
                credentials.authorization = authorization;
            }
        }
        ((AccountRepository) this.accountStore).setEmail(username);
        // A whitespace-only username is accepted and stored, but it does not cause a refresh.
        if (!username.trim().isEmpty()) {
            ServiceLocator.refresh();
        }
        return true;
    }

    /**
     * The current max age of the cache entries.
     *
     * @return The current max age of the cache entries.
     */
    public long getCacheMaxAge() {
        return cacheMaxAge;
    }

    /**
     * Method to obtain the dashboard URL used by the API.
     *
     * @return the URL used by the API.
     */
    public synchronized String getDashboardURL() {
        return DashboardConfig.dashboardUrl.get();
    }

    /**
     * Gets the language that is used in HTTP requests.
     *
     * @return the current language
     */
    public String getLanguage() {
        return language;
    }

    public boolean getUseExternalLocaltions() {
        return useExternalLocations;
    }

    /**
     * Check if the application is obtaining the configuration files from the remote backend.
     *
     * @return true if it is obtaining the files from the remote backend, false otherwise.
     */
    public boolean isUseRemoteConfig() {
        return useRemoteConfig;
    }

    /**
     * Set the maximum age for cache entries. The default value is 1 hour.
     *
     * @param maxAge   The maximum age to set.
     * @param timeUnit The unit of time.
     * @return true if it was successfully set.
     */
    public synchronized boolean setCacheMaxAge(long maxAge, TimeUnit timeUnit) {
        if (maxAge < 0)
            throw new IllegalArgumentException("maxAge was a negative number");
        if (timeUnit == null)
            throw new IllegalArgumentException("timeUnit was null");
        // TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing. For example, 2
        // MINUTES becomes 120,000, and zero is allowed.
        cacheMaxAge = timeUnit.toMillis(maxAge);
        return true;
    }

    /**
     * Sets the language to be used in the HTTP requests. If you are not sure about the available languages please check the documentation.
     *
     * @param language the language code to use.
     */
    public void setLanguage(String language) {
        this.language = language;
        // This unsynchronized method calls the synchronized currentEmailAccount. The refresh is
        // skipped until a non-null, non-blank account email exists, so the new language is simply
        // stored for later.
        if(currentEmailAccount() != null && !currentEmailAccount().trim().isEmpty()) {
            ServiceLocator.refresh();
        }
    }

    /**
     * Sets the device default language to be used in the HTTP requests. If you are not sure about the available languages please check the documentation.
     *
     * @param activityContext the current Activity Context.
     */
    public void setLanguageFromSystem(Context activityContext) {
        Locale currentLocale;
        // From API 24 the configuration holds a locale list, and its first entry is the user's
        // primary choice; older releases expose a single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            currentLocale = activityContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = activityContext.getResources().getConfiguration().locale;
        }
        // Only the language part of the locale is used. For example, Locale("es", "ES") yields
        // "es", so the region is dropped.
        setLanguage(currentLocale.getLanguage());
    }

    /**
     * Enables the application to get the configuration files from the remote backend.
     *
     * @param useRemoteConfig true to enable the obtaining of files, false otherwise.
     */
    public void setUseRemoteConfig(boolean useRemoteConfig) {
        // Unlike setLanguage, this and the external locations setter only change the flag and do
        // not call ServiceLocator.refresh().
        this.useRemoteConfig = useRemoteConfig;
    }

    /**
     * Sets whether locations coming from an external provider are used.
     * Defaults to useExternalLocations = false.
     *
     * @param useExternalLocations true to enable external locations, false otherwise.
     */
    public void useExternalLocations(boolean useExternalLocations) {
        this.useExternalLocations = useExternalLocations;
    }
}
