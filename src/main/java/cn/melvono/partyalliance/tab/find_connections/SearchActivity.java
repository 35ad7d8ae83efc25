/*
 * Collects search filters (a keyword, an area and an industry) and returns them with result code
 * 400 in an Intent holding "city", "industry" and "keyword" extras. The area and industry pickers
 * are pop-up windows centred on the page layout; whether each label is empty decides whether that
 * filter is sent. FindConnectionFragment reads these extras to run a filtered connections request.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

import com.eltarix.myview.HangyeWindow;
import com.eltarix.myview.SearchAlertFilterWindow;
import com.welrovik.tools.StaticUtil;

public class SearchActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	public TextView search;
	private RelativeLayout rl_diqu, rl_hangye;
	public TextView tv_diqu, tv_hangye;
	private EditText etKeyWord;

	private HangyeWindow window;
	private SearchAlertFilterWindow cityWindow;
	private LinearLayout parentLl;
	private String keyWord;
	/**
	 * Position of the last chosen industry, passed back to the picker so it reopens on that item.
	 */
	private int index = 0;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.activity_search);
		initEvents();
		initViews();
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * Industry code to send; it becomes "" when the picker's item with code 0 is chosen.
	 */
	private String hangye = "";

	@Override
	protected void initViews() {
		setTitle("查找");
		mTopView.mLeftView.setText("     ");
		parentLl = (LinearLayout) findViewById(R.id.ll_search);
		cityWindow = new SearchAlertFilterWindow(this);
		window = new HangyeWindow(this);
		search = (TextView) findViewById(R.id.btn_search);
		etKeyWord = (EditText) findViewById(R.id.et_keyWord);
		tv_diqu = (TextView) findViewById(R.id.tv_search_address);
		tv_hangye = (TextView) findViewById(R.id.tv_search_hangye);
		rl_diqu = (RelativeLayout) findViewById(R.id.rl_search_address);
		rl_hangye = (RelativeLayout) findViewById(R.id.rl_search_hangye);
		rl_diqu.setOnClickListener(this);
		rl_hangye.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search_hangye:// 跳出行业筛选
			// The label is cleared before the picker opens, so closing it without a choice sends
			// no industry filter.
			tv_hangye.setText("");
			window.initAlertFilterWindow(200, "选择行业", 0,
					StaticUtil.PROJECT_ITEM2, index);
			window.setOnWindowItemCliListener(new HangyeWindow.OnWindowItemClickListener() {
				@Override
				public void onWindowItemClick(int choseType, int itemCode,
						String itemName, int position) {
					index = position;
					System.out.println("选择的项目" + itemName);
					tv_hangye.setText(itemName);
					// For example, item code 0 sends "" (no filter) and code 12 sends "12".
					if (itemCode == 0) {
						hangye = "";
					} else {
						hangye = itemCode+"";
					}
					window.dismiss();
				}
			});
			window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
			break;
		case R.id.rl_search_address:// 选择地区
			// As with industry, an area is sent only if the picker puts text back into this label.
			tv_diqu.setText("");
			cityWindow.initAlertSearchWindow("选择地区", this);
			cityWindow.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_search:// 关键字搜索
			keyWord = etKeyWord.getText().toString();
			// 把数据带回主界面
			Intent data = new Intent(this, MainTabActivity.class);
			if (tv_diqu.getText().equals("")) {
				data.putExtra("city", "");
			} else {
				// The area code comes from the static StaticUtil.AREA_CODE, not from the label
				// text, so the label only signals that an area was picked.
				data.putExtra("city", StaticUtil.AREA_CODE+"");
			}
			if (tv_hangye.getText().equals("")) {
				data.putExtra("industry", "");
			} else {
				data.putExtra("industry", hangye);
			}
			data.putExtra("keyword", keyWord);
			// Result code 400 plus finish() hands the extras back to the screen that started this
			// one.
			setResult(400, data);
			System.out.println("search chuanzhi");
			finish();
			break;
		}
	}
}
