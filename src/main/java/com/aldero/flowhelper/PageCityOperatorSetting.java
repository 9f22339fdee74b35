/*
 * Settings screen where the user picks a province, city and card type from three spinners and
 * saves them to the private "log" preferences. Province and card lists load in background tasks
 * whose results reach the static uiHandler, which refreshes the adapters and restores the saved
 * positions. Each province selection starts a city load, and that task reads the static
 * provinceCode. Selections only update fields until confirm writes codes, names and positions in
 * one commit and closes the screen.
 */
package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldero.flowrate.adapter.CardAdapter;
import com.aldero.flowrate.adapter.CityAdapter;
import com.aldero.flowrate.adapter.ProvinceAdapter;
import com.aldero.flowrate.bean.CardBean;
import com.aldero.flowrate.bean.CityBean;
import com.aldero.flowrate.bean.ProvinceBean;
import com.aldero.flowrate.db.DBSmsManager;
import com.aldero.flowrate.util.SmartBarUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PageCityOperatorSetting extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Static so the load tasks and getHandler reach it through the class; each init call replaces
     * it with a handler bound to the current instance.
     */
    static PageCityOperatorSetting$UIHandler uiHandler = null;
	/**
	 * The city load task reads this as its query key, so it must be set before that task starts;
	 * it stays -1 until a province is selected.
	 */
	static int provinceCode = -1;
    static int cityCode = -1;
    private static int operatorCode = -1;
    private SharedPreferences spLog = null;
    private SharedPreferences.Editor editorLog = null;
    Spinner spProvince = null;
    Spinner spCity = null;
    Spinner spCardType = null;
    private Button btnConfirm = null;
    
    private TextView tvTitle = null;
    private TextView tvBack = null;
    /**
     * Message codes the UI handler switches on; the load tasks send the same numbers as literals.
     */
    private final int REFURBISH_PROVINCES_POSITION = 1006;
    private final int REFURBISH_CITIES_POSITION = 1007;
    private final int REFURBISH_CARDS_POSITION = 1008;
    /**
     * The adapters wrap these exact list objects, so the loads refill them in place with clear and
     * addAll rather than assigning new lists.
     */
    ArrayList provinceList = null;
    ArrayList cityList = null;
    ArrayList cardList = null;
    ProvinceAdapter provinceAdapter = null;
    CityAdapter cityAdapter = null;
    CardAdapter cardAdapter = null;
    String cityName = null;
    private String operatorName = null;
    /**
     * provinceCurrentPosition, cityCurrentPosition and cardPosition follow the live selection and
     * are saved on confirm; provincePosition and cityPosition hold the last saved values read in
     * initSetting.
     */
    private int provinceCurrentPosition = 0;		//spinner set selected position 
    int cityCurrentPosition = 0;
    private int cityPosition = 0;					
    int cardPosition = 0;							    //记录上次选择的卡型
    int provincePosition = 0;							//记录上次选择的省份位置
    private ActionBar bar = null;
    private boolean hasSmartBar = false;
    
    public static Handler getHandler() {
        return uiHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasSmartBar = com.aldero.flowrate.util.SmartBarUtils.hasSmartBar();
        // The theme and window feature are set before setContentView, since requestFeature is
        // rejected once content exists.
        if(hasSmartBar){
        	try {
        		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				bar = getActionBar();
				SmartBarUtils.setActionBarViewCollapsable(bar, true);
				bar.setDisplayOptions(0);
			} catch (Exception e) {
				e.printStackTrace();
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
        }else{
            setTheme(android.R.style.Theme_Black_NoTitleBar);
        }
        setContentView(R.layout.location_set);
        initViews();
        init();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvTitle.setText("省市与运营商设置");
        tvBack = (TextView) findViewById(R.id.tv_back);
        spProvince = (Spinner) findViewById(R.id.sp_set_province);
        spCity = (Spinner) findViewById(R.id.sp_set_city);
        spCardType = (Spinner) findViewById(R.id.sp_set_cardtype);
        btnConfirm = (Button) findViewById(R.id.confirm);
        initListener();
        initSmartBar();
    }
    
    private void initSmartBar() {
		if(hasSmartBar){
			tvBack.setVisibility(View.GONE);
		}
	}

    private void initListener(){
    	btnConfirm.setOnClickListener(this);
    	tvBack.setOnClickListener(this);
    }

    //初始化
    private void init() {
        // The handler must exist before the load tasks start, because their onPostExecute posts to
        // it.
        uiHandler = new PageCityOperatorSetting$UIHandler(this);
        spLog = getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
        editorLog = spLog.edit();
        DBSmsManager.init(this);

        //初始化省市适配器和省市spinner
        initData();
    }

    private void initData(){
    	provinceList = new ArrayList();
    	cityList = new ArrayList();
    	cardList = new ArrayList();
    	// Saved positions are read before any load starts, so the handler can restore them when
    	// data arrives.
    	initSetting();
        provinceAdapter = new ProvinceAdapter(this, provinceList);
    	spProvince.setAdapter(provinceAdapter);
    	spProvince.setPrompt("请选择省份");
    	// The province spinner starts empty; once 1006 restores provincePosition, that selection
    	// fires onItemSelected, which starts the first city load.
    	new PageCityOperatorSetting$AsyncLoadProvince(this).execute(R.array.province);//异步加载省份信息
    	cityPosition = spLog.getInt("cityPosition", 0);
    	cityAdapter = new CityAdapter(this, cityList);
    	spCity.setAdapter(cityAdapter);
    	spCity.setPrompt("请选择城市");
        cardAdapter = new CardAdapter(this, cardList);
    	spCardType.setAdapter(cardAdapter);
    	spCardType.setPrompt("请选择卡型");
    	new PageCityOperatorSetting$AsyncLoadOperator(this).execute(R.array.operatorType);//异步加载运营商信息
    	initSpinnerListeners();
    }
    
    private void initSetting(){
    	provincePosition = spLog.getInt("provincePosition", 0);
    	cityPosition = spLog.getInt("cityPosition", 0);
	    cardPosition = spLog.getInt("cardPosition", 0);
    }

    // 注册省市spinner的监听器
    private void initSpinnerListeners() {
        spProvince.setOnItemSelectedListener(this);
        spCity.setOnItemSelectedListener(this);
        spCardType.setOnItemSelectedListener(this);
    }
    
    /**
     * Positions are stored with the codes so the next visit can restore each spinner; commit
     * writes synchronously before finish closes the screen.
     */
    private void saveCityAndOperator(){
        editorLog.putInt("provinceCode", provinceCode);
        editorLog.putInt("cityCode", cityCode);
        editorLog.putString("cityName", cityName);
        editorLog.putInt("operatorCode", operatorCode);
        editorLog.putString("operatorName", operatorName);
        editorLog.putInt("provincePosition", provinceCurrentPosition);
        editorLog.putInt("cityPosition", cityCurrentPosition);
        editorLog.putInt("cardPosition", cardPosition);
        editorLog.commit();
        finish();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			saveCityAndOperator();
			break;
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override 
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
		// One listener serves all three spinners, told apart by the spinner's view id.
		switch (parent.getId()) {
		case R.id.sp_set_province://省spinner选项改变后触发处理
			try {
				provinceCode = ((ProvinceBean)provinceList.get(position)).provinceCode;
				provinceCurrentPosition = position;
				// Re-selecting the saved province restores the saved city position, and any other
				// province starts at its first city. For example, with saved provincePosition 3
				// and cityPosition 5, choosing row 3 targets city 5, while row 4 targets city 0.
				if(provincePosition != position){
					cityCurrentPosition = 0;
				}else{
					cityCurrentPosition = cityPosition;
				}
				// Every province change reloads the cities; the task uses the static provinceCode
				// just assigned, not the execute argument.
				new PageCityOperatorSetting$AsyncLoadCity(this).execute(provinceCode);//触发异步加载城市信息
			} catch (Exception e) {
			}
			break;
		case R.id.sp_set_city:
			try {
				cityCurrentPosition = position;
				// Covers a selection event that arrives before this province's cities have loaded.
				if(cityList.size()>0){
					CityBean cityBean = (CityBean) cityList.get(position);
		            cityCode = cityBean.cityCode;
		            cityName = cityBean.cityName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.sp_set_cardtype:
			try {
				cardPosition = position;
				CardBean cardBean = (CardBean) cardList.get(position);
	            operatorCode = cardBean.cardCode;
	            operatorName = cardBean.cardName;
			} catch (Exception e) {
			}
			break;
		}
	} 
	@Override 
	public void onNothingSelected(AdapterView<?> parent) { 
	
	} 

	/**
	 * Runs init again on every resume, creating a new handler, adapters and loads, so the spinners
	 * are rebuilt from the saved positions.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		provinceList.clear();
		cityList.clear();
		cardList.clear();
	}
}
