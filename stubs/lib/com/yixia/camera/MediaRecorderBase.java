// Stand-in for the yixia recorder's MediaRecorderBase (never published): only the recording size
// that the preview code scales by. Recorded frames are VIDEO_WIDTH x VIDEO_HEIGHT in the camera's
// landscape orientation, so a portrait clip's width is compared with VIDEO_HEIGHT.
package com.yixia.camera;

public class MediaRecorderBase {
    public static int VIDEO_WIDTH = 640;
    public static int VIDEO_HEIGHT = 480;
}
