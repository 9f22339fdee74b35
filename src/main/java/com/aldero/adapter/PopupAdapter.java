package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageManage;
import com.aldero.coolhu.PageSetting;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

/**
 * Rows of the "more" menu, in the order PopWindowUtil adds them: settings, resource manager,
 * share, flow helper, feedback, forum. A tap opens the row's page, then -934 closes the popup.
 */
public class PopupAdapter extends BaseAdapter {

	private static final String FORUM_URL = "http://bbs.market.example/";

	private Context mContext;
	private ArrayList<String> mItemList;
	private Handler mHandler;
	private LayoutInflater mInflater;

	public PopupAdapter(Context context, ArrayList<String> itemList, Handler handler) {
		mContext = context;
		mItemList = itemList;
		mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and a reused view keeps its old text and listener, so both are set
		// again below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pop_list_item, null);
		}
		((TextView) convertView).setText(mItemList.get(position));
		// The listener captures this row's position and is replaced on every bind, so a recycled
		// row opens its new item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItem(position);
				mHandler.sendEmptyMessage(-934);
			}
		});
		return convertView;
	}

	/**
	 * Positions follow the row order; a position outside 0 to 5 does nothing here, but the close
	 * message is still sent.
	 */
	final void onItem(int position) {
		switch (position) {
		case 0:
			PageUtil.jump2Common(mContext, PageSetting.class);
			break;
		case 1:
			PageUtil.jump2Common(mContext, PageManage.class);
			break;
		case 2:
			// The tip from the online config wins; without one the default text is shared.
			String tip = ((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().getString("config_tip", "");
			if ("".equals(tip)) {
				tip = mContext.getResources().getString(R.string.share_default_text);
			}
			Tool.share(mContext, tip, "分享应用市场");
			break;
		case 3:
			PageUtil.jump2Common(mContext, PageMonitor.class);
			break;
		case 4:
			new FeedbackAgent(mContext).startFeedbackActivity();
			break;
		case 5:
			// The row's own label becomes the web page's title.
			PageUtil.jump2Web(mContext, FORUM_URL, mItemList.get(position));
			break;
		}
	}
}
