/*
 * Each test gets its own BackendRule server, grants storage permission and launches MainActivity
 * through AppDriver, which returns once the main looper and the AsyncTask pool have gone quiet.
 * The test then checks which fragment sits in the content area. A fresh install lands on
 * ServiceContentsFragment; a stored member with the latest agreed terms lands on TopFragment,
 * showing the card number and points.
 */
package jp.syladex.sugitomo.presenter;

import static jp.syladex.sugitomo.presenter.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.fragment.serviceAgreement.ServiceContentsFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;

/**
 * MainActivity started as the launcher starts it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public BackendRule mBackend = new BackendRule();

    @Test
    public void freshInstallShowsOnboarding() {
        AppDriver.grantStoragePermission();
        MainActivity activity = AppDriver.launch().get();
        assertTrue(screen(activity) instanceof ServiceContentsFragment);
    }

    @Test
    public void registeredMemberSeesPointsAndCardNumberOnTop() throws Exception {
        AppDriver.grantStoragePermission();
        // The app is launched once and fully torn down, so registration below happens after the
        // app's own first start.
        AppDriver.launch().pause().stop().destroy();
        // what TransferConfirm does for a new member who agreed to the terms
        MemberUseCase memberUseCase = new MemberUseCase();
        BackendRule.Result result = new BackendRule.Result();
        BackendRule.execute(memberUseCase.getTaskRegistEntryMember(result));
        // Besides the member record, the registered flag and the latest terms version are stored
        // as agreed; with these in place the second launch shows TopFragment.
        PreferenceData.setIsRegisteredMember(true);
        SettingUseCase settingUseCase = new SettingUseCase();
        settingUseCase.updateAgreementTermsVersion(settingUseCase.getTermsAppVersionEntity().getLatestTerms());

        MainActivity activity = AppDriver.launch().get();

        assertTrue(screen(activity) instanceof TopFragment);
        String cardId = memberUseCase.getMember().getDigitalMemberCardId();
        assertEquals(13, cardId.length());
        // The card number must appear exactly, while the point text only needs to contain 100, so
        // any surrounding formatting does not matter.
        assertEquals(cardId, ((TextView) activity.findViewById(R.id.point_card_no_text)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.my_point)).getText().toString().contains("100"));
    }
}
