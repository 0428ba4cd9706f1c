/*
 * Runs the member request tasks synchronously with callApiInSync against BackendRule's server.
 * Each task takes a token, a parameter map, a success callback and a listener, which is null here.
 * Results come out through one-element arrays written by the callbacks. The first test goes
 * through MemberUseCase, which keeps the token between calls; the second drives the raw tasks and
 * carries tokens, install UIDs and member ids by hand.
 */
package jp.syladex.sugitomo.data.API.Request;

import static jp.syladex.sugitomo.data.API.BackendRule.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * Member and token calls against the backend stand-in: registration stores member, device and
 * token; an expired token is renewed from the stored install UID; a hand-over PIN moves the member.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberApiTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    @Test
    public void registrationThenExpiredTokenIsRenewedAndMemberCardIssued() throws Exception {
        MemberUseCase muc = new MemberUseCase();
        BackendRule.Result result = new BackendRule.Result();
        BackendRule.execute(muc.getTaskRegistEntryMember(result));
        assertEquals(ResultCodeEnum.SUCCESS, result.code);
        String token = muc.getAccessToken();
        assertNotNull(token);

        // After expireAccessTokens, the token obtained at registration gets AH01_02_0002 in place
        // of member data.
        mBackend.server().getBackend().expireAccessTokens();
        MemberEntity[] member = new MemberEntity[1];
        assertEquals(ResultCodeEnum.AH01_02_0002,
                new MemberTask(token, params(), m -> member[0] = m, null).callApiInSync());

        // callGetAccessTokenApiInSync fetches a new token and replaces the one MemberUseCase
        // keeps, which is why getAccessToken now returns a different value.
        assertEquals(ResultCodeEnum.SUCCESS, muc.callGetAccessTokenApiInSync());
        assertNotEquals(token, muc.getAccessToken());
        assertEquals(ResultCodeEnum.SUCCESS,
                new MemberTask(muc.getAccessToken(), params(), m -> member[0] = m, null).callApiInSync());
        // The card id issued at registration is 13 digits.
        assertTrue(member[0].getDigitalMemberCardId().matches("\\d{13}"));
    }

    @Test
    public void handOverPinMovesTheMemberAndRetiresTheOldDevice() {
        String[] old = new String[3];   // token, install UID, member id
        assertEquals(ResultCodeEnum.SUCCESS, new RegistEntryMemberTask(null, params(), (m, d, t) -> {
            old[0] = t;
            old[1] = d.getInstallUid();
            old[2] = m.getMemberId();
        }, null).callApiInSync());
        String[] pin = new String[1];
        // The old device uses its token to request the hand-over PIN, which the callback captures.
        assertEquals(ResultCodeEnum.SUCCESS,
                new UpdateDeviceChangePasswordTask(old[0], params(), p -> pin[0] = p, null).callApiInSync());

        // Chooses a PIN that is sure to be wrong: 0001 if the real PIN is 0000, otherwise 0000.
        String wrong = pin[0].equals("0000") ? "0001" : "0000";
        String[] moved = new String[2];
        // A wrong PIN gives MM02_01_0001 and does not use up the real PIN, which succeeds on the
        // next call.
        assertEquals(ResultCodeEnum.MM02_01_0001, new ChangeDeviceTask(null,
                params("memberId", old[2], "deviceChangePassword", wrong), (d, t) -> { }, null).callApiInSync());
        assertEquals(ResultCodeEnum.SUCCESS, new ChangeDeviceTask(null,
                params("memberId", old[2], "deviceChangePassword", pin[0]), (d, t) -> {
                    moved[0] = d.getInstallUid();
                    moved[1] = t;
                }, null).callApiInSync());

        // The hand-over issues a new install UID. Afterwards the old UID and the old token both
        // get AH01_02_0001, while the new UID can still get a token.
        assertNotEquals(old[1], moved[0]);
        assertEquals(ResultCodeEnum.AH01_02_0001, new GetAccessTokenTask(null,
                params("installUid", old[1]), t -> { }, null).callApiInSync());
        assertEquals(ResultCodeEnum.AH01_02_0001,
                new MemberTask(old[0], params(), m -> { }, null).callApiInSync());
        assertEquals(ResultCodeEnum.SUCCESS, new GetAccessTokenTask(null,
                params("installUid", moved[0]), t -> { }, null).callApiInSync());
        // the PIN is used up
        assertEquals(ResultCodeEnum.MM02_01_0001, new ChangeDeviceTask(null,
                params("memberId", old[2], "deviceChangePassword", pin[0]), (d, t) -> { }, null).callApiInSync());
    }
}
