/*
 * Callback whose onScale takes a CompatibilityScaleGestureDetector and returns a boolean.
 */
package com.ixvonia.simbox.linphone.compatibility;

public interface CompatibilityScaleGestureListener {
    boolean onScale(CompatibilityScaleGestureDetector detector);
}
