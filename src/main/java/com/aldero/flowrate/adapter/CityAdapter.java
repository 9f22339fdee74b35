/*
 * Supplies city names from a list of CityBean to a spinner, using the same two row layouts as
 * CardAdapter. getView builds the collapsed selection and caches a CityAdapterViewHolder in each
 * row's tag. getDropDownView fills the open list and looks up the text view on every call. Each
 * item's id is its position.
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

import com.aldero.flowrate.bean.CityBean;
import com.aldero.flowrate.util.MyLog;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter implements SpinnerAdapter {
	private ArrayList cityBeans = null;
	private LayoutInflater inflater = null;
	private CityAdapterViewHolder holder = null;

	public CityAdapter(Context context, ArrayList cityBeans) {
		this.cityBeans = cityBeans;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return cityBeans.size();
	}

	/**
	 * The drop-down path reuses rows without a holder, so the name view is found again each time.
	 */
	public android.view.View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_card_item, null);
		}
		TextView tView = ((TextView) convertView.findViewById(R.id.card_item_tvName));
		tView.setText(((CityBean) cityBeans.get(position)).cityName);

		return convertView;
	};

	public Object getItem(int position) {
		return cityBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_card_item_selected, null);
			holder = new CityAdapterViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.card_item_tvName);
			convertView.setTag(holder);
		} else {
			holder = (CityAdapterViewHolder) convertView.getTag();
		}
		// A cast or index error is caught and logged through MyLog instead of being thrown. The
		// row keeps its previous text.
		try {
			CityBean bean = (CityBean) cityBeans.get(position);

			holder.tvName.setText(bean.cityName);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.error("", "cardAdapter error : " + e.getMessage());
		}
		return convertView;
	}

}
