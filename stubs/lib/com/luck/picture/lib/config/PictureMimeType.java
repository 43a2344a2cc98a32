// Stand-in for PictureSelector's PictureMimeType: the gallery types and the media kind of a MIME type.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int ALL = 0;
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;

    private PictureMimeType() {
    }

    /** Gallery type listing images and videos. */
    public static int ofAll() {
        return ALL;
    }

    /** Gallery type listing images only. */
    public static int ofImage() {
        return IMAGE;
    }

    /**
     * Media kind of a LocalMedia's picture type: 2 for video, 3 for audio, 1 otherwise, so a
     * LocalMedia made from a bare path (no type) counts as an image.
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return VIDEO;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return AUDIO;
        }
        return IMAGE;
    }
}
