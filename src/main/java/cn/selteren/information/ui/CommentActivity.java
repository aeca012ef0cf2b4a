/*
 * Lets a user write a comment on the news item whose id arrives in the "nid" extra, and posts it
 * to the comment endpoint. The send button reads the text and rejects empty input with a toast;
 * otherwise it sends nid and content, and the answer is parsed in the success callback. When the
 * server reports success and the data parses to a comment, the activity opens NewsDetailsActivity
 * for the same nid and finishes. Otherwise it only shows the server message or a failure toast.
 */
package cn.selteren.information.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.selteren.information.R;
import cn.selteren.information.entity.CommentInfo;
import cn.selteren.information.http.HttpVolleyCallback;
import cn.selteren.information.http.VolleyHttpUtil;
import cn.selteren.information.ui.base.BaseActivity;
import cn.selteren.information.util.BindView;
import cn.selteren.information.util.Logg;
import cn.selteren.information.util.ToastUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    @BindView(id = R.id.ed_comment_info)
    private EditText ed_comment_info;
    @BindView(click = true, id = R.id.imgbtn_comm_back)
    private ImageButton imgbtn_comm_back;
    @BindView(click = true, id = R.id.btn_comment)
    private Button btn_comment;
    /**
     * Set in initData and used twice: in the request and when reopening the details page.
     */
    private String nid;
    private String commentInfo;
    private CommentInfo comment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void initData() {
        nid = getIntent().getStringExtra("nid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回：返回新闻详情页面
            case R.id.imgbtn_comm_back:
                finish();
                break;
            //发表评论：发表评论并跳转到新闻详情页，显示自己的评论
            case R.id.btn_comment:
                commentInfo = ed_comment_info.getText().toString();
                // TextUtils.isEmpty is false for text made only of spaces, so such a comment is
                // still sent.
                if(!TextUtils.isEmpty(commentInfo)) {
                    requestComment(nid, commentInfo);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "评论内容不能为空");
                }
                break;
            default:
                break;
        }
    }

    private void requestComment(String nid, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("nid", nid);
        map.put("content", content);
        VolleyHttpUtil.post(aty, "http://open.appsite.example/Mobile2/index.php/Comment/create", map, new HttpVolleyCallback() {
            @Override
            public void onSuccess(String data) {
                Logg.i("评论数据" + data);
                parseData(data);
            }

            @Override
            public void onFilad(String msg) {

            }
        });
    }

    private void parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Both success and msg are required; if either is missing, getBoolean or getString
            // throws and the generic failure toast is shown instead.
            boolean success = jsonObject.getBoolean("success");
            String msg = jsonObject.getString("msg");
            if(success) {
                ToastUtils.showToast(getApplicationContext(), msg);
                String comm = jsonObject.getString("data");
                Gson gson = new Gson();
                // Gson returns null when the data string is empty or the JSON literal null, which
                // skips the navigation below.
                comment = gson.fromJson(comm, CommentInfo.class);
                if(comment != null) {
                    Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                    intent.putExtra("nid", nid);
                    // The details page receives only nid; the parsed comment is not passed on.
                    startActivity(intent);
                    finish();
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(getApplicationContext(), "评论失败");
        }
    }
}
