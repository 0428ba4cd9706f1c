/*
 * Drives MainActivity under Robolectric against the BackendRule server to check the settings
 * screen and the error paths of the member jobs. Going offline clears the shadow
 * ConnectivityManager's active network and stops the current server. Going online restores a Wi-Fi
 * network and starts a new BackendServer on the saved port over the rule's backend object, so data
 * written before the outage is still there. mServer tracks whichever server answers now, and
 * tearDown compares it with the rule's server to decide what to stop. Resetting TemporaryStorage
 * stands for a fresh app process before a launch.
 */
package jp.syladex.sugitomo.presenter;

import static jp.syladex.sugitomo.presenter.AppDriver.launch;
import static jp.syladex.sugitomo.presenter.AppDriver.screen;
import static jp.syladex.sugitomo.presenter.AppDriver.settle;
import static jp.syladex.sugitomo.presenter.MemberJobsTest.click;
import static jp.syladex.sugitomo.presenter.MemberJobsTest.dialogMessage;
import static jp.syladex.sugitomo.presenter.MemberJobsTest.launchRegistered;
import static jp.syladex.sugitomo.presenter.MemberJobsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import backend.BackendServer;
import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.activities.WebBrowserActivity;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting;
import jp.syladex.sugitomo.presenter.fragment.serviceAgreement.AgreementFragment;
import jp.syladex.sugitomo.presenter.fragment.serviceAgreement.ServiceContentsFragment;
import jp.syladex.sugitomo.presenter.fragment.setting.LicenseFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;

/**
 * Settings (push switch online and offline, terms, licences) from MainActivity's start, and the
 * error paths of the member jobs: a server error code shows its message, an expired token is
 * renewed and the call made again, and the app offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSettingsAndErrorsTest {
    /**
     * Each test gets its own backend; mBackend.server().getBackend() is the state that both the
     * rule's server and a restarted one read and write.
     */
    @Rule
    public BackendRule mBackend = new BackendRule();

    // the server answering now: BackendRule's, or the one started again after going offline
    private BackendServer mServer;
    /**
     * Saved in setUp so that setOnline(true) starts the new server where the first one listened.
     */
    private int mPort;

    @Before
    public void setUp() {
        // Done before any launch, so values held in the singleton by an earlier test do not carry
        // over.
        TemporaryStorage.getInstance().initializeValue();   // a new process
        mServer = mBackend.server();
        mPort = mServer.getPort();
    }

    @After
    public void tearDown() {
        // Only a server started by setOnline(true) is stopped here; if the test stayed on the
        // rule's server, including one already stopped offline, it is left alone.
        if (mServer != mBackend.server()) {
            mServer.stop();
        }
    }

    /** The network off (no active network, the server stopped) or on again (the same server state, same port). */
    private void setOnline(boolean online) throws IOException {
        ShadowConnectivityManager connectivity = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        if (online) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The new server wraps the same backend object, so a push setting written before going
            // offline can still be read through mBackend.server().getBackend().
            mServer = BackendServer.start(mPort, mBackend.server().getBackend());
        } else {
            // A null active network makes the app see no connection, and stopping mServer means a
            // call cannot reach a server either.
            connectivity.setActiveNetworkInfo(null);
            mServer.stop();
        }
    }

    /**
     * The side-menu action requests the setting screen, and settle() lets the pending work finish
     * so the caller can look up the screen's views.
     */
    private static MainActivity openSettings(MainActivity activity) {
        activity.onSideNavigationAction(MenuSetting.MenuItemEnum.setting);
        settle();
        return activity;
    }

    /**
     * The backend's push flag for the member stored locally, as a string that the tests compare
     * with "true" or "false".
     */
    private String pushSettingOnServer() {
        return mBackend.server().getBackend().getPushReceiveSetting(new MemberUseCase().getMember().getMemberId());
    }

    @Test
    public void settingsPushSwitchChangesTheServerOnlineAndIsQueuedOfflineAndItsLinksOpen() throws Exception {
        PreferenceData.setDeviceToken("device-token-1");   // as Firebase gives it on a device
        MainActivity activity = openSettings(launchRegistered("3").get());
        Switch push = activity.findViewById(R.id.setting_notice_toggle);
        assertTrue(push.isEnabled());
        assertTrue(push.isChecked());

        // While online, switching off reaches the server at once.
        click(activity, R.id.setting_notice_toggle);
        assertFalse(push.isChecked());
        assertEquals("false", pushSettingOnServer());

        // Offline, the switch still flips back on locally, but the server keeps "false".
        setOnline(false);
        click(activity, R.id.setting_notice_toggle);
        assertTrue(push.isChecked());
        assertEquals("false", pushSettingOnServer());

        // Only after going online and starting the app again does the server hold "true", so the
        // change made offline is sent on that start.
        setOnline(true);
        TemporaryStorage.getInstance().initializeValue();   // the app started again
        activity = openSettings(launch().get());
        assertEquals("true", pushSettingOnServer());

        // The terms button starts WebBrowserActivity with the terms URL from SettingUseCase in its
        // "url" extra; the version button shows the licence screen.
        click(activity, R.id.setting_terms_and_privacy_policy_button);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(new SettingUseCase().getTermsAppVersionEntity().getTermsUrl(), browser.getStringExtra("url"));
        click(activity, R.id.setting_version_button);
        assertTrue(screen(activity) instanceof LicenseFragment);
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallMadeAgain() throws Exception {
        PreferenceData.setDeviceToken("device-token-1");
        MainActivity activity = openSettings(launchRegistered("3").get());
        String oldToken = new MemberUseCase().getAccessToken();
        // Every current token is now rejected, so the toggle only reaches the server if a new
        // token is obtained and the call is made again. The token must differ afterwards and the
        // switch stay off.
        mBackend.server().getBackend().expireAccessTokens();
        click(activity, R.id.setting_notice_toggle);
        assertEquals("false", pushSettingOnServer());
        assertFalse(oldToken.equals(new MemberUseCase().getAccessToken()));
        assertFalse(((Switch) activity.findViewById(R.id.setting_notice_toggle)).isChecked());
    }

    @Test
    public void serverErrorCodeShowsItsMessageAndTheScreenStays() throws Exception {
        MainActivity activity = launchRegistered("2").get();   // release note of terms 3
        click(activity, R.id.footer_button);
        // Between the two footer taps the server's terms version is raised to 4, so agreeing to
        // the older terms fails.
        mBackend.server().getBackend().setData("terms", "termsVersion", "4");   // newer terms meanwhile
        click(activity, R.id.footer_button);
        // The failure shows the AE01_01_0003 message; after OK the agreement screen stays and the
        // agreed version kept locally is still "2".
        assertEquals(activity.getString(R.string.AE01_01_0003), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity) instanceof AgreementFragment);
        assertEquals("2", new SettingUseCase().getTermsAppVersionEntity().getAgreeTerms());
    }

    @Test
    public void offlineStartOffersARetryAndAMemberWithoutACardGetsNotRegistered() throws Exception {
        AppDriver.grantStoragePermission();
        // The first start offline shows the offline message; going online before pressing its
        // positive button lets the retry reach the service contents screen.
        setOnline(false);
        MainActivity activity = launch().get();
        assertEquals(activity.getString(R.string.off_line_err_msg), dialogMessage(activity));
        setOnline(true);
        press(activity, DialogInterface.BUTTON_POSITIVE);   // tries again
        assertTrue(screen(activity) instanceof ServiceContentsFragment);

        // a registered member whose card the server has not issued yet, started offline
        activity.finish();
        TemporaryStorage.getInstance().initializeValue();
        // Registers an entry member on the server through the use case's task, run by
        // BackendRule.execute, instead of through the screens.
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
        PreferenceData.setIsRegisteredMember(true);
        // The member is marked registered with terms "3" agreed, so the offline start goes to the
        // top screen after its message is dismissed.
        new SettingUseCase().updateAgreementTermsVersion("3");
        setOnline(false);
        activity = launch().get();
        press(activity, DialogInterface.BUTTON_POSITIVE);   // the offline message
        assertTrue(screen(activity) instanceof TopFragment);
        // Opening the member card from the coupon screen, with no card for the member, shows
        // member_card_not_regist.
        click(activity, R.id.top_coupon_btn);
        click(activity, R.id.navi_ui_btn2);
        assertEquals(activity.getString(R.string.member_card_not_regist), dialogMessage(activity));
    }
}
