/*
 * Supplies card names from a list of CardBean to a spinner. The closed spinner goes through
 * getView, which uses the selected-item layout and a CardAdapterViewHolder cached in the row's
 * tag. The open list goes through getDropDownView, which uses a second layout and looks up its
 * text view on every call. Each item's id is its position.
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

import com.aldero.flowrate.bean.CardBean;
import com.aldero.flowrate.util.MyLog;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter implements SpinnerAdapter {
	private ArrayList cardBeans = null;
	private LayoutInflater inflater = null;
	private CardAdapterViewHolder holder = null;

	public CardAdapter(Context context, ArrayList cardBeans) {
		this.cardBeans = cardBeans;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return cardBeans.size();
	}

	/**
	 * Drop-down rows carry no holder tag, so the name view is found again on each call and nothing
	 * is shared with getView's cached holder.
	 */
	public android.view.View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_card_item, null);
		}
		TextView tView = ((TextView) convertView.findViewById(R.id.card_item_tvName));
		tView.setText(((CardBean) cardBeans.get(position)).cardName);

		return convertView;
	};

	public Object getItem(int position) {
		return cardBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_card_item_selected, null);
			holder = new CardAdapterViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.card_item_tvName);
			convertView.setTag(holder);
		} else {
			holder = (CardAdapterViewHolder) convertView.getTag();
		}
		// A bad cast or index is caught, printed and logged through MyLog. The row is still
		// returned with whatever text it last held.
		try {
			CardBean bean = (CardBean) cardBeans.get(position);

			holder.tvName.setText(bean.cardName);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.error("", "cardAdapter error : " + e.getMessage());
		}
		return convertView;
	}

}
