/*
 * Lists one row per date with that day's traffic, reading the date string and the traffic value at
 * the same position from two parallel lists. The row at dateTodayIndex shows a fixed "today" label
 * instead of its date. getCount follows dateList only, so adapterFlowrateList must have at least
 * as many entries.
 */
package com.aldero.flowrate.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldero.flowrate.util.FolderUtil;

import java.util.ArrayList;

public class DailyFlowrateAdapter extends BaseAdapter {
	private ArrayList dateList;
	private ArrayList adapterFlowrateList = null;
	private LayoutInflater myInflater = null;
	private DailyFlowrateViewHolder holder = null;
	private String date = null;
	private long dailyFlowrate = 0L;
	/**
	 * Position in dateList of the current day. It is only compared with position, so a value
	 * outside the list range labels no row.
	 */
	private int dateTodayIndex = 0;

	public DailyFlowrateAdapter(Context context, ArrayList dateList, int dateTodayIndex,
			ArrayList adapterFlowrateList) {
		this.dateList = dateList;
		this.adapterFlowrateList = adapterFlowrateList;
		this.dateTodayIndex = dateTodayIndex;
		myInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return dateList.size();
	}

	public Object getItem(int position) {
		return dateList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.fragment_flowrate_dailyflowrate_item, null);
			holder = new DailyFlowrateViewHolder();
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.fragment_flowrate_dailyflowrate_item_date);
			holder.tvFlowrate = (TextView) convertView
					.findViewById(R.id.fragment_flowrate_dailyflowrate_item_flowrate);
			convertView.setTag(holder);
		} else {
			holder = (DailyFlowrateViewHolder) convertView.getTag();
		}

		date = (String) dateList.get(position);
		// Only the label changes; the traffic for that row is still read from the same position.
		if (position == this.dateTodayIndex)
			date = "今天";
		// Elements must be Long, since the cast unboxes them to long. A null entry throws
		// NullPointerException and an Integer entry throws ClassCastException.
		dailyFlowrate = (Long) adapterFlowrateList.get(position);

		holder.tvDate.setText(date);
		// The traffic value is formatted with FolderUtil.formatSize, using 1 as its second
		// argument.
		holder.tvFlowrate.setText(FolderUtil.formatSize(dailyFlowrate, 1));
		return convertView;
	}

}
