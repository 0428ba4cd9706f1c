/*
 * Drives BbTermsActivity under Robolectric against the BeaconSdkServer that SdkWorkerTestBase
 * starts. Each test opens the activity through open() and reads the URL the WebView last loaded
 * from its shadow. It then calls the activity's own WebViewClient callbacks itself, because the
 * test does not wait for a page to render. The tests cover agreeing, which stores the agreement
 * time that DeviceTokenWorker needs, and disagreeing, which is reported through the BbManager
 * callback. They also cover the error asset after a refused connection and its reload, a failed
 * sub-resource that leaves the page alone, and a refused SSL certificate.
 */
package jp.valnerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import app.sdkconfig.Analytics;
import jp.valnerio.worker.api.SdkWorkerTestBase;
import jp.valnerio.worker.api.devicetoken.DeviceTokenWorker;
import sdk.R;
import status.AgreementAction;
import tokenapi.DeviceTokenInputKey;
import valnerio.sdk.BbManager;

/**
 * The beacon SDK's terms screen against the SDK server stand-in: the terms page it loads, agreeing
 * (the time the workers read, the app told) and disagreeing, and the error page when the page
 * cannot be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BbTermsActivityTest extends SdkWorkerTestBase {

    @Test
    public void agreeingRecordsTheTimeSoTheTokenIsRegisteredAndDisagreeingIsReported() throws Exception {
        // The device id is kept so the token the server stores for this device can be checked
        // after agreeing.
        long userDeviceId = authorise(API_KEY);
        Data input = new Data.Builder().putString(DeviceTokenInputKey.TOKEN.getKey(), "fcm-token-7").build();
        // Before any agreement, attempt 0 of the token worker answers retry. This sets the
        // baseline, so the success after the click comes from the agreement.
        assertEquals(ListenableWorker.Result.retry(), run(DeviceTokenWorker.class, input, 0));
        List<AgreementAction> events = new ArrayList<>();
        // Every AgreementAction is appended in order, so the final assertion also checks that
        // nothing else was reported between the two screens.
        BbManager.getInstance(mContext).callback = (action, message) -> events.add(action);

        BbTermsActivity activity = open();
        WebView web = activity.findViewById(R.id.wb_bb_terms);
        // ShadowWebView records the last loadUrl call, which is the only way the test sees what
        // the activity asked the WebView to load.
        String url = shadowOf(web).getLastLoadedUrl();
        // The key from the CONST_APIKEY extra is sent as the key query parameter on the terms base
        // URL.
        assertEquals(ApiConfig.BB_TERMS_BASE_URL + "?key=" + API_KEY, url);
        // Fetching the same URL outside the WebView proves the server really answers that address
        // with the terms page.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Beacon service terms of use"));
        }
        // The agree button is checked only after onPageFinished, which the test calls by hand as
        // the WebView would once the page is loaded.
        web.getWebViewClient().onPageFinished(web, url);
        Button agree = activity.findViewById(R.id.btn_bb_terms_agree);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();

        assertTrue(activity.isFinishing());
        // Agreeing must store a positive agreement time in the analytics config, since that is the
        // value the token worker reads.
        assertTrue(Analytics.Companion.getInstance().getAnalyticsConfig().getTermsAgreedAt() > 0);
        // The same input on attempt 1 now succeeds, and the server holds the token for the
        // authorised device id.
        assertEquals(ListenableWorker.Result.success(), run(DeviceTokenWorker.class, input, 1));
        assertEquals("fcm-token-7", mServer.getDeviceToken(userDeviceId));

        // A second activity instance tests disagreeing. The events list still holds
        // BB_TERMS_AGREED from the first, so the final list has exactly two entries.
        activity = open();
        web = activity.findViewById(R.id.wb_bb_terms);
        web.getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.btn_bb_terms_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(AgreementAction.BB_TERMS_AGREED, AgreementAction.BB_TERMS_NOTAGREED), events);
    }

    @Test
    public void anUnreachableServerShowsTheErrorPageAndReloadLoadsTheTermsAgain() throws Exception {
        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves
        // that port with nothing listening, so connections to it are refused.
        try (ServerSocket unused = new ServerSocket(0)) {
            ApiConfig.setServerPort(unused.getLocalPort());
        }
        BbTermsActivity activity = open();
        WebView web = activity.findViewById(R.id.wb_bb_terms);
        String url = shadowOf(web).getLastLoadedUrl();

        // This uses the four-argument onReceivedError form with an error code and a description,
        // which reports a failure of the page itself.
        web.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals("file:///android_asset/bb_terms_error.html", shadowOf(web).getLastLoadedUrl());
        // AssetManager.open throws if the asset is absent, so opening and closing it proves
        // bb_terms_error.html is shipped.
        mContext.getAssets().open("bb_terms_error.html").close();
        // On the error page the agree button is hidden and the reload button is shown instead.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_bb_terms_agree).getVisibility());
        Button reload = activity.findViewById(R.id.btn_bb_terms_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // The port is pointed back at the running server before the click, so the reload targets a
        // reachable terms URL.
        ApiConfig.setServerPort(mServer.getPort());
        reload.performClick();
        assertEquals(ApiConfig.BB_TERMS_BASE_URL + "?key=" + API_KEY, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedImageKeepsTheTermsAndTheirButtons() throws Exception {
        authorise(API_KEY);
        BbTermsActivity activity = open();
        WebView web = activity.findViewById(R.id.wb_bb_terms);
        String url = shadowOf(web).getLastLoadedUrl();
        // The anonymous request describes a favicon fetch with isForMainFrame false, so it is not
        // the page itself.
        android.webkit.WebResourceRequest favicon = new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url + "/favicon.ico"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
        // The WebResourceError is null because only the request's frame matters here, and the
        // terms stay loaded.
        web.getWebViewClient().onReceivedError(web, favicon, null);
        web.getWebViewClient().onPageFinished(web, url);

        // The last loaded URL is still the terms URL, so the error asset was not loaded for a
        // sub-resource failure.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_bb_terms_agree).getVisibility());
    }

    @Test
    public void aCertificateThatCannotBeVerifiedIsRefused() throws Exception {
        BbTermsActivity activity = open();
        WebView web = activity.findViewById(R.id.wb_bb_terms);
        List<String> answers = new ArrayList<>();
        // The handler records which of proceed or cancel the client calls, in order.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };

        // SSL_UNTRUSTED with no certificate stands for a chain the device cannot verify.
        web.getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, shadowOf(web).getLastLoadedUrl()));
        // The main looper is idled so any work the client posted, such as showing a dialog
        // fragment, has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("cancel"), answers);
        // No fragment tagged SSL_ERROR is shown; the handler is cancelled without asking the user.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SSL_ERROR"));
    }

    /**
     * Builds the activity with the API key and CONST_AGREEBTNENABLE set to true. setup() takes it
     * through create, start, resume and visible, so the WebView has already been given its URL.
     */
    private BbTermsActivity open() {
        Intent intent = new Intent(mContext, BbTermsActivity.class)
                .putExtra(BbTermsActivity.CONST_APIKEY, API_KEY)
                .putExtra(BbTermsActivity.CONST_AGREEBTNENABLE, true);
        return Robolectric.buildActivity(BbTermsActivity.class, intent).setup().get();
    }
}
