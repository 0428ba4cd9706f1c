package jp.syladex.barcode_scan;

import android.app.Application;
import android.content.ComponentName;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs BarcodeScanExample inside Robolectric's Android, the host of the app on a JVM (not a test):
 * the README's example command starts it with the example's arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeScanExampleRunner {
    private static final String ARGS = "barcode.example.args";

    public static void main(String[] args) {
        System.setProperty(ARGS, String.join(" ", args));
        Result result = new JUnitCore().run(BarcodeScanExampleRunner.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the example's host activity, declared as an app's manifest would declare it
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(new ComponentName(application, ComponentActivity.class));
        BarcodeScanExample.main(System.getProperty(ARGS).split(" "));
    }
}
