/*
 * Holds constant code/label tables for pickers and filters, plus app-wide mutable state such as
 * area, device id and cached lists. Most tables are an int code array and a String label array
 * matched by index, so both must keep the same order and length when edited.
 */
package com.welrovik.tools;

import cn.melvono.partyalliance.data.AreaInfoDto;
import cn.melvono.partyalliance.data.Category;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StaticUtil {
	public static final int PAGE_NUMBER = 20;
	public static final int REQUEST_START = 0;
	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_ERROR = 2;
	/**
	 * Mutable globals that start empty (the Lists start null) until some caller assigns them.
	 */
	public static String AREA = "";
	public static String LOCATION_AREA ="";
	public static String AREA_CODE ="";
	public static String phoneDeviceId ="";
	public static boolean isNew = false;
	public static String downloadurl = "http://yflm.example/qlm_lm.apk";
	public static List<AreaInfoDto> area;
	public static List<Category> category;
	/**
	 * Index-aligned with PROJECT_ITEM: index 0 pairs code 16 with 土木建设, and index 15 pairs code 17
	 * with 其他.
	 */
	public static final int[] PROJECT_CODE = {16,12,13,20,9,4,5,7,19,3,10,18,1,2,14,17};
	public static final String[] PROJECT_ITEM = {"土木建设","装饰装修","园林绿化","钢结构",
		"消防工程","暖通工程","电气工程","给排水工程","路桥隧工程",
		"电梯整梯","智能弱电","水利工程","建筑材料","工程机械","交通运输","其他"};
	/**
	 * The same pairs shifted by one, with code 0 and 不限 inserted at index 0, so code 16 now sits
	 * at index 1.
	 */
	public static final int[] PROJECT_CODE2 = {0,16,12,13,20,9,4,5,7,19,3,10,18,1,2,14,17};
	public static final String[] PROJECT_ITEM2 = {"不限","土木建设","装饰装修","园林绿化","钢结构",
		"消防工程","暖通工程","电气工程","给排水工程","路桥隧工程",
		"电梯整梯","智能弱电","水利工程","建筑材料","工程机械","交通运输","其他"};
	/**
	 * LinkedHashMap keeps insertion order, so iterating it yields the same sequence as
	 * PROJECT_CODE.
	 */
	public static Map<Integer,String> industry = new LinkedHashMap<Integer, String>();
	static {
		industry.put(16, "土木建设");
		industry.put(12, "装饰装修");
		industry.put(13, "园林绿化");
		industry.put(20, "钢结构");
		industry.put(9, "消防工程");
		industry.put(4, "暖通工程");
		industry.put(5, "电气工程");
		industry.put(7, "给排水工程");
		industry.put(19, "路桥隧工程");
		industry.put(3, "电梯整梯");
		industry.put(10, "智能弱电");
		industry.put(18, "水利工程");
		industry.put(1, "建筑材料");
		industry.put(2, "工程机械");
		industry.put(14, "交通运输");
		industry.put(17, "其他");
	}
	public static Map<Integer,String> JIEDUAN = new LinkedHashMap<Integer, String>();
	static {
		// Key 0 here is labelled 全, while JIEDUAN_ITEM uses 全部 for the same code.
		JIEDUAN.put(0, "全");
		JIEDUAN.put(1, "工程筹备");
		JIEDUAN.put(2, "勘探设计");
		JIEDUAN.put(3, "施工在建");
		JIEDUAN.put(7, "竣工测试");
		JIEDUAN.put(8, "其他");
	}
	public static final int[] JIEDUAN_CODE = {0,1,2,3,7,8};
	public static final String[] JIEDUAN_ITEM = {"全部","工程筹备","勘探设计","施工在建","竣工测试","其他"};
	public static int[] JIEDUAN_List_CODE = null;
	public static String[] JIEDUAN_List_ITEM = null;
	
	/**
	 * Stage codes without the 0 catch-all entry.
	 */
	public final static int[] PROJECTS_STAGE_CODE = {1,2,3,7,8};
	public final static String[] PROJECTS_STAGE = {"工程筹备","勘探设计","施工在建","竣工测试","其他"};

	public final static int[] IS_ANONYMOUS_CODE = {1,2};
	public final static String[] IS_ANONYMOUS = {"是","否"};
	
	public static final int[] IS_JIAOSE_CODE = {1,2,3,4,5,6,7,8};
	public static final String[] IS_JIAOSE_ITEM = {"业主","设计师","工程总包","工程分包","施工方","建材商","厂商","居间人"};
	
	public static final int[] SERVICE_MENORY_CODE = {0,1,2,3,4,5,6};
	public static final String[] SERVICE_MENORY = {"100左右","500左右","1000左右","5000左右","10000左右","30000左右","50000左右"};
	
	public static final String[] COMMSSION_ITEM = {"不限","找承包方","赚居间费","项目互换","项目支持"};
	public static final int[] COMMSSION_CODE = {0,1,2,3,4};
	
	public static final String[] COOPERATIVE_ITEM  = {"技术","材料","资质","资金","劳务","设备","物资","其他"};
	public static final int[] COOPERATIVE_CODE  = {38,39,40,41,42,43,44,45};
	
	public static final String[] PROVIDE_SERVICE  = {"协助签单","向业主推荐","帮约见业主","共享项目信息"};
	/**
	 * The codes run downward: 协助签单 is 37 and 共享项目信息 is 34.
	 */
	public static final int[] PROVIDE_SERVICE_CODE  = {37,36,35,34};
	
	public static final String[] DEMAND_TYPE = {"找承包方","找施工队","找建筑材料","找工程机械","项目支持"};
	/**
	 * The codes are not in order: 项目支持, the last label, maps to 4.
	 */
	public static final int[] DEMAND_TYPE_CODE = {1,5,6,7,4};
	
	public static final String[] PROJECT_TIME = {"展示7天","展示14天","展示1个月","展示2个月"};
	/**
	 * Each code equals the number of days shown; for example, 展示1个月 is 30.
	 */
	public static final int[] PROJECT_TIME_CODE = {7,14,30,60};
}
