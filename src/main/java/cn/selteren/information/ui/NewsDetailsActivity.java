/*
 * Shows one news article by id: it fetches the article and its comment list over HTTP at the same
 * time, keeps the scroll view hidden until the article response reports success, then fills in the
 * headings, counts and up to three related headlines, and loads the article content into a web
 * view. Parsed values are kept in instance fields so that later clicks can like the article, share
 * it, open the source in a browser, load a related article in place or move to the comment screen.
 * A related article replaces the shown data and, once parsed, also the id used for likes. Every
 * touch goes to a gesture detector, so a long rightward fling closes the screen.
 */
package cn.selteren.information.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.db.OrmDBUtil;
import cn.selteren.information.entity.Comment;
import cn.selteren.information.entity.NewsDetails;
import cn.selteren.information.entity.RelatedBean;
import cn.selteren.information.http.HttpVolleyCallback;
import cn.selteren.information.http.VolleyHttpUtil;
import cn.selteren.information.ui.adapter.CommentAdapter;
import cn.selteren.information.ui.base.BaseActivity;
import cn.selteren.information.util.BindView;
import cn.selteren.information.util.Logg;
import cn.selteren.information.util.ToastUtils;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页
 */
public class NewsDetailsActivity extends BaseActivity implements
        View.OnTouchListener, GestureDetector.OnGestureListener {

    @BindView(id = R.id.web_news_detail)
    private WebView web_news_detail;
    @BindView(id = R.id.scroll_view)
    private ScrollView scroll_view;
    @BindView(id = R.id.comment_listView)
    private ListView comment_listView;

    @BindView(click = true, id = R.id.tv_news_title)
    private TextView tv_news_title;
    @BindView(click = true, id = R.id.tv_news_source)
    private TextView tv_news_source;
    @BindView(click = true, id = R.id.tv_news_time)
    private TextView tv_news_time;
    @BindView(click = true, id = R.id.btn_share)
    private ImageButton btn_share;
    @BindView(click = true, id = R.id.tv_check_yuanwen)
    private TextView tv_check_yuanwen;
    @BindView(click = true, id = R.id.btn_news_back)
    private TextView btn_news_back;
    @BindView(click = true, id = R.id.btn_parised_count)
    private TextView btn_parised_count;
    @BindView(click = true, id = R.id.tv_commentmsg_count)
    private TextView tv_commentmsg_count;
    @BindView(click = true, id = R.id.remmend_news1)
    private TextView remmend_news1;
    @BindView(click = true, id = R.id.remmend_news2)
    private TextView remmend_news2;
    @BindView(click = true, id = R.id.remmend_news3)
    private TextView remmend_news3;
    @BindView(click = true, id = R.id.ed_comment)
    private EditText ed_comment;
    @BindView(click = true, id = R.id.layout_coment)
    private LinearLayout layout_coment;
    @BindView(click = true, id = R.id.img_nocommd)
    private ImageView img_nocommd;


    /**
     * Article id taken from the launching intent. It is replaced by the id query parameter of a
     * related link once that article is shown, and it is sent with like requests and passed to the
     * comment screen.
     */
    private String nid;
    /**
     * Stays null until a detail response succeeds; startBrower reports a null link as a missing
     * post.
     */
    private String source_url;
    /**
     * Request addresses of the first three related entries, or empty strings when the response had
     * fewer.
     */
    private String url1;
    private String url2;
    private String url3;
    /**
     * Like count exactly as the server sent it; the like callback shows it plus one but never
     * stores the new value.
     */
    private String parised;
    private String shareTitle;
    /**
     * Holds the article's content field, which is also what the web view loads, so the share link
     * points at the same page.
     */
    private String shareUrl;
    private NewsDetails neList;//单条新闻详情

    private Comment comment;//评论

    /**
     * Set before the like request is sent and never cleared here, so each opening of this screen
     * allows one like attempt, even if that request fails.
     */
    private boolean isDianzan = false;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_news_details);
    }

    @Override
    protected void initData() {
        nid = getIntent().getStringExtra("nid");

        Logg.i("nid======" + nid);
    }

    @Override
    protected void initWidget() {
        requestNewsDetailDate();

        showComment(nid);

        // Hidden until parseData sees a successful detail response, so a failed or unparsable
        // request leaves the body invisible.
        scroll_view.setVisibility(View.GONE);

        // onTouch and dispatchTouchEvent both call this detector, so it must exist before any
        // touch arrives.
        mGestureDetector = new GestureDetector(this);
        layout_coment.setOnTouchListener(this);
        // onDown returns false, so onTouch reports ACTION_DOWN as unhandled; being long-clickable
        // lets the layout's own touch handling claim the gesture so later events still reach
        // onTouch.
        layout_coment.setLongClickable(true);
    }

    /**
     * 请求单条新闻数据
     */
    private void requestNewsDetailDate() {
        // 请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", nid);
        // Runs asynchronously, and the success callback hands the raw body to parseData.
        VolleyHttpUtil.post(
                getApplication(), "http://open.api-host.example/Mobile2/index.php/article/detail", map,
                new HttpVolleyCallback() {

                    @Override
                    public void onSuccess(String data) {
                        Logg.i(" 新闻详情数据" + data);
                        parseData(data);
                    }

                    // A failed request does nothing, so the scroll view stays hidden.
                    @Override
                    public void onFilad(String msg) {
                    }
                });
    }

    /**
     * 解析数据
     */
    private void parseData(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            // getBoolean throws when the key is missing; the catch below absorbs that like any
            // malformed JSON and leaves the screen unchanged.
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                scroll_view.setVisibility(View.VISIBLE);
                String newsinfo = jsonObject.getString("data");
                Gson gson = new Gson();
                // Each successful parse assigns a new object, and requestRemmend_news compares
                // references to detect this.
                neList = gson.fromJson(newsinfo, NewsDetails.class);

                parised = neList.getParised();
                source_url = neList.getSource_url();
                shareUrl = neList.getContent();
                shareTitle = neList.getTitle();
                // Up to three related entries fill the three recommendation views and their links;
                // views without an entry stay empty.
                List<RelatedBean> related = neList.getRelated();
                // With two related entries, indexes 0 and 1 are read and the size check skips
                // index 2, so url3 and the third title are empty strings.
                url1 = related.size() > 0 ? related.get(0).getUrl() : "";
                url2 = related.size() > 1 ? related.get(1).getUrl() : "";
                url3 = related.size() > 2 ? related.get(2).getUrl() : "";
                // 界面设数据
                showInterface(neList.getTitle(), neList.getContent(),
                        neList.getTime(), neList.getSource(),
                        neList.getParised(), neList.getComCound(),
                        related.size() > 0 ? related.get(0).getTitle() : "",
                        related.size() > 1 ? related.get(1).getTitle() : "",
                        related.size() > 2 ? related.get(2).getTitle() : "");

            }
        } catch (JSONException e) {
        }
    }

    /**
     * 界面数据
     */
    private void showInterface(String news_title, String content, String time,
                               String source, String parised, String comCound, String title1,
                               String title2, String title3) {
        tv_news_title.setText(news_title);//标题
        tv_check_yuanwen.setText("内容来源自" + source + "，已自动优化阅读，以便在移动设备上查看，点击查看原文>>");//原文
        tv_news_source.setText(source);//来源
        tv_news_time.setText(time);//时间

        // The content field is loaded as an address, not rendered as HTML text.
        web_news_detail.loadUrl(content);//内容
        btn_parised_count.setText(parised);//点赞数
        tv_commentmsg_count.setText(comCound);//评论数
        remmend_news1.setText(title1);//关联新闻1
        remmend_news2.setText(title2);//关联新闻2
        remmend_news3.setText(title3);//关联新闻3
    }

    @Override
    public void onClick(View v) {
        // The cases are the ids of the click-enabled views above; any other id falls to default
        // and is ignored.
        switch (v.getId()) {
            case R.id.btn_news_back:// 返回按钮
                aty.finish();
                break;
            case R.id.btn_share:// 分享
                showShare();
                break;
            case R.id.tv_check_yuanwen:// 查看原文
                // Passes the application context, which is why startBrower adds
                // FLAG_ACTIVITY_NEW_TASK.
                startBrower(getApplicationContext(), source_url);
                break;

            case R.id.btn_parised_count://点赞
                if (!isDianzan) {
                    isDianzan = true;
                    // The uid is empty, so requestDianzan sends only nid and action.
                    requestDianzan(nid, "", "0");

                } else {
                    ToastUtils.showToast(getApplicationContext(), "您已经点赞过了！");
                }

                break;

            case R.id.remmend_news1:// 关联新闻1
                requestRemmend_news(url1);
                break;

            case R.id.remmend_news2:// 关联新闻2
                requestRemmend_news(url2);
                break;

            case R.id.remmend_news3:// 关联新闻3
                requestRemmend_news(url3);
                break;

            case R.id.ed_comment:// 评论
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                intent.putExtra("nid", nid);
                startActivity(intent);
                // This screen finishes after launching the comment screen, so going back from
                // there does not return here.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 相关阅读获取数据
     */
    private void requestRemmend_news(final String url) {
        // An empty map is sent; the article id travels in the link's own query string, as read
        // back below.
        Map<String, String> map = new HashMap<>();
        VolleyHttpUtil.post(aty, url, map,
                new HttpVolleyCallback() {

                    @Override
                    public void onSuccess(String data) {
                        Logg.i("相关阅读数据" + data);
                        // A different reference after parseData means the success branch ran and a
                        // new article is on screen.
                        NewsDetails shown = neList;
                        parseData(data);
                        // Once it is shown, likes and comments go to it: its id is the link's.
                        if (neList != shown) {
                            // getQueryParameter gives null when the link has no id parameter, and
                            // requestDianzan then sends nothing because it needs a non-empty nid.
                            nid = Uri.parse(url).getQueryParameter("id");
                        }
                    }

                    @Override
                    public void onFilad(String msg) {
                    }
                });
    }


    /**
     * 点赞数据请求
     */
    private void requestDianzan(String nid, String uid, String action) {
        Map<String, String> map = new HashMap<>();

        // Without an id or action no request or toast happens, although the caller has already set
        // isDianzan.
        if (!TextUtils.isEmpty(nid) && !TextUtils.isEmpty(action)) {
            // The uid is added only when present; nid and action are sent either way.
            if (!TextUtils.isEmpty(uid)) {
                map.put("nid", nid);
                map.put("action", action);
                map.put("uid", uid);
            } else {
                map.put("nid", nid);
                map.put("action", action);
            }
            VolleyHttpUtil.post(getApplicationContext(), "http://open.api-host.example/index.php/Article/update/act/agree", map,
                    new HttpVolleyCallback() {

                        @Override
                        public void onSuccess(String data) {
                            ToastUtils.showToast(getApplicationContext(), "点赞成功 ＋ 1");

                            //有数据刷新界面（点赞数+1）
                            if (!TextUtils.isEmpty(parised)) {
                                // Swaps in the pushed thumb icon on the left side and clears the
                                // other three drawables.
                                btn_parised_count.setCompoundDrawablesWithIntrinsicBounds(
                                        getResources().getDrawable(
                                                R.mipmap.toolbar_good_push), null, null, null);
                                btn_parised_count.setText(String.valueOf(Integer.parseInt(parised) + 1));

                            }

                        }

                        @Override
                        public void onFilad(String msg) {
                            // 失败
                            ToastUtils.showToast(getApplicationContext(), "点赞失败");
                        }
                    });
        }
    }

    /**
     * 打开默认浏览器,跳转到原文链接页面
     */
    private void startBrower(Context context, String uri) {
        // Null and empty links both show the missing-post toast and return before any intent is
        // built.
        if (uri == null) {
            ToastUtils.showToast(getApplicationContext(), "该帖子不存在");
            return;
        } else if("".equals(uri)){
        	ToastUtils.showToast(getApplicationContext(), "该帖子不存在");
        	return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            // Required because the context passed in is the application context, which cannot
            // start an activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            ToastUtils.showToast(getApplicationContext(), "您没有系统浏览器");
        }
    }

    /**
     * 分享
     */
    private void showShare() {
        // Initialises the sharing library on every call, before the dialog is built.
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(getString(R.string.share));
        // 标题链接和站点链接
        if (!TextUtils.isEmpty(shareUrl)) {
            oks.setTitleUrl(shareUrl);
            oks.setSiteUrl(shareUrl);
        }
        // 分享文本
        if (!TextUtils.isEmpty(shareTitle)) {
            oks.setText(shareTitle);
        }
        // imageUrl：图片路径
        oks.setImageUrl("android.resource://" + getPackageName() + "/" + R.mipmap.icon);
        // site站点名称
        oks.setSite(getString(R.string.app_name));
        // 启动分享窗口
        oks.show(getApplicationContext());
    }

    /**
     * 显示评论列表数据
     */
    private void showComment(String nid) {
        Map<String, String> map = new HashMap<>();
        // Both nid and the locally stored user id are optional; a missing one is left out of the
        // request.
        if (!TextUtils.isEmpty(nid)) {
            map.put("nid", nid);
        }

        if (!TextUtils.isEmpty(OrmDBUtil.getInstance(getApplicationContext()).queryUserId())) {
            map.put("uid", OrmDBUtil.getInstance(getApplicationContext()).queryUserId());
        }
        VolleyHttpUtil.post(aty, "http://open.api-host.example/index.php/Comment/index", map,
                new HttpVolleyCallback() {

                    @Override
                    public void onSuccess(String data) {
                        Logg.i("评论列表数据" + data);
                        parseCommentListData(data);
                    }

                    @Override
                    public void onFilad(String msg) {
                    }
                });
    }

    /**
     * 解析评论列表数据
     */
    private void parseCommentListData(String data) {
        Gson gson = new Gson();
        // The whole response body maps to Comment, unlike the article response, whose data field
        // is pulled out first.
        comment = gson.fromJson(data, Comment.class);
        // When success is false, the no-comment image and the list keep the visibility the layout
        // gave them.
        if (comment != null) {
            if (comment.getSuccess() == true) {
                img_nocommd.setVisibility(View.GONE);
                comment_listView.setVisibility(View.VISIBLE);
                //动态显示 评论
                CommentAdapter commentAdapter = new CommentAdapter(
                        comment.getData(), getApplicationContext());
                comment_listView.setAdapter(commentAdapter);
            }
        }
    }


    /**
     * Vertical fling distance in pixels, added to on each fling and reset by onFling on every
     * path.
     */
    private int allY=0;

    /**
     * 用户滑动手势回调方法，向右滑动返回上一页
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean ischanged = false;
        float slipping_x = e2.getX() - e1.getX();//x左右滑动屏幕距离
        float slipping_y = e2.getY() - e1.getY();//y上下滑动屏幕距离

        float slipping_x_abs = Math.abs(slipping_x);//滑动X距离绝对值
        // The float is truncated when it is added to this int field. Because every return below
        // resets allY, it holds only this fling's vertical distance when it is checked.
        allY += slipping_y;
        float slipping_y_abs = Math.abs(allY);//累计滑动Y距离绝对值
        // A fling from x=100 to x=400 with y moving 30 passes both checks, since 300 is at least
        // 200 and 30 is at most 100; with y moving 150 it is rejected.
        if (slipping_x_abs < 200) {//无效移动
            allY = 0;
            return ischanged;
        }
        if (slipping_y_abs > 100) {//无效移动
            allY = 0;
            return ischanged;
        }
        // Leftward flings are consumed without any action.
        if (slipping_x < 0) {//left滑动
            allY = 0;
        } else if (slipping_x > 0) {//right滑动
            allY = 0;
            finish();//返回上次页面
        }
        // True for any accepted horizontal fling, including a leftward one.
        ischanged = true;
        return ischanged;
    }

    private GestureDetector mGestureDetector;

    // 触发触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result; for ACTION_DOWN that is onDown's false.
        return mGestureDetector.onTouchEvent(event);
    }

    // 按下事件
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    // 你按住不放
    @Override
    public void onLongPress(MotionEvent e) {

    }

    // 滚动事件
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    // 按下未移动事件
    @Override
    public void onShowPress(MotionEvent e) {

    }

    // 点击离开事件
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 先交给手势识别，再继续正常分发
        mGestureDetector.onTouchEvent(ev);
        // The detector's result is ignored, so the web view, list and buttons still receive every
        // event, and flings over them register only because the detector saw the event first.
        return super.dispatchTouchEvent(ev);

    }
}
