/*
 * Shows a list of comments on an ability, each with the commenter's name and head image, the time,
 * the text and a star-rating icon. setData either replaces the rows (reloadType 0) or appends a
 * new page to those already held, then points commentList at the result, which getCount and
 * getView read. getLevelPic turns each comment's star value into a drawable for the rating icon.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.prot.id1007.data.CommentListData;
import cn.nordeza.prot.id1007.data.datainfo.CommentListDataList;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TalentCommentListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommentListDataList> commentList;
	/**
	 * Accumulates pages across appends; after setData, commentList refers to this same list
	 * object.
	 */
	private List<CommentListDataList> tempCommentList;
	private CommentListData commentListData;

	public TalentCommentListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		commentList = new ArrayList<CommentListDataList>();
		tempCommentList = new ArrayList<CommentListDataList>();
	}

	/**
	 * After a reload, the adapter holds the list object taken from the passed data, so later
	 * appends add to it; for example, 15 comments followed by an append of 15 give 30 rows.
	 */
	public void setData(CommentListData commentListData, int reloadType) {
		this.commentListData = commentListData;
		if (reloadType == 0) {
			tempCommentList.clear();
			tempCommentList = commentListData.list;
		} else {
			for (int i = 0; i < commentListData.list.size(); i++) {
				tempCommentList.add(commentListData.list.get(i));
			}
		}
		commentList = tempCommentList;
	}

	@Override
	public int getCount() {
		// This is simply the list size, so an empty list gives 0 rows.
		return commentList.size() > 0 ? commentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.talent_comment_item,
					parent, false);
			holder = new ViewHolder();
			holder.commentator_head_icon = (CircleImageView) convertView
					.findViewById(R.id.commentator_head_icon);
			holder.commentator_name = (TextView) convertView
					.findViewById(R.id.commentator_name);
			holder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.comment_level = (ImageView) convertView
					.findViewById(R.id.comment_level);
			holder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With rows present, the position indexes into this list, because getCount reports the
		// same size.
		if (commentList.size() > 0) {
			holder.commentator_name.setText(commentList.get(position).userName);
			holder.comment_time.setText(commentList.get(position).createDate);
			holder.comment_content.setText(commentList.get(position).content);
			// The rating is shown as a background drawable chosen by getLevelPic from the
			// comment's star value.
			holder.comment_level.setBackgroundResource(getLevelPic(
					commentList.get(position).star));
			// headImg is a file name appended to a fixed image-server base path and loaded into
			// the round head image.
			ImageLoaderUtils.getInstance().displayImage("http://images.host.example:8098/Images/"
					+ commentList.get(position).headImg,
					holder.commentator_head_icon);
		}
		return convertView;
	}

	public class ViewHolder {
		CircleImageView commentator_head_icon;
		TextView commentator_name;
		TextView comment_time;
		ImageView comment_level;
		TextView comment_content;
	}

	/**
	 * 获取星级图标
	 * 
	 * @param level 星级
	 * @return 星级图标资源id
	 */
	public int getLevelPic(int level) {
		// Any star value other than 2 to 5 keeps this default; for example, 4 selects
		// ic_shixingjinshang, while 1, 0 or 7 all return ic_qizuimingxing.
		int returnPic = R.drawable.ic_qizuimingxing;
		switch (level) {
		case 2:
			returnPic = R.drawable.ic_shiweixianshi;
			break;
		case 3:
			returnPic = R.drawable.ic_shiyuemingjia;
			break;
		case 4:
			returnPic = R.drawable.ic_shixingjinshang;
			break;
		case 5:
			returnPic = R.drawable.ic_shilangxingzhe;
			break;
		default:
			break;
		}
		return returnPic;
	}
}
