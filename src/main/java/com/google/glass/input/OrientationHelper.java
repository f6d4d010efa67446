package com.google.glass.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.glass.widget.HeadScrollView;

/**
 * Reads the head's orientation from the device's orientation sensor, and hands the head's turn
 * (azimuth) and tilt (pitch), in degrees from a zero point, to a {@link HeadScrollView}. On a
 * device without that sensor it does nothing.
 */
public class OrientationHelper {
  private final SensorManager sensorManager;
  private final HeadScrollView headScrollView;
  /** The latest reading since start, or null. */
  private float[] current;
  /** The zero point, or null when the next reading becomes it. */
  private float[] zero;

  private final SensorEventListener listener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      current = event.values.clone();
      if (zero == null) {
        zero = current;
      }
      // The azimuth wraps at 360 degrees, so a turn is taken the short way round.
      float turn = (current[0] - zero[0] + 540) % 360 - 180;
      headScrollView.onHeadMoved(turn, current[1] - zero[1]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
  };

  public OrientationHelper(Context context, HeadScrollView headScrollView) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    this.headScrollView = headScrollView;
  }

  public void start() {
    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    if (sensor != null) {
      sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void stop() {
    sensorManager.unregisterListener(listener);
    current = null;
  }

  /** Makes the head's current orientation the zero point, or the next reading if none came yet. */
  public void tare() {
    zero = current;
  }
}
