/*
 * Shows a full-screen popup with a title, a list of IndrstryModel rows and a submit button, and
 * reports row taps and the submit tap to an OnMuWindowItemClickListener. initAlertFilterWindow
 * stores the title, inflates dialog_mult_pop, then sets up the views and the window flags. Row
 * taps read the id and name from mAdapter and leave the popup open. Submit calls onTittleItemClick
 * and then closes the popup, while a tap on the background closes it with no callback.
 */
package com.eltarix.myview;

import android.graphics.drawable.BitmapDrawable;
import android.pattern.adapter.BaseArrayListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.IndrstryModel;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

public class MultiChoicWindow extends PopupWindow implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private LayoutInflater inflater;
	private View root;
	private String title;
	private TextView titleTextView;
	private RelativeLayout paLayout;
	private TextView sumitButton;
	private int itemCode;
	private String itemName;
	private int choseType;
	private ListView itemListView;
	private BaseArrayListAdapter<IndrstryModel> mAdapter;
	private OnMuWindowItemClickListener onWindowItemClickListener;
	private MyMessageActivity context;
	public MultiChoicWindow(MyMessageActivity context) {
		super(context);
		this.context = context;
	}

	/**
	 * title must be set before initView, which copies it into the title view.
	 */
	public void initAlertFilterWindow(String title) {
		this.title = title;
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.dialog_mult_pop, null);
		initView();
		initWindow();
	}

	public void initWindow() {
		setContentView(root);
		// 设置宽度
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置高度
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 设置背景
		setBackgroundDrawable(new BitmapDrawable());
		// 设置点击外部是否可以取消
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void initView() {

		paLayout = (RelativeLayout) root.findViewById(R.id.rl_win_partent);
		paLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		sumitButton = (TextView) root.findViewById(R.id.btn_dialog_confirm_submit);
		sumitButton.setOnClickListener(this);
		titleTextView = (TextView) root.findViewById(R.id.tv_dialog_mult_title);
		titleTextView.setText(title);
		itemListView = (ListView) root.findViewById(R.id.lv_mult);
		itemListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// Row data is read from mAdapter, so mAdapter must hold the list the ListView shows for
		// position to match.
		itemCode = mAdapter.getItem(position).getId();
		itemName = mAdapter.getItem(position).getName();
		// The listener must be set before the first tap, because it is used without a null check.
		onWindowItemClickListener.onWindowItemClick(itemCode, itemName,position);
	}

	public void setOnWindowItemClickListener(
			OnMuWindowItemClickListener onWindowItemClickListener) {
		this.onWindowItemClickListener = onWindowItemClickListener;
	}

	public interface OnMuWindowItemClickListener {
		public abstract void onWindowItemClick(Integer code, String itemName,
				int position);
		public abstract void onTittleItemClick();
	}
	/**
	 * Asks the adapter to redraw its rows after its data changes; with no adapter it does nothing.
	 */
	public void updataList(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View arg0) {
		// The callback runs before dismiss, and the isShowing check skips dismiss when the popup
		// is already closed.
		onWindowItemClickListener.onTittleItemClick();
		if(isShowing()){
			dismiss();
		}
	}
}
