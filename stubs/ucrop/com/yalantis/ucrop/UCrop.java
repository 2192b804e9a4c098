// A small replacement for uCrop (com.yalantis.ucrop): only the request code the app compares against.
package com.yalantis.ucrop;

public final class UCrop {
    /** Request code of the crop screen's result. */
    public static final int REQUEST_CROP = 69;

    private UCrop() {
    }
}
