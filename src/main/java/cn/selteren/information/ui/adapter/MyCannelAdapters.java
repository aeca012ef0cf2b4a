/*
 * Shows channel entries as rows of layout_subscribe_my_cannel_item, styling each row by the
 * entry's iskey value. The inflater and list are set up once in the constructor. getView inflates
 * a row and looks up its children only when no row is offered, and otherwise reads the ViewHolder
 * back from the tag. It then rebinds style, name and icon every time.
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
import cn.selteren.information.entity.TitleClasses;
import cn.selteren.information.util.Logg;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MyCannelAdapters extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TitleClasses> list;
	private Context mContext;

	public MyCannelAdapters(List<TitleClasses> list, Context context) {
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// list must be non-null, since size() is called on it while logging each name.
		for (int i = 0; i < list.size(); i++) {
			Logg.i("n>>>"+i+list.get(i).getcName());
		}
	}


	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		TitleClasses  tc= list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_subscribe_my_cannel_item,
					null);
			holder = new ViewHolder();
			holder. sub_layout= (RelativeLayout) convertView
					.findViewById(R.id.sub_layout);
			holder.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_right=(ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the exact string "1" picks the key style: "1" gives the subscribe_item_bg
		// background with iv_right visible, while "0" or any other string gives subcut_selector
		// with iv_right hidden. getIskey must not return null, as equals is called on it. Both
		// branches set both views, so a reused row never keeps the other style.
		if(tc.getIskey().equals("1")){
			holder. sub_layout.setBackgroundResource(R.mipmap.subscribe_item_bg);
			holder. iv_right.setVisibility(View.VISIBLE);
		}else{
			holder. sub_layout.setBackgroundResource(R.drawable.subcut_selector);
			holder. iv_right.setVisibility(View.GONE);
		}
		holder.tv_name.setText(tc.getcName());
		if(tc.getIcon()!=null&&!tc.getIcon().equals("")){
			// Loads asynchronously; a null or empty icon string makes no request.
			Picasso.with(mContext).load(tc.getIcon()).into(holder.img_ico);
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public RelativeLayout sub_layout;
		public ImageView img_ico;
		public TextView tv_name;
		public ImageView iv_right;
	}

}
