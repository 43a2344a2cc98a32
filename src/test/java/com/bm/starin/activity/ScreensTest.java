/*
 * Checks two screens under Robolectric without the test server. The first is that the register
 * screen's agreement link starts DisclaimerActivity. The second is how CameraActivity answers its
 * caller with result codes: without the camera permission it finishes at once with 103 and a
 * result intent. With the permission and openVideo false, it hides the video button, starts an
 * image capture that has an output extra, and after RESULT_OK finishes with 101 and a .jpg path
 * under /starin/upload/.
 */
package com.bm.starin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.bm.starin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void registerOpensTheAgreement() {
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();

        activity.findViewById(R.id.star_disclaimer).performClick();

        assertEquals(DisclaimerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraAnswers103WithoutTheCameraPermission() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(103, shadowOf(activity).getResultCode());
        // PublishActivity reads the extras of every 101-103 answer.
        assertNotNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void cameraAnswers101WithThePhotoPath() {
        // The permission is granted before the activity is built, unlike the test above, which
        // builds it without the permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // PublishLikeActivity asks for a photo only.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("openVideo", false);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.star_video).getVisibility());

        activity.findViewById(R.id.star_photo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertFalse(activity.isFinishing());

        // Delivers RESULT_OK with no data intent, as a camera app does after writing the photo to
        // the EXTRA_OUTPUT location.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(101, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("path");
        assertTrue(path, path.contains("/starin/upload/") && path.endsWith(".jpg"));
    }
}
