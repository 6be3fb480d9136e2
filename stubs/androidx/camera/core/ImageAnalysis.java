/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera behind it: bound use cases receive no frames.
 */
package androidx.camera.core;

import java.util.concurrent.Executor;

/** Hands camera frames to an analyzer; the stand-in has no frames to hand. */
public final class ImageAnalysis extends UseCase {
  public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
  public static final int OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2;

  public interface Analyzer {
    void analyze(ImageProxy image);
  }

  private Executor executor;
  private Analyzer analyzer;

  public void setAnalyzer(Executor executor, Analyzer analyzer) {
    this.executor = executor;
    this.analyzer = analyzer;
  }

  public static final class Builder {
    public Builder setTargetRotation(int rotation) {
      return this;
    }

    public Builder setOutputImageFormat(int format) {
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
