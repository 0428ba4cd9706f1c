// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.platform;

/**
 * Where plug-ins register the view types that the Dart side can create.
 */
public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
