/*
 * A dialog for choosing between a monthly half-price option and an idle-time package, with a
 * numeric package amount. Starting values come from the passed JSONObject. onCreate inflates the
 * layout; initViews then finds the views, attaches listeners and calls initData, which needs the
 * views to exist. Confirm validates the amount and returns the choice to the listener as a new
 * JSONObject tagged with dialogId.
 */
package com.aldero.flowrate.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.flowrate.callback.IOnDialogListener;
import com.aldero.flowrate.constants.AppData;
import com.aldero.flowrate.util.ToastUtil;

import org.json.JSONObject;

public class FavorableWayDialog extends AlertDialog implements android.view.View.OnClickListener{

	private LinearLayout llContent;
	/*标题*/
	private TextView tvTitle = null;
	/*包月半价信息*/
	private TextView tvHalfOffInfomation = null;
	/*确定按钮*/
	private Button btnConfirm = null;
	/*取消按钮*/
	private Button btnCancel = null;
	/*用户输入闲时流量套餐*/
	EditText etIdlePackage = null;
	
	private ImageView ivHalfOffInfomation;
	/*包月半价*/
	private ImageView ivHalfOff;
	/*闲时流量套餐*/
	private ImageView ivIdleTime;
	private Context context = null;
	
	private String title = null;
	
	private IOnDialogListener listener = null;
	
	private JSONObject jsonObject = null;
	
	private int idlePackage = 0;
	
	/**
	 * These values are compared with the "favorableWay" number read from the JSON.
	 */
	private int favorableWayHalfOff = 0;
	private int favorableWayIdlePackage = 1;
	
	private int favorableWay = favorableWayHalfOff;
	
	/*包月半价信息提示正在显示，true：显示；false：隐藏；*/
	private boolean showHalfOffInfomation = false;
	/*构造器传递过来的值*/
	private int dialogId = 0;
	
	public FavorableWayDialog(Context context, String title, JSONObject jsonObject, IOnDialogListener listener, int dialogId) {
		super(context);
		
		this.context = context;
		
		this.title = title;
		
		this.jsonObject = jsonObject;
		
		this.listener = listener;
		
		this.dialogId = dialogId;
	}
 
	private void initData(){
		// optInt yields 0 for a missing key, so a missing choice selects half price and a missing
		// amount shows 0.
		favorableWay = jsonObject.optInt("favorableWay");
		idlePackage = jsonObject.optInt("idlePackage");
		etIdlePackage.setText(idlePackage+"");
		tvTitle.setText(title);
		setFavorableWayView();
	}
	
	private void initListener(){
		ivHalfOffInfomation.setOnClickListener(this);
		ivHalfOff.setOnClickListener(this);
		ivIdleTime.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		etIdlePackage.addTextChangedListener(flowratePackageWatcher);
	}
	
	private void initViews(){
		llContent = (LinearLayout) findViewById(R.id.linearlayout_favorable_way_dialog_content);
		llContent.setLayoutParams(new FrameLayout.LayoutParams(AppData.widthPixels, AppData.heightPixels));
		tvTitle = (TextView) findViewById(R.id.textview_favarable_way_current_dialog_title);
		tvHalfOffInfomation = (TextView) findViewById(R.id.textview_favarable_way_current_half_off_information);
		ivHalfOffInfomation = (ImageView) findViewById(R.id.imageview_favarable_way_current_half_off_information);
		ivHalfOff = (ImageView) findViewById(R.id.imageview_favarable_way_current_half_off);
		ivIdleTime = (ImageView) findViewById(R.id.imageview_favarable_way_current_idle_package);
		btnConfirm = (Button) findViewById(R.id.button_favarable_way_current_confirm);
		btnCancel = (Button) findViewById(R.id.button_favarable_way_current_cancel);
		etIdlePackage = (EditText) findViewById(R.id.text_favourite_value);

		initListener();
		initData();
	}
	
	/*限制输入长度不超过6位*/
	private TextWatcher flowratePackageWatcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp=s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = etIdlePackage.getSelectionStart();
			selectionEnd = etIdlePackage.getSelectionEnd();
			if (temp.length()>6) {
				s.delete(selectionStart-1, selectionEnd);
				int tempSelection=selectionStart-1;
				etIdlePackage.setText(s);
				etIdlePackage.setSelection(tempSelection);
			}
		}
	};
	
	/*设置计费方式*/
	private void setFavorableWayView() {
		// The amount field is editable only while the idle-time package is selected.
		if(favorableWay == favorableWayHalfOff){//选择包月半价
			ivHalfOff.setBackgroundResource(R.drawable.icon_check_setting);
			ivIdleTime.setBackgroundResource(R.drawable.icon_uncheck_setting);
			etIdlePackage.setEnabled(false);
	    } else {
	    	ivHalfOff.setBackgroundResource(R.drawable.icon_uncheck_setting);
	    	ivIdleTime.setBackgroundResource(R.drawable.icon_check_setting);
	    	etIdlePackage.setEnabled(true);
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_favarable_way_current_half_off_information://包月半价信息提示
			// Each tap flips the hint between visible and gone.
			showHalfOffInfomation = showHalfOffInfomation ? false : true;
			if(showHalfOffInfomation){
				tvHalfOffInfomation.setVisibility(View.VISIBLE);
			} else {
				tvHalfOffInfomation.setVisibility(View.GONE);
			}
			break;
			
		case R.id.imageview_favarable_way_current_half_off://选择包月半价
			favorableWay = favorableWayHalfOff;
			setFavorableWayView();
			break;
			
		case R.id.imageview_favarable_way_current_idle_package://选择闲时流量套餐
			favorableWay = favorableWayIdlePackage;
			setFavorableWayView();
			break;
		case R.id.button_favarable_way_current_confirm:
			try {
				// Text that is not a whole number counts as 0.
				idlePackage = Integer.parseInt(etIdlePackage.getText().toString().trim());
			} catch (NumberFormatException e) {
				idlePackage = 0;
			}
			// An amount of 0 or less shows a tip and leaves the dialog open. This check runs
			// whichever option is selected.
			if(idlePackage <=0){
				ToastUtil.showTips(context,"请您输入闲时流量套餐");
				return;
			}
			JSONObject object = new JSONObject();
			try {
				object.put("favorableWay", favorableWay);
				object.put("idlePackage", idlePackage);
			} catch (Exception e) {
			}
			// The listener receives 1, the chosen option, the JSON with both keys, and the
			// constructor's dialogId; the dialog then closes.
			listener.onDialogClick(1, favorableWay, object, dialogId);
			dismiss();
			break;
		case R.id.button_favarable_way_current_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is set on the context before the layout is inflated.
		context.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_favorable_way_current);
		
		// Clearing this flag lets the EditText bring up the soft keyboard inside the AlertDialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		initViews();
	}
}
