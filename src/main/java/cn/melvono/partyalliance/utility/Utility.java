/*
 * Static helpers for the app's screens, built on lists held in static fields of
 * PartyAllianceApplication and MainTabActivity. They parse city XML into LocationData, blur a
 * bitmap with RenderScript, and turn timestamps into day labels. They map area ids to names and
 * names to ids, and turn coded status and needs strings into text from StaticUtil tables. They
 * also format money amounts and build HTML or plain sentences describing a project's publish
 * demand. getPublish and getPublishShare both depend on getRelationStatus and getCooperativeNeeds
 * for the coded parts of their sentences.
 */
package cn.melvono.partyalliance.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.pattern.BaseActivity;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.IndustryData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.ProjectData;

import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Utility {
	private static BaseActivity activity;

	/**
	 * Walks pull-parser events until END_DOCUMENT. Each city start tag begins a new LocationData,
	 * and its id, name, parentId and order child tags fill it. The item is appended only at the
	 * closing city tag. Tag names match case-insensitively, and non-numeric id or parentId text
	 * throws NumberFormatException to the caller.
	 */
	public static List<LocationData> parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
		System.out.println("Running parseXML");
		List<LocationData> entries = null;
		int event_type = parser.getEventType();

		LocationData currentItem = null;

		while (event_type != XmlPullParser.END_DOCUMENT) {
			switch (event_type) {

				case XmlPullParser.START_DOCUMENT:
					// The list exists only once the START_DOCUMENT event has been seen; until then
					// the method would return null.
					entries = new ArrayList<>();
					break;

				case XmlPullParser.START_TAG:

					String tagName = parser.getName();

					if (tagName.equalsIgnoreCase("city")) {
						currentItem = new LocationData();
					} else if (tagName.equalsIgnoreCase("id")) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next() call below moves past the child element.
						currentItem.id = Integer.valueOf(parser.nextText());
					} else if (tagName.equalsIgnoreCase("name")) {
						currentItem.name = parser.nextText();
					} else if (tagName.equalsIgnoreCase("parentId")) {
						currentItem.parentId = Integer.valueOf(parser.nextText());
					} else if (tagName.equalsIgnoreCase("order")) {
						currentItem.order = parser.nextText();
					}
					break;

				case XmlPullParser.END_TAG:
					// The null check skips a closing city tag that had no matching start, so no
					// null entry is added.
					if (parser.getName().equalsIgnoreCase("city") && currentItem != null) {
						entries.add(currentItem);
					}
					break;
				default:
					break;
			}
			event_type = parser.next();
		}
		return entries;
	}

	/**
	 * 图片虚化
	 */
	@SuppressLint("NewApi")
	public static Bitmap blurBitmap(Bitmap bitmap, Activity activity) {

		// Let's create an empty bitmap with the same size of the bitmap we want to blur
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Instantiate a new Renderscript
		final RenderScript rs = RenderScript.create(activity);
		// Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		// The output bitmap has the input's size but is always ARGB_8888, whatever the input's
		// config.
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
		// Create an Intrinsic Blur Script using the Renderscript
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, allIn.getElement());
		// Set the original bitmap as the input of the script
		blurScript.setInput(allIn);
		// Run the script
		blurScript.forEach(allOut);
		// Copy script result into the out bitmap
		allOut.copyTo(outBitmap);
		// We are done with the original bitmap now
		bitmap.recycle();
		// The input bitmap has been recycled by now, so callers must use only the returned bitmap.
		// Destroying the RenderScript context frees it on every call.
		rs.destroy();

		return outBitmap;
	}
	
	/**
	 * The checks run in a fixed order: today, then yesterday, then same week, then full date. A
	 * time that is both today and in this week therefore shows as "今天 HH:mm". For example, a time
	 * for which DateUtil.isYesterday is true, at 09:05, gives "昨天 09:05".
	 */
	public static String getDateTimeByMillisecond(long timeInMillisecond) {
		Date date = new Date(timeInMillisecond);
		Date nowDate = new Date();
		boolean bYesterDay = DateUtil.isYesterday(nowDate, date);
		boolean bInWeek = DateUtil.isWeek(nowDate, date);
		boolean bToDay = DateUtil.isSameDay(nowDate, date);

		String strTime = "";
		if (bToDay) {
			strTime = "今天 " + DateUtil.date2String(date, "HH:mm");
		} else if (bYesterDay) {
			strTime = "昨天 " + DateUtil.date2String(date, "HH:mm");
		} else if (bInWeek) {
			strTime = DateUtil.getWeekOfDate(timeInMillisecond);
		} else {
			strTime = DateUtil.date2String(date, "yyyy-MM-dd");
		}

		return strTime;
	}

	/**
	 * Same as getDateTimeByMillisecond but without the week branch, so anything older than
	 * yesterday falls through to yyyy-MM-dd.
	 */
	public static String getDateTodayTimeByMillisecond(long timeInMillisecond) {
		Date date = new Date(timeInMillisecond);
		Date nowDate = new Date();
		boolean bYesterDay = DateUtil.isYesterday(nowDate, date);
		boolean bToDay = DateUtil.isSameDay(nowDate, date);

		String strTime = "";
		if (bToDay) {
			strTime = "今天 " + DateUtil.date2String(date, "HH:mm");
		} else if (bYesterDay) {
			strTime = "昨天 " + DateUtil.date2String(date, "HH:mm");
		} else {
			strTime = DateUtil.date2String(date, "yyyy-MM-dd");
		}

		return strTime;
	}
	
	/**
	 * 名片相关关系转化
	 * @param relationStatus 关系状态值
	 */
	public static String getRelationStatus(String relationStatus){
		// Uses substring tests, so the codes may come in any order or separator. Output order is
		// fixed as 34, 35, 36, 37, mapping to PROVIDE_SERVICE indexes 3, 2, 1, 0. For example,
		// "37,34" gives PROVIDE_SERVICE[3] + "；" + PROVIDE_SERVICE[0]. Null gives "".
		String status = "";
		if(relationStatus!=null){
			if(relationStatus.contains("34")){
				status = StaticUtil.PROVIDE_SERVICE[3];
			}
			if(relationStatus.contains("35")){
				// The separator is added only when something is already in status, so there is no
				// leading "；".
				if(!TextUtils.isEmpty(status))
					status += "；";
				status += StaticUtil.PROVIDE_SERVICE[2];
			}
			if(relationStatus.contains("36")){
				if(!TextUtils.isEmpty(status))
					status += "；";
				status += StaticUtil.PROVIDE_SERVICE[1];
			}
			if(relationStatus.contains("37")){
				if(!TextUtils.isEmpty(status))
					status += "；";
				status += StaticUtil.PROVIDE_SERVICE[0];
			}
		}
		return status;
	}

	/**
	 * 截取地区名的前4个字符
	 * @param area	截取的字符
	 */
	public static String getAreas(String area){
		// Null area throws here. Text of four or fewer UTF-16 chars is returned as is, while
		// "ABCDEF" becomes "ABCD".
		if (area.length() > 4)
			area = area.substring(0, 4);
		return area;
	}

	/**
	 * 通过id获取地区
	 * 
	 * @param areaId
	 */
	public static LocationData getLocation(int areaId) {
		// Linear scan returning the first entry with a matching id, or null when the list is unset
		// or nothing matches.
		if (PartyAllianceApplication.areaList != null) {
			for (LocationData areaData : PartyAllianceApplication.areaList) {

				if (areaData.id == areaId) {
					return areaData;
				}
			}
		}
		return null;
	}
	/** The area of an id given as text; null when the text is not a number or no area has the id. */
	public static LocationData getLocation(String areaId) {
		// Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
		// so both give null here.
		try {
			return getLocation(Integer.parseInt(areaId));
		} catch (NumberFormatException e) {
			return null;
		}
	}
	/**
	 * Defaults to "全国" when areaList is null or no id matches. An area with parentId 0 returns its
	 * own name. Otherwise its parent is found in parentList: parent ids 2, 24, 31 and 26 return
	 * the parent name alone, and any other parent gives parent name + area name, e.g. "A" + "B" =
	 * "AB". If no parent matches, scanning continues and may end on the default.
	 */
	public static String getLocationName(int areaId) {
		String string="全国";
		if (PartyAllianceApplication.areaList != null) {
			for (LocationData areaData : PartyAllianceApplication.areaList) {

				if (areaData.id == areaId) {
					 if(areaData.parentId!=0){
						 for(LocationData areaData1:PartyAllianceApplication.parentList){
						 if(areaData.parentId==areaData1.getId()){
							 if(areaData1.getId()==2||areaData1.getId()==24||areaData1.getId()==31||areaData1.getId()==26){
								 string=areaData1.getName(); 
							 	}else{
							 string=areaData1.getName()+areaData.getName(); 
								 }
							 return string;
						}
					}
					}else{
						string=areaData.getName(); 
						return string;
					}
				}
			}
		}
		return string;
	}
	/**
	 * 通过id获取地区
	 * 
	 * @param areaId
	 */
	public static LocationData getAreaLocation(int areaId) {
		// Same lookup as getLocation(int), but over areaList2.
		if (PartyAllianceApplication.areaList2 != null) {
			for (LocationData areaData : PartyAllianceApplication.areaList2) {

				if (areaData.id == areaId) {
					return areaData;
				}
			}
		}
		return null;
	}
	/**
	 * 通过城市名称 获取城市地区
	 * @param areName
	 */
	public  static LocationData getCityLocation(String areName){
	// Drops the last character before an exact name match, so "X市" is compared as "X". An empty
	// name throws StringIndexOutOfBoundsException.
	String   cityName=	areName.substring(0,areName.length()-1);
		if (PartyAllianceApplication.areaList != null) {
			for (LocationData areaData : PartyAllianceApplication.areaList) {
					if (areaData.name.equals(cityName)) {
					return areaData;
				}
			}
		}
		return null;
	}
	/**
	 * 根据地区id获取地区
	 * 
	 * @param areaId
	 */
	public static String getArea(int areaId) {

		// sLocationList maps province entries to their city lists. Province keys are checked
		// before any city, and "" is returned when neither matches.
		Set<LocationData> key = PartyAllianceApplication.sLocationList.keySet();
		Collection<ArrayList<LocationData>> cityColloction = PartyAllianceApplication.sLocationList.values();

		for (LocationData prov : key) {
			if (areaId == prov.id) {
				return prov.name;
			}
		}

		for (ArrayList<LocationData> city : cityColloction) {
			for (LocationData cityData : city) {
				if (cityData.id == areaId) {
					return cityData.name;
				}
			}
		}
		return "";
	}

	/**
	 * 获取项目类型
	 * 
	 * @param projectTypeId
	 */
	public static String getProjectType(BaseActivity activity, String projectTypeId) {
		// With no loaded types, it calls MainTabActivity.getIndustries and returns "" right away.
		// A later call after the list is filled can then return the name. TextUtils.equals treats
		// two nulls as equal.
		if (MainTabActivity.projectTypeList != null && MainTabActivity.projectTypeList.size() > 0) {
			for (IndustryData projectType : MainTabActivity.projectTypeList) {
				if (TextUtils.equals(projectTypeId, projectType.id)) {
					return projectType.name;
				}
			}
		} else {
			MainTabActivity.getIndustries(activity, null);
			return "";
		}

		return "";
	}

	public static boolean isPublishedByMe(PartyAllianceApplication appliation, String projectPublisherId) {
		// True only when a user object exists and its id equals the publisher id.
		if (appliation.getUser_2() != null && TextUtils.equals(appliation.getUserId_2(), projectPublisherId))
			return true;
		return false;
	}

	/**
	 * 比较是否为同一天
	 */
	public static boolean isToday(long timeInMileSeconds) {
		// Compares both times as yyyy-MM-dd text in the default time zone. A new formatter is made
		// on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String date = formatter.format(new java.util.Date(timeInMileSeconds));
			String today = formatter.format(new java.util.Date());
			Log.d("Utility", "date:" + date + " today:" + today + " timeInMileSeconds:" + timeInMileSeconds);
			if (TextUtils.equals(date, today)) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	/**
	 * @param area
	 * @return 根据地区获取id 虚拟
	 */
	public static String AreaId(String area){
		// Searches only the city lists, not the province keys. It returns the first matching id as
		// decimal text, or "" when none matches.
		String areaId ="";
		Collection<ArrayList<LocationData>> cityColloction = PartyAllianceApplication.sLocationList.values();
		for (ArrayList<LocationData> city : cityColloction) {
			for (LocationData cityData : city) {
				if (cityData.name.equals(area)) {
					areaId = cityData.id+"";
					return areaId;
				}
			}
		}
		return areaId;
	}
	/**
	 * 资金转化：除以100后保留两位小数并加上“元左右”，无法解析时返回“面议”
	 * @param smo 
	 */
	public static String getMoney(String smo){	
		// "面议" passes through unchanged. Null, non-integer or out-of-int-range text becomes "面议"
		// through the NumberFormatException handler.
		if (! "面议".equals(smo)) {
			try {
				int menory=Integer.parseInt(smo);
				// One or two digits: the value is divided by 100 with two decimals, e.g. "5"
				// becomes 0.05, giving "0.05元左右".
				if (smo.length()<3) {
					double total = menory*100/100;
					DecimalFormat df = new DecimalFormat("0.00");
					smo = df.format(total/100)+"元左右";
				} else {
					// The *100/100 leaves the value unchanged, e.g. "1250" stays "1250".
					String szero = String.valueOf((long) menory*100/100);
					// A trailing "00" means a whole result: "1200" becomes 12.0, and removing ".0"
					// gives "12元左右".
					if("00".equals(smo.substring(smo.length()-2))){
						szero = String.valueOf((double)Integer.parseInt(szero)/100);
						String summoney=new StringBuilder(szero).toString();
						summoney=new String(summoney);
						summoney=summoney.replace(".0","");
						summoney=String.valueOf(summoney);
						smo=new StringBuilder(summoney).append("元左右").toString();
					} else {
						szero = String.valueOf((double)Integer.parseInt(szero)/100);
						String summoney=	new StringBuilder(szero).toString();
						summoney=new String(summoney);
						// Counts the decimals after the point. "1250" becomes 12.5 and is padded
						// to "12.50元左右", while "1234" becomes 12.34 and gives "12.34元左右".
						String summon=summoney.substring(summoney.indexOf(".")+1);
						if(summon.length()==1){
							summoney=String.valueOf(summoney);
							smo=new StringBuilder(summoney).append("0元左右").toString();
						}else{
							summoney=String.valueOf(summoney);
							smo=new StringBuilder(summoney).append("元左右").toString();
						}
					}
				}
			} catch (NumberFormatException e) {
				smo= "面议";
			}
		}
		return smo;
	}
	
	/**
	 *  居间服务状态
	 */
	public static String getPublish(ProjectData projectData,boolean visability){
		// An empty demand code, as judged by EditTxtUtils.isNull, uses the intermediary wording.
		// Otherwise codes 1 to 5 pick a template, with visability choosing between the longer
		// sentence naming industries and the short one. Highlighted values use #ff6c00 and the
		// rest #666666 font tags, for HTML rendering.
		String tag = "";
		if (EditTxtUtils.isNull(projectData.getMoneyReleaseDemand())) {
			if (visability) {
				tag = "<font color='#666666'>他提供此项目的居间服务，可以为</font><font color='#ff6c00'>"
					+projectData.getMoneyIndustry()
					+"</font>等其他行业提供"
					+"<font color='#ff6c00'>"+ getRelationStatus(projectData.getRelationStatus())+"</font>"
					+"<font color='#666666'>的服务</font>";
			} else {
				tag = "<font color='#666666'>他提供此项目的居间服务，相关行业可详谈，可做到</font>"
						+ "<font color='#ff6c00'>"+getRelationStatus(projectData.getRelationStatus())+"</font>";
			}
		} else {
			try {
				// Any other number, or a parse failure swallowed below, leaves tag as "".
				int smo=Integer.parseInt(projectData.getMoneyReleaseDemand());
				switch (smo) {
				case 1:
					if (visability) {
						tag = "<font color='#666666'>他正在寻找</font>"+
					"<font color='#ff6c00'>"+projectData.getMoneyContractType()+"</font><font color='#666666'>，可以为</font>"+
						"<font color='#ff6c00'>"+projectData.getMoneyIndustry()+"</font>"+
					"<font color='#666666'>等其他行业提供</font><font color='#ff6c00'>"+getRelationStatus(projectData.getRelationStatus())+"</font>"
								+ "<font color='#666666'>的服务</font>";
					} else {
						tag = "<font color='#666666'>此项目投资金额</font>"+
					"<font color='#ff6c00'>"+projectData.getProjectAmount()+"</font><font color='#666666'>，正在寻找</font>"+
					"<font color='#ff6c00'>"+projectData.getMoneyContractType()+"</font><font color='#666666'>，择优合作。 可做到</font>"+
					"<font color='#ff6c00'>"+getRelationStatus(projectData.getRelationStatus())+"</font>";
					}
					break;
				case 2:
					if (visability) {
						tag = "<font color='#666666'>他提供此项目的居间服务，可以为</font><font color='#ff6c00'>"
					+projectData.getMoneyIndustry()+"</font>等其他行业提供"+
					"<font color='#ff6c00'>"+getRelationStatus(projectData.getRelationStatus())+"</font><font color='#666666'>的服务</font>";
					} else {
						tag = "<font color='#666666'>他提供此项目的居间服务，相关行业可详谈，可做到</font><font color='#ff6c00'>"
								+ getRelationStatus(projectData.getRelationStatus())+ "</font>";
					}
					break;
				case 3:
					if (visability) {
						tag = "<font color='#666666'>他已与此项目负责人建立关系，有好的资源可置换，可以为</font><font color='#ff6c00'>"
					+ projectData.getMoneyIndustry()+"</font><font color='#666666'>等其他提供</font>"
					+ "<font color='#ff6c00'>"+getRelationStatus(projectData.getRelationStatus())+"</font><font color='#666666'>的服务</font>";
					} else {
						tag = "<font color='#666666'>他已与此项目负责人建立关系 ，有好的资源可置换，可做到</font><font color='#ff6c00'>"
								+getRelationStatus(projectData.getRelationStatus())+ "</font>";
					}
					break;
				case 4:
					if (visability) {
						tag = "<font color='#666666'>他正在寻找合伙人共同完成此项目，需要合伙人提供</font>"
					+ "<font color='#ff6c00'>"+getCooperativeNeeds(projectData.getMoneyCooperativeNeeds())+"</font>"
					+"<font color='#666666'>等支持，可以为</font><font color='#ff6c00'>"
					+ projectData.getMoneyIndustry()+"</font><font color='#666666'>等其它行业提供</font><font color='#ff6c00'>"
					+getRelationStatus(projectData.getRelationStatus())+"</font><font color='#666666'>的服务</font>";	
					} else {
						tag = "<font color='#666666'>他正在寻找合伙人共同完成此项目 ，需要合伙人提供</font><font color='#ff6c00'>"
								+getCooperativeNeeds(projectData.getMoneyCooperativeNeeds())+"</font><font color='#666666'>支持 ，可做到</font><font color='#ff6c00'>"
								+ getRelationStatus(projectData.getRelationStatus())+"</font>";
					}
					break;
				case 5:
					if (visability) {
						tag = "</font><font color='#666666'>该项目为业主委托发布，可以为</font>"
					+ "<font color='#ff6c00'>"+projectData.getMoneyIndustry()+"</font>"
					+"<font color='#666666'>等其它行业提供</font><font color='#ff6c00'>"
					+getRelationStatus(projectData.getRelationStatus())+"</font><font color='#666666'>的服务</font>";
					} else {
						tag = "<font color='#666666'>该项目为业主委托发布，符合资质条件的用户可详谈，可做到</font>"
								+ "<font color='#ff6c00'>"
								+ getRelationStatus(projectData.getRelationStatus())+ "</font>";
					}
					break;
				}
			} catch (Exception e) {
			}
		}
		return tag;
	}
	
	/**
	 *  分享居间
	 */
	public static String getPublishShare(ProjectData projectData){
		// Plain-text counterpart of getPublish for sharing, with no font tags and always the
		// longer wording; unknown or unparsable codes give "".
		String tag = "";
		if (EditTxtUtils.isNull(projectData.getMoneyReleaseDemand())) {
				tag = "他提供此项目的居间服务，可以为"
					+projectData.getMoneyIndustry()
					+"等其他行业提供"
					+getRelationStatus(projectData.getRelationStatus())
					+"的服务";
		} else {
			try {
				int smo=Integer.parseInt(projectData.getMoneyReleaseDemand());
				switch (smo) {
				case 1:
					tag = "他正在寻找"+ projectData.getMoneyContractType()+
					"可以为"+ projectData.getMoneyIndustry()+
					"等其他行业提供"+getRelationStatus(projectData.getRelationStatus())+"的服务";
					break;
				case 2:
					tag = "他提供此项目的居间服务，可以为"
					+projectData.getMoneyIndustry()
					+"等其他行业提供"
					+getRelationStatus(projectData.getRelationStatus())
					+"的服务";
					break;
				case 3:
					tag = "他已与此项目负责人建立关系，有好的资源可置换，可以为"
					+projectData.getMoneyIndustry()
					+"等其他提供"
					+getRelationStatus(projectData.getRelationStatus())
					+"的服务";
					break;
				case 4:
					tag = "他正在寻找合伙人共同完成此项目，需要合伙人提供"
					+ getCooperativeNeeds(projectData.getMoneyCooperativeNeeds())
					+"等支持，可以为"
					+projectData.getMoneyIndustry()
					+"等其它行业提供"
					+getRelationStatus(projectData.getRelationStatus())
					+"的服务";	
					break;
				case 5:
					tag = "该项目为业主委托发布，可以为"
					+projectData.getMoneyIndustry()
					+"等其它行业提供"
					+getRelationStatus(projectData.getRelationStatus())
					+"的服务";
					break;
				}
			} catch (Exception e) {
			}
		}
		return tag;
	}
	/**
	 * 合作需求转化
	 * @param str
	 */
	public static String getCooperativeNeeds(String str){
		// Splits on commas and maps codes 38 to 45 to COOPERATIVE_ITEM[code-38]. A "、" goes
		// between every pair of pieces, even those with out-of-range codes. For example, "38,40"
		// gives ITEM[0]、ITEM[2]. A non-numeric piece stops the loop but keeps what was appended so
		// far, and null input gives "".
		StringBuffer strs=new StringBuffer();
		try {
			String[] strings=str.split(",");
			int sunm=strings.length;
			for (int i = 0; i < strings.length; i++) {
				int stat=Integer.valueOf(strings[i]);
				if(stat>37&&stat<46){
					strs.append(StaticUtil.COOPERATIVE_ITEM[stat-38]);
				}
				if(i!=strings.length-1){
					strs.append("、");
				}
			}
	 
		} catch (Exception e) {
		}
		return ""+strs;
	}
}
