/*
 * Serves one page per Fragment from the given list by position; the list is held, not copied, so
 * its current size is the page count each time the pager asks.
 */
package cn.selteren.information.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页 ViewPager 的适配器, 每个新闻分类一个页面
 */
public class PagerItemAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public PagerItemAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
