// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * The use of a camera that hands each frame to an analyzer on the analyzer's executor.
 */
public final class ImageAnalysis {
    private Executor mExecutor;
    private Analyzer mAnalyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        mExecutor = executor;
        mAnalyzer = analyzer;
    }

    public void clearAnalyzer() {
        mAnalyzer = null;
    }

    /** Called by the bound camera with each frame; a frame nobody analyzes is closed. */
    public void deliver(ImageProxy frame) {
        Analyzer analyzer = mAnalyzer;
        if (analyzer == null) {
            frame.close();
        } else {
            mExecutor.execute(() -> analyzer.analyze(frame));
        }
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
