/*
 * Sets up the app process at startup. It turns off JPush debug output, initialises JPush with the
 * application context, then starts UpdateService.
 */
package cn.selteren.information.application;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.selteren.information.service.UpdateService;

public class InfApplication extends Application {


  @Override
  public void onCreate() {
    super.onCreate();
    JPushInterface.setDebugMode(false);
    JPushInterface.init(getApplicationContext());
    startService(new Intent(this, UpdateService.class));

  }
}
