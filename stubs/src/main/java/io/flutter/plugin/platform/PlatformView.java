// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.platform;

import android.view.View;

/**
 * An Android view shown inside the Flutter UI.
 */
public interface PlatformView {
    View getView();

    void dispose();
}
