/*
 * Drives MainActivity under Robolectric through each way its start can go: no camera feature, only
 * back cameras, camera permission missing, granted at start, granted later through the callback,
 * and an API level below 23 where no request is made. Each test first builds a fake phone with
 * phone or phoneWithSizes, then starts the activity with start. It then checks the toasts shown,
 * the permission request recorded and the private camera field read by reflection. OpenedCameras
 * is active only in tests that name it in Config, and phone empties its static list so each test
 * sees only its own cameras.
 */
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
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers one CameraInfo per facing and uses the argument's index as the camera id, so
     * (BACK, FRONT) gives back camera 0 and front camera 1. The opened list is cleared first
     * because it is static and outlives each test.
     */
    private void phone(boolean hasCamera, int... facings) {
        OpenedCameras.opened.clear();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, hasCamera);
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** A back camera 0 and a front camera 1, whose sizes MainActivity shows. */
    private void phoneWithSizes() {
        phone(true, CAMERA_FACING_BACK, CAMERA_FACING_FRONT);
        // Setting the sizes on camera 1 gives the front camera the values the activity reports
        // when it opens that camera again.
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("picture-size-values", "4000x3000,1920x1080");
        parameters.setPictureSize(1920, 1080);
        // Released so that, when OpenedCameras is in use, this setup camera is among the recorded
        // ones and still passes the check that every opened camera was released.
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
        // Three toasts are expected: one per value in picture-size-values, then the current
        // picture size last, so any extra or repeated toast fails the count.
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
        // The camera feature is present but no camera faces front.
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

    /** Keeps every camera that is opened, to tell whether each one is released. */
    @Implements(Camera.class)
    public static class OpenedCameras extends ShadowCamera {
        static final List<Camera> opened = new ArrayList<>();

        /**
         * With Config(shadows = OpenedCameras.class) this replaces Camera.open(int) and delegates
         * to ShadowCamera.open, so the camera behaves as usual while also being recorded.
         */
        @Implementation
        protected static Camera open(int id) {
            Camera camera = ShadowCamera.open(id);
            opened.add(camera);
            return camera;
        }
    }

    private static void assertPauseReleasesEveryCamera(ActivityController<MainActivity> controller) {
        controller.pause();
        // Only cameras opened through OpenedCameras are listed, so without that shadow in Config
        // the loop checks nothing and only the null field is verified.
        for (Camera opened : OpenedCameras.opened) {
            assertTrue(shadowOf(opened).isReleased());
        }
        assertNull(camera(controller));
    }

    @Test
    @Config(shadows = OpenedCameras.class)
    public void pause_releasesEveryCameraOpened() {
        phoneWithSizes();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertPauseReleasesEveryCamera(start());
    }

    @Test
    public void permissionGranted_opensTheCameraAndShowsTheSizes() {
        phoneWithSizes();
        ActivityController<MainActivity> controller = start();
        // Granted before the callback is invoked so that any permission check made while handling
        // it sees CAMERA as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(100,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs whatever the callback queued on the main looper before the toasts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSizesShown();
    }

    @Test
    @Config(shadows = OpenedCameras.class)
    public void belowAndroid6_opensTheCameraWithoutAskingPermission() {
        // SDK_INT 22 is below Android 6 (API 23), so the activity is expected to open the camera
        // without a runtime request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        phoneWithSizes();
        ActivityController<MainActivity> controller = start();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertSizesShown();
        assertTrue(shadowOf(camera(controller)).isPreviewing());
        assertPauseReleasesEveryCamera(controller);
    }
}
