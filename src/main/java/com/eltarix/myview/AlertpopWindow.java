/*
 * Full-screen list popup, anchored below a given view, for picking one item. Callers set the
 * listener, optionally call setCurrent, then call initAlertpopWindow with the anchor, a choice
 * type, the option strings and the preselected row, and finally call popUP to show it. A tapped
 * row is turned into a code and name according to the choice type, reported to the listener, and
 * the window closes. A tap on the surrounding layout also closes it.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.Typeadapter;

import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;

public class AlertpopWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Context context;
	/**
	 * Text handed to the adapter as the current item. It is read only once, in initView, so
	 * setCurrent must be called before initAlertpopWindow to take effect.
	 */
	public String StrName;

	private RelativeLayout layout;

	private Typeadapter popadapter;

	private int index;

	private int choseType;

	private LayoutInflater inflater;

	private View root;

	/** 放置内容的listView */
	private ListView itemListView;

	/** 窗口的选项信息 */
	private String[] items;

	/**
	 * Kept between taps, so a choice type that sets no code reports the previous one, or 0 before
	 * any tap.
	 */
	private int itemCode;

	private String itemName;

	/** 选择完成后，回调接口设置 */
	private OnWindowItemClickListener onWindowItemClickListener;

	/** 回调接口方法 */
	public interface OnWindowItemClickListener {
		public void onWindowItemClick(int choseType, int itemCode,
				String itemName, int position);
	}

	private View showView;

	public AlertpopWindow(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 展示PopWindow 行业分布
	 */
	public void initAlertpopWindow(View view, int choseType,
			String[] items, int index) {
		this.items = items;
		this.showView = view;
		this.index = index;
		this.choseType = choseType;
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.layout_industry_list, null);
		initView();
		initWindow();
		// initView must run before initWindowChose, which uses the list view that initView looks
		// up.
		initWindowChose();
	}

	/**
	 * 初始化popWindow
	 */
	public void initWindow() {
		// 设置弹出窗体的View
		this.setContentView(root);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		
		this.setOutsideTouchable(false);
		this.setFocusable(true);
		// 在使用这个属性的时候（要使showAsDropDown显示正常），
		// 一定要给showAsDropDown一个有效的View
		this.setBackgroundDrawable(new BitmapDrawable());
	    this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    
	}

	/**
	 * 初始化内容
	 */
	public void initView() {
		itemListView = (ListView) root
				.findViewById(R.id.industry_list);
		layout = (RelativeLayout) root
				.findViewById(R.id.rl_pop_project_parent);

		ArrayList<String> mtypeList = new ArrayList<String>();
		for (int ttt = 0; ttt < items.length; ttt++) {
			mtypeList.add(items[ttt]);
		}
		popadapter = new Typeadapter(context,
				mtypeList);
		popadapter.setCurrntPosition(StrName);
		itemListView.setAdapter(popadapter);
		int cuurent = index;
		// An index of -1 means no preselection and skips scrolling. Otherwise, rows up to 5 scroll
		// to the top and later rows scroll to five rows above them; for example, index 12 puts row
		// 7 first.
		if (cuurent != -1) {
			if (cuurent - 5 <= 0) {
				itemListView.setSelection(0);
			} else {
				itemListView.setSelection(cuurent - 5);
			}
			popadapter.notifyDataSetChanged();
		}

		itemListView.setOnItemClickListener(this);
		layout.setOnClickListener(this);
	}

	public void setCurrent(String StrName) {
		this.StrName = StrName;
	}

	/**
	 * 设置选中项目
	 */
	public void initWindowChose() {
		itemListView.setItemChecked(index, true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// A row beyond the StaticUtil arrays throws inside this try and is ignored, so the
		// listener still fires with the previous code and name.
		try {
			// 根据具体项目进行选择，获取项目对应行业code
			switch (choseType) {
			// Type 2 reads code and name from StaticUtil's second project arrays. Type 12 takes
			// the name from the shown items and leaves the code unchanged. Any other type changes
			// neither.
			case 2:
				itemCode = StaticUtil.PROJECT_CODE2[position];
				itemName = StaticUtil.PROJECT_ITEM2[position];
				break;
			case 12:
				itemName = items[position];
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
		// 实现监听接口
		onWindowItemClickListener.onWindowItemClick(choseType, itemCode,
				itemName, position);
		// 隐藏窗口
		DissMiss();
	}

	/**
	 * Must be set before the first row tap, because onItemClick calls the listener without a null
	 * check.
	 */
	public void setOnWindowItemClickListener(
			OnWindowItemClickListener onWindowItemClickListener) {
		this.onWindowItemClickListener = onWindowItemClickListener;
	}

	/**
	 * 隐藏窗口
	 */
	public void popDismiss() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * 显示窗口
	 */
	public void popUP() {
		if (isShowing()) {
			dismiss();
		}
		// A showing window is closed first and then reopened below showView, the anchor stored by
		// initAlertpopWindow, which must therefore have run.
		showAsDropDown(showView);
	}

	/**
	 * 隐藏窗口
	 */
	public void DissMiss() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onClick(View arg0) {
		popDismiss();

	}
}
