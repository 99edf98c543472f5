/*
 * Abstraction over how a Camera instance is obtained, so the opening strategy can vary.
 */
package com.teldania.golf.barcode.camera;

import android.hardware.Camera;

public interface OpenCameraInterface {

  Camera open();

}
