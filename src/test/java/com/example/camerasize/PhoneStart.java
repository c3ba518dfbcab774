/*
 * Starts MainActivity on a phone described by system properties and prints what came of it instead
 * of asserting anything. The cameras property lists cameras separated by semicolons, each written
 * as a facing, a colon, then comma-separated WxH sizes; an empty or unset value turns the camera
 * feature off. A granted property of true grants the camera permission before the start. After the
 * activity is set up and paused, the toasts, any permission request and the camera's state are
 * printed in that order.
 */
package com.example.camerasize;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: plays the phone's part for MainActivity under Robolectric and prints what a person
 * or the phone would see. Not a test (plain mvn test skips it); README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        String cameras = System.getProperty("cameras", "");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, !cameras.isEmpty());
        // For example "front:4000x3000,1920x1080;back:1920x1080" gives front camera 0 and back
        // camera 1; any facing other than front counts as back.
        String[] list = cameras.isEmpty() ? new String[0] : cameras.split(";");
        for (int id = 0; id < list.length; id++) {
            String[] camera = list[id].split(":");
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = camera[0].equals("front")
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(id, info);
            // The first listed size becomes the current picture size, 4000x3000 above; an entry
            // with no colon or a non-numeric size throws here and ends the run.
            String[] current = camera[1].split(",")[0].split("x");
            Camera opened = Camera.open(id);
            Camera.Parameters parameters = opened.getParameters();
            parameters.set("picture-size-values", camera[1]);
            parameters.setPictureSize(Integer.parseInt(current[0]), Integer.parseInt(current[1]));
            opened.release();
        }
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("granted")) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        // This is read before the pause, while the field still holds the activity's camera. When
        // the field is set, the activity opened that camera after the setup loop, so the last
        // opened id is the activity's rather than a setup camera's.
        String state = camera == null ? "camera: none opened" : "camera: id " + ShadowCamera.getLastOpenedCameraId()
                + " opened last, previewing " + shadowOf(camera).isPreviewing();
        controller.pause();

        for (Toast toast : shadowOf(app).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (request != null) {
            System.out.println("permission request: " + String.join(", ", request.requestedPermissions)
                    + " with code " + request.requestCode);
        }
        System.out.println(camera == null ? state : state + ", released after the pause " + shadowOf(camera).isReleased());
    }
}
