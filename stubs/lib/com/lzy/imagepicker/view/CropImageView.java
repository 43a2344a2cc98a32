// Stand-in for ImagePicker's CropImageView: only the crop frame shape that callers name.
package com.lzy.imagepicker.view;

public final class CropImageView {
    public enum Style {
        RECTANGLE
    }

    private CropImageView() {
    }
}
