/*
 * Runs the version check through BackendRule to fill SettingUseCase's stored terms and app
 * versions, then tests its decisions against them. checkAppUpdate is fed the server's entity with
 * single fields changed to reach each outcome. The second test backdates the stored check by
 * changing modifiedDate in Realm. The release note depends on which terms version is recorded as
 * agreed.
 */
package jp.syladex.sugitomo.business.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import io.realm.Realm;
import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListenerVersionCheck;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.Realm.TermsAppVersionRealm;

/**
 * The start-up gate's rules: the update decision from the server's versions (app 2.2.6 on
 * Android 15 here), the release note until the latest terms are agreed, and the 24-hour re-check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingUseCaseTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    /**
     * One use case instance serves the whole test, so the versions stored by checkVersions are
     * what its later calls read.
     */
    private final SettingUseCase mSettingUseCase = new SettingUseCase();

    /**
     * Returns the app version entity from the check, or null if the listener's onError ran.
     */
    private AppVersionEntity checkVersions() throws Exception {
        AppVersionEntity[] app = new AppVersionEntity[1];
        BackendRule.execute(mSettingUseCase.getTaskGetApplicationTermsVersion(new UseCaseCallbackListenerVersionCheck() {
            @Override
            public void onSuccess(TermsAppVersionEntity terms, AppVersionEntity appVersion) {
                app[0] = appVersion;
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
            }
        }));
        return app[0];
    }

    @Test
    public void updateDecisionComparesVersionsNumerically() throws Exception {
        AppVersionEntity app = checkVersions();
        // The server's own versions give Latest.
        assertEquals(AppVersionEntity.AppVersionEnum.Latest, mSettingUseCase.checkAppUpdate(app));

        // 2.2.10 is newer than 2.2.6 when the parts are compared as numbers (10 > 6), though it
        // sorts lower as text, so the result is OptionalUpdate.
        app.setApplicationVersion("2.2.10");
        assertEquals(AppVersionEntity.AppVersionEnum.OptionalUpdate, mSettingUseCase.checkAppUpdate(app));
        // Required version 2.10 is above the installed 2.2.6, so the update becomes forced.
        app.setRequiredApplicationVersion("2.10");
        assertEquals(AppVersionEntity.AppVersionEnum.ForceUpdate, mSettingUseCase.checkAppUpdate(app));
        // A target OS of 16.0.1 is above the device's, so OsUpdate wins over ForceUpdate.
        app.setTargetOsVersion("16.0.1");
        assertEquals(AppVersionEntity.AppVersionEnum.OsUpdate, mSettingUseCase.checkAppUpdate(app));

        app = checkVersions();
        // A stopped application forces an update even with the server's own versions.
        app.setApplicationStopped(true);
        assertEquals(AppVersionEntity.AppVersionEnum.ForceUpdate, mSettingUseCase.checkAppUpdate(app));
    }

    @Test
    public void releaseNoteUntilAgreedAndRecheckAfter24Hours() throws Exception {
        // With no check stored yet, the 24 hours count as passed.
        assertTrue(mSettingUseCase.isPast24Hour());
        mSettingUseCase.updateAgreementTermsVersion("2");
        checkVersions();
        // The check just stored resets the 24-hour window.
        assertFalse(mSettingUseCase.isPast24Hour());
        // Agreed terms 2 against latest 3 leaves a release note to show.
        assertTrue(mSettingUseCase.existReleaseNote());

        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
        BackendRule.Result agreed = new BackendRule.Result();
        // Agrees to whatever terms version the stored entity reports as latest.
        BackendRule.execute(mSettingUseCase.getTaskAgreeTerms(mSettingUseCase.getTermsAppVersionEntity().getLatestTerms(), agreed));
        assertEquals(ResultCodeEnum.SUCCESS, agreed.code);
        assertFalse(mSettingUseCase.existReleaseNote());

        // Backdates the stored check by 25 hours so the window has passed.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(TermsAppVersionRealm.class).findFirst()
                .setModifiedDate(new Date(System.currentTimeMillis() - 25L * 60 * 60 * 1000));
        realm.commitTransaction();
        realm.close();
        assertTrue(mSettingUseCase.isPast24Hour());
        // The agreement recorded above is still 3 after the backdating.
        assertEquals("3", mSettingUseCase.getTermsAppVersionEntity().getAgreeTerms());
    }
}
