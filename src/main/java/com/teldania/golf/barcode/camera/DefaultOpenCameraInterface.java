/*
 * Default camera opener, delegating to Camera.open, which picks the first back-facing camera.
 */
package com.teldania.golf.barcode.camera;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
