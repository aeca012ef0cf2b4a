/*
 * Fills a list widget with comment rows, one CommentInfo per row, each built from
 * list_item_comment. The list and a LayoutInflater are kept from the constructor. getView reuses a
 * row it is offered, but looks up its child views again on every call instead of caching them. It
 * then rewrites the text fields and the avatar, so a recycled row shows only the current comment.
 */
package cn.selteren.information.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.entity.CommentInfo;
import cn.selteren.information.util.CircleImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {

	private List<CommentInfo> commentInfos;
	private Context context;
	private LayoutInflater inflater;
	
	public CommentAdapter(List<CommentInfo> commentInfos,Context context){
		super();
		this.commentInfos = commentInfos;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem and getView still index it directly.
		return commentInfos == null ? 0 : commentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return commentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			// Inflated with a null parent, so the row is not attached to anything here.
			convertView = inflater.inflate(R.layout.list_item_comment,null);
		}
			CircleImageView user_head=(CircleImageView)convertView.findViewById(R.id.user_head);
			
			TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_com_user_name);
			TextView tv_com_time = (TextView) convertView.findViewById(R.id.tv_com_time);
			TextView tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			CommentInfo comment = commentInfos.get(position);
			if(!TextUtils.isEmpty(comment.getUserName())){
				tv_user_name.setText(comment.getUserName());
			}
			// The icon is loaded only for a non-empty URL; otherwise user_head gets the layout's
			// image back, also in a reused row.
			if(!TextUtils.isEmpty(comment.getUserIcon())){
				Picasso.with(context).load(comment.getUserIcon()).into(user_head);
			}else{
				Picasso.with(context).cancelRequest(user_head);
				user_head.setImageResource(R.color.avatar);
			}
			// This runs after the user-name step, so tv_user_name ends up showing the nickname,
			// whatever getUserName returned.
			tv_user_name.setText(comment.getNickName());
			tv_com_time.setText(comment.getTime());
			tv_comment_content.setText(comment.getContent());
		return convertView;
	}

}
