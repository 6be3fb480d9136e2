/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera device: the camera sees the picture file a start or test names
 * (CameraPicture), which bound analyses get as frames and captures save as the photo.
 */
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public final class UseCaseGroup {
  public final List<UseCase> useCases;
  public final ViewPort viewPort;

  private UseCaseGroup(List<UseCase> useCases, ViewPort viewPort) {
    this.useCases = useCases;
    this.viewPort = viewPort;
  }

  public static final class Builder {
    private final List<UseCase> useCases = new ArrayList<>();
    private ViewPort viewPort;

    public Builder addUseCase(UseCase useCase) {
      useCases.add(useCase);
      return this;
    }

    public Builder setViewPort(ViewPort viewPort) {
      this.viewPort = viewPort;
      return this;
    }

    public UseCaseGroup build() {
      return new UseCaseGroup(useCases, viewPort);
    }
  }
}
