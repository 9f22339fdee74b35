/*
 * Defines event codes as string constants, grouped by the section headings in the comments. Each
 * value is the four-digit string given by adding 1000 to the number in the field name; for example
 * STATISTIC_12 is "1012" and STATISTIC_65 is "1065". Because they are Strings rather than ints,
 * they must be compared with equals.
 */
package com.aldero.constants;

public class UMengConstants {
	// =================游戏详情================
	
	public static final String STATISTIC_1 = "1001";//下载
	public static final String STATISTIC_2 = "1002";//安装
	public static final String STATISTIC_3 = "1003";//启动
	public static final String STATISTIC_4 = "1004";//退出
	public static final String STATISTIC_5 = "1005";//开始录屏
	public static final String STATISTIC_6 = "1006";//录屏信息查询
	public static final String STATISTIC_7 = "1007";//录屏完成
	public static final String STATISTIC_8 = "1008";//录屏删除
	public static final String STATISTIC_9 = "1009";//开始录屏超时
	public static final String STATISTIC_10 = "1010";//视频播放
	public static final String STATISTIC_11 = "1011";//游戏切换时间
	public static final String STATISTIC_12 = "1012";//显示游戏详情统计游戏的ID
	public static final String STATISTIC_13 = "1013";//游戏使用时长
	public static final String STATISTIC_14 = "1014";//开启无网络提示
	public static final String STATISTIC_15 = "1015";//关闭无网络提示
	public static final String STATISTIC_16 = "1016";//开启游戏跟换提示
	public static final String STATISTIC_17 = "1017";//关闭游戏更换提示
	public static final String STATISTIC_18 = "1018";//游戏里点击一次截屏
	
	
	
	
	
	/**
	 * Codes 1019 to 1022 form on/off pairs according to their comments: 1019 and 1020 for one
	 * toggle, 1021 and 1022 for another.
	 */
	public static final String STATISTIC_19 = "1019";//来电弹窗开启点击
	public static final String STATISTIC_20 = "1020";//来电弹窗关闭点击
	public static final String STATISTIC_21 = "1021";//短信拦截开启点击
	public static final String STATISTIC_22 = "1022";//短信拦截关闭点击
	
	
	/**
	 * The numbers after = in these comments (1, 0, 2, 3, 4, 5) are not the event codes.
	 * STATISTIC_23 is 1023 but its comment gives 1, and STATISTIC_24 is 1024 with 0.
	 */
	public static final String STATISTIC_23 = "1023";//来点没点，来电弹窗=1
	public static final String STATISTIC_24 = "1024";//没点，没开启来电，=0
	public static final String STATISTIC_25 = "1025";//没点，来电没弹，=2
	public static final String STATISTIC_26 = "1026";//有点，意思意思=3
	public static final String STATISTIC_27 = "1027";//有点，点了立即返回=4
	public static final String STATISTIC_28 = "1028";//有点，点击=5
	public static final String STATISTIC_29 = "1029";//设置弹窗
	public static final String STATISTIC_30 = "1030";//设置打开辅助
	
	public static final String STATISTIC_31 = "1031";//新安装状态卡片状态变化
	/**
	 * Per the comments, 1032 and 1033 form a pair that differ only in whether an update exists.
	 */
	public static final String STATISTIC_32 = "1032";//有更新时辅助返回
	public static final String STATISTIC_33 = "1033";//无更新时辅助返回
	public static final String STATISTIC_34 = "1034";//安装APK状态3出现
	public static final String STATISTIC_35 = "1035";//安装APK状态3出现点击次数
	public static final String STATISTIC_36 = "1036";//  2出现
	public static final String STATISTIC_37 = "1037";//首次省流量弹出
	
	/**
	 * The 1000-plus-suffix rule still holds after the step from 37 to 39, so STATISTIC_39 is 1039.
	 */
	public static final String STATISTIC_39 = "1039";//配置文件加载耗时
	public static final String STATISTIC_40 = "1040";//export_2_new_case_exception_ex
	public static final String STATISTIC_41 = "1041";//exec status得出onwow手册完成二次状态
	public static final String STATISTIC_42 = "1042";//xport_3_checkInstall_time 
	public static final String STATISTIC_43 = "1043";//引导页的卡片View耗时
	public static final String STATISTIC_44 = "1044";//引导页的跳新页面View耗时
	
	public static final String STATISTIC_45 = "1045";//export_3_auto_case
	public static final String STATISTIC_46 = "1046";//卸载后重新安装监测 抵达卸载反馈界面
	public static final String STATISTIC_47 = "1047";// 卸载后重新安装监测 退出事件中报耗时

	public static final String STATISTIC_48 = "1048"; // 通知打开耗时
	public static final String STATISTIC_49 = "1049"; // 时间调整
	public static final String STATISTIC_50 = "1050"; // export_2_new_case_num 新方法
	public static final String STATISTIC_51 = "1051"; // 启动的新方法
	public static final String STATISTIC_52 = "1052"; // 图标出现次数
	public static final String STATISTIC_53 = "1053"; // 发生新安装统计
	public static final String STATISTIC_54 = "1054"; // 发生更新统计
	public static final String STATISTIC_55 = "1055"; // 发生卸载统计

	public static final String STATISTIC_56 = "1056"; // 非自动监测 卸载后重新安装发生次数 （新）
	public static final String STATISTIC_57 = "1057"; //卸载后重新安装监测 跟随弹窗片刻
	public static final String STATISTIC_58 = "1058";//使用VIEW的刷新扫描卡片
	public static final String STATISTIC_59 = "1059";// 启动旧卡片一次，比对后的结果

	/**
	 * Values stay below 1100 up to the last field, STATISTIC_65 at 1065, so every code here has
	 * four digits.
	 */
	public static final String STATISTIC_60 = "1060";// 选项卡内游戏次数
	public static final String STATISTIC_61 = "1061";// 选项卡内游戏时间
	public static final String STATISTIC_62 = "1062"; // 选项卡内游戏高灵敏度
	
	public static final String STATISTIC_63 = "1063"; //弹窗手游存在的
	public static final String STATISTIC_64 = "1064"; //powerTest
	public static final String STATISTIC_65 = "1065";//每进行一次扫描的耗时，每次服务运行后的第一次扫描
}
