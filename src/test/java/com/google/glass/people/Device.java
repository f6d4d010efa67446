package com.google.glass.people;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.glass.app.GlassVoiceActivity;
import com.google.glass.entity.EntityProvider;
import com.google.glass.util.AsyncThreadExecutorManager;
import com.google.googlex.glass.common.proto.Entity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Plays the device's part around the app under Robolectric: the wearer's account, the people sync,
 * the Labs switch, the clutch, the orientation sensor and the speech recognizer.
 */
class Device {
  static final String CLUTCH = "com.google.android.glass.action.CLUTCH";
  /** A local image, so that no run fetches from outside. */
  static final String IMAGE_URL =
      new File("src/main/res/drawable/ic_anon_big.png").toURI().toString();

  final Application app = RuntimeEnvironment.getApplication();
  private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

  Device() {
    // Loaders and image downloads then run in turn as the main looper idles.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    shadowOf(AccountManager.get(app)).addAccount(new Account(" Wearer@Example.com", "com.google"));
    sensorManager().addSensor(sensor);
  }

  private ShadowSensorManager sensorManager() {
    return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
  }

  static Entity person(String name, String... imageUrls) {
    return Entity.newBuilder().setDisplayName(name).setEmail(name.replace(' ', '.') + "@example.com")
        .addAllImageUrl(List.of(imageUrls)).build();
  }

  /** Puts a person in as the people sync does. */
  void sync(Entity entity, int type, int communicationTarget, long shareTime) {
    ContentValues values = new ContentValues();
    values.put("protobuf_blob", entity.toByteArray());
    values.put("type", type);
    values.put("is_communication_target", communicationTarget);
    values.put("share_time", shareTime);
    values.put("email", entity.getEmail());
    app.getContentResolver().insert(EntityProvider.URI, values);
  }

  void peopleGridLab(boolean on) {
    ShadowSystemProperties.override("persist.glass.labs.people_grid", Boolean.toString(on));
  }

  void clutch(boolean engaged) throws Exception {
    app.sendOrderedBroadcast(new Intent(CLUTCH)
        .putExtra("engaged", engaged), null);
    idle();
  }

  void head(float turn, float tilt) throws Exception {
    sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(sensor).setValues(new float[] {turn, tilt, 0}).setTimestamp(1).build());
    idle();
  }

  void speak(String command) throws Exception {
    app.sendBroadcast(new Intent(GlassVoiceActivity.ACTION_VOICE_COMMAND)
        .putExtra(GlassVoiceActivity.EXTRA_COMMAND, command));
    idle();
  }

  /** Lets the app's pending work run, animations included. */
  void idle() throws Exception {
    // The clutch release receiver registers on the serial executor.
    AsyncThreadExecutorManager.getSerialExecutor().submit(() -> { }).get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
