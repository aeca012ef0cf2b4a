/*
 * Shows the left arrow only when the bar is scrolled away from its start, and the right arrow only
 * when content still lies past the right edge, rechecking after each layout and scroll. Nothing
 * happens until setSomeParam supplies the content view.
 */
package cn.selteren.information.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 新闻分类栏: 左右还有分类没显示出来时才显示对应的箭头, 箭头可以为 null
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view       滚动的分类栏内容
	 * @param leftImage  左箭头
	 * @param rightImage 右箭头
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		showArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	private void showArrows() {
		if (view == null) {
			return;
		}
		showArrow(leftImage, getScrollX() > 0);
		// Example: scrollX 100, width 300 and content width 500 give 400 < 500, so the right arrow
		// shows; at scrollX 200 the sum reaches 500 and the arrow is hidden.
		showArrow(rightImage, getScrollX() + getWidth() < view.getWidth());
	}

	private void showArrow(ImageView arrow, boolean show) {
		if (arrow != null) {
			arrow.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
