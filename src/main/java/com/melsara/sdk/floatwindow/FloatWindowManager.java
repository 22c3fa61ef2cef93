/*
 * Keeps one floating icon window above other apps, together with an accelerometer listener, until
 * removeFloat is called. getInstance builds the singleton from the application context.
 * Construction inflates the float layout, adds it to the WindowManager, wires the icon's touch and
 * click listeners, and registers ShakeSensorListener. The view, its layout params and the
 * WindowManager are static, so hideFloat and showFloat work without an instance. isFloatShowing
 * and userCenterShowing are static flags shared with ShakeSensorListener and FloatWebActivity.
 * removeFloat undoes construction and drops the singleton, so the next getInstance builds a new
 * one.
 */
package com.melsara.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsara.sdk.util.MResource;

/**
 * 显示的悬浮按钮
 */
public class FloatWindowManager {
  private static FloatWindowManager instance = null;
  private LayoutInflater layoutInflater;

  /**
   * True while the user center is open; ShakeSensorListener does nothing on face-down readings
   * while it is set.
   */
  public static boolean userCenterShowing = false;

  static RelativeLayout floatView;
  static WindowManager.LayoutParams layoutParams;
  static WindowManager windowManager;
  SensorManager sensorManager = null;
  ShakeSensorListener sensorListener = null;

  boolean enabled = true;

  Context context;
  ImageView floatIcon;

  /**
   * Holds the visibility last set by showFloat, hideFloat or removeFloat; it starts false.
   */
  static boolean isFloatShowing = false;

  String floatSource = "other";
  private int mode=0;

  /**
   * Uses the application context so the singleton does not hold on to the caller's activity.
   */
  private FloatWindowManager(Context context) {
    initialize(context.getApplicationContext());
  }

  /**
   * Synchronized so that concurrent first calls create only one instance. Later calls ignore their
   * context argument.
   */
  public static synchronized FloatWindowManager getInstance(Context context) {
    if (instance == null) {
      instance = new FloatWindowManager(context);
    }
    return instance;
  }

  public static void hideFloat() {
    Log.e("FloatViewImpl", "hidFloat");
    if(floatView!=null) {
      floatView.setVisibility(View.GONE);
    }
    isFloatShowing = false;
  }

  /**
   * Needs an existing singleton, since it reads instance, windowManager and the sensor fields.
   * Setting instance to null makes the next getInstance rebuild the view and register a new sensor
   * listener.
   */
  public static void removeFloat(){
    Log.e("FloatViewImpl", "removeFloat");
      windowManager.removeView(floatView);
      instance.sensorManager.unregisterListener(instance.sensorListener);
      instance = null;
      isFloatShowing = false;
  }

  /**
   * Precondition: the singleton has been created, since floatView is assigned only in
   * createFloatView.
   */
  public static void showFloat() {
    Log.e("FloatViewImpl", "ShowFloat");
    isFloatShowing = true;
    floatView.setVisibility(View.VISIBLE);
  }

  public static boolean isFloatShowing()
  {
    return isFloatShowing;
  }


  private void createFloatView() {
    layoutParams = new WindowManager.LayoutParams();
    windowManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    Log.e("FloatActivity", "mWindowManager--->" + windowManager);
    // TYPE_PHONE (TYPE_APPLICATION_OVERLAY from Android 8) draws above other apps, which requires
    // the overlay permission. NOT_FOCUSABLE lets key input pass through to the app below.
    layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    layoutParams.format = PixelFormat.RGBA_8888;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    // With LEFT and TOP gravity, x and y are offsets from the top-left corner, so the icon starts
    // exactly at that corner (0, 0).
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    layoutParams.x = 0;
    layoutParams.y = 0;
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    layoutInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    floatView = (RelativeLayout) layoutInflater
        .inflate(MResource.getIdByName(context, "layout", "wancms_float_layout"), null);
    windowManager.addView(floatView, layoutParams);

    bindFloatIcon();
  }

  private void bindFloatIcon() {
    floatIcon = (ImageView) floatView.findViewById(MResource.getIdByName(context, "id", "iv_float"));
    // Measuring with UNSPECIFIED specs gives the view its natural size before the first layout
    // pass, so its measured width and height can be read right away.
    floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    floatIcon.setOnTouchListener(new FloatIconTouchListener(this));
    //注册点击事件并启动用户中心
    floatIcon.setOnClickListener(new FloatIconClickListener(this));
  }

  /**
   * createFloatView reads this.context, so context must be assigned first. The sensor listener is
   * registered only after the float view exists.
   */
  protected void initialize(Context context) {
    this.context = context;
    createFloatView();
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    sensorListener = new ShakeSensorListener();
    sensorManager.registerListener(sensorListener , sensor, SensorManager.SENSOR_DELAY_NORMAL);
  }
}
