/*
 * Applies the codes posted through PageSend's static send methods to the owning page, on the
 * thread that created it. These cover panel switches, transfer size and percentage, peer list
 * rebuilds, the parallel selection lists, request dialogs, disconnect tips and the last two exit
 * steps. Unknown codes are ignored.
 */
package com.aldero.coolhu;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Logger;

import java.util.HashMap;

class UiHandler extends Handler{
	
	final PageSend pageSend;
	
	UiHandler(PageSend pageSend){
		this.pageSend = pageSend;
	}
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		 switch (msg.what) {	
		 	case 11:
				//切换图像	
				Logger.getInstance().d("PageSend", new StringBuilder(String.valueOf(Build.MODEL)).append(" SHOW_CONVEY_VIEW ").toString());
				pageSend.llSending.setVisibility(View.VISIBLE);
				pageSend.llWaitting.setVisibility(View.GONE);
				break;
			
			case PageSend.REFURBISH_SENDING_APP_INFO:
				//获取发送的应用的总大小
				pageSend.llSendingProgress.setVisibility(View.VISIBLE);
				PageSend.appName = (String) msg.obj;
				// The total size arrives in arg1, an int. This code has to arrive before progress
				// messages, because they divide by appSize.
				PageSend.appSize = msg.arg1;
				String sizeStr = GetFileSizeUtil.FormetFileSize(PageSend.appSize);
				pageSend.tvSendingApp.setText("正在发送 "+PageSend.appName);
				pageSend.tvSendingSize.setText("总大小为 "+ sizeStr);
				
				break;
				
			case PageSend.REFURBISH_SENDING_APP_PROGRESS:
				//应用发送过程中持续获取刷新发送的进度
				PageSend.progress = msg.arg1;
				// Integer percentage: 500 of 2000 gives 500 * 100 / 2000 = 25. An appSize of 0
				// makes this long division throw ArithmeticException.
				PageSend.progressPercent = (PageSend.progress * 100)/PageSend.appSize;
				pageSend.tvSendingProgress.setText(", 已经发送 "+PageSend.progressPercent+"% .");
				
				break;
			case PageSend.REFURBISH_SENDING_APP_COMPLETED:	
				//发送完成
				PageSend.progress = 0;
				PageSend.progressPercent = 0;
				// Completion resets the progress counters and hides the progress row. appSize and
				// appName stay until the next info message.
				pageSend.llSendingProgress.setVisibility(View.GONE);
				
				break;
				
			// Codes 1000 and 1002 both store the text in receiveMsg and rebuild the peer list.
			case 1000:
				pageSend.receiveMsg = (String) msg.obj;
				pageSend.onLineFriendsChange(pageSend.receiveMsg);
				break;
				
			case 1002:
				pageSend.receiveMsg = (String) msg.obj;
				
				//刷新在线用户列表
				pageSend.onLineFriendsChange(pageSend.receiveMsg);
				break;
				
			case PageSend.FAILE_TO_LINK_FRIEND:
				pageSend.showTips("连接失败!");
				break;
				
			case 9:
				//显示重新连接之前网络的dialog
				pageSend.showReconnectWifiDialog();
				break;
			case 10:
				//结束传送，退出应用。
				pageSend.dismissReconnectWifiDialog();
				Logger.getInstance().d("PageSend", "--finish()");
				// Last exit step, posted by WifiConnectionReceiver once the saved network is back.
				pageSend.finish();
				
				break;
				
				
			case PageSend.REFURBISH_SELECT_LIST:
				int arg = msg.arg1;
				Bundle data = msg.getData();
				String filePath = data.getString("filePath");
				String packageName = data.getString("packageName");
				HashMap map = new HashMap();
				map.put("filePath", filePath);
				map.put("packageName", packageName);
				// An arg1 of 1 adds the path once; any other value removes it. Removing the map
				// works because HashMap equality compares entries, so a fresh map with the same
				// two values matches the stored one.
				if(arg == 1){
					if(!pageSend.selectePathList.contains(filePath)){
						pageSend.selectePathList.add(filePath);
						pageSend.selecteFileList.add(map);
					}
				}else{
					if(pageSend.selectePathList.contains(filePath)){
						pageSend.selectePathList.remove(filePath);
						pageSend.selecteFileList.remove(map);
					}
				}

				break;
			case 999:
				//收到连接请求，显示确认框
				String ip = (String) msg.obj;
				Logger.getInstance().d("PageSend", "---- UiHandler 接收到请求 receiveMsg = " + ip);
				// Request text of 10 characters or fewer is ignored. Longer text is split by
				// RequestLinkDialog into ip, model and imei.
				if(ip != null && ip.length() > 10){
					Logger.getInstance().d("PageSend", "---- show dialog");
					pageSend.requestLinkDialog = new RequestLinkDialog(pageSend,pageSend, ip);
					pageSend.requestLinkDialog.show();
					// Touching outside the dialog does not close it.
					pageSend.requestLinkDialog.setCanceledOnTouchOutside(false);
				}

				break;
			case 1005:
				// The disconnected peer comes with this message; receiveMsg is set by message
				// 1000 or 1002 and names whatever peer was last reported.
				pageSend.showTips(pageSend.wifiUserDao.getUserNickNameByIp((String) msg.obj) + " 断开了连接");
				// msg.obj holds the peer IP. The nickname is read before the row is deleted, and
				// then the peer list is rebuilt.
				pageSend.wifiUserDao.deleteUserByIP((String) msg.obj);
				pageSend.onLineFriendsChange("");
				break;
				
			case 1008:
				pageSend.showTips("没有连接上任何朋友.");
				
				break;
			case 1006:
				// Posted 500 ms after exitLink, and only while this device hosts.
				pageSend.exitingConvey();
				break;

			default:
				break;
			}
	}

}
