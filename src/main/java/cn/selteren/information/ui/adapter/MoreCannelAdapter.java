/*
 * Shows channel entries (TitleClasses) as rows of layout_subscribe_my_cannel_item, all in the same
 * style. The constructor logs every entry's name. getView inflates a row only when none is offered
 * for reuse and keeps its child views in a ViewHolder stored as the row's tag. It then rebinds
 * name, icon and styling on every call.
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

public class MoreCannelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TitleClasses> list;
	private Context mContext;

	public MoreCannelAdapter(List<TitleClasses> list, Context context) {
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Calls list.size(), so list must be non-null when the adapter is built.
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
		Logg.i("key>>>"+tc.getIskey());
		// The background and the hidden iv_right are set on each bind regardless of the item, so
		// every row looks alike; the getIskey value is only logged.
		holder. sub_layout.setBackgroundResource(R.drawable.subadd_selector);
		holder. iv_right.setBackgroundResource(R.drawable.subjia_btn_selector);
		holder. iv_right.setVisibility(View.GONE);
		holder.tv_name.setText(tc.getcName());
		if(tc.getIcon()!=null&&!tc.getIcon().equals("")){
			// Picasso fetches asynchronously into img_ico; a null or empty icon string makes no
			// request.
			Picasso.with(mContext).load(tc.getIcon()).into(holder.img_ico);
		}
		
		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row and reached again through the row's tag,
	 * so findViewById runs only on inflation.
	 */
	public final class ViewHolder {
		public RelativeLayout sub_layout;
		public ImageView img_ico;
		public TextView tv_name;
		public ImageView iv_right;
	}

	

}
