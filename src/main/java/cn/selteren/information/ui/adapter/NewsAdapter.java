/*
 * Renders news items in one of three row layouts, chosen by each item's image type: text only, one
 * picture, or three pictures. getView ignores any row offered for reuse and inflates the matching
 * layout on every call. It then binds the hot marker, title, source-and-time text and pictures
 * directly, with no view caching. The one-picture layout takes a single URL, and the three-picture
 * layout takes URLs from a semicolon-separated string; all are loaded through Picasso.
 */
package cn.selteren.information.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.entity.NewsInfo;

import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private List<NewsInfo> list;
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * These values are compared with getImgType in getView; there is no constant for 1, so an
     * image type of 1 falls to the default case like any other unlisted value.
     */
    final int TYPE_NO_IMG = 0;// 无图
    final int TYPE_ONE_IMG = 2;// 一张图
    final int TYPE_THREE_IMG = 3;// 三张图

    public NewsAdapter(List<NewsInfo> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView index it directly.
        return list == null ? 0 : list.size();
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
        NewsInfo news = list.get(position);
        // A passed-in convertView may hold another row's type and data, so it is dropped and every
        // row inflates and binds the layout of its own type.
        convertView = null;
        {
            ImageView iv_hotnew;
            TextView newtitles;
            TextView source_time;
            // Each case inflates its own layout and looks up that layout's own ids, so a new type
            // needs its own case with matching ids.
            int type = news.getImgType();
            switch (type) {
                case TYPE_NO_IMG:
                    convertView = inflater.inflate(
                            R.layout.layout_news_no_img_item, null);
                    iv_hotnew = (ImageView) convertView
                            .findViewById(R.id.iv_hotnew);
                    newtitles = (TextView) convertView
                            .findViewById(R.id.newtitles);
                    source_time = (TextView) convertView
                            .findViewById(R.id.source_time);
                    if (news.isHot()) {
                        iv_hotnew.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE still reserves the marker's space in the layout.
                        iv_hotnew.setVisibility(View.INVISIBLE);
                    }
                    newtitles.setText(news.getTitle());
                    // Source and time are joined with three spaces, e.g. source "A" and time
                    // "10:00" give "A   10:00".
                    source_time.setText(news.getSource() + "   "
                            + news.getTime());
                    break;

                case TYPE_ONE_IMG:
                    convertView = inflater.inflate(
                            R.layout.layout_news_one_img_item, null);
                    ImageView imageView;
                    iv_hotnew = (ImageView) convertView
                            .findViewById(R.id.iv_hotnew);
                    imageView = (ImageView) convertView
                            .findViewById(R.id.dianxin_new_lv_pic_small);
                    newtitles = (TextView) convertView
                            .findViewById(R.id.news_small_tvs);
                    source_time = (TextView) convertView
                            .findViewById(R.id.news_source_time_tv);
                    if (news.isHot()) {
                        iv_hotnew.setVisibility(View.VISIBLE);
                    } else {
                        iv_hotnew.setVisibility(View.INVISIBLE);
                    }
                    // Only the exact empty string skips the load; any other value, null included,
                    // is handed to Picasso.
                    if (!"".equals(news.getImgUrl())) {
                        Picasso.with(mContext).load(news.getImgUrl()).into(imageView);
                    }
                    newtitles.setText(news.getTitle());
                    source_time.setText(news.getSource() + "   "
                            + news.getTime());
                    break;
                case TYPE_THREE_IMG:
                    convertView = inflater.inflate(
                            R.layout.layout_news_three_img_item, null);
                    ImageView imageView1;
                    ImageView imageView2;
                    ImageView imageView3;
                    // The three-image layout names its hot marker iv_hotnew1, unlike the other two
                    // layouts.
                    iv_hotnew = (ImageView) convertView
                            .findViewById(R.id.iv_hotnew1);
                    imageView1 = (ImageView) convertView
                            .findViewById(R.id.news_iv_type1);
                    imageView2 = (ImageView) convertView
                            .findViewById(R.id.news_iv_type2);
                    imageView3 = (ImageView) convertView
                            .findViewById(R.id.news_iv_type3);
                    newtitles = (TextView) convertView
                            .findViewById(R.id.new_pic_title);
                    source_time = (TextView) convertView
                            .findViewById(R.id.new_pic_source_time_2);
                    if (news.isHot()) {
                        iv_hotnew.setVisibility(View.VISIBLE);
                    } else {
                        iv_hotnew.setVisibility(View.INVISIBLE);
                    }
                    // getPics holds picture URLs separated by semicolons: "a;b;c" splits into a, b
                    // and c for the three image views in order. Indexes 1 and 2 are read without a
                    // length check, so the string must yield at least three pieces. split also
                    // drops trailing empty pieces, so "a;b;" yields only two.
                    if (!"".equals(news.getPics())) {
                        String strs[] = news.getPics().split(";");
                        if (strs[0] != null && !"".equals(strs[0])) {
                            Picasso.with(mContext).load(strs[0]).into(imageView1);
                        }
                        if (strs[1] != null && !"".equals(strs[1])) {
                            Picasso.with(mContext).load(strs[1]).into(imageView2);
                        }
                        if (strs[2] != null && !"".equals(strs[2])) {
                            Picasso.with(mContext).load(strs[2]).into(imageView3);
                        }
                    }
                    newtitles.setText(news.getTitle());
                    source_time.setText(news.getSource() + "   "
                            + news.getTime());
                    break;

                // An unknown type inflates nothing, so convertView is still null at the return
                // below.
                default:
                    break;
            }
        }
        return convertView;
    }

}
