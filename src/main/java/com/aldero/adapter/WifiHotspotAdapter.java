/*
 * Lists Wi-Fi hotspot entries one per row, each showing the phone model from a WifiHotspotBean.
 * The constructor keeps the list reference it is given. Later changes to that list appear after
 * the adapter is notified, and the list must be non-null because getCount reads its size directly.
 */
package com.aldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.model.WifiHotspotBean;

import java.util.ArrayList;

public class WifiHotspotAdapter extends BaseAdapter {

	public WifiHotspotAdapter(Context context, ArrayList dataList) {
		this.mDataList = dataList;
		myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.wifi_hotspot_item, null);

			holder = new ViewHolder();
			holder.tvModel = (TextView) convertView.findViewById(R.id.tvModel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Blanks the recycled text before the new model is written.
		holder.clear();

		WifiHotspotBean data = (WifiHotspotBean)mDataList.get(position);
		holder.tvModel.setText("手机型号: " + data.model);

		return convertView;
	}

	/**
	 * Caches the row's TextView in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvModel;

		public ViewHolder() {
			super();
		}

		public void clear() {
			tvModel.setText("");
		}
	}

	private LayoutInflater myInflater = null;
	private ArrayList mDataList;
}
