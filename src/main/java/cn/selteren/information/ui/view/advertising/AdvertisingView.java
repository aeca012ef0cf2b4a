/*
 * Image carousel: the constructor inflates a layout with a pager, a row of indicator dots and a
 * title, and one of the two data setters turns image URLs into ImageViews loaded by Picasso.
 * PageAdapter reports Integer.MAX_VALUE pages and maps each position onto the views by modulo, so
 * swiping and auto-advance wrap around with no end. A background thread running run() sleeps for
 * the interval and then posts to the handler, which calls rightScroll on the main thread. The
 * touch listener, visibility and detach callbacks set the volatile flags that run() checks before
 * each advance. clearMemory stops the thread and drops references, and afterwards both setters
 * return at once.
 */
package cn.selteren.information.ui.view.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.entity.CarouselInfo;
import cn.selteren.information.util.Logg;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingView extends FrameLayout implements Runnable {

	/**
	 * Read only when createView builds a page, so it must be set before the pages are created.
	 */
	private AdvertisingClick clickListener = null;// 图片点击监听
	private AdvertisingViewPager viewPage = null;
	private PageAdapter adapter = null;
	// 装图片的List
	private List<View> views=null;
	// 装这个小图标的List
	private List<ImageView> imgs=new ArrayList<ImageView>();
	private PageChangeListener listener = null;

	private LinearLayout layoutShowPoint = null;
	// 图片地址
	private List<String> bitmaplistss = new ArrayList<String>();

	// 装标题
	private List<String> titleListStr = new ArrayList<String>();
	private TextView titleTextView;
	// 初始化客户端传递的参数
	private boolean isPointOut = true;// 控制是否显示的参数
	/**
	 * Set by the data setters from seconds; for example, time 3 gives 3000.
	 */
	private long sleepTime = 1000L;// 轮播间隔（毫秒）
	// 描述了当前图片位置
	private int curPosition = 0;
	/**
	 * Mirrors the count last returned by PageAdapter.getCount; rightScroll wraps to item 0 once
	 * curPosition reaches it.
	 */
	private int maxPage = 0;
	private Context context;
	private Drawable defaultDrawable;

	// Read by the rotation thread while the UI thread sets them, hence volatile.
	private volatile Thread thread = null;
	private volatile boolean isRun = true;
	private volatile boolean isPause = false;
	/**
	 * Set by clearMemory; the setters check it because the lists they fill are null by then.
	 */
	private boolean hasDestory = false;
	private volatile boolean isContinue = true;
	private volatile boolean isSleeping = false;
	/**
	 * Movement summed over one gesture, used to decide whether the drag is horizontal.
	 */
	private float xDistance;
	private float yDistance;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = true;
	/**
	 * Elapsed-realtime of the last finger lift or cancel; run() aligns the resumed rotation to
	 * whole intervals after it.
	 */
	private volatile long onTouchMoveTime;

	/**
	 * The no-arg Handler binds to the Looper of the thread that builds the view, so any message,
	 * whatever its content, turns one page on that thread rather than on the rotation thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rightScroll();
		}
	};// 在主线程切换到下一页

	public AdvertisingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(
				R.layout.layout_advertising_view, this, true);
		listener = new PageChangeListener();
		viewPage = (AdvertisingViewPager) findViewById(R.id.showPage);
		if (viewPage != null) {
			// Returns false, so the pager still gets and handles every event; the listener only
			// watches it to pause rotation and to decide whether the parent may intercept.
			viewPage.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					viewPage.getGestureDetector().onTouchEvent(ev);
					final float x = ev.getRawX();
					final float y = ev.getRawY();

					switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							xDistance = yDistance = 0f;
							mLastMotionX = x;
							mLastMotionY = y;
							isContinue =false;
							break;
						case MotionEvent.ACTION_MOVE:
							// Deltas are taken from the last point where horizontal movement won,
							// so vertical drift keeps adding up until it dominates.
							final float xDiff = Math.abs(x - mLastMotionX);
							final float yDiff = Math.abs(y - mLastMotionY);
							xDistance += xDiff;
							yDistance += yDiff;
							// Ties within 0.00001 count as horizontal; disallowing interception
							// stops a vertically scrolling parent from taking the swipe.
							if (xDistance > yDistance || (Math.abs(xDistance - yDistance) < 0.00001F)) {
								mIsBeingDragged = true;
								mLastMotionX = x;
								mLastMotionY = y;
								v.getParent().requestDisallowInterceptTouchEvent(
										true);
							} else {
								mIsBeingDragged = false;
								v.getParent().requestDisallowInterceptTouchEvent(
										false);
							}
							// While a finger moves, run() holds the next page change until
							// ACTION_UP or ACTION_CANCEL sets isContinue.
							isContinue =false;
							isSleeping= true;

							break;
						case MotionEvent.ACTION_UP:
							// Lets run() leave its waiting loop and restart the timing from this
							// moment.
							isContinue = true;
							onTouchMoveTime = SystemClock.elapsedRealtime();
							break;
						case MotionEvent.ACTION_CANCEL:
							if (mIsBeingDragged) {
								v.getParent().requestDisallowInterceptTouchEvent(
										false);
							}
							// The parent took the gesture: rotation resumes as after ACTION_UP.
							isContinue = true;
							onTouchMoveTime = SystemClock.elapsedRealtime();
							break;
						// Any other action, such as a second pointer, lets rotation continue.
						default :
							isContinue =true;
							break;
					}
					return false;
				}
			});

			views = new ArrayList<View>();// 滚动的图片
			layoutShowPoint = (LinearLayout) this.findViewById(R.id.showPointLayout);// 下面的小图标
			titleTextView = (TextView) findViewById(R.id.title);
			MarginLayoutParams margin = (MarginLayoutParams)layoutShowPoint.getLayoutParams();
			margin.setMargins(0, 0, 0, 0);
			viewPage.setOnPageChangeListener(listener);
		}
		// The default image serves as background until data arrives and as each page's
		// placeholder; the TypedArray must be recycled after reading.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.mrkj);
		// 默认图
		defaultDrawable = ta
				.getDrawable(R.styleable.mrkj_defaultImage);
		ta.recycle();
		super.setBackgroundDrawable(defaultDrawable);
	}

	/**
	 * 这里是设置图片的方法
	 * 
	 * @param imgUrlList
	 *            图片地址
	 * @param _Listener
	 *            监听器
	 * @param isPointOut
	 *            是否显示它的图标
	 * @param time
	 *            轮播间隔（秒）
	 */
	public void setData(List<String> imgUrlList, AdvertisingClick _Listener,
			boolean isPointOut, int time) {
		// An empty list or a destroyed view leaves the current pages untouched.
		if (imgUrlList == null || hasDestory||imgUrlList.isEmpty()) {
			return;
		}
		
		super.setBackgroundDrawable(null);
		// Keeps the caller's list itself rather than a copy of it.
		bitmaplistss = imgUrlList;
		// A second call replaces the pages and dots of the first.
		views.clear();
		layoutShowPoint.removeAllViews();
		// Must run before createView, which attaches a click handler only if a listener is already
		// set.
		setMyOnClickListener(_Listener);// 监听器
		sleepTime = time * 1000;
		this.isPointOut = isPointOut;
		if (isPointOut) {
			imgs = new ArrayList<ImageView>();
		}

		LinearLayout.LayoutParams small_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		small_params.setMargins(5, 0, 5, 0);// 小的间距
		// The first dot starts highlighted, matching the start item, whose index modulo the view
		// count is 0.
		for (int i = 0; i < bitmaplistss.size(); i++) {
			// 添加指示标志
			if (isPointOut) {// 图标是否被隐藏
				ImageView img = new ImageView(getContext());
				img.setBackgroundResource((i == 0) ? R.mipmap.dianyi
						: R.mipmap.dianer);
				img.setLayoutParams(small_params);
				imgs.add(img);
				layoutShowPoint.addView(img);
			}
			// 显示的view
			views.add(createView(i, bitmaplistss.get(i)));
		}
		// 只有两张图时再复制一份，保证能循环滑动
		if (bitmaplistss.size() == 2) {
			// With two views, the pages on either side of the current one would map to the same
			// View object; four views give distinct neighbours. The copies keep indices 0 and 1,
			// so clicks and dots (4 is a multiple of 2) still match the source list.
			for (int i = 0; i < bitmaplistss.size(); i++) {
				views.add(createView(i, bitmaplistss.get(i)));
			}
		}
		if (!isPointOut) {
			if (layoutShowPoint != null) {
				layoutShowPoint.setVisibility(View.GONE);

			}

		}
		adapter = new PageAdapter(views);
		viewPage.setAdapter(adapter);
		if(bitmaplistss!=null&&bitmaplistss.size()==1){
			viewPage.setCurrentItem(0);
		}
		else{
		// Starts far from item 0 so the user can swipe left; for 3 images, item 300 maps to 300 %
		// 3 = 0, the first image.
		viewPage.setCurrentItem(bitmaplistss.size() * 100);
		}
		// A single image gets one page and no rotation thread. A newer thread replaces the field,
		// so an older one fails the identity check in run() and stops.
		if(bitmaplistss.size()!=1){
			thread = new Thread(this);
			thread.start();
		}
	}

	public void setDatas(List<CarouselInfo> advertisingEntities,
			AdvertisingClick _Listener, boolean isPointOut, int time) {
		if (advertisingEntities == null || hasDestory||advertisingEntities.isEmpty()) {
			return;
		}
		
		super.setBackgroundDrawable(null);// 设置背景图为空

		// Refills the shared lists in place from the entities, taking each entity's image URL and
		// title at the same index.
		if(bitmaplistss.size()>0){
			bitmaplistss.clear();
		}
		// A second call replaces the titles and pages of the first.
		titleListStr.clear();
		views.clear();

		for(int i=0;i<advertisingEntities.size();i++){
			bitmaplistss.add(advertisingEntities.get(i).getLbpic());
			titleListStr.add(advertisingEntities.get(i).getTitle());
		}

		setMyOnClickListener(_Listener);// 监听器
		sleepTime = time * 1000;
		this.isPointOut = isPointOut;
		// Cleared even when dots are hidden, so onPageSelected never indexes stale dots.
		if(imgs.size()>0){
			imgs.clear();
		}
		LinearLayout.LayoutParams small_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		small_params.setMargins(5, 0, 5, 0);// 小的间距
		Logg.i("bitmaplistss size ====>"+bitmaplistss.size());
		if(layoutShowPoint!=null){
			layoutShowPoint.removeAllViews();
		}

		for (int i = 0; i < bitmaplistss.size(); i++) {
			// 添加指示标志
			if (isPointOut) {// 图标是否被隐藏
				ImageView img = new ImageView(getContext());
				img.setBackgroundResource((i == 0) ? R.mipmap.dianyi
						: R.mipmap.dianer);
				img.setLayoutParams(small_params);
				imgs.add(img);
				layoutShowPoint.addView(img);
			}
			// 显示的view
			views.add(createView(i, bitmaplistss.get(i)));
		}
		// 只有两张图时再复制一份，保证能循环滑动
		if (bitmaplistss.size() == 2) {
			for (int i = 0; i < bitmaplistss.size(); i++) {
				views.add(createView(i, bitmaplistss.get(i)));
			}
		}
		if (!isPointOut) {
			if (layoutShowPoint != null) {
				layoutShowPoint.setVisibility(View.GONE);

			}

		}
		adapter = new PageAdapter(views);
		viewPage.setAdapter(adapter);


		if(bitmaplistss!=null&&bitmaplistss.size()==1){
			viewPage.setCurrentItem(0);
		}
		else{
			viewPage.setCurrentItem(bitmaplistss.size() * 100);
		}
		if(bitmaplistss.size()!=1){
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * 创建一个加载图片的ImageView
	 * @param position
	 * @param url
	 * @return
	 */
	private View createView(final int position,String url) {
		ImageView imgView = new ImageView(getContext());
		imgView.setImageDrawable(defaultDrawable);
		imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));// 窗口大小
		// The placeholder shows until Picasso replaces it with the loaded image.
		Picasso.with(context).load(url).into(imgView);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (clickListener != null) {
			imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the source index i, which is also what the duplicated views in the
					// two-image case report.
					clickListener.onAdvertisingClick(position);
				}
			});
		}
		return imgView;
	}

	/**
	 * 这里是监听的点击事件
	 * 
	 * @param _Listener
	 */
	public void setMyOnClickListener(AdvertisingClick _Listener) {
		this.clickListener = _Listener;
	}

	/**
	 * 描述向左侧滚
	 */
	public void leftScroll() {
		if (viewPage != null) {
			// Going to 0 or below jumps to maxPage instead of a negative item.
			curPosition--;
			viewPage.setCurrentItem(curPosition <= 0 ? maxPage : curPosition);
		}
	}

	/**
	 * 描述向右侧滚
	 */
	public void rightScroll() {
		if (viewPage != null) {
			// Starts from the page onPageSelected last recorded, so auto-advance continues from
			// wherever the user swiped.
			curPosition++;
			viewPage.setCurrentItem(curPosition >= maxPage ? 0 : curPosition);
		}
	}

	public void setCurrentPage(int position) {
		if (bitmaplistss != null) {
			// Uses the same base block as the setters; for example, with 3 images position 1 gives
			// 301, and 301 % 3 = 1.
			viewPage.setCurrentItem(bitmaplistss.size() * 100 + position);
		}
	}

	/**
	 * 自动轮播，用户触摸期间暂停，松手后对齐到下一个间隔再继续
	 */
	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		// The loop ends when clearMemory clears isRun, when the thread is interrupted, or when a
		// newer thread has replaced this one.
		while (isRun && !Thread.interrupted() && (thisThread == thread)) {
			try {
				Thread.sleep(sleepTime);
				// While a drag is marked, this keeps waiting; once the finger lifts, it sleeps
				// until the next whole interval after the lift, then exits.
				while (isSleeping) {
					if (isContinue) {
						isSleeping = false;
					}
					long currTime = SystemClock.elapsedRealtime();
					// For example, with sleepTime 3000 and a lift 1200 ms ago: 3000 - 1200 % 3000
					// = 1800 ms left.
					long interval = sleepTime - (currTime - onTouchMoveTime)
							% sleepTime;
					if (interval > 0) {
						Thread.sleep(interval);
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the loop condition's Thread.interrupted() sees it
				// and ends the loop.
				if (thread != null) {
					thread.interrupt();
				}

			}
			// The thread keeps looping while the view is paused or touched; only the page change
			// is skipped.
			if (handler != null && !isPause && isContinue) {
				Message msg = Message.obtain(handler);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 清除内存使用
	 */
	public void clearMemory() {
		// Clearing isRun and interrupting wakes the thread from sleep so it leaves its loop.
		if (thread != null) {
			isRun = false;
			thread.interrupt();
			thread = null;
			
		}
		clickListener = null;
		viewPage = null;
		adapter = null;
		
		if (views != null) {
			views.clear();
			views = null;
		}
		if(imgs != null){
			imgs.clear();
			imgs = null;
		}
		listener = null;
		
		layoutShowPoint = null;
		bitmaplistss = null;
		handler = null;
		// Makes later data setter calls return early instead of touching the nulled fields.
		hasDestory = true;
	}

	/*
	 * 更新小图标和标题
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

			// Keeps rightScroll and leftScroll in step with swipes made by hand.
			curPosition = position;
			// 所以每张大图所对应的都是下面小图标上面的那个类别
			if (isPointOut&&imgs!=null) {
				// Highlights the dot at position modulo the dot count and resets every other dot.
				for (int i = 0; i < imgs.size(); i++) {
					imgs.get(i).setBackgroundResource(
							(position % imgs.size() == i) ? R.mipmap.dianyi
									: R.mipmap.dianer);
				}
			}
			// Titles exist only after setDatas; the title shown is the one at position modulo the
			// title count.
			if (!titleListStr.isEmpty()) {
				Log.d("position", "position:" + position%titleListStr.size());
				titleTextView.setText(titleListStr.get(position%titleListStr.size()));
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	class PageAdapter extends PagerAdapter {
		List<View> views;

		public PageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// More than one view gives an effectively endless count; a single view gives 1, so it
			// cannot be swiped. The result is also stored in maxPage.
			int i = views == null ? 0
					: views.size() > 1 ? Integer.MAX_VALUE : 1;
			maxPage = i;
			return i;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				// The same View object serves every position with the same remainder, and a View
				// can have only one parent, so it is detached before being added again. Exceptions
				// are swallowed.
				container.removeView(views.get(position % views.size()));
				container.addView(views.get(position % views.size()));
			} catch (Exception e) {
			}
			return views.size() > 0 ? views.get(position % views.size()) : null;
		}

		/**
		 * Pages are never removed here; a view leaves the container only when instantiateItem
		 * reuses it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself, so identity is the match.
			return view == object;
		}
	}



	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops page changes from being posted; the thread itself keeps running.
		isPause = true;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Rotation resumes only while the window is visible.
		if (visibility == View.VISIBLE) {
			isPause = false;
		} else {
			isPause = true;
		}
	}
}
