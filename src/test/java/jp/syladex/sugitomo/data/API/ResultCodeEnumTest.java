/*
 * Maps code strings through ResultCodeEnum.ofResultCode and resolves each message id with the
 * application Context that Robolectric provides.
 */
package jp.syladex.sugitomo.data.API;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A server result code becomes the message that the app's dialogs show, read from the packaged
 * resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCodeEnumTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Looks up the message resource for a code; it should only be used for codes whose message id
     * is a real resource.
     */
    private String messageOf(String code) {
        return mContext.getString(ResultCodeEnum.ofResultCode(code).getErrorMsgId());
    }

    @Test
    public void serverCodeGivesItsOwnMessage() {
        // Server codes use hyphens and the enum constants use underscores. Only the hyphen form
        // matches, while the underscore form and null both fall back to NA_CODE.
        assertEquals(ResultCodeEnum.MM01_01_0011, ResultCodeEnum.ofResultCode("MM01-01-0011"));
        assertEquals(mContext.getString(jp.syladex.sugitomo.R.string.MM01_01_0011), messageOf("MM01-01-0011"));
    }

    @Test
    public void unknownOrMisspelledCodeFallsBackToNaCode() {
        assertEquals(ResultCodeEnum.NA_CODE, ResultCodeEnum.ofResultCode("MM01_01_0011"));
        assertEquals(ResultCodeEnum.NA_CODE, ResultCodeEnum.ofResultCode(null));
        assertEquals(mContext.getString(jp.syladex.sugitomo.R.string.naCode), messageOf("XX99-99-9999"));
    }

    @Test
    public void timeoutAndUnreachableServerShareTheOfflineMessage() {
        assertEquals(messageOf("timeout"), messageOf("connect_error"));
        // Code "0" maps to a constant that has no message, marked by the id -1.
        assertEquals(-1, ResultCodeEnum.ofResultCode("0").getErrorMsgId());
    }
}
