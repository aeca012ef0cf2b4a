/*
 * Registers a user from a name and password form: a click on the submit button checks both fields,
 * then posts them to the registration endpoint. parseUserData reads the reply; on status 1 it
 * turns "uInfo" into a UserInfo with Gson, stores it through OrmDBUtil and opens HomepageActivity,
 * otherwise it shows the server's message.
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

/**
 * 注册用户
 *
 */
public class RegisterActivity extends BaseActivity {


    @BindView(id = R.id.imgbtn_regist_back, click = true)
    private TextView imgbtn_regist_back;


    @BindView(id= R.id.ed_regist_name,click = true)
    private EditText ed_regist_name;

    @BindView(id = R.id.ed_regist_pass,click = true)
    private EditText ed_regist_pass;


    @BindView(id = R.id.btn_regist_us,click = true)
    private Button btn_regist_us;


    private String regist_name;
    private String regist_pass;

    private UserInfo userInfo;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_register);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_regist_back:
                aty.finish();
                break;
            case R.id.btn_regist_us:
                  regist_name = ed_regist_name.getText().toString();
                  regist_pass = ed_regist_pass.getText().toString();

                // Fields are checked in order; the first empty one shows its own toast and ends
                // the click handling. A value of only spaces counts as filled, since isEmpty
                // checks length only.
                if (TextUtils.isEmpty(regist_name)){
                    ToastUtils.showToast(getApplicationContext(),"用户名不能为空");
                    break;
                }
                if (TextUtils.isEmpty(regist_pass)){
                    ToastUtils.showToast(getApplicationContext(),"密码不能为空");
                    break;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                requestRegistData(regist_name,regist_pass);

                break;
            default:
                break;
        }

    }

    private void requestRegistData(String regist_name,String regist_pass) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", regist_name);
        map.put("password", regist_pass);

        // Sent as a form body, so the password stays out of the address and its logs.
        VolleyHttpUtil.post(getApplicationContext(), "http://open.t.newsfeed.example/index.php/Api/uRegister", map, new HttpVolleyCallback() {
            @Override
            public void onSuccess(String data) {
                Logg.e("注册用户成功数据" + data);
                parseUserData(data);
            }

            @Override
            public void onFilad(String msg) {
                // Network or server errors show a generic toast; nothing is stored.
                ToastUtils.showToast(getApplicationContext(), "注册失败");
            }
        });

    }


    /**
     * 解析用户数据
     */
    private  void parseUserData(String data){
        // A missing "status", "msg" or, on success, "uInfo" throws JSONException, which is only
        // logged, so no toast or navigation happens.
        try{
            JSONObject  jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            // status 1 is success; any other value shows msg and leaves the form open for another
            // attempt.
            if (status == 1){
                ToastUtils.showToast(getApplicationContext(), msg);
                String uInfo = jsonObject.getString("uInfo");
                Gson gson = new Gson();
                // fromJson gives null when uInfo is the text "null", which takes the logging
                // branch below.
                userInfo = gson.fromJson(uInfo,UserInfo.class);

                if (userInfo != null){
                    // The user is saved before navigating; the Intent carries only the avatar,
                    // under "uAvatar".
                    OrmDBUtil.getInstance(this).saveUserInfo(userInfo);

                    //注册成功跳转首页面
                    Intent intent = new Intent(getApplication(),HomepageActivity.class);
                    intent.putExtra("uAvatar",userInfo.getuAvatar());
                    startActivity(intent);
                    // finish removes the form, so Back from the home page does not return to it.
                    finish();
                }else{
                    Logg.i("userInfo is null "+userInfo);
                }

            } else {
                ToastUtils.showToast(getApplicationContext(), msg);
            }

        }catch (JSONException e){
            Logg.i("解析用户数据错误"+e);
        }

    }
}
