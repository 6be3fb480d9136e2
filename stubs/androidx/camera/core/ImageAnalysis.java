/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera device: the camera sees the picture file a start or test names
 * (CameraPicture), which bound analyses get as frames and captures save as the photo.
 */
package androidx.camera.core;

import java.util.concurrent.Executor;

/** Hands camera frames to an analyzer: the frame of the picture the camera sees (CameraPicture), YUV_420_888 as CameraX's default output. */
public final class ImageAnalysis extends UseCase {
  public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

  public interface Analyzer {
    void analyze(ImageProxy image);
  }

  private Executor executor;
  private Analyzer analyzer;

  public void setAnalyzer(Executor executor, Analyzer analyzer) {
    this.executor = executor;
    this.analyzer = analyzer;
  }

  /** Once bound to a camera: hands the analyzer the frame of what the camera sees, if anything. */
  public void analyzePicture() {
    ImageProxy frame = CameraPicture.frame(android.graphics.ImageFormat.YUV_420_888);
    if (analyzer != null && frame != null) {
      executor.execute(() -> analyzer.analyze(frame));
    }
  }

  public static final class Builder {
    public Builder setTargetRotation(int rotation) {
      return this;
    }

    public Builder setBackpressureStrategy(int strategy) {
      return this;
    }

    public ImageAnalysis build() {
      return new ImageAnalysis();
    }
  }
}
