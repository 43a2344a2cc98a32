// Stand-in for ImagePicker's CropImageView: only the crop frame shapes that callers name.
package com.lzy.imagepicker.view;

public final class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
