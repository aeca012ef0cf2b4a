/*
 * Handles JPush broadcasts. Registration, custom messages and received notifications are only
 * logged. An opened notification is parsed for a news id, and the news detail screen is opened
 * with it. Any other action is logged as unhandled.
 */
package cn.selteren.information.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.selteren.information.ui.NewsDetailsActivity;
import cn.selteren.information.util.Logg;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptNewsPushReceive extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    Logg.d("onReceive - " + intent.getAction());
    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
      // 注册广播不做处理
    } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
      Logg.i("收到了自定义消息。消息内容是："
          + bundle.getString(JPushInterface.EXTRA_MESSAGE));
    } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
      Logg.i("收到了通知");
    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
      Logg.i("用户点击打开了通知");
      String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
      Logg.i("极光收到的消息==" + json);

      // 点击通知后打开对应的新闻详情
      try {
        JSONObject jsonObject = new JSONObject(json);
        // optString returns an empty string when nid is absent, so the isEmpty check below skips
        // opening the screen for such payloads.
        String nid = jsonObject.optString("nid");
        Logg.i("nid----JPush==" + nid);
        if (!TextUtils.isEmpty(nid)) {
          Intent intent1 = new Intent(context, NewsDetailsActivity.class);
          intent1.putExtra("nid", nid);
          // Needed because the receiver's context is not an activity, and starting an activity
          // from outside one requires a new task.
          intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent1);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      Logg.d("Unhandled intent - " + intent.getAction());
    }
  }
}
