/*
 * Builds popup windows: a drop-down menu of six fixed labels shown through PopupAdapter, and a
 * notice at the bottom of the screen with a tappable link. Each takes a Handler: the menu passes
 * it to PopupAdapter, and the notice sends fixed message codes to it, so the caller decides what
 * happens. Both windows are shown as soon as they are built and then returned, so the caller can
 * pass them to close or show later.
 */
package com.aldero.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldero.adapter.PopupAdapter;
import com.dradelin.shichang.R;

import java.util.ArrayList;

/**
 * 创建popwindow的菜单
 * 
 * 
 */
public class PopWindowUtil {

	/**
	 * 关闭 popwindow menu
	 */
	public static void close(PopupWindow popupWindow) {
		// The null check lets callers close before any window has been built.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 创建list
	 * @param context
	 * @param handler
	 * @return
	 */
	public static PopupAdapter getPopAdapter(Context context, Handler handler) {
		// 菜单项列表
		ArrayList<String> itemResIds = new ArrayList<String>();
		// Labels go to PopupAdapter in this order, together with the handler.
		itemResIds.add("系统设置");
		itemResIds.add("资源管理");
		itemResIds.add("分享");
		itemResIds.add("流量助手");
		itemResIds.add("意见反馈");
		itemResIds.add("快虎论坛");
		PopupAdapter popupAdapter = new PopupAdapter(context, itemResIds,
				handler);
		return popupAdapter;
	}

	/**
	 * 获得弹出窗体
	 * @param context
	 * @param parent
	 * @param handler
	 * @return
	 */
	public static PopupWindow getPopWindow(Context context,
			View parent, Handler handler) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mLayoutInflater.inflate(R.layout.pop_lv, null);
		ListView listView = (ListView) contentView
				.findViewById(R.id.popLV);
		listView.setAdapter(getPopAdapter(context,handler));

		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// getDimension returns pixels; the margin height is read again in show, so both place the
		// menu at the same offset below parent.
		int pop_width = (int) context.getResources().getDimension(
				R.dimen.pop_menu_width);
		int pop_height = (int) context.getResources().getDimension(
				R.dimen.pop_menu_height);
		int marginHeight = (int) context.getResources().getDimension(
				R.dimen.pop_menu_margin_height);
		PopupWindow popupWindow = new PopupWindow(contentView, pop_width,
				pop_height);
		// The background, together with focusable and outside-touchable, lets a touch outside the
		// window dismiss it.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popup_menu_1));

		popupWindow.setFocusable(true); // 获得焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		// The menu is already on screen when returned, so the first display needs no call to show.
		popupWindow.showAsDropDown(parent, 0, marginHeight);
		return popupWindow;
	}
	
	/**
	 * 封装游戏详情弹出框
	 * @param context
	 * @param parent
	 * @param handler
	 * @return
	 */
	public static PopupWindow getPopWindowGame(Context context, View parent, final Handler handler){
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mLayoutInflater.inflate(R.layout.pop_download, null);
		
		// Sized to its content, unlike the menu, which uses fixed dimensions.
		PopupWindow popupWindow=new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TextView tv=(TextView)contentView.findViewById(R.id.tv_info);
		TextView check=(TextView)contentView.findViewById(R.id.tv_check);
		tv.setText("已经添加到下载任务,");
		check.setText("点击查看");
		check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the link only sends message -929; the handler decides what it means.
				handler.sendEmptyMessage(-929);
			}
		});
		
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popup_box_1));
		popupWindow.setFocusable(true); // 获得焦点
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.update();
		// Anchored at the bottom of the parent's window with no offset.
		popupWindow.showAtLocation(parent,Gravity.BOTTOM , 0, 0);
		
		// This Handler binds to the calling thread's Looper. After 2000 ms, -928 is sent whether
		// or not the window is still showing, and this method never dismisses the window itself.
		Handler his=new Handler();
		his.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(-928);
			}
		}, 2000L);
		
		return popupWindow;
	}

	/**
	 * 显示菜单
	 */
	public static void show(Context context, View parent,PopupWindow popupWindow) {
		int marginHeight = (int) context.getResources().getDimension(
				R.dimen.pop_menu_margin_height);
		// Re-shows a window returned by getPopWindow at the same offset; popupWindow must be
		// non-null.
		popupWindow.showAsDropDown(parent, 0, marginHeight);
	}
	
}
