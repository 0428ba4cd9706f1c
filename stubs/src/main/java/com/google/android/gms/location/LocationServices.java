// Stand-in for Play services' LocationServices (play-services-location); hands out the platform-backed location clients.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * The entry point of the location API. Its API (for GoogleApiClient) connects at once: the fixes
 * come from the platform's LocationManager, so no Play services connection is needed.
 */
public class LocationServices {
    /**
     * Hands out clients that read the platform's LocationManager directly, and an API whose client
     * connects without Play services, which the real library needs for its connection.
     */
    private static final Api.ClientKey<PlatformLocationClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<PlatformLocationClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlatformLocationClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                          Api.ApiOptions.NoOptions options,
                                                          GoogleApiClient.ConnectionCallbacks callbacks,
                                                          GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // The connection callbacks and the failure listener are ignored; the client
                    // reports its connection only through the progress callbacks given to connect.
                    return new PlatformLocationClient(context, looper);
                }
            }, CLIENT_KEY);

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    /** The connection of the location API: the platform's location service is always there. */
    static final class PlatformLocationClient implements Api.Client {
        private final Context mContext;
        private final Looper mLooper;
        private volatile boolean mConnected;

        PlatformLocationClient(Context context, Looper looper) {
            mContext = context;
            mLooper = looper;
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // the client's connection is reported on its GoogleApiClient's thread
            new Handler(mLooper).post(() -> {
                mConnected = true;
                // Reports success without binding any service, where the library's clients bind to
                // Play services first.
                callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "PlatformLocationClient connected=" + mConnected);
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            // No binder, since nothing is bound.
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return mContext.getPackageName();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
