/*
 * Checks once, when the service is created, whether a newer app build exists. It sends the
 * installed version code to the update endpoint and parses the JSON answer. When the answer flags
 * an update, it opens DialogActivity with the update text and the download link. The service
 * cannot be bound, and it calls stopSelf at the end of both network callbacks, so each start
 * performs a single check.
 */
package cn.selteren.information.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.selteren.information.entity.UpdateAppInfo;
import cn.selteren.information.http.HttpVolleyCallback;
import cn.selteren.information.http.VolleyHttpUtil;
import cn.selteren.information.ui.DialogActivity;
import cn.selteren.information.util.Logg;
import cn.selteren.information.util.Utils;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that clients cannot bind to.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logg.i("UpdateService started.....");
        // The check runs from onCreate, so it fires once per service instance; another
        // startService while this instance is alive only reaches onStartCommand and does not
        // repeat it.
        updateApp();
    }

    private void updateApp() {
        HashMap<String, String> map = new HashMap<>();
        // The version code is sent as its decimal string, for example 12 becomes "12".
        map.put("ver", Utils.getVercode(this) + "");
        VolleyHttpUtil.get(getApplicationContext(), "http://open.appsite.example/Mobile2/index.php/Index/appupdate", map, new HttpVolleyCallback() {
            @Override
            public void onSuccess(String data) {
                Logg.i("update data:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getBoolean and getString throw JSONException when a key is missing or has
                    // the wrong type, which lands in the catch below.
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (success) {
                        boolean isupdate = jsonObject.getBoolean("isupdate");
                        Gson gson = new Gson();
                        if (isupdate) {
                            String uInfo = jsonObject.getString("data");
                            Logg.i("uinfo:" + uInfo);
                            UpdateAppInfo updateAppInfo = gson.fromJson(uInfo, UpdateAppInfo.class);
                            Intent intent = new Intent(UpdateService.this, DialogActivity.class);
                            intent.putExtra("updateContent", updateAppInfo.getUpdateContent());
                            intent.putExtra("download", updateAppInfo.getDownload());
                            // A service has no task of its own, so starting an activity from it
                            // needs FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        Logg.e("获取软件更新数据错误：" + msg);
                    }
                } catch (JSONException e) {
                    Logg.e("解析软件更新错误" + e.getMessage());
                }
                // Reached after an update prompt, after a false success or update flag, and after
                // a parse error, so the service ends in each of these cases.
                stopSelf();
            }

            @Override
            public void onFilad(String msg) {
                // A network failure ends the service without a retry.
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
