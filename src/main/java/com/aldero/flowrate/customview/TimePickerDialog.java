/*
 * Dialog for picking an hour and minute, prefilled from the idleHour and idletMinute keys of the
 * given JSON object. onCreate inflates the layout and runs initViews, which wires listeners, loads
 * data and then installs range filters, in that order. The plus and minus buttons step a shared
 * Calendar and write it back to the text fields. The fields' watchers copy typed values into the
 * Calendar and notify an optional TimeWatcher. Confirm parses both fields, passes a new JSON
 * object with the same two keys to the IOnDialogListener, and closes the dialog.
 */
package com.aldero.flowrate.customview;

import com.dradelin.shichang.R;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.flowrate.callback.IOnDialogListener;
import com.aldero.flowrate.constants.AppData;

import java.util.Calendar;

import org.json.JSONObject;

public class TimePickerDialog extends AlertDialog implements View.OnClickListener{

	private LinearLayout llContent = null;
	private TextView tvTitle = null;
	private Button btnConfirm = null, btnCancel = null, btnHourPlus, btnHourMinus, btnMinutePlus, btnMinuteMinus;
	private EditText etHour = null, etMinute = null;		//时分
	private Context context = null;
	private int position = 0;
	private String title = null;
	private IOnDialogListener listener = null;
	/**
	 * These are start values only; initData overwrites them from the JSON, where a missing key
	 * gives 0.
	 */
	private int hour = 23, minute = 0;		//时分
	private JSONObject jsonObject = null;
	private int dialogId = 0;
	/**
	 * This is created in initData, so the buttons and watchers can use it only after initViews has
	 * run.
	 */
	Calendar calendar;
	TimeWatcher mTimeWatcher = null;
	
	public TimePickerDialog(Context context, int position, String title, JSONObject jsonObject, IOnDialogListener listener, int dialogId) {
		super(context);
		this.context = context;
		this.position = position;
		this.title = title;
		this.jsonObject = jsonObject;
		this.listener = listener;
		this.dialogId = dialogId;
	}
	
	private void initData() {
		// The calendar must exist before the setText calls below. Those calls fire the watchers
		// already added by initListener, which set its hour and minute; its date part stays today.
		calendar = Calendar.getInstance();
		/**初始化时分*/
		hour = jsonObject.optInt("idleHour");
		minute = jsonObject.optInt("idletMinute");
		etHour.setText(hour+"");
		etMinute.setText(minute+"");
		/**初始化标题*/
		tvTitle.setText(title);
	}
	
	private void initFilterNumericDigit(){
		try{
			// These are added after initData, so the prefilled values are not checked against the
			// ranges.
			etHour.setFilters(new InputFilter[] {new InputFilterMinMax(0, 23)});		//小时范围限制
			etMinute.setFilters(new InputFilter[] {new InputFilterMinMax(0, 59)});	//分钟范围限制
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initListener() {
		btnHourPlus.setOnClickListener(this);
		btnHourMinus.setOnClickListener(this);
		btnMinutePlus.setOnClickListener(this);
		btnMinuteMinus.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		etHour.addTextChangedListener(hour_watcher);
		etMinute.addTextChangedListener(min_watcher);
	}
		
	private void initViews() {
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		llContent.setLayoutParams(new FrameLayout.LayoutParams(AppData.widthPixels, AppData.heightPixels));
		/**标题*/
		tvTitle = (TextView) findViewById(R.id.tv_title);
		/**增加小时、分钟，减少小时、分钟*/
		btnHourPlus = (Button) findViewById(R.id.btn_hour_add);
		btnHourMinus = (Button) findViewById(R.id.btn_hour_minus);
		btnMinutePlus = (Button) findViewById(R.id.btn_minute_add);
		btnMinuteMinus = (Button) findViewById(R.id.btn_minute_minus);
		/**确认、取消、小时、分钟*/
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		etHour = (EditText) findViewById(R.id.et_hour);
		etMinute = (EditText) findViewById(R.id.et_minute);
		
		// Listeners go on before initData so that the prefilled text also seeds the calendar
		// through the watchers.
		initListener();
		initData();
		initFilterNumericDigit();
	}

	TextWatcher hour_watcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
                try {
                        if (s.toString().length() > 0) {
                        	// Only non-empty text is applied; clearing the field leaves the
                        	// calendar's hour unchanged.
                        	calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.toString()));
                        	sendToListener();
                        }
                } catch (Exception npe) {
                	npe.printStackTrace();
                }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	
        }
	};
	
	TextWatcher min_watcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
                try {
                        if (s.toString().length() > 0) {
                        	calendar.set(Calendar.MINUTE, Integer.parseInt(s.toString()));
                        	sendToListener();
                        }
                } catch (Exception npe) {
                	npe.printStackTrace();
                }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	
        }

	};
	
	private void sendToDisplay() {
		// Setting the text fires the watchers, which set the same values back into the calendar
		// and notify the TimeWatcher again.
		etHour.setText(calendar.get(Calendar.HOUR_OF_DAY) + "");
		etMinute.setText(calendar.get(Calendar.MINUTE) + "");
	}

	final synchronized void sendToListener() {
        if (mTimeWatcher != null) {
                // Seconds are passed as -1; only hour and minute come from the calendar.
                mTimeWatcher.onTimeChanged(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), -1);
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_hour_add:{
				etHour.requestFocus();
				try{
					// Adding rolls over into the day: at hour 23, plus one gives 0. At minute 59,
					// a minute add turns the minute to 0 and also raises the hour, and
					// sendToDisplay shows the change in both fields.
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					sendToDisplay();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
			case R.id.btn_hour_minus:{
				etHour.requestFocus();
				try{
					calendar.add(Calendar.HOUR_OF_DAY, -1);
					sendToDisplay();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
			case R.id.btn_minute_add:{
				etMinute.requestFocus();
				try{
					calendar.add(Calendar.MINUTE, 1);
					sendToDisplay();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
			case R.id.btn_minute_minus:{
				etMinute.requestFocus();
				try{
					calendar.add(Calendar.MINUTE, -1);
					sendToDisplay();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
			case R.id.btn_confirm:{
				// Reads the text fields, not the calendar; an empty field keeps the dialog open.
				try{
					hour = Integer.parseInt(etHour.getText().toString().trim());
					minute = Integer.parseInt(etMinute.getText().toString().trim());
				}catch(NumberFormatException nfe){
					break;
				}
				// This local object shadows the field, so the JSON given to the constructor is
				// left unchanged.
				JSONObject jsonObject = new JSONObject();
				try{
					jsonObject.put("idleHour", hour);
					jsonObject.put("idletMinute", minute);
				}catch(Exception e){}
				// With no break, a successful confirm continues into the cancel case and dismisses
				// the dialog.
				listener.onDialogClick(1, position, jsonObject, dialogId);
			}
			case R.id.btn_cancel:{
				dismiss();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.time_picker_dialog);
		// AlertDialog can set this flag, which keeps the soft keyboard away; clearing it lets the
		// keyboard open for the two EditText fields.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		initViews();
	}

	public interface TimeWatcher {
		void onTimeChanged(int hourOfDay, int minute, int second);
	}

	class InputFilterMinMax implements InputFilter {
		
        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        	try{
                // Tests the text as it would read after the edit; a result that does not
                // parse or is out of range rejects the input by returning "".
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString());
                if (isInRange(min, max, input))
                        return null;
        	}catch(NumberFormatException nfe) { }
            // Deletions still go through: their replacement text is already empty, so returning ""
            // changes nothing, and a field can be cleared completely.
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // The bounds are accepted in either order, so (0, 23) and (23, 0) both allow 0 through
            // 23.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }

	}
}
