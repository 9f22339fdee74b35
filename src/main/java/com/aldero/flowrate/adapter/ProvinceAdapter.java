/*
 * Supplies province names from a list of ProvinceBean to a spinner, sharing its row layouts with
 * the card and city adapters. getView fills the collapsed selection through a
 * ProvinceAdapterViewHolder kept in each row's tag. getDropDownView fills the open list and looks
 * up the text view on every call. Each item's id is its position.
 */
package com.aldero.flowrate.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.aldero.flowrate.bean.ProvinceBean;

import java.util.ArrayList;

public class ProvinceAdapter extends BaseAdapter implements SpinnerAdapter {
	private ArrayList provinceBeans = null;
	private LayoutInflater inflater = null;
	private ProvinceAdapterViewHolder holder = null;

	public ProvinceAdapter(Context context, ArrayList provinceBeans) {
		this.provinceBeans = provinceBeans;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return provinceBeans.size();
	}

	/**
	 * No holder is cached on drop-down rows, so each call looks up the name view again.
	 */
	public android.view.View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_card_item, null);
		}
		TextView tView = ((TextView) convertView.findViewById(R.id.card_item_tvName));
		tView.setText(((ProvinceBean) provinceBeans.get(position)).provinceName);

		return convertView;
	};

	public Object getItem(int position) {
		return provinceBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_card_item_selected, null);
			holder = new ProvinceAdapterViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.card_item_tvName);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceAdapterViewHolder) convertView.getTag();
		}
		// A cast or index error is caught and only its stack trace is printed, with no MyLog
		// entry. The row keeps its earlier text.
		try {
			ProvinceBean bean = (ProvinceBean) provinceBeans.get(position);

			holder.tvName.setText(bean.provinceName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
