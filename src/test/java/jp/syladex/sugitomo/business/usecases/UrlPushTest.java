/*
 * Tests UrlUseCase's marker checks and link rewriting, and PushUseCase's push registration,
 * against BackendRule's server with Robolectric supplying the Android runtime. Before every test,
 * register() stores a member through the registration task, so the campaign token request and the
 * push calls have a member and device to act on. The push test polls the main looper itself,
 * because setupPush reports through a listener and returns no task that BackendRule.execute could
 * wait on.
 */
package jp.syladex.sugitomo.business.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSmartCampaignAccessToken;
import jp.syladex.sugitomo.business.utility.KeyChainUtil;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;

/**
 * Links filled with the member's data (prize application, smart campaign, member hash), the
 * external-browser check, and the push registration with the receive setting it switches on.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlPushTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    /**
     * Registration runs before each test and its Result is not checked, so a failed registration
     * only shows up as a later assertion failure.
     */
    @Before
    public void register() throws Exception {
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
    }

    @Test
    public void prizeCampaignAndMemberLinksAreFilled() throws Exception {
        UrlUseCase uuc = new UrlUseCase();
        String prize = "https://www.points.example/mypage/login/sso?PRIZE_APPLICATIONS_DATA_SEND";
        // replacePrizeApplicationsDataSend replaces the marker query word with cardId, which holds
        // the card id passed through KeyChainUtil.encryptPt, and storeName, which holds the store
        // name percent-encoded.
        assertTrue(uuc.isPrizeApplicationsDataSend(prize));
        assertEquals("https://www.points.example/mypage/login/sso?cardId="
                        + KeyChainUtil.encryptPt("PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", "2560000000013") + "&storeName=%E6%A0%84%E5%BA%97",
                uuc.replacePrizeApplicationsDataSend(prize, "2560000000013", "栄店"));
        // Empty card id and store name still give both parameters with empty values, so the query
        // keeps the same shape for a member without a card.
        assertEquals("https://www.points.example/mypage/login/sso?cardId=&storeName=",
                uuc.replacePrizeApplicationsDataSend(prize, "", ""));

        // a member without a card asks the campaign token with the fixed id
        String campaign = "https://mem.campaign.example/app/campaigns?CLO_SMART_CAMPAIGN_ACCESS";
        assertTrue(uuc.isSmartCampaign(campaign));
        // The one-element array lets the anonymous listener hand its value out; on error it stores
        // the enum name, which cannot match the hex pattern checked below.
        String[] token = new String[1];
        BackendRule.execute(new MemberUseCase().getSmartCampaignAccessToken("999999999999999",
                new UseCaseCallBackListenerSmartCampaignAccessToken() {
                    @Override
                    public void onSuccess(String accessToken) {
                        token[0] = accessToken;
                    }

                    @Override
                    public void onError(ResultCodeEnum resultCode) {
                        token[0] = resultCode.name();
                    }
                }));
        // A token is expected as exactly 32 lowercase hex characters, so an error name such as one
        // with capitals or underscores fails here.
        assertTrue(token[0].matches("[0-9a-f]{32}"));
        // replaceSmartCampaign drops the marker and appends accessToken= followed by the token
        // unchanged.
        assertEquals("https://mem.campaign.example/app/campaigns?accessToken=" + token[0],
                uuc.replaceSmartCampaign(campaign, token[0]));

        String page = "https://news.example/fair.html?HASH_MEMBER_DATA";
        // The hash marker becomes memberHash= followed by 64 lowercase hex characters, and a URL
        // without the marker comes back unchanged.
        assertTrue(uuc.createHashUrlMemberData(page).matches("https://news\\.example/fair\\.html\\?memberHash=[0-9a-f]{64}"));
        assertEquals("https://news.example/fair.html", uuc.createHashUrlMemberData("https://news.example/fair.html"));

        // An upper-case .PDF extension and a tel: link both count as external, and a plain https
        // page does not.
        assertTrue(uuc.isShowExternalBrowser("https://news.example/flyer.PDF"));
        assertTrue(uuc.isShowExternalBrowser("tel:0520000001"));
        assertFalse(uuc.isShowExternalBrowser("https://news.example/fair.html"));
    }

    @Test
    public void pushSetupRegistersTheDeviceAndSwitchesReceivingOn() throws Exception {
        // no Firebase project here: the token the device already had is registered
        PreferenceData.setDeviceToken("device-token-1");
        // A fresh install starts at NoSetting, so the SetOn checked later can only come from
        // setupPush.
        assertEquals(PreferenceData.dataPushSettingEnum.NoSetting, PreferenceData.getDataPushSetting());
        BackendRule.Result result = new BackendRule.Result();
        // The loop runs the main looper for up to 20 seconds, sleeping 5 ms between passes, until
        // the listener sets result.code; if time runs out the code stays null and the next
        // assertion fails.
        new PushUseCase().setupPush(result);
        long end = System.currentTimeMillis() + 20_000;
        while (result.code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(ResultCodeEnum.SUCCESS, result.code);
        // The stored device entity now holds the token that was seeded into PreferenceData before
        // setup.
        assertEquals("device-token-1", new MemberUseCase().getDeviceEntity().getDeviceToken());
        assertEquals(PreferenceData.dataPushSettingEnum.SetOn, PreferenceData.getDataPushSetting());

        BackendRule.Result off = new BackendRule.Result();
        // Switching receiving off goes through its own task, and the stored setting moves from
        // SetOn to SetOff.
        BackendRule.execute(new PushUseCase().getTaskUpdatePushReceiveSetting(false, off));
        assertEquals(ResultCodeEnum.SUCCESS, off.code);
        assertEquals(PreferenceData.dataPushSettingEnum.SetOff, PreferenceData.getDataPushSetting());
    }
}
