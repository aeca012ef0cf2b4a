/*
 * Shows the update text that UpdateService passes in the "updateContent" extra, with two buttons.
 * The update button hands the "download" extra to DownloadUtil and shows a toast, while cancel
 * closes the screen. Both extras are read in initData, which also fills the message view.
 */
package cn.selteren.information.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.ui.base.BaseActivity;
import cn.selteren.information.util.BindView;
import cn.selteren.information.util.DownloadUtil;
import cn.selteren.information.util.ToastUtils;

public class DialogActivity extends BaseActivity{

    @BindView(id = R.id.msg_tv)
    private TextView msg_tv;
    @BindView(click = true, id = R.id.cancel_btn)
    private Button cancel_btn;
    @BindView(click = true, id = R.id.update_btn)
    private Button update_btn;
    private String updateContent = null;
    private String download = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.layout_dialog_update);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        updateContent = intent.getStringExtra("updateContent");
        download = intent.getStringExtra("download");
        msg_tv.setText(updateContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.update_btn:
                // The screen stays open after the download starts, so each further press of update
                // calls DownloadUtil again.
                DownloadUtil.Download(this, download);
                ToastUtils.showToast(this, "正在下载");
                break;
            default:
                break;
        }
    }
}
