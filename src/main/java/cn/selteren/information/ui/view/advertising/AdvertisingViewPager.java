/*
 * A ViewPager that builds a GestureDetector with a do-nothing SimpleOnGestureListener and exposes
 * it through getGestureDetector; this class never passes it any events itself.
 */
package cn.selteren.information.ui.view.advertising;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;

/**
 * 轮播图的 ViewPager, 持有一个手势识别器供 AdvertisingView 转发触摸事件
 */
public class AdvertisingViewPager extends ViewPager {

	private GestureDetector gestureDetector;

	public AdvertisingViewPager(Context context) {
		this(context, null);
	}

	public AdvertisingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
}
