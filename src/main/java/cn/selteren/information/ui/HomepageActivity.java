/*
 * Main screen that shows one swipeable page per news channel, with a horizontal radio-button tab
 * strip and a sliding indicator kept in step with the pager. When the network is up, it fetches
 * the channel list, merges it with the stored isexist flags, rewrites the stored list and then
 * builds tabs and pages; offline it builds them from storage alone. Tab changes move the pager,
 * and page swipes click the matching tab; both listeners share currentIndicatorLeft and
 * indicatorWidth. It also loads the stored avatar, needs two back presses within two seconds to
 * quit, and reports resume and pause to MobclickAgent.
 */
package cn.selteren.information.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.selteren.information.R;
import cn.selteren.information.db.OrmDBUtil;
import cn.selteren.information.entity.TitleClasses;
import cn.selteren.information.http.HttpVolleyCallback;
import cn.selteren.information.http.VolleyHttpUtil;
import cn.selteren.information.ui.adapter.PagerItemAdapter;
import cn.selteren.information.ui.base.BaseActivity;
import cn.selteren.information.ui.view.HomeViewPage;
import cn.selteren.information.ui.view.SyncHorizontalScrollView;
import cn.selteren.information.util.BindView;
import cn.selteren.information.util.CircleImageView;
import cn.selteren.information.util.Logg;
import cn.selteren.information.util.NetWorkUtil;
import cn.selteren.information.util.ToastUtils;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageActivity extends BaseActivity{

	public static final int REQUEST_CODE = 0;
	/**
	 * Static, so the pending-exit flag outlives a single instance; the first back press sets it
	 * and a timer thread clears it two seconds later.
	 */
	private static Boolean isExit = false;
	private RadioButton radioButton;
	@BindView(click = true, id = R.id.imgbtn_login)
	private CircleImageView imgbtn_login;
	@BindView(id = R.id.horizontalScrollView)
	private SyncHorizontalScrollView horizontalScrollView;
	@BindView(id = R.id.rl_nav)
	private RelativeLayout layout;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private LayoutInflater mInflater;
	@BindView(id=R.id.radioGroup)
	private RadioGroup radioGroup;
	/**
	 * Left x of the last selected tab, used as the start point of the next indicator animation; 0
	 * matches the first tab.
	 */
	private int currentIndicatorLeft = 0;
	private int indicatorWidth;
	@BindView(id=R.id.pager)
	private HomeViewPage viewPager;
	private PagerItemAdapter pAdapter;
	/**
	 * Pages and tabs stay index-aligned: page i and tab i both come from titleList entry i.
	 */
	private List<Fragment> item = new ArrayList<Fragment>();
	private List<TitleClasses> titleList = new ArrayList<TitleClasses>();
	@BindView(click = true, id = R.id.add)
	private ImageView img_add;
	@BindView(id = R.id.iv_nav_indicator)
	private ImageView iv_nav_indicator;
	private String uAvatar = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_homepage);
	}

	@Override
	protected void initData() {
		if(NetWorkUtil.isNetworkAvailable(this)) {
			requestNewsTypeData();
		} else {
			setView();
		}
	}

	//实现被管理者的方法
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.imgbtn_login:
				// An empty stored user id means nobody is logged in, so the login screen opens;
				// otherwise only a toast appears.
				if(TextUtils.isEmpty(OrmDBUtil.getInstance(getApplicationContext()).queryUserId())) {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				} else {
					ToastUtils.showToast(getApplication(), "您已经登陆过了");
				}

				break;
			case R.id.add:
				startActivity(new Intent(this, SubscribeActivity.class));
				// The home screen finishes when subscriptions open, so it is not left on the back
				// stack.
				finish();
				break;
		}
	}

	@Override
	protected void initWidget() {
		if(!TextUtils.isEmpty(uAvatar)) {
			Picasso.with(getApplication()).load(uAvatar).into(imgbtn_login);
		}
		// Both branches load into the same view, and a later Picasso request for a target replaces
		// an earlier one, so the stored avatar wins when both apply.
		if(!TextUtils.isEmpty(OrmDBUtil.getInstance(getApplicationContext()).queryUserId())) {
			Picasso.with(getApplicationContext()).load(OrmDBUtil.getInstance(getApplicationContext()).queryUserAvatar()).into(imgbtn_login);
		}
	}

	private void requestNewsTypeData() {
		Map<String, String> map = new HashMap<>();
		VolleyHttpUtil.post(getApplicationContext(), "http://open.appsite.example/Mobile2/index.php/Category/index", map, new HttpVolleyCallback() {
			@Override
			public void onSuccess(String data) {
				Logg.i("新闻类型数据" + data);
				parseData(data);
			}

			@Override
			public void onFilad(String msg) {

			}
		});
	}

	private void parseData(String data) {
		// The list is built in full before anything is stored: a fixed headline entry first, then
		// one entry per server item.
		List<TitleClasses> list = new ArrayList<TitleClasses>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			boolean success = jsonObject.getBoolean("success");
			if(success) {
				//手动添加头条
				TitleClasses titleClasses = new TitleClasses();
				// The headline entry has an empty cid and gets "1" for both flags, while server
				// entries get an empty iskey.
				titleClasses.setCid("");
				titleClasses.setcName("头条");
				titleClasses.setIsexist("1");
				titleClasses.setIskey("1");
				list.add(titleClasses);
				JSONArray array = jsonObject.getJSONArray("data");
				// With an empty array, or when success is false, neither storage nor the view is
				// touched.
				if(array.length() > 0) {
					for(int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						TitleClasses tc = new TitleClasses();
						// optString falls back to "" for missing fields, so an incomplete item
						// still yields an entry instead of throwing.
						String cid = obj.optString("cid", "");
						tc.setCid(cid);
						tc.setIcon(obj.optString("icon", ""));
						tc.setcName(obj.optString("cName", ""));
						// A channel already stored keeps its saved isexist flag; a channel seen
						// for the first time defaults to "1".
						TitleClasses otc = OrmDBUtil.getInstance(this).queryTitle(cid);
						if(otc != null) {
							tc.setIsexist(otc.getIsexist());
						} else {
							tc.setIsexist("1");
						}
						tc.setIskey("");
						list.add(tc);
					}
					// The stored table is cleared and rewritten with the merged list, so channels
					// the server no longer returns drop out of storage.
					if(OrmDBUtil.getInstance(this).queryTitleSize() > 0) {
						OrmDBUtil.getInstance(this).deleTitle();
					}
					OrmDBUtil.getInstance(this).saveTitle(list);
					setView();
				}
			}
		} catch (JSONException e) {
			// A malformed answer still shows the channels saved before.
			ToastUtils.showToast(getApplicationContext(), "获取新闻分类失败");
			setView();
		}
	}
	/**
	 * 设置设个新闻分类的视图
	 */
	private void setView() {
		if(OrmDBUtil.getInstance(this).queryTitleSize("1") >= 0) {
			// titleList and item are cleared before refilling, so a repeated call rebuilds the
			// tabs and pages instead of appending duplicates.
			if(titleList.size() > 0) {
				titleList.clear();
			}
			if(OrmDBUtil.getInstance(this).queryTitleSize("1") > 0) {
				titleList.addAll(OrmDBUtil.getInstance(this).queryTitleList("1"));
			}
			if(item.size() > 0) {
				item.clear();
			}
			//为每个分类初始化一个页面
			for(int i = 0; i < titleList.size(); i++) {
				// Each page gets an empty first argument and its channel id; the headline page
				// gets the empty cid.
				item.add(new PageItemFragments("", titleList.get(i).getCid()));
			}

			// The adapter is created once over the item list; later calls only notify it after
			// item has been refilled.
			if(pAdapter == null) {
				//给ViewPager添加适配器
				pAdapter = new PagerItemAdapter(getSupportFragmentManager(), item);
				viewPager.setAdapter(pAdapter);
				// Keeps every page alive off screen: 5 channels give a limit of 4. With 1 or 0
				// channels the value is 0 or -1, which ViewPager raises to its minimum of 1.
				viewPager.setOffscreenPageLimit(titleList.size() - 1);
			} else {
				pAdapter.notifyDataSetChanged();
			}
			//获取屏幕宽度像素
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 给indicator赋初值，宽度为屏幕宽度的1/5
			indicatorWidth = dm.widthPixels / 5;
			ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
					.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);
			// 初始化HorizontalScrollView
			horizontalScrollView.setSomeParam(layout, iv_nav_left,
					iv_nav_right, this);
			// 初始化RadioButton
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(radioGroup.getChildCount() > 0) {
				// Old tabs are removed first, because the loop below assigns ids 0..n-1 again.
				radioGroup.removeAllViews();
			}
			for(int i = 0; i < titleList.size(); i++) {
				radioButton = (RadioButton) mInflater.inflate(
						R.layout.tabmenu_radiobutton, null);
				// Each button's id equals its index, which lets MyCheckedChange use checkedId both
				// as the child position and as the pager page.
				radioButton.setId(i);
				radioButton.setText(titleList.get(i).getcName());
				radioButton.setTextSize(17);
				radioGroup.addView(radioButton);
			}
			//添加页面切换事件
			viewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
			//添加页面标题栏切换事件
			radioGroup.setOnCheckedChangeListener(new MyCheckedChange());
			//设置第一页面
			if(radioGroup.getChildCount() > 0) {
				((RadioButton) radioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
				((RadioButton) radioGroup.getChildAt(0)).setFocusable(true);
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
				((RadioButton) radioGroup.getChildAt(0)).setFocusableInTouchMode(true);
			}
		}
	}

	/**
	 * 新闻分类栏目切换的监听器
	 *
	 */
	class MyCheckedChange implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId doubles as a child index because of how setView assigns ids; a null child
			// means the id is out of range, and nothing happens.
			if (radioGroup.getChildAt(checkedId) != null) {
				((RadioButton)radioGroup.getChildAt(checkedId)).setTextColor(getResources().getColor(R.color.app_theme_color));
				// Every tab except the checked one loses focusability and goes back to black text;
				// the loop bound is titleList.size(), which equals the child count after setView.
				for(int temp = 0; temp < titleList.size(); temp++) {
					if(temp != checkedId) {
						((RadioButton) radioGroup.getChildAt(temp)).setFocusable(false);
						((RadioButton) radioGroup.getChildAt(temp)).setFocusableInTouchMode(false);
						((RadioButton) radioGroup.getChildAt(temp)).setTextColor(getResources().getColor(R.color.black));
					}
				}
				// The indicator slides from the last recorded left edge to the new tab's left edge
				// in 100 ms, and setFillAfter keeps it there.
				TranslateAnimation animation = new TranslateAnimation(
						currentIndicatorLeft,
						((RadioButton) radioGroup.getChildAt(checkedId)).getLeft(),
						0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				//执行位移动画
				iv_nav_indicator.startAnimation(animation);

				viewPager.setCurrentItem(checkedId);//ViewPage 切换
				// Recorded after the animation starts, so it becomes the start point of the next
				// move. For the scroll below, with indicatorWidth 216 and a third tab at x=500,
				// the strip scrolls to 500-432=68; for the first two tabs the target is -432,
				// which the scroll view clamps to its left end.
				currentIndicatorLeft = ((RadioButton) radioGroup.getChildAt(checkedId)).getLeft();//记录指示条的位置
				//让选中的项居中
				horizontalScrollView.smoothScrollTo((checkedId > 1 ? currentIndicatorLeft : 0)
						- indicatorWidth * 2, 0);

			}
		}
	}

	/**
	 * 新闻分类页面切换的监听器
	 *
	 */
	private class MyPagerOnPageChangeListener
			implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			if (radioGroup != null) {
				// performClick checks the tab, which fires MyCheckedChange and sets the pager item
				// again; ViewPager ignores a request for the page it already shows.
				if (radioGroup.getChildCount() > position) {
					((RadioButton) radioGroup.getChildAt(position)).performClick();
					pAdapter.notifyDataSetChanged();
				}
			}

			viewPager.setCurrentItem(position);
			// Also passes the new index to the HomeViewPage subclass.
			viewPager.setPosition(position);
		}
	}

	@Override
	public void onBackPressed()
	{
		exitBy2Click();
	}

	private   void exitBy2Click() {
		// The first press sets the flag and starts a one-shot Timer that clears it after 2000 ms.
		// A second press inside that window finishes the activity and calls System.exit(0), which
		// ends the whole process.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel(); // 结束计时线程
				}
			}, 2000); // 如果2秒钟内没有再按返回键，则取消退出
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onResume() {
		Logg.i("ONRESUME");
		MobclickAgent.onResume(getApplicationContext());
		super.onResume(); //在后面一句
	}

	@Override
	public void onPause() {
		super.onPause();
		Logg.i("ONPAUSE");
		MobclickAgent.onPause(getApplicationContext());//在前面一句
	}

}
