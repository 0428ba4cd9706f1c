/*
 * Runs member background tasks through BackendRule.execute and then checks what MemberUseCase,
 * TransferUseCase, FavoriteStoreUseCase and SettingUseCase report. Each test first registers a
 * member through register(). State kept by these use cases lasts across calls within a test, so
 * the order of steps matters. The reinstall test writes the install UID file and the favourites
 * first, wipes the token and install UID, and only then reads everything back through the file.
 * The hand-over test takes a PIN on the old device before wiping it.
 */
package jp.syladex.sugitomo.business.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerChangePassword;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListenerVersionCheck;
import jp.syladex.sugitomo.business.usecases.FavoriteStoreUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;

/**
 * The member jobs run in the background against the backend stand-in: the Top update issues the
 * card and fetches the points, a reinstall re-links through the install UID file, a hand-over PIN
 * moves the member to a new device.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTransferTest {
    /**
     * Gives each test its own backend server, reached through mBackend.server().getBackend() so a
     * test can expire access tokens partway through.
     */
    @Rule
    public final BackendRule mBackend = new BackendRule();

    /**
     * Fails the test at once unless registration returns SUCCESS, so later steps never run without
     * a member.
     */
    private static void register() throws Exception {
        BackendRule.Result result = new BackendRule.Result();
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(result));
        assertEquals(ResultCodeEnum.SUCCESS, result.code);
    }

    /**
     * The favourite task is given entries that carry only a store id.
     */
    private static FavoriteStoreEntity favourite(String storeId) {
        FavoriteStoreEntity entity = new FavoriteStoreEntity();
        entity.setStoreId(storeId);
        return entity;
    }

    @Test
    public void topUpdateIssuesTheCardThenFetchesPointsOncePerDay() throws Exception {
        // Starts the task from freshly initialized temporary values rather than whatever an
        // earlier step left.
        TemporaryStorage.getInstance().initializeValue();
        register();
        // Expiring the tokens after registration makes the task start with a stale token; the two
        // SUCCESS reports below show it still finishes.
        mBackend.server().getBackend().expireAccessTokens();

        // Collects the progress report and the final report in the order they arrive.
        List<ResultCodeEnum> reported = new ArrayList<>();
        BackendRule.execute(new TopMemberUpdateTask(true, new TopMemberUpdateTask.TopMemberUpdateTaskListener() {
            @Override
            public void onProgressUpdate(ResultCodeEnum resultCodeEnum) {
                reported.add(resultCodeEnum);
            }

            @Override
            public void onPostExecute(ResultCodeEnum resultCodeEnum) {
                reported.add(resultCodeEnum);
            }
        }));
        // Exactly two reports are expected, one through onProgressUpdate and one through
        // onPostExecute, and both must be SUCCESS.
        assertEquals(List.of(ResultCodeEnum.SUCCESS, ResultCodeEnum.SUCCESS), reported);
        MemberUseCase muc = new MemberUseCase();
        // A card was issued: its id is thirteen digits.
        assertTrue(muc.getMember().getDigitalMemberCardId().matches("\\d{13}"));
        assertEquals(Integer.valueOf(100), muc.getMember().getPoint());
        // Once the points are fetched, the use case no longer asks for the point update call.
        assertFalse(muc.isNeedCallUpdatePointApi());
    }

    @Test
    public void reinstallRelinksThroughTheInstallUidFile() throws Exception {
        register();
        MemberUseCase muc = new MemberUseCase();
        TransferUseCase tuc = new TransferUseCase();
        // The file holds no install UID until the test writes one.
        assertEquals("", tuc.getInstallUidFromFile());
        String installUid = muc.getDeviceEntity().getInstallUid();
        tuc.setInstallUidToFile(installUid);
        List<FavoriteStoreEntity> favourites = List.of(favourite("S003"), favourite("S001"));
        // The favourites are registered as S003 then S001; that order must survive the reinstall.
        BackendRule.execute(new FavoriteStoreUseCase().getTaskFavoriteStore(favourites, new BackendRule.Result()));
        // The callbacks are empty because only the stored terms state matters; it is checked by
        // existReleaseNote at the end.
        BackendRule.execute(new SettingUseCase().getTaskGetApplicationTermsVersion(new UseCaseCallbackListenerVersionCheck() {
            @Override
            public void onSuccess(TermsAppVersionEntity terms, AppVersionEntity appVersion) {
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
            }
        }));

        // reinstall: the app's data is gone, the file on external storage stays
        muc.initAccessTokenAndInstallUid();
        // Clearing the favourites along with the token and install UID leaves the app's stored
        // member data empty, while the UID file is untouched.
        new FavoriteStoreUseCase().registFavoriteStoreListFromFavoriteStoreEntityList(new ArrayList<>());
        assertNull(muc.getDeviceEntity());
        assertNull(muc.getAccessToken());

        BackendRule.Result token = new BackendRule.Result();
        // A new token is requested with the UID read back from the file, not from the wiped device
        // entity.
        BackendRule.execute(muc.getTaskGetAccessToken(tuc.getInstallUidFromFile(), token));
        assertEquals(ResultCodeEnum.SUCCESS, token.code);
        ResultCodeEnum[] relinked = new ResultCodeEnum[1];
        // The lambda keeps the task's result code so the test can check it after execute returns.
        BackendRule.execute(new ReInstallTask(false, resultCode -> relinked[0] = resultCode));
        assertEquals(ResultCodeEnum.SUCCESS, relinked[0]);
        // Relinking restores the same install UID and the favourites in their original order.
        assertEquals(installUid, muc.getDeviceEntity().getInstallUid());
        assertEquals(List.of("S003", "S001"), new FavoriteStoreUseCase().getFavoriteStoreIdList());
        // The first favourite's stored details come back with a store name, so the details were
        // fetched again as well as the ids.
        assertEquals("金山店", new FavoriteStoreUseCase()
                .getAllFavoriteStoreDetailList(new FavoriteStoreUseCase().getAllFavoriteStoreList()).get(0).getStoreName());
        // No release note is pending after the relink.
        assertFalse(new SettingUseCase().existReleaseNote());
    }

    @Test
    public void handOverPinMovesTheMemberToTheNewDevice() throws Exception {
        register();
        MemberUseCase muc = new MemberUseCase();
        // Member id and old UID are captured before the wipe, for comparing after the move.
        String memberId = muc.getMember().getMemberId();
        String oldUid = muc.getDeviceEntity().getInstallUid();
        String[] pin = new String[1];
        // The PIN arrives in pin[0]; onError is empty, so a failure leaves it null and the move
        // below fails.
        BackendRule.execute(new TransferUseCase().getTaskUpdatePw(new UseCaseCallBackListenerChangePassword() {
            @Override
            public void onSuccess(String newPin) {
                pin[0] = newPin;
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
            }
        }));

        // After this the app holds no token or install UID, as on a new device.
        muc.initAccessTokenAndInstallUid();   // the new device has nothing yet
        BackendRule.Result moved = new BackendRule.Result();
        // Moves the member with the member id and the PIN issued above.
        BackendRule.execute(new TransferUseCase().getTaskChangeDevice(memberId, pin[0], moved));
        assertEquals(ResultCodeEnum.SUCCESS, moved.code);
        // The new device gets an install UID that differs from the old one.
        assertNotEquals(oldUid, muc.getDeviceEntity().getInstallUid());
        // The use-history call succeeds with the new device's credentials.
        assertEquals(ResultCodeEnum.SUCCESS, new TransferUseCase().callUseHistoryApiInSync());
        assertEquals(memberId, muc.getMember().getMemberId());
    }
}
