package com.aldero.flowrate.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.aldero.flowrate.bean.SmsBean;
import com.aldero.flowrate.db.DBSmsManager;
import com.aldero.flowrate.db.manager.SmsInfoManager;

/**
 * 流量校正工具类
 * 
 */
public class AdjustFlowrateUtil {
	private Context context = null; //应用上下文
	private SharedPreferences spLog = null;
	private SharedPreferences.Editor editorLog = null;
	private String number = null; //号码
	private String instructions = null; //指令
	private int isDefault = 0;
	private String keyLeft = null;
	private String keyTotal = null;
	private String keyUsed = null;
	
	private TelephonyManager telephonyManager = null; //电话管理者对象
	private int simStatus = -1; //判断用户的Sim卡是否可用
	/**
	 * Static, so values read by one instance remain visible to the others.
	 */
	private static int cityCode = -1; //城市编码
	private static int operatorCode	= -1; //网络运营商编码
	/**
	 * 初始化上下文
	 * @param context
	 */
	public AdjustFlowrateUtil(Context context){
		this.context = context;
		spLog = context.getApplicationContext().getSharedPreferences("log", 0);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //初始化获取状态
		// The SIM state is read once in the constructor; adjustFlowrate checks this snapshot
		// rather than the current state.
		simStatus = telephonyManager.getSimState();
	}
	/** 
	 * 弹出提示 
	 */    
	private void showTip(String text) {   
		ToastUtil.showTips(context, text);
	}  
	/**
	 * 校准命令发送
	 */
	public void adjustFlowrate(){
		// The database must be initialised before SmsInfoManager is queried.
		DBSmsManager.init(context);
		
		//读取城市编码和运营商编码
		cityCode = spLog.getInt("cityCode", 20);  		  
		operatorCode = spLog.getInt("operatorCode", 20000);  
		
		// When no rule matches, nothing is stored, sent or shown.
		SmsBean smsBean = SmsInfoManager.getSmsByCityCodeAndCardType(cityCode,operatorCode); //根据城市编码和运营商编码获取对应的校准指令
		if(smsBean!=null){
			// Concatenation turns a null number into the text "null", so the later null check
			// cannot catch that case.
			number = smsBean.number+"";
			instructions = smsBean.instructions; 
			isDefault = smsBean.isDefault; 
			keyLeft = smsBean.keyLeft; 
			keyTotal = smsBean.keyTotal; 
			keyUsed = smsBean.keyUsed; 
			
			// The reply-parsing keys are saved before sending, so they are stored even if the SIM
			// is not ready or the send fails.
			editorLog = spLog.edit();
			editorLog.putInt("isDefault", isDefault);
			editorLog.putString("keyLeft",keyLeft);
			editorLog.putString("keyTotal",keyTotal);
			editorLog.putString("keyUsed",keyUsed);
			editorLog.commit();
			
			SmsManager sms = SmsManager.getDefault();
			Intent it = new Intent("cc.androidos.smsdemo.IGNORE_ME");   
			// One PendingIntent is used as both the sent and delivered callback; its action string
			// must stay as it is.
			PendingIntent mpi = PendingIntent.getBroadcast(context, 0, it, 0);   
			
			try{
				if (simStatus == TelephonyManager.SIM_STATE_READY) {
					if(number!=null&&!number.equals("")&&instructions!=null&&!instructions.equals("")){
						sms.sendTextMessage(number, null, instructions, mpi, mpi);     	
						MyLog.error("Adjust", "---- cityCode = " + smsBean.cityCode + ", number = " + number + ", instructions = " + instructions);
						showTip("已经发送校准短信!");
					}
					else{
						showTip(" 发送校准短信失败!");
					}
				}
				else{
					showTip("sim卡不可用,请检查!");
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
