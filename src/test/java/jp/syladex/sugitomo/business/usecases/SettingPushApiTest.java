/*
 * Calls the settings and push request tasks directly with an access token and parameters built by
 * BackendRule.params, mostly through callApiInSync, and checks the result codes. The first test
 * reads the terms and app versions before any member exists, then registers and agrees to the
 * terms. The second test changes the push setting online, queues one change through TankingUseCase
 * and sends the queue, then reports a push opening and updates the device token.
 */
package jp.syladex.sugitomo.business.usecases;

import static jp.syladex.sugitomo.data.API.BackendRule.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.PushReceiveEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListenerVersionCheck;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.Request.AgreeTermsTask;
import jp.syladex.sugitomo.data.API.Request.GetApplicationTermsVersionTask;
import jp.syladex.sugitomo.data.API.Request.OpenPushTask;
import jp.syladex.sugitomo.data.API.Request.UpdateDeviceTask;
import jp.syladex.sugitomo.data.API.Request.UpdatePushReceiveSettingTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.Setting;

/**
 * Terms / app version, terms agreement and push settings against the backend stand-in; a push
 * setting queued offline is replayed by TankingUseCase.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPushApiTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    @Test
    public void termsVersionBeforeRegistrationThenAgreement() throws Exception {
        TermsAppVersionEntity[] terms = new TermsAppVersionEntity[1];
        AppVersionEntity[] app = new AppVersionEntity[1];
        // Runs the version check with a null token, before any registration; the first callback is
        // ignored and the listener keeps both entities.
        BackendRule.execute(new GetApplicationTermsVersionTask(null, params(), (t, a) -> { },
                new UseCaseCallbackListenerVersionCheck() {
                    @Override
                    public void onSuccess(TermsAppVersionEntity t, AppVersionEntity a) {
                        terms[0] = t;
                        app[0] = a;
                    }

                    @Override
                    public void onError(ResultCodeEnum resultCode) {
                    }
                }));
        // The server reports latest terms 3, a terms page under the contents URL, and app version
        // 2.2.6.
        assertEquals("3", terms[0].getLatestTerms());
        assertEquals(Setting.getContentsUrl() + "/terms/terms.html", terms[0].getTermsUrl());
        assertEquals("2.2.6", app[0].getApplicationVersion());

        BackendRule.Result result = new BackendRule.Result();
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(result));
        String token = new MemberUseCase().getAccessToken();
        // Agreeing to terms 2 while 3 is the latest returns AE01_01_0003; agreeing to 3 succeeds.
        assertEquals(ResultCodeEnum.AE01_01_0003,
                new AgreeTermsTask(token, params("termsVersion", "2"), () -> { }, null).callApiInSync());
        assertEquals(ResultCodeEnum.SUCCESS,
                new AgreeTermsTask(token, params("termsVersion", "3"), () -> { }, null).callApiInSync());
    }

    @Test
    public void pushSettingOnlineAndFromTheQueue() throws Exception {
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
        String token = new MemberUseCase().getAccessToken();
        PushReceiveEntity[] setting = new PushReceiveEntity[1];
        // Turning the setting off comes back as a false setting in the returned entity.
        assertEquals(ResultCodeEnum.SUCCESS, new UpdatePushReceiveSettingTask(token,
                params("pushReceiveSetting1", "false"), s -> setting[0] = s, null).callApiInSync());
        assertFalse(setting[0].getPushReceiveSetting());

        // A value that is neither true nor false returns SE01_01_0001.
        assertEquals(ResultCodeEnum.SE01_01_0001, new UpdatePushReceiveSettingTask(token,
                params("pushReceiveSetting1", "maybe"), s -> { }, null).callApiInSync());

        // Built but not run; only its URL, header and parameters are queued.
        UpdatePushReceiveSettingTask offline = new UpdatePushReceiveSettingTask(token,
                params("pushReceiveSetting1", "true"), s -> { }, null);
        TankingUseCase tuc = new TankingUseCase();
        tuc.storePushSettingTank(offline.getUrl(), offline.getRequestHeader(), offline.getRequestParams());
        // Sends every queued request synchronously and leaves the queue empty.
        assertEquals(ResultCodeEnum.SUCCESS, tuc.callSendTankingInSync());
        assertEquals(0, tuc.getTankDataList().size());

        // An empty push id returns OP01_01_0001; a non-empty one succeeds.
        assertEquals(ResultCodeEnum.OP01_01_0001,
                new OpenPushTask(token, params("pmPushId", ""), () -> { }, null).callApiInSync());
        assertEquals(ResultCodeEnum.SUCCESS,
                new OpenPushTask(token, params("pmPushId", "P1"), () -> { }, null).callApiInSync());
        // Sends a new device token for the member.
        assertEquals(ResultCodeEnum.SUCCESS, new UpdateDeviceTask(token,
                params("deviceToken", "device-token-1"), () -> { }, null).callApiInSync());
    }
}
