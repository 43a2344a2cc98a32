// Stand-in for PictureSelector's PictureConfig: the selection mode and request code the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Selection mode that lets the user tick several files. */
    public static final int MULTIPLE = 2;
    /** Request code the app passes to forResult and checks in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
