/*
 * Drives the member flows of MainActivity under Robolectric against the BackendRule server. These
 * cover the start gate's update and storage dialogs, the onboarding flipper and terms,
 * registration, re-link after reinstall, take-over by member id and PIN, PIN hand-over, and Top
 * with the member card. Helpers read and press the "CustomDialog" alert and tap views after
 * clearing EventUtil's click guard. Other helpers call Backend.handle directly to create
 * server-side members and PINs, decode EAN-13 barcodes from image bitmaps with ZXing, and feed
 * touch listeners a synthetic fling. setUp clears TemporaryStorage before each test.
 * launchRegistered and launchToTransferConfirm give the two starting points.
 */
package jp.syladex.sugitomo.presenter;

import static jp.syladex.sugitomo.presenter.AppDriver.launch;
import static jp.syladex.sugitomo.presenter.AppDriver.screen;
import static jp.syladex.sugitomo.presenter.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Reader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import backend.Backend;
import io.realm.Realm;
import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.TermsAppVersionRealm;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponTabListFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.CustomDialog;
import jp.syladex.sugitomo.presenter.fragment.flyer.FlyerListFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting;
import jp.syladex.sugitomo.presenter.fragment.news.NewsMainFragment;
import jp.syladex.sugitomo.presenter.fragment.searchshop.SearchShopFragment;
import jp.syladex.sugitomo.presenter.fragment.serviceAgreement.AgreementFragment;
import jp.syladex.sugitomo.presenter.fragment.serviceAgreement.ServiceContentsFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;
import jp.syladex.sugitomo.presenter.fragment.transfer.TransferAuthFragment;
import jp.syladex.sugitomo.presenter.fragment.transfer.TransferConfirmFragment;
import jp.syladex.sugitomo.presenter.fragment.transfer.TransferFragment;

/**
 * The member jobs from MainActivity's start against the backend stand-in: start-up gate,
 * onboarding, terms, registration and re-link, take-over and hand-over, Top and the member card.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    /**
     * JUnit applies this rule around each test. Its server's Backend is both what the app calls
     * and what the tests change with setData or handle.
     */
    @Rule
    public BackendRule mBackend = new BackendRule();

    /**
     * Realm data and preferences are left as they are, since setUp clears only the in-memory
     * values.
     */
    @Before
    public void setUp() {
        TemporaryStorage.getInstance().initializeValue();   // a new process
    }

    /** The message of the app's alert dialog on screen, or null. */
    static String dialogMessage(MainActivity activity) {
        // Returns null when there is no fragment, no dialog, or a dialog that is not showing, so a
        // caller can also check that no alert is up.
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            return null;
        }
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE / BUTTON_NEUTRAL) of the app's alert dialog. */
    static void press(MainActivity activity, int which) {
        // The dialog must be present. settle afterwards lets the button's effect, such as a screen
        // change or a started activity, finish before asserting.
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        settle();
    }

    /**
     * Clicks the view with this id in the activity, then settles.
     */
    static void click(MainActivity activity, int id) {
        EventUtil.clearClickable();   // taps a person makes apart
        activity.findViewById(id).performClick();
        settle();
    }

    /** A member registered and agreed to terms version as TransferConfirm leaves it, then MainActivity started. */
    static ActivityController<MainActivity> launchRegistered(String agreedTerms) throws Exception {
        // Unlike CouponJobsTest.startRegistered, the agreed terms version is chosen by the caller.
        // There is no earlier launch, and the controller is returned so tests can pause and
        // resume.
        AppDriver.grantStoragePermission();
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
        PreferenceData.setIsRegisteredMember(true);
        new SettingUseCase().updateAgreementTermsVersion(agreedTerms);
        return launch();
    }

    /** Fresh install: onboarding, skip, agree to the terms, up to TransferConfirm. */
    private static MainActivity launchToTransferConfirm() {
        // The first footer press skips onboarding to the terms. The second agrees to them and
        // reaches TransferConfirm.
        AppDriver.grantStoragePermission();
        MainActivity activity = launch().get();
        click(activity, R.id.footer_button);
        click(activity, R.id.footer_button);
        assertTrue(screen(activity) instanceof TransferConfirmFragment);
        return activity;
    }

    private static JsonObject call(Backend backend, String name, String token, Map<String, String> params) {
        // Calls the named API straight on the Backend with the client name, an optional access
        // token and the parameters, then parses the JSON reply.
        return JsonParser.parseString(backend.handle(name, "sugitomo-android", token, params)).getAsJsonObject();
    }

    private static String code(JsonObject answer) {
        // Returns the first entry of result.codeList as a string.
        return answer.getAsJsonObject("result").getAsJsonArray("codeList").get(0).getAsString();
    }

    /** The text of the EAN-13 (JAN-13) barcode that the image view shows. */
    private static String ean13Of(ImageView view) {
        // The bitmap's pixels are passed to ZXing's EAN-13 reader through a hybrid binarizer. Any
        // decoding failure returns null, so the caller's assertEquals reports a mismatch instead
        // of throwing.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new EAN13Reader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static int backgroundOf(View view) {
        // The drawable resource id the view's background was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void fling(View view, float fromX, float toX) {
        // Sends down at fromX, a move to the midpoint and up at toX over 20 ms, all at y 500. For
        // example 900 to 100 moves left to the next page, and 100 to 900 moves back.
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 500, 0));
    }

    // ---- start-up gate ------------------------------------------------------------------------

    @Test
    public void startGateShowsTheUpdateDialogThatTheServerVersionsCallFor() {
        AppDriver.grantStoragePermission();
        Backend backend = mBackend.server().getBackend();

        // A target OS version of 99.0 brings up the OS update dialog, and its OK finishes the
        // activity.
        backend.setData("application", "targetOsVersion", "99.0");
        MainActivity activity = launch().get();
        assertEquals(activity.getString(R.string.os_update_message), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        backend.setData("application", "targetOsVersion", "6.0");
        // With these versions the forced-update dialog shows. OK opens the release page, and on
        // resume without updating the dialog shows again.
        backend.setData("application", "requiredApplicationVersion", "2.3");
        ActivityController<MainActivity> controller = launch();
        activity = controller.get();
        assertEquals(activity.getString(R.string.forced_update_message), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("/contents/app/release.html"));
        controller.pause().resume();   // back from the store without updating
        settle();
        assertEquals(activity.getString(R.string.forced_update_message), dialogMessage(activity));

        // With these versions only the optional update is offered. The neutral button carries on
        // to onboarding.
        backend.setData("application", "requiredApplicationVersion", "2.0.0");
        backend.setData("application", "applicationVersion", "2.2.7");
        activity = launch().get();
        assertEquals(activity.getString(R.string.optional_update_message), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(screen(activity) instanceof ServiceContentsFragment);
    }

    @Test
    public void startGateAsksForStorageAndEndsTheAppWhenRefused() {
        // Without the storage grant, the start asks for it first. Its OK requests
        // WRITE_EXTERNAL_STORAGE.
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals(activity.getString(R.string.storage_permission_check_message), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // After a denied request, the app points to the app's settings page. On resume it shows
        // the finish popup, whose OK ends the activity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(activity.getString(R.string.storage_permission_setting_popup), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().resume();   // back from the settings page
        settle();
        assertEquals(activity.getString(R.string.app_finish_popup), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startGateRechecksAfter24HoursOnResumeAndShowsTheNewTermsReleaseNote() throws Exception {
        // The member agreed to terms 3, and the server now publishes 4.
        ActivityController<MainActivity> controller = launchRegistered("3");
        MainActivity activity = controller.get();
        assertTrue(screen(activity) instanceof TopFragment);
        mBackend.server().getBackend().setData("terms", "termsVersion", "4");

        // A resume within 24 hours of the last check stays on Top.
        controller.pause().resume();
        settle();
        assertTrue(screen(activity) instanceof TopFragment);   // checked less than 24 hours ago

        // Backdating the stored version's modified date by 25 hours (90,000,000 ms) makes the next
        // resume check again and open the release-note agreement.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(TermsAppVersionRealm.class).findFirst()
                .setModifiedDate(new Date(System.currentTimeMillis() - 25L * 60 * 60 * 1000));
        realm.commitTransaction();
        realm.close();
        controller.pause().resume();
        settle();
        assertTrue(screen(activity) instanceof AgreementFragment);
        assertEquals("ReleaseNote", screen(activity).getArguments().getString("fragmentInfo"));
    }

    // ---- onboarding, terms ----------------------------------------------------------------------

    @Test
    public void onboardingHasNinePagesAndItsEntryButtonLeadsToTheTerms() {
        AppDriver.grantStoragePermission();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // The fling goes to the screen's root view, whose touch listener turns the flipper.
        View root = screen(activity).getView();
        ViewFlipper flipper = activity.findViewById(R.id.service_contents_flipper);
        View footer = activity.findViewById(R.id.footer_button);
        assertEquals(9, flipper.getChildCount());
        // Eight flings go from page 0 to page 8, the last of nine. The footer keeps the skip
        // background before each fling, and the last page shows the entry background.
        for (int page = 1; page < 9; page++) {
            assertEquals(R.drawable.service_agreement_btn_skip, backgroundOf(footer));
            fling(root, 900, 100);
        }
        assertEquals(8, flipper.getDisplayedChild());
        assertEquals(R.drawable.service_agreement_btn_entry, backgroundOf(footer));
        // After pause and resume the flipper keeps its page. One fling back returns to page 7,
        // where the skip background shows again.
        controller.pause().resume();   // the carousel stays on its page
        fling(root, 100, 900);
        assertEquals(7, flipper.getDisplayedChild());
        assertEquals(R.drawable.service_agreement_btn_skip, backgroundOf(footer));
        // Back on the last page, the entry button opens the terms.
        fling(root, 900, 100);
        click(activity, R.id.footer_button);
        assertTrue(screen(activity) instanceof AgreementFragment);
    }

    @Test
    public void termsAgreedFirstLeadToTransferConfirmAndFromAReleaseNoteAreSentThenTop() throws Exception {
        // A fresh install agrees to terms version 3.
        launchToTransferConfirm();
        assertEquals("3", new SettingUseCase().getTermsAppVersionEntity().getAgreeTerms());

        TemporaryStorage.getInstance().initializeValue();
        // A member who agreed to version 2 starts on the release note. The footer leads to a
        // screen opened with fromReleaseNote, the next footer press sends the agreement and
        // reaches Top, and no release note remains.
        MainActivity activity = launchRegistered("2").get();   // terms 3 published since
        assertEquals("ReleaseNote", screen(activity).getArguments().getString("fragmentInfo"));
        click(activity, R.id.footer_button);
        assertTrue(screen(activity).getArguments().getBoolean("fromReleaseNote"));
        click(activity, R.id.footer_button);
        assertTrue(screen(activity) instanceof TopFragment);
        assertFalse(new SettingUseCase().existReleaseNote());
    }

    // ---- register / re-link, take over, hand over ---------------------------------------------

    @Test
    public void newMemberRegistersStoresTheInstallUidFetchesContentsAndReachesTop() {
        MainActivity activity = launchToTransferConfirm();
        // New use registers the member. The checks show a member id beginning with 10, a stored
        // token, the device's install uid written to the file, and news already fetched.
        click(activity, R.id.new_use_button);
        assertTrue(screen(activity) instanceof TopFragment);
        MemberUseCase member = new MemberUseCase();
        assertTrue(member.isRegisteredMember());
        assertTrue(member.getMember().getMemberId().startsWith("10"));
        assertNotNull(member.getAccessToken());
        assertEquals(member.getDeviceEntity().getInstallUid(), new TransferUseCase().getInstallUidFromFile());
        assertFalse(new NewsUseCase().getShowNewsList().isEmpty());
    }

    @Test
    public void reinstallRelinksTheMemberOfTheStoredInstallUid() {
        // Registers on the server directly and writes that device's install uid to the file, as an
        // earlier install would leave it.
        JsonObject before = call(mBackend.server().getBackend(), "registEntryMember", null, Map.of());
        new TransferUseCase().setInstallUidToFile(before.getAsJsonObject("device").get("installUid").getAsString());

        MainActivity activity = launchToTransferConfirm();
        click(activity, R.id.new_use_button);
        // New use then finds that install uid and asks to re-link. OK brings back the earlier
        // member's id.
        assertEquals(activity.getString(R.string.transfer_reinstall_msg), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity) instanceof TopFragment);
        assertEquals(before.getAsJsonObject("member").get("memberId").getAsString(),
                new MemberUseCase().getMember().getMemberId());
    }

    @Test
    public void takeOverWithMemberIdAndPinAndAWrongPinClearsTheFields() {
        // Registers on the server and asks it for a device-change PIN, both through handle, using
        // the new member's access token.
        Backend backend = mBackend.server().getBackend();
        JsonObject old = call(backend, "registEntryMember", null, Map.of());
        String memberId = old.getAsJsonObject("member").get("memberId").getAsString();
        String pin = call(backend, "updateDeviceChangePassword",
                old.getAsJsonObject("sessionInfo").get("accessToken").getAsString(), Map.of())
                .getAsJsonObject("member").get("deviceChangePassword").getAsString();

        MainActivity activity = launchToTransferConfirm();
        click(activity, R.id.transfer_button);
        assertTrue(screen(activity) instanceof TransferAuthFragment);
        EditText idText = activity.findViewById(R.id.id_edit_text);
        EditText pinText = activity.findViewById(R.id.pin_edit_text);
        idText.setText(memberId);
        // The wrong PIN is chosen so that it differs from the issued one.
        pinText.setText(pin.equals("0000") ? "1111" : "0000");
        click(activity, R.id.transfer_auth_button);
        // A wrong PIN shows the server's error, and OK empties both fields.
        assertEquals(activity.getString(R.string.MM02_01_0001), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("", idText.getText().toString());
        assertEquals("", pinText.getText().toString());

        idText.setText(memberId);
        pinText.setText(pin);
        // The right pair shows the completion message. OK reaches Top as the earlier member.
        click(activity, R.id.transfer_auth_button);
        assertEquals(activity.getString(R.string.transfer_auth_alert_comp_msg), dialogMessage(activity));
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity) instanceof TopFragment);
        assertEquals(memberId, new MemberUseCase().getMember().getMemberId());
    }

    @Test
    public void handOverIssuesAPinShownWithTheMemberId() throws Exception {
        MainActivity activity = launchRegistered("3").get();
        // The side menu's setting item opens settings, where the hand-over button opens the PIN
        // screen.
        activity.onSideNavigationAction(MenuSetting.MenuItemEnum.setting);
        settle();
        click(activity, R.id.setting_handover_button);
        assertTrue(screen(activity) instanceof TransferFragment);
        // Requesting a PIN and confirming shows the "alert" dialog with the member id and PIN.
        click(activity, R.id.request_pin_button);
        press(activity, DialogInterface.BUTTON_POSITIVE);

        Dialog alert = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert")).getDialog();
        String memberId = ((TextView) alert.findViewById(R.id.alert_transfer_number)).getText().toString();
        String pin = ((TextView) alert.findViewById(R.id.alert_pin)).getText().toString();
        assertEquals(new MemberUseCase().getMember().getMemberId(), memberId);
        // The server accepts the shown member id and PIN for a device change, answering code "0".
        assertEquals("0", code(call(mBackend.server().getBackend(), "changeDevice", null,
                Map.of("memberId", memberId, "deviceChangePassword", pin))));
    }

    // ---- Top, member card ---------------------------------------------------------------------

    @Test
    public void topShowsPointsCardBarcodeNewsAndBadgesAndItsShortcutsOpenTheirScreens() throws Exception {
        MainActivity activity = launchRegistered("3").get();
        String cardId = new MemberUseCase().getMember().getDigitalMemberCardId();
        // Top shows 100 points, the card number as text, and the same number as an EAN-13 barcode.
        // It also shows one news page and both badges.
        assertTrue(((TextView) activity.findViewById(R.id.my_point)).getText().toString().contains("100"));
        assertEquals(cardId, ((TextView) activity.findViewById(R.id.point_card_no_text)).getText().toString());
        assertEquals(cardId, ean13Of(activity.findViewById(R.id.top_barcode_img)));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_bagde_icon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_bagde_icon).getVisibility());

        // Each shortcut opens its screen, and back returns to Top.
        int[] buttons = {R.id.top_coupon_btn, R.id.top_news_btn, R.id.top_flyer_btn, R.id.top_search_shop_btn};
        Class<?>[] screens = {CouponTabListFragment.class, NewsMainFragment.class, FlyerListFragment.class,
                SearchShopFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertEquals(screens[i], screen(activity).getClass());
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            settle();
            assertTrue(screen(activity) instanceof TopFragment);
        }
        // These two buttons start a VIEW intent instead of opening a screen.
        for (int button : new int[]{R.id.top_gift_btn, R.id.top_medicine_btn}) {   // catalogue, pharmacy page
            click(activity, button);
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        }
        // the news and coupon screens were opened: their badges are gone
        assertEquals(View.GONE, activity.findViewById(R.id.news_bagde_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.coupon_bagde_icon).getVisibility());
    }

    @Test
    public void memberCardDialogFromTheNavigationBarShowsTheCardsJan13() throws Exception {
        MainActivity activity = launchRegistered("3").get();
        // The member card dialog is opened from the coupon screen's navigation bar.
        click(activity, R.id.top_coupon_btn);
        click(activity, R.id.navi_ui_btn2);
        Dialog card = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MemberCardDialog")).getDialog();
        String cardId = new MemberUseCase().getMember().getDigitalMemberCardId();
        // The dialog shows the card number both as text and as an EAN-13 barcode.
        assertEquals(cardId, ((TextView) card.findViewById(R.id.dialog_member_card_code_txt)).getText().toString());
        assertEquals(cardId, ean13Of(card.findViewById(R.id.dialog_member_card_barcode_img)));
    }
}

