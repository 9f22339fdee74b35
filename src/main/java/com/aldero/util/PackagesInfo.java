/*
 * Takes the installed-application list once, at construction, and looks entries up by process
 * name. Apps installed or removed later are not seen until a new instance is made.
 */
package com.aldero.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Iterator;
import java.util.List;

public class PackagesInfo {
    private List appList; //用来存储获取的应用信息数据
    public PackagesInfo(Context ctx){
        appList = ctx.getApplicationContext().getPackageManager().
             getInstalledApplications(0);
        //获取所有已安装应用程序的信息
    }
    public ApplicationInfo getInfo(String str){
    	if(null == str){
    		return null;
    	}
        for(Iterator iterator = appList.iterator();iterator.hasNext();){
            ApplicationInfo applicationInfo = (ApplicationInfo)iterator.next();
            // Matches processName, not packageName; the first match wins, and null is returned
            // when none match.
            if(str.equals(applicationInfo.processName)) {
            	return applicationInfo;
            }
        }
        return null;
    }
}
