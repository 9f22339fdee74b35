/*
 * Shows daily data usage across the current billing cycle as a line chart plus a list.
 * onCreateView inflates the layout and calls initChart, which reads the cycle's start day from
 * shared preferences, builds an "M-D" string for each day of the cycle, looks each day up through
 * DailyFlowrateManager and fills two parallel lists of dates and amounts. The full lists feed
 * DailyLineChartView, together with today's index and the peak; a filtered copy holding only days
 * with usage above zero feeds the list adapter. onDestroy drops the held references through
 * release.
 */
package com.aldero.flowrate.myfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.flowrate.adapter.DailyFlowrateAdapter;
import com.aldero.flowrate.bean.DailyFlowrateBean;
import com.aldero.flowrate.constants.AppData;
import com.aldero.flowrate.customview.DailyLineChartView;
import com.aldero.flowrate.db.manager.DailyFlowrateManager;
import com.aldero.flowrate.util.MyLog;

import java.util.ArrayList;
import java.util.Calendar;

public class FlowrateChartFragment extends Fragment {
	private final String TAG = "FlowrateChartFragment";
	
	private Context context = null;
	private View view = null;
	private LinearLayout llDailyFlowrateDetail = null;
	private LinearLayout llLineChart = null;
	private ListView lvDailyFlowrate = null;
	private TextView tvNoFlowrateData = null;
	/**
	 * Parallel with flowrates: index i of each holds one day of the cycle in date order, as an
	 * "M-D" string here and its usage as a Long there.
	 */
	private ArrayList dateList = new ArrayList();
	private ArrayList flowrates = new ArrayList();
	/**
	 * Filtered copies of dateList and flowrates that keep only days with usage above zero, in the
	 * same order; these feed the list adapter.
	 */
	private ArrayList adapterDateList = new ArrayList();
	private ArrayList adapterFlowrates = new ArrayList();
	private DailyFlowrateAdapter dailyFlowrateAdapter = null;
	private DailyLineChartView dailyLineChartView = null;
	private DailyFlowrateManager dailyFlowrateManager = null;
	private DailyFlowrateBean dailyFlowrateBean = null;
	private SharedPreferences spSettleday = null;
	/**
	 * Day of the month on which a cycle starts; with 1 each cycle is exactly one calendar month.
	 */
	private int settleDay = 1; 
	private long maxDateFlowrate = 0l;
	private String dateToday = null;
	/**
	 * Position of today in dateList, or -1 when today's string is not among the cycle's dates.
	 */
	private int dateTodayIndex = -1;
	private int maxFlowrateIndex = -1;
	private float lineChartMargin = 15f;
	private int size = 0;
	
	private FlowrateChartUIHandler uiHandler = null;
	private final int REFURBISH_NET_APPS_FLOWRATE_USAGE = 1;
	public static final int REFURBISH_VIDEO_LIST = 1;
	public static final int REFURBISH_MUSIC_LIST = 2;
	public static final int REFURBISH_LINKED_MEDIA_LIST = 3;
	
	public static FlowrateChartFragment newInstance(){
		FlowrateChartFragment fragment = new FlowrateChartFragment();
		
		return fragment;
	}
	
	/**
	 * Clears dateList and then nulls it; initChart calls dateList.clear() first, so it would throw
	 * if run on this instance after release.
	 */
	private void release(){
		if(dateList != null){
			dateList.clear();
			dateList = null;
		}
		if(flowrates != null){
			flowrates = null;
		}
		if(dailyFlowrateAdapter != null){
			dailyFlowrateAdapter = null;
		}
		if(dailyLineChartView != null){
			dailyLineChartView = null;
		}
		if(uiHandler != null){
			uiHandler = null;
		}
		if(view != null){
			view = null;
		}
		if(context != null){
			context = null;
		}
		System.gc();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	MyLog.showLog(TAG, "FlowrateChartFragment-----onCreate");
    	
    	context = this.getActivity().getApplicationContext();
    	uiHandler = new FlowrateChartUIHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	MyLog.showLog(TAG, "FlowrateChartFragment-----onCreateView");
    	
        view = inflater.inflate(R.layout.fragment_flowrate_chart_page, container,
                false);
        llDailyFlowrateDetail = (LinearLayout) view.findViewById(R.id.daily_flowrate_detail);
        llLineChart = (LinearLayout) view.findViewById(R.id.line_chart);
        lvDailyFlowrate = (ListView) view.findViewById(R.id.lv_flowrate);
        tvNoFlowrateData = (TextView) view.findViewById(R.id.no_flowrate_data);
        
        initChart();
        return view;
    }

    @Override
    public void onDestroy (){
        super.onDestroy();
        
        release();
    }
    
    /**
     * Rebuilds all chart state on each call: the four lists and today's index are reset before the
     * dates are regenerated and usage is reread.
     */
    private void initChart(){
    	AppData.init(getActivity());
    	dailyFlowrateManager = DailyFlowrateManager.getInstance(context);
    	dateList.clear();
    	flowrates.clear();
    	adapterDateList.clear();
    	adapterFlowrates.clear();
    	dateTodayIndex = -1;
    	
    	spSettleday = context.getSharedPreferences(
				"DATA_AMOUNT_TAG", Context.MODE_PRIVATE);
		// A missing "sd" preference falls back to day 1.
		settleDay = spSettleday.getInt("sd", 1);
		int i = 0, j = 0, k = 0;
    	Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	int month = (calendar.get(Calendar.MONTH))+1;
    	int year = calendar.get(Calendar.YEAR);
    	int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	int tempDay = settleDay;
    	// Dates use month-day with no zero padding and no year, e.g. "3-5"; the same form is
    	// compared with today and passed to getDailyFlowrateBeanByDate.
    	dateToday = new StringBuilder(String.valueOf(month)).append("-").append(day).toString();
    	// Today is on or after the start day, so the cycle runs from settleDay to month end and
    	// continues into the next month up to settleDay-1. Example: settleDay 10 in a 31-day March
    	// gives "3-10".."3-31" (22 entries) then "4-1".."4-9" (9 entries); December rolls over to
    	// month 1.
    	if(day >= settleDay){
    		int tempMonth = (month != 12) ? (month+1) : 1;
    		i = 0;
    		j = maxDays - settleDay + 1;
    		for(i = 0; i < j; i ++){
	    		if(tempDay <= maxDays){
	    			String date = new StringBuilder(String.valueOf(month)).append("-").append(tempDay).toString();
	    			dateList.add(i, date);
	    			tempDay ++;
	    		}
	    	}
	    	// i now equals the number of days already added, so the next-month days are appended
	    	// after them.
	    	j = i;
	    	for(i = 0; i < settleDay - 1; i ++){
	    		String date = new StringBuilder(String.valueOf(tempMonth)).append("-").append(i+1).toString();
    			dateList.add(i+j, date);
	    	}
	    	MyLog.showLog("", "---1 dateList = "+dateList);
    	}else{
    		Calendar tempCalendar = Calendar.getInstance();
    		// Cleared fields leave the day of month at its default, so getActualMaximum reports
    		// the length of the chosen month and not a month reached by rolling over from today's
    		// day.
    		tempCalendar.clear();
    		int tempMonth = 1;
    		if(month == 1){
    			tempCalendar.set(Calendar.YEAR, year-1);
    			tempMonth = 12;
    		}else{
    			tempCalendar.set(Calendar.YEAR, year);
    			tempMonth = month-1;
    		}
    		tempCalendar.set(Calendar.MONTH, tempMonth-1);
    		int tempMaxDays = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    		i = 0;
    		// The previous month reaches settleDay: its days from settleDay to its end come first,
    		// then the current month from day 1 to settleDay-1, capped at the current month's
    		// length.
    		if(tempMaxDays >= settleDay){
	    		tempDay = settleDay;
	    		k = tempMaxDays - settleDay + 1;
	    		for(i = 0; i < k; i ++){
		    		if(tempDay <= tempMaxDays){
		    			String date = new StringBuilder(String.valueOf(tempMonth)).append("-").append(tempDay).toString();
		    			dateList.add(i, date);
		    			tempDay ++;
		    		}
		    	}
	    		if(maxDays >= settleDay){
		    		j = i;
		    		for(k = 0; k < settleDay - 1; k ++){
		    			String date = new StringBuilder(String.valueOf(month)).append("-").append(k+1).toString();
		    			dateList.add(k+j, date);
		    		}
	    		}else{
		    		j = i;
		    		for(k = 0; k < maxDays; k ++){
		    			String date = new StringBuilder(String.valueOf(month)).append("-").append(k+1).toString();
		    			dateList.add(k+j, date);
		    		}
	    		}
    		}else{
            	// The previous month is shorter than settleDay, so only current-month days are
            	// listed; e.g. on March 5 with settleDay 30 and a 28-day February, the list is
            	// "3-1".."3-29".
            	if(maxDays >= settleDay){
    	    		for(k = 0; k < settleDay - 1; k ++){
    	    			String date = new StringBuilder(String.valueOf(month)).append("-").append(k+1).toString();
    	    			dateList.add(k, date);
    	    		}
            	}else{
            		for(k = 0; k < maxDays; k ++){
            			String date = new StringBuilder(String.valueOf(month)).append("-").append(k+1).toString();
            			dateList.add(k, date);
            		}
            	}
    		}
    		MyLog.showLog("", "---2 dateList = "+dateList);
    	}
    	
    	size = dateList.size();
    	// Days with no stored record count as 0, so flowrates ends up the same length as dateList.
    	for (i = 0; i < size; i++) {
			String date = (String) dateList.get(i);
			if(date.equals(dateToday)){
				dateTodayIndex = i;
			}
			dailyFlowrateBean = dailyFlowrateManager.getDailyFlowrateBeanByDate(date);
			long flowrate = 0l;
			if(dailyFlowrateBean != null){
				flowrate = dailyFlowrateBean.getFlowrate();
			}
			flowrates.add(i, flowrate);
		}

		// Seeds the maximum and its index with the first day. maxFlowrateIndex is only updated
		// when a later day is strictly greater.
		maxDateFlowrate = (Long) flowrates.get(0);
		maxFlowrateIndex = 0;
		for (i = 0; i < size; i++) {
			if ((Long) flowrates.get(i) > maxDateFlowrate) {
				maxDateFlowrate = (Long) flowrates.get(i);
				maxFlowrateIndex = i;
			}
			if ((Long) flowrates.get(i) > 0) {
				adapterFlowrates.add((Long) flowrates.get(i));
				adapterDateList.add((String)dateList.get(i));
			}
		}

		// The chart and list are built only when at least one day has usage; otherwise the
		// empty-data text is shown and no chart is added.
		if(adapterDateList.size() > 0){
			tvNoFlowrateData.setVisibility(View.GONE);
			int flowratePadding = llDailyFlowrateDetail.getPaddingLeft();
			// Splits the width left after 16 pixels and the left padding on both sides among the
			// days; e.g. 1080 pixels, padding 20 and 31 days give (1080-16-40)/31, about 33.
			lineChartMargin = (AppData.widthPixels - 16 - flowratePadding*2)/size; 
			dailyLineChartView = new DailyLineChartView(context, flowrates, dateList, dateTodayIndex, maxDateFlowrate, maxFlowrateIndex);
			dailyLineChartView.setDrawMultipleNum(9);
			dailyLineChartView.setTextSize(14f);
			dailyLineChartView.setLineColor(getResources().getColor(R.color.line_color));
			dailyLineChartView.setDateColor(getResources().getColor(R.color.date_color));
			dailyLineChartView.setFlowrateColor(getResources().getColor(R.color.blue_color));
			dailyLineChartView.setShapeColor(getResources().getColor(R.color.raise_alarm_bkg_color));
			dailyLineChartView.setPeakColor(getResources().getColor(R.color.peak_color));
			dailyLineChartView.setMargin(lineChartMargin);
			llLineChart.removeAllViews();
			llLineChart.addView(dailyLineChartView);
			
			// Today's position is looked up in the filtered list, which gives -1 when today has no
			// usage.
			dailyFlowrateAdapter = new DailyFlowrateAdapter(context, adapterDateList, adapterDateList.indexOf(dateToday), adapterFlowrates);
			lvDailyFlowrate.setAdapter(dailyFlowrateAdapter);
			
			// Replaces the handler made in onCreate; sendMessage posts to whichever instance is
			// current.
			uiHandler = new FlowrateChartUIHandler(this);
		}else{
			tvNoFlowrateData.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Packs the string into obj, the visibility into arg1 and the code into what, then posts it to
     * uiHandler, which release sets to null.
     */
    public void sendMessage(String str, int visibility, int what){
		Message message = new Message();
		message.obj = str;
		message.arg1 = visibility;
		message.what = what;
		uiHandler.sendMessage(message);
	}
}
