/*
 * Renders news items with a single row layout, layout_news_no_img_item, which holds three sections
 * (no_img_rel, one_img_rel, three_img_rel). getView shows the section that matches the item's
 * image type and hides the other two. Because of this, any recycled row can be reused for any
 * item. The ViewHolder, stored as the row's tag, keeps every section's child views, found once at
 * inflation. After the type branch, the three-image pictures, title and source-time text are bound
 * for every item, whatever its type.
 */
package cn.selteren.information.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.util.Logg;

import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapters extends BaseAdapter {

	private List<NewsInfo> list;
	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * These values are matched against getImgType; type 1 and other unlisted values change no
	 * section visibility, so a reused row keeps the sections of its previous item.
	 */
	final int TYPE_NO_IMG = 0;// 无图
	final int TYPE_ONE_IMG = 2;// 一张图
	final int TYPE_THREE_IMG = 3;// 三张图

	public NewsAdapters(List<NewsInfo> list, Context context) {
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// There is no null check here, so list must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Logg.i("getView ====> "+position);
		NewsInfo news = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			// Every section's views are looked up here, so this one layout must contain all the
			// ids below, one group per section.
			convertView = inflater.inflate(R.layout.layout_news_no_img_item,
					null);
			holder.no_img_rel = (RelativeLayout) convertView
					.findViewById(R.id.no_img_rel);
			holder.one_img_rel = (RelativeLayout) convertView
					.findViewById(R.id.one_img_rel);
			holder.three_img_rel = (RelativeLayout) convertView
					.findViewById(R.id.three_img_rel);

			holder.iv_hotnew_no = (ImageView) convertView
					.findViewById(R.id.iv_hotnew);
			holder.newtitles_no = (TextView) convertView
					.findViewById(R.id.newtitles);
			holder.source_time_no = (TextView) convertView
					.findViewById(R.id.source_time);

			holder.iv_hotnew_one = (ImageView) convertView
					.findViewById(R.id.iv_hotnew_one);
			holder.imageView_one = (ImageView) convertView
					.findViewById(R.id.dianxin_new_lv_pic_small);
			holder.newtitles_one = (TextView) convertView
					.findViewById(R.id.news_small_tvs);
			holder.source_time_one = (TextView) convertView
					.findViewById(R.id.news_source_time_tv);

			holder.iv_hotnew = (ImageView) convertView
					.findViewById(R.id.iv_hotnew1);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.news_iv_type1);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.news_iv_type2);
			holder.imageView3 = (ImageView) convertView
					.findViewById(R.id.news_iv_type3);
			holder.newtitles = (TextView) convertView
					.findViewById(R.id.new_pic_title);
			holder.source_time = (TextView) convertView
					.findViewById(R.id.new_pic_source_time_2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int type = news.getImgType();
		if (type == TYPE_NO_IMG) {
			holder.no_img_rel.setVisibility(View.VISIBLE);
			holder.one_img_rel.setVisibility(View.GONE);
			holder.three_img_rel.setVisibility(View.GONE);

			if (news.isHot()) {
				holder.iv_hotnew_no.setVisibility(View.VISIBLE);
			} else {
				// GONE collapses the marker's space rather than reserving it.
				holder.iv_hotnew_no.setVisibility(View.GONE);
			}
			holder.newtitles_no.setText(news.getTitle());
			holder.source_time_no.setText(news.getSource() + "   "
					+ news.getTime());

		} else if (type == TYPE_ONE_IMG) {
			holder.no_img_rel.setVisibility(View.GONE);
			holder.one_img_rel.setVisibility(View.VISIBLE);
			holder.three_img_rel.setVisibility(View.GONE);

			if (news.isHot()) {
				holder.iv_hotnew_one.setVisibility(View.VISIBLE);
			} else {
				holder.iv_hotnew_one.setVisibility(View.GONE);
			}
			if (!"".equals(news.getImgUrl())) {
				Picasso.with(mContext).load(news.getImgUrl()).into(holder.imageView_one);
			} else {
				// A reused row must not keep the previous item's picture.
				Picasso.with(mContext).cancelRequest(holder.imageView_one);
				holder.imageView_one.setImageDrawable(null);
			}
			holder.newtitles_one.setText(news.getTitle());
			holder.source_time_one.setText(news.getSource() + "   "
					+ news.getTime());
		} else if (type == TYPE_THREE_IMG) {
			holder.no_img_rel.setVisibility(View.GONE);
			holder.one_img_rel.setVisibility(View.GONE);
			holder.three_img_rel.setVisibility(View.VISIBLE);

			if (news.isHot()) {
				holder.iv_hotnew.setVisibility(View.VISIBLE);
			} else {
				holder.iv_hotnew.setVisibility(View.GONE);
			}
		}

		// This runs for every type, not only three-image rows: the URLs in getPics, e.g. "a;b;c",
		// go to imageView1 through imageView3 in order. The string must split into at least three
		// pieces, because indexes 1 and 2 are read without a length check. An empty getPics skips
		// the whole block.
		if (!"".equals(news.getPics())) {
			String[] strs = news.getPics().split(";");
			if (strs[0] != null && !"".equals(strs[0])) {
				Picasso.with(mContext).load(strs[0]).into(holder.imageView1);
			}
			if (strs[1] != null && !"".equals(strs[1])) {
				Picasso.with(mContext).load(strs[1]).into(holder.imageView2);
			}
			if (strs[2] != null && !"".equals(strs[2])) {
				Picasso.with(mContext).load(strs[2]).into(holder.imageView3);
			}
		}
		// This is also outside the branch, so the three-image section's title and time are filled
		// even while that section is hidden.
		holder.newtitles.setText(news.getTitle());
		holder.source_time.setText(news.getSource() + "   " + news.getTime());
		// Attaches the current item to no_img_rel's tag, replacing the previous item's on a reused
		// row.
		holder.no_img_rel.setTag(list.get(position));

		return convertView;
	}

	/**
	 * Holds every section's child views so getView can switch sections on a reused row without
	 * further lookups.
	 */
	private class ViewHolder {
		RelativeLayout no_img_rel;
		RelativeLayout one_img_rel;
		RelativeLayout three_img_rel;
		// 无图
		ImageView iv_hotnew_no;
		TextView newtitles_no;
		TextView source_time_no;
		// 一张图
		ImageView iv_hotnew_one;
		ImageView imageView_one;
		TextView newtitles_one;
		TextView source_time_one;

		// 三张图
		ImageView iv_hotnew;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		TextView newtitles;
		TextView source_time;
	}

}
