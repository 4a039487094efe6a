/*
 * Turns accelerometer readings into one of four ActivityInfo screen-orientation constants and
 * calls the OrientationCallback only when that value changes. The last value is kept in
 * orientation, which starts at 1, the value of SCREEN_ORIENTATION_PORTRAIT, so an initial upright
 * reading triggers no callback.
 */
package com.galvovex.product.newsdetail.view;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class OrientationListener implements SensorEventListener {

    private OrientationCallback callback;
    private int orientation = 1;

    public OrientationListener(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // Events from any other sensor type are ignored.
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                int nowOrientation;  //四个方向
                float x = event.values[0];        //左右方向
                float y = event.values[1];     //前后方向
                // With thresholds of 4.5: x=0, y=9.8 gives portrait; x=9.8, y=0 gives landscape;
                // x=-9.8, y=0 gives reverse landscape. Every other reading, such as x=0, y=-9.8 or
                // a diagonal x=5, y=5, falls through to reverse portrait.
                if (x >= -4.5 && x < 4.5 && y >= 4.5) {
                    //垂直方向
                    nowOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (x >= 4.5 && y < 4.5 && y >= -4.5) {
                    //向左方向（正向）
                    nowOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (x <= -4.5 && y < 4.5 && y >= -4.5) {
                    //向右方向（正向）
                    nowOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    //其他情况按反向垂直处理
                    nowOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }

                // The stored orientation is updated even when callback is null, so a later
                // callback is not fired for an already-seen value.
                if (orientation != nowOrientation) {
                    if (callback != null)
                        callback.onOrientationChanged(nowOrientation);
                    orientation = nowOrientation;
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }
}
