/*
 * Adds a pull-down header and a tap-to-load footer to a ListView. Dragging down at the first
 * position grows the header by half the finger's travel; releasing past refreshHeight sets
 * refreshing, calls onRefresh and holds the header open until stopRefresh. A footer tap, once
 * setPullLoadEnable(true) has been called and a listener is set, calls onLoadMore and blocks
 * further taps until stopLoadMore. The refreshing and loading flags keep each callback from firing
 * again while its work runs.
 */
package cn.selteren.information.ui.view.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新, 点击底部加载更多的 ListView
 */
public class XListView extends ListView {

	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerView;
	private IXListViewListener listener;
	private int refreshHeight;// 松开后刷新的下拉高度
	/**
	 * -1 means no gesture is being tracked; up and cancel reset it to this value.
	 */
	private float lastY = -1;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean pullLoadEnable = false;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 60 dp converted to pixels, e.g. 120 px at density 2; the footer padding below is a
		// quarter of it, 30 px there.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// 下拉头: 外层自适应高度, 内层高度随下拉变化
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// Height 0 hides the header; dragging changes this height, and Gravity.BOTTOM keeps the
		// text at the bottom edge as the header grows.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		// 加载更多: 外层自适应高度, 不能加载时隐藏内层
		footerView = new TextView(context);
		footerView.setText("查看更多");
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while disabled, while a load is running or with no listener, so
				// onLoadMore fires once per load.
				if (pullLoadEnable && !loading && listener != null) {
					loading = true;
					footerView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部要在所有行下面, 所以第一次设置适配器时才加
		if (!footerAdded) {
			footerAdded = true;
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerContent.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN was not seen here, so the first move has a base to
		// measure from.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// 第一项在顶部时下拉, 下拉头跟着手指的一半距离变高
				if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
					// Half the delta: a 40 px drag adds 20 px; clamped at 0 so an upward push
					// cannot make the height negative.
					setHeaderHeight(Math.max(0, (int) (getHeaderHeight() + deltaY / 2)));
					if (!refreshing) {
						headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
					}
					if (deltaY < 0) {
						return true;// 下拉头收起时列表不跟着滚动
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// Only a release beyond refreshHeight starts a refresh, and not while one is
				// already running, so onRefresh is called once per refresh.
				if (!refreshing && getHeaderHeight() > refreshHeight) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				if (getHeaderHeight() > 0) {
					// A refresh keeps the header at exactly refreshHeight; otherwise it snaps
					// shut.
					setHeaderHeight(refreshing ? refreshHeight : 0);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Both are called on the UI thread; onRefresh must be answered with stopRefresh and onLoadMore
	 * with stopLoadMore before either can fire again.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
