/*
 * main starts BackendServer on the port given as the first argument, or on any free port when none
 * is given, and passes that port to the test through the backend.port system property. start()
 * then runs under Robolectric, launches MainActivity, prints the fragment's class and the visible
 * texts, and draws the decor view into a PNG file. main prints the stack trace of each failure and
 * exits with status 0 only when the run succeeded.
 */
package jp.syladex.sugitomo.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.presenter.activities.MainActivity;

/**
 * The README's start command (not a test): starts the backend stand-in, then the real MainActivity
 * with MainApplication in Robolectric, the app's host here, as the launcher does on a device whose
 * user grants the storage permission; prints the screen shown and its texts and saves a
 * screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRunner {
    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Setting.setServerPort(server.getPort());
        System.setProperty("backend.port", String.valueOf(server.getPort()));
        Result result = new JUnitCore().run(AppStartRunner.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Setting is set again here from backend.port, so start() relies on main having set that
        // property; run on its own, Integer.getInteger returns null.
        Setting.setServerPort(Integer.getInteger("backend.port"));
        AppDriver.grantStoragePermission();
        MainActivity activity = AppDriver.launch().get();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.lytFragment);
        System.out.println("screen: " + (screen == null ? "-" : screen.getClass().getSimpleName()));
        for (String text : AppDriver.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode lets drawing produce real pixels, and the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the screenshot property, defaulting to target/screenshot.png.
        String file = System.getProperty("screenshot", "target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
