/*
 * Renders a row of Rank names in which the tapped entry is highlighted, and reports each tap to
 * the owning handler. A click calls senMsg, which stores the position and redraws so that getView
 * applies the selected style. It then sends a message carrying the Rank and its position.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldero.model.Rank;

/**
 * 主页面－排行榜－顶部分类列表适配器
 */
public class SortRankTopAdapter extends AbstractBaseAdapter {

	private Context mContext = null;

	private SortRankHolder viewHolder = null;

	/**
	 * -1 means no entry is highlighted. setPosition lets the caller pick the selection without
	 * sending a message.
	 */
	private int mPostion = -1;

	public SortRankTopAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
	}

	final void senMsg(Rank rank, int p) {
		mPostion = p;
		// The highlight is redrawn before the message goes out. The message's what, obj and arg1
		// carry the fixed code, the Rank and its position.
		notifyDataSetChanged();
		Message msg = new Message();
		msg.what = -936;
		msg.obj = rank;
		msg.arg1 = p;
		mHandler.sendMessage(msg);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_rank_item, null);
			viewHolder = new SortRankHolder(this);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SortRankHolder) convertView.getTag();
		}

		final Rank rank = (Rank) getItem(position);
		viewHolder.tv_name.setText(rank.getName());
		// Both branches set the background and the text colour, so a recycled row never keeps an
		// old selection style.
		if (mPostion == position) {
			viewHolder.tv_name.setBackgroundResource(R.drawable.sort_rank_shape2);
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			viewHolder.tv_name.setBackgroundResource(R.drawable.sort_rank_shape);
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.sortRank));
		}

		viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				senMsg(rank, position);
			}
		});

		return convertView;
	}

	class SortRankHolder {
		public TextView tv_name;

		final SortRankTopAdapter adapter;

		SortRankHolder(SortRankTopAdapter paramSortRankAdapter) {
			this.adapter = paramSortRankAdapter;
		}

	}

	public void setPosition(int position) {
		mPostion = position;
	}

}
