/*
 * Full-screen, single-choice list popup with a title. The caller sets a listener, calls
 * initAlertFilterWindow with the title, a choice type and the option strings, then shows the
 * window. The choice type decides two things: which of EarnScoreActivity's static fields restore
 * the earlier pick, and which pair of parallel StaticUtil code and name arrays turns a tapped row
 * into a code and label. A row tap reports choice type, code, name and row to the listener without
 * closing the window. Tapping the surrounding layout closes it.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.message.AlertPopupdapter;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;

import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;

public class AlertFilterWindow extends PopupWindow implements AdapterView.OnItemClickListener{

	private Context context;
	private int index;
	private int choseType;
	private LayoutInflater inflater;
	private View root;
	/**标题显示*/
	private TextView titleTextView;
	/**标题显示*/
	private String title;
	/**放置内容的listView*/
	private ListView itemListView;
	/**窗口的选项信息*/
	private String [] items;
	/**
	 * The last translated code and name persist across taps. A choice type with no case in
	 * onItemClick therefore reports whatever the previous tap set, or 0 and null before any tap.
	 */
	private int itemCode;
	private String itemName;
	/**选择完成后，回调接口设置*/
	private OnWindowItemClickListener onWindowItemClickListener;
	private RelativeLayout paLayout;
	private AlertPopupdapter alertadapter;
	
	/**回调接口方法*/
	public interface OnWindowItemClickListener{
		public void onWindowItemClick(int choseType , int itemCode, String itemName,
				int position);
	}
	
	public AlertFilterWindow(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * 初始化选择窗口
	 */
	public void initAlertFilterWindow(int length,String title,
			int choseType,String [] items,int index){
		this.title = title;
		this.items = items;
		this.index = index;
		this.choseType = choseType;
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.activity_filter_popup_window, null);
		// initView needs title, items and choseType already stored, and initWindowChose needs the
		// list view that initView looks up, so these three calls must stay in this order.
		initView();
		initWindow();
		initWindowChose();
	}
	/**
	 * 初始化popWindow
	 */
	public void initWindow(){
		// 设置弹出窗体的View
		this.setContentView(root);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 在使用这个属性的时候（要使showAsDropDown显示正常），一定要给showAsDropDown一个有效的View
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可点击
		this.setFocusable(true);
		//设置窗口的touch属性
		this.setTouchable(true);
		//设置外部可点击不影响窗口
		this.setOutsideTouchable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	/**
	 * 初始化内容
	 */
	public void initView() {
		paLayout = (RelativeLayout) root.findViewById(R.id.rl_pop_parent);
		//设置父窗口点击事件
		paLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//弹出窗口监听
				AlertFilterWindow.this.dismiss();
			}
		});
		
		titleTextView = (TextView) root.findViewById(R.id.tv_alert_window_title);
		//设置标题
		titleTextView.setText(title);
		itemListView = (ListView) root.findViewById(R.id.lv_chose_filter_item);
		// Choice type 4 fixes the list at half the display height instead of wrapping its content;
		// for example, a 1920-pixel-tall display gives a 960-pixel list.
		if (4 == choseType) {
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			int setcurrnt = height / 2;
			layout.height = setcurrnt;
			itemListView.setLayoutParams(layout);
		}
		//去掉分割线
		itemListView.setDividerHeight(0);
		//显示内容数据源
		ArrayList<String> mtypeLists = new ArrayList<String>();
		// items must not be null; an empty array simply produces an empty list.
		for(int ttt = 0;ttt<items.length;ttt++){
			mtypeLists.add(items[ttt]);
		}
		//适配器
		alertadapter = new AlertPopupdapter(context,mtypeLists);
		//设置Adapter
		itemListView.setAdapter(alertadapter);
		// Each case reads the text and row last picked for that choice type from
		// EarnScoreActivity's static fields and, when the text is non-null, highlights and scrolls
		// to it. Choice types without a case skip this restore.
		switch (choseType + "") {
		case "9":
			String typeshow = EarnScoreActivity.tv_typeshow;
			if (typeshow != null) {
				updataadapter(typeshow,
						EarnScoreActivity.int_typeposition);
			}
			break;
		case "7":
			String servershow = EarnScoreActivity.tv_servershow;
			if (servershow != null) {
				updataadapter(servershow,
						EarnScoreActivity.int_serverposition);
			}
			break;
		case "3":

			String projectshow = EarnScoreActivity.tv_roleshow;
			if (projectshow != null) {
				updataadapter(projectshow,
						EarnScoreActivity.int_roleposition);
			}
			break;
		case "4":

			String roleshow = EarnScoreActivity.tv_projectshow;
			if (roleshow != null) {
				updataadapter(roleshow,
						EarnScoreActivity.int_projectposition);
			}
			break;

		case "10":

			String protime = EarnScoreActivity.tv_protime;
			if (protime != null) {
				updataadapter(protime,
						EarnScoreActivity.int_projecttime);
			}
			break;

		case "8":

			String stageshow = EarnScoreActivity.tv_stageshow;
			if (stageshow != null) {
				updataadapter(stageshow,
						EarnScoreActivity.int_stageposition);
			}
			break;
		default:
			break;
		}
		
		itemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		itemListView.setOnItemClickListener(this);
	}
	  
	/**
	 * Passes the name to the adapter as the current item, redraws, and scrolls. Empty text or a
	 * row below 5 scrolls to the top; any other row scrolls to three rows above it. For example,
	 * row 8 puts row 5 first and row 5 puts row 2 first.
	 */
	public void updataadapter(String itemNmaes,int positoin) {
		if (alertadapter != null) {
			alertadapter.setCurrntPosition(itemNmaes);
			alertadapter.notifyDataSetChanged();
			if ("".equals(itemNmaes)) {
				itemListView.setSelection(0);
			} else if (positoin - 5 < 0) {
				itemListView.setSelection(0);
			} else {
				itemListView.setSelection(positoin - 3);
			}
		}
	}

	/**
	 * 设置选中项目
	 */
	public void initWindowChose(){
		// This relies on the single-choice mode that initView sets, so it must run after initView.
		itemListView.setItemChecked(index, true);
	}
	
	/**
	 * listView事件监听
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		//根据具体项目进行选择，获取项目对应行业code
		switch (choseType) {
		// position indexes both arrays of the chosen pair, so each array needs at least as many
		// entries as the rows shown. Choice type 4 has no case and keeps the previous code and
		// name.
		case 0:
			itemCode = StaticUtil.PROJECT_CODE[position];
			itemName = StaticUtil.PROJECT_ITEM[position];
			break;
		case 1:
			itemCode = StaticUtil.JIEDUAN_CODE[position];
			itemName = StaticUtil.JIEDUAN_ITEM[position];
			break;
		case 2:
			itemCode = StaticUtil.IS_ANONYMOUS_CODE[position];
			itemName = StaticUtil.IS_ANONYMOUS[position];
		    break;
		case 3:
			itemCode = StaticUtil.IS_JIAOSE_CODE[position];
			itemName = StaticUtil.IS_JIAOSE_ITEM[position];
			break;
	
		case 5:
			itemCode = StaticUtil.SERVICE_MENORY_CODE[position];
			itemName = StaticUtil.SERVICE_MENORY[position];
			break;
		case 6:
			itemCode = StaticUtil.COMMSSION_CODE[position];
			itemName = StaticUtil.COMMSSION_ITEM[position];
			break;
		case 7:
			itemCode = StaticUtil.PROVIDE_SERVICE_CODE[position];
			itemName = StaticUtil.PROVIDE_SERVICE[position];
			break;
		case 8:
			itemCode = StaticUtil.PROJECTS_STAGE_CODE[position];
			itemName = StaticUtil.PROJECTS_STAGE[position];
			break;
		case 9:
			itemCode = StaticUtil.DEMAND_TYPE_CODE[position];
			itemName = StaticUtil.DEMAND_TYPE[position];
			break;
		case 10:
			itemCode = StaticUtil.PROJECT_TIME_CODE[position];
			itemName = StaticUtil.PROJECT_TIME[position];
			break;
		default:
			break;
		}
		//实现监听接口
		onWindowItemClickListener.onWindowItemClick(choseType,itemCode, itemName,position);
	}

	/**
	 * Must be called before the first row tap, because onItemClick calls the listener without a
	 * null check.
	 */
	public void setOnWindowItemClickListener(OnWindowItemClickListener onWindowItemClickListener) {
		this.onWindowItemClickListener = onWindowItemClickListener;
	}
}
