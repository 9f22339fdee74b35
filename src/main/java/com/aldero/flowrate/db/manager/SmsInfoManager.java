/*
 * Looks up the SMS query settings for one city and card type. The card type picks one of the
 * per-type tables named in TabelCard, and the city code selects rows in it. The result is always a
 * new SmsBean. It keeps its default field values when no row matches or the query fails.
 */
package com.aldero.flowrate.db.manager;

import android.database.Cursor;

import com.aldero.flowrate.bean.SmsBean;
import com.aldero.flowrate.db.DBSmsManager;
import com.aldero.flowrate.db.table.TabelCard;

public class SmsInfoManager {
	public static SmsBean getSmsByCityCodeAndCardType(int cityCode,int cardType){
		// 未知卡类型默认使用动感地带表
		String tableName=TabelCard.TABLE_MZONE;
		// Maps each known type code to its table; for example, 30000 reads TABLE_EASYOWN, and any
		// other value keeps the default set above.
		switch (cardType) {
		case 10000:tableName=TabelCard.TABLE_GSM;break;
		case 20000:tableName=TabelCard.TABLE_MZONE;break;
		case 30000:tableName=TabelCard.TABLE_EASYOWN;break;
		case 50000:tableName=TabelCard.TABLE_UNICOM_TWO;break;
		case 70000:tableName=TabelCard.TABLE_UNICOM_THREE;break;
		case 60000:tableName=TabelCard.TABLE_TELECOM;break;
		default:
			break;
		}
		SmsBean sb=new SmsBean();
		Cursor cursor=null;
		String selection=TabelCard.CITY_CODE+"=?";
		// The city code is passed as a string to fill the ? placeholder.
		String[] selectionArgs=new String[]{cityCode+""};
		try {
			cursor=DBSmsManager.query(tableName, null, selection, selectionArgs, null);
			// Every matching row overwrites the same bean, so with several rows the last one read
			// wins.
			while(cursor.moveToNext()){
				sb.cityCode=cursor.getInt(cursor.getColumnIndex(TabelCard.CITY_CODE));
				sb.number=cursor.getInt(cursor.getColumnIndex(TabelCard.NUMBER));
				sb.instructions=cursor.getString(cursor.getColumnIndex(TabelCard.INSTRUCTIONS));
				sb.isDefault=cursor.getInt(cursor.getColumnIndex(TabelCard.IS_DEFAULT));
				sb.keyLeft=cursor.getString(cursor.getColumnIndex(TabelCard.KEY_LEFT));
				sb.keyTotal=cursor.getString(cursor.getColumnIndex(TabelCard.KEY_TOTAL));
				sb.keyUsed=cursor.getString(cursor.getColumnIndex(TabelCard.KEY_USED));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
			cursor.close();
		}
		
		return sb;
	}
}
