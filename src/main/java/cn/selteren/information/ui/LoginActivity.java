/*
 * Collects a user name and password, rejects empty fields with a toast, hides the soft keyboard
 * and posts both values to the login endpoint. A status of 1 with a parsable uInfo object stores
 * the user through OrmDBUtil, opens HomepageActivity with the avatar URL in the "uAvatar" extra,
 * and finishes this screen. Any other status shows the server message. The register button swaps
 * this screen for RegisterActivity, and the back text only finishes.
 */
package cn.selteren.information.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.db.OrmDBUtil;
import cn.selteren.information.entity.UserInfo;
import cn.selteren.information.http.HttpVolleyCallback;
import cn.selteren.information.http.VolleyHttpUtil;
import cn.selteren.information.ui.base.BaseActivity;
import cn.selteren.information.util.BindView;
import cn.selteren.information.util.Logg;
import cn.selteren.information.util.ToastUtils;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    @BindView(click = true, id = R.id.ed_login_name)
    private EditText ed_login_name;
    @BindView(click = true, id = R.id.ed_login_pass)
    private EditText ed_login_pass;
    @BindView(click = true, id = R.id.btn_login)
    private Button btn_login;
    @BindView(click = true, id = R.id.btn_register)
    private Button btn_register;
    @BindView(click = true, id = R.id.login_back)
    private TextView login_back;
    private String login_name;
    private String login_pass;
    private UserInfo userInfo;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onClick(View v) {
        //实现被管理者的方法
        switch (v.getId()) {
            case R.id.login_back:
                aty.finish();
                break;
            case R.id.btn_login:
                login_name = ed_login_name.getText().toString();
                login_pass = ed_login_pass.getText().toString();
                // The name is checked first, so when both fields are empty only the name toast
                // appears.
                if (TextUtils.isEmpty(login_name)) {
                    ToastUtils.showToast(getApplicationContext(), "用户名不能为空");
                } else if (TextUtils.isEmpty(login_pass)) {
                    ToastUtils.showToast(getApplicationContext(), "密码不能为空");
                } else {
                    //用户登陆
                    //切换软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state: it hides the keyboard when it is
                    // shown, but would show it if it were already hidden.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    //发送网络请求登陆
                    requestLoginData(login_name, login_pass);
                }
                break;
            //跳转到注册页面
            case R.id.btn_register:
                startActivity(new Intent(aty, RegisterActivity.class));
                // This screen finishes, so pressing back from registration does not return to it.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param name 用户
     * @param pass 密码
     * @description 发送网络请求登陆用户
     */
    private void requestLoginData(String name, String pass) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", name);
        map.put("password", pass);
        // Sent as a form body, so the password stays out of the address and its logs.
        VolleyHttpUtil.post(getApplicationContext(), "http://open.t.appsite.example/index.php/Api/uLogin", map, new HttpVolleyCallback() {
            @Override
            public void onSuccess(String data) {
                Logg.e("登陆用户成功数据" + data);
                parseUserData(data);
            }

            @Override
            public void onFilad(String msg) {
                // The failure callback shows a generic toast and leaves both fields filled for
                // another attempt.
                ToastUtils.showToast(getApplicationContext(), "登陆失败");
            }
        });
    }

    private void parseUserData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getInt also accepts a numeric string, so "1" parses to 1. A missing status or msg
            // throws and is only logged, and the user sees no toast.
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            if (status == 1) {
                ToastUtils.showToast(getApplicationContext(), msg);
                String uInfo = jsonObject.getString("uInfo");
                Gson gson = new Gson();
                // Gson returns null for an empty or JSON-null uInfo string, which takes the else
                // branch below.
                userInfo = gson.fromJson(uInfo, UserInfo.class);
                if (userInfo != null) {
                    // The user is saved before navigating; HomepageActivity.initWidget reads the
                    // user id and avatar back through OrmDBUtil.
                    OrmDBUtil.getInstance(this).saveUserInfo(userInfo);
                    Intent intent = new Intent(getApplication(), HomepageActivity.class);
                    intent.putExtra("uAvatar", userInfo.getuAvatar());
                    startActivity(intent);
                    finish();
                } else {
                    Logg.i("登陆数据为空");
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), msg);
            }
        } catch (JSONException e) {
            Logg.i("解析用户数据错误" + e);
        }
    }
}
