package com.ixvonia.simbox.imagepicker;

/** The shape the crop frame cuts out of the picture. */
public enum ImageShapeType {
    /** A square with rounded corners. */
    ROUND_CORNER,
    /** A circle. */
    CIRCLE
}
