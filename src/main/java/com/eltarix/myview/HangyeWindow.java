/*
 * Shows a full-screen single-choice popup that lists the given strings and reports the tapped row
 * through OnWindowItemClickListener. initAlertFilterWindow stores the title, items, preselected
 * index and choice type, then sets up the views, the window flags and the checked row. On a tap,
 * choseType picks which pair of StaticUtil code and name arrays the position is looked up in. The
 * listener then gets the type, code, name and position, and the popup stays open.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

import com.welrovik.tools.StaticUtil;

public class HangyeWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	
	private int index;
	private String itemName;
	private int itemCode;
	private int choseType;
	private String title;
	private TextView titleTextView;
	private String[] items;
	private ListView itemListView;
	private Context context;
	private LayoutInflater inflater;
	private View root;
	private OnWindowItemClickListener onWindowItemClickListener;
	private RelativeLayout paLayout;
	public HangyeWindow(Context context){
		super(context);
		this.context = context;
	}
	/**
	 * With choseType 0, rows map to PROJECT_CODE2 and PROJECT_ITEM2; with 1, they map to
	 * JIEDUAN_CODE and JIEDUAN_ITEM. items must list its rows in the same order as that pair.
	 */
	public void initAlertFilterWindow(int width ,String title,int choseType,String[] items,int index){
		this.title = title;
		this.items = items;
		this.index = index;
		this.choseType = choseType;
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.activity_filter_popup_window, null);
		initView();
		initWindow();
		initWindowChose();
	}
	public void initWindow(){
        setContentView(root);
        //设置宽度
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        //设置高度
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        //设置背景
        setBackgroundDrawable(new BitmapDrawable());
        //设置点击外部是否可以取消
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	public void initView(){
		paLayout = (RelativeLayout)root.findViewById(R.id.rl_pop_parent);
		paLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		titleTextView = (TextView)root.findViewById(R.id.tv_alert_window_title);
		titleTextView.setText(title);
		itemListView = (ListView)root.findViewById(R.id.lv_chose_filter_item);
		// No text view id is given, so the pop_window_item layout itself must be a TextView.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context,R.layout.pop_window_item, items);
		itemListView.setAdapter(adapter);
		// Single choice mode is what lets setItemChecked mark the preselected index.
		itemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		itemListView.setOnItemClickListener(this);
	}
	public void initWindowChose(){
		itemListView.setItemChecked(index, true);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Any other choseType keeps itemCode and itemName from the previous tap, or 0 and null
		// before any tap, but the position is still passed on.
		switch (choseType) {
		case 0:
			itemCode = StaticUtil.PROJECT_CODE2[position];
			itemName = StaticUtil.PROJECT_ITEM2[position];
			break;

		case 1:
			itemCode = StaticUtil.JIEDUAN_CODE[position];
			itemName = StaticUtil.JIEDUAN_ITEM[position];
			break;
			
		default:
			break;
		}
		// setOnWindowItemCliListener must be called before the first tap, because the listener is
		// used without a null check. Nothing here closes the popup.
		onWindowItemClickListener.onWindowItemClick(choseType, itemCode, itemName,position);
	}
	public void setOnWindowItemCliListener(OnWindowItemClickListener onWindowItemClickListener){
		this.onWindowItemClickListener = onWindowItemClickListener;
	}
	public interface OnWindowItemClickListener{
		public abstract void onWindowItemClick(int choseTpe,int code, String itemName, int position);
	}
}
