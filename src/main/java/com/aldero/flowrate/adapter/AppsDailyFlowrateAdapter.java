/*
 * Fills a list view with one row per app, showing its icon, name and formatted upload, download
 * and total traffic. getView reuses rows: a new row is inflated once, and its child views are
 * stored in an AppsDailyFlowrateViewHolder set as the row's tag. Each call then binds that holder
 * to the DailyFlowrateAppInfoBean at the position. The list is held by reference, not copied.
 */
package com.aldero.flowrate.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.flowrate.bean.DailyFlowrateAppInfoBean;
import com.aldero.flowrate.util.FolderUtil;

import java.util.ArrayList;

public class AppsDailyFlowrateAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to DailyFlowrateAppInfoBean in getView, so any other
	 * element type fails there with ClassCastException.
	 */
	private ArrayList appInfoList;
	/**
	 * These fields are shared scratch space for getView and only hold values for the row being
	 * bound at the moment.
	 */
	private DailyFlowrateAppInfoBean bean = null;
	private LayoutInflater myInflater = null;
	private AppsDailyFlowrateViewHolder holder = null;
	private String upload = null;
	private String download = null;
	private String total = null;

	public AppsDailyFlowrateAdapter(Context context, ArrayList appInfoList) {
		this.appInfoList = appInfoList;
		myInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return appInfoList.size();
	}

	public Object getItem(int position) {
		return appInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.fragment_flowrate_appsdailyflowrate_item, null);
			holder = new AppsDailyFlowrateViewHolder();
			holder.image_appicon = (ImageView) convertView
					.findViewById(R.id.fragment_flowrate_appsdailyflowrate_item_appicon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.fragment_flowrate_appsdailyflowrate_item_tvName);
			holder.tvUpload = (TextView) convertView
					.findViewById(R.id.fragment_flowrate_appsdailyflowrate_item_tvUpload);
			holder.tvDownload = (TextView) convertView
					.findViewById(R.id.fragment_flowrate_appsdailyflowrate_item_tvDownload);
			holder.tvTotal = (TextView) convertView
					.findViewById(R.id.fragment_flowrate_appsdailyflowrate_item_tvTotal);
			convertView.setTag(holder);
		} else {
			holder = (AppsDailyFlowrateViewHolder) convertView.getTag();
		}

		// Clearing first keeps a recycled row from showing the previous app's icon while it is
		// rebound.
		holder.clear();

		bean = (DailyFlowrateAppInfoBean) appInfoList.get(position);
		holder.image_appicon.setImageDrawable(bean.appIcon);
		holder.tvName.setText(bean.appName);
		// The three figures come from monthMobileTx, monthMobileRx and monthMobileTotal, each
		// passed to FolderUtil.formatSize with 1 as its second argument.
		upload = FolderUtil.formatSize(bean.monthMobileTx, 1);
		download = FolderUtil.formatSize(bean.monthMobileRx, 1);
		total = FolderUtil.formatSize(bean.monthMobileTotal, 1);

		holder.tvUpload.setText(upload);
		holder.tvDownload.setText(download);
		holder.tvTotal.setText(total);
		return convertView;
	}

}
