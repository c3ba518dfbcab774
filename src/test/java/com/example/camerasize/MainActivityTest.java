package com.example.camerasize;

import static android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void phone(boolean hasCamera, int... facings) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, hasCamera);
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** A back camera 0, whose sizes MainActivity shows, and a front camera 1. */
    private void phoneWithSizes() {
        phone(true, CAMERA_FACING_BACK, CAMERA_FACING_FRONT);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("picture-size-values", "4000x3000,1920x1080");
        parameters.setPictureSize(1920, 1080);
        camera.release();
    }

    private static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Camera camera(ActivityController<MainActivity> controller) {
        return ReflectionHelpers.getField(controller.get(), "camera");
    }

    private static void assertSizesShown() {
        assertTrue(ShadowToast.showedToast("Size 4000 X 3000"));
        assertTrue(ShadowToast.showedToast("Size 1920 X 1080"));
        assertEquals("Extra Size 1920 X 1080", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutCameraFeature_saysSoAndOpensNoCamera() {
        phone(false);
        ActivityController<MainActivity> controller = start();
        assertEquals("No camera on this device", ShadowToast.getTextOfLatestToast());
        assertNull(camera(controller));
    }

    @Test
    public void withBackCamerasOnly_saysNoFrontCameraAndOpensNone() {
        phone(true, CAMERA_FACING_BACK, CAMERA_FACING_BACK);
        ActivityController<MainActivity> controller = start();
        assertEquals("No front facing camera found.", ShadowToast.getTextOfLatestToast());
        assertNull(camera(controller));
    }

    @Test
    public void withoutPermission_requestsItWithCode100AndOpensNoCamera() {
        phoneWithSizes();
        ActivityController<MainActivity> controller = start();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(100, request.requestCode);
        assertNull(camera(controller));
    }

    @Test
    public void withPermission_showsEachSizeThenTheCurrentOneAndPreviews() {
        phoneWithSizes();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = start();
        assertSizesShown();
        assertTrue(shadowOf(camera(controller)).isPreviewing());
    }

    @Test
    public void pause_releasesTheCamera() {
        phoneWithSizes();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = start();
        Camera camera = camera(controller);
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera(controller));
    }

    @Test
    public void belowAndroid6_opensTheCameraWithoutAskingPermission() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        phoneWithSizes();
        ActivityController<MainActivity> controller = start();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertSizesShown();
        assertTrue(shadowOf(camera(controller)).isPreviewing());
    }
}
