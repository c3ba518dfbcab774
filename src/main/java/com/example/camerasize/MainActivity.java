package com.example.camerasize;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

// импортируем пакеты

public class MainActivity extends AppCompatActivity {
    private static final String DEBUG_TAG = "MakePhotoActivity"; // тэг для логов
    private static final int CAMERA_REQUEST = 1888; // константа с кодом камеры
    /**
     * This request code is handed to requestPermissions and comes back with the result, so the
     * result can be matched to this request.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100; // константа с кодом запроса камеры
    private Camera camera = null; // объявляем камеру

    /**
     * The activity itself serves as the Context for the toasts.
     */
    private Context mContext = this;

    private static final int REQUEST = 112;

    private int cameraId = 0; // id для определения камеры





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // когда активити создается, создается и это
        setContentView(R.layout.activity_main);

        // код для определения наличия камеры на телефоне
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){ // если камера не обнаружена
            Toast toast = Toast.makeText(this, "No camera on this device", Toast.LENGTH_LONG); // делаем Тоаст и выводим сообщение об отсутствии камеры
            toast.show(); // показываем его
        }else{
            cameraId = findFrontFacingCamera(); // иначе ищем фронтальную камеру
            // On this branch no camera is opened and camera stays null, so onPause skips the
            // release.
            if(cameraId < 0){ // если фронтальной камеры нет
                Toast toast = Toast.makeText(this, "No front facing camera found.", Toast.LENGTH_LONG); // делаем Тоаст и выводим сообщение о том, что камера не найдена
                toast.show(); // показываем его
            } else {
                // код для проверки наличия разрешения

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Если Android версии 6.0 и выше
                    // проверяем, дано ли разрешение на использование камеры
                    if(checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) { // если не дано - запрашиваем разрешение
                        // This only shows the system dialog, and onCreate does not wait for the
                        // answer, so the camera stays null on this path until
                        // onRequestPermissionsResult creates the activity again.
                        requestPermissions(new String[]{ Manifest.permission.CAMERA }, MY_CAMERA_PERMISSION_CODE); // код смотрите в начале
                    }else{ // иначе если разрешение дано - открываем камеру
                        // открываем камеру в выбранном нами camera ID
                        camera = Camera.open(cameraId); // заносим в переменную объект Camera
                        Camera.CameraInfo info = new Camera.CameraInfo(); // заносим в переменную объект Camera Info
                        Camera.getCameraInfo(0, info); // заносим в этот объект информацию по камере с id 0
                        camera.release(); // освобождаем открытую выше камеру, иначе её не открыть снова
                        camera = Camera.open(cameraId); // открываем выбранную камеру

                        Camera.Parameters parameters = camera.getParameters(); //создаем объект параметров
                        // This is the size currently set in the parameters, not necessarily the
                        // largest size in the supported list.
                        Camera.Size size = parameters.getPictureSize(); // заносим в этот объект размеры снимка выбранной камеры
                        List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();
                        // Each size gets its own long toast, and toasts are shown one after
                        // another, so a long list keeps appearing for many seconds.
                        for (Camera.Size supportedSize : supportedSizes) {
                            Toast.makeText(this.mContext, "Size " + supportedSize.width + " X " + supportedSize.height, Toast.LENGTH_LONG).show();
                        }
                        int height = size.height; // высота
                        int width = size.width; // ширина
                        Toast.makeText(this.mContext, "Extra Size " + width + " X " + height, Toast.LENGTH_LONG).show(); // выводим размеры камеры

                        // настройка камеры

                        Camera.Parameters params = camera.getParameters();
                        camera.setParameters(params); // устанавливаем эти параметры в камеру

                        // показать превью

                        camera.startPreview();
                    }
                }else{ //иначе
                    // открываем камеру в выбранном нами camera ID
                    camera = Camera.open(cameraId); // заносим в переменную объект Camera
                    Camera.CameraInfo info = new Camera.CameraInfo(); // заносим в переменную объект Camera Info
                    Camera.getCameraInfo(0, info); // заносим в этот объект информацию по камере с id 0
                    camera.release(); // освобождаем открытую выше камеру, иначе её не открыть снова
                    camera = Camera.open(cameraId); // открываем выбранную камеру

                    Camera.Parameters parameters = camera.getParameters(); //создаем объект параметров
                    Camera.Size size = parameters.getPictureSize(); // заносим в этот объект размеры снимка выбранной камеры
                    List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();
                    for (Camera.Size supportedSize : supportedSizes) {
                        Toast.makeText(this.mContext, "Size " + supportedSize.width + " X " + supportedSize.height, Toast.LENGTH_LONG).show();
                    }
                    int height = size.height; // высота
                    int width = size.width; // ширина
                    Toast.makeText(this.mContext, "Extra Size " + width + " X " + height, Toast.LENGTH_LONG).show(); // выводим размеры камеры

                    // настройка камеры

                    Camera.Parameters params = camera.getParameters();
                    camera.setParameters(params); // устанавливаем эти параметры в камеру

                    // показать превью

                    camera.startPreview();
                }

            }
        }
    }

    @Override
    protected void onPause(){ // когда активити уходит на паузу

        // The camera is held exclusively while open, so it is released whenever the activity
        // pauses. Setting it to null stops a second onPause from releasing it twice.
        if(camera != null){ // если камера не пуста
            camera.release(); // освобождаем ее
            camera = null;
        }
        // The camera is released before the superclass pause runs.
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // разрешение дано - создаем активити заново, и onCreate открывает камеру
        if (requestCode == MY_CAMERA_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    /**
     * Returns the index of the first camera reporting front facing, or -1 when there is none or
     * the device has zero cameras. For example, with camera 0 facing back and camera 1 facing
     * front, it returns 1.
     */
    private int findFrontFacingCamera() { // функция для нахождения ID фронтальной камеры

        // The value -1 means no front camera; onCreate checks for it with cameraId < 0.
        int cameraId = -1; // переменная для отсутствия камеры
        int numberOfCameras = Camera.getNumberOfCameras(); // переменная для хранения информации о количестве камер
        for (int i = 0; i < numberOfCameras; i++) { // цикл
            Camera.CameraInfo info = new Camera.CameraInfo(); // объект CameraInfo
            Camera.getCameraInfo(i, info); // получаем информацию о найденной камере
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // если информация соотвествует фронтальной камере
                Log.d(DEBUG_TAG, "Camera found"); // выводим в "консоль" соотвествующее сообщение
                cameraId = i; // заносим найденное значение ID камеры
                break;
            }
        }
        return cameraId;
    }
}
