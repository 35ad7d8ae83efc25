/*
 * Lets the user change which areas and industry categories they subscribe to. The starting id
 * lists come from the "cityId" and "categoryId" extras and are shown as semicolon-joined names
 * looked up in StaticUtil. Tapping a row opens a picker for a result. The returned ids are shown
 * and POSTed to the subscription endpoint, and success copies them into NewProjectFragment and
 * marks change. Leaving through the left button returns result code 2 with "change"; the back key
 * does so only when change is true.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.AreaInfoDto;
import cn.melvono.partyalliance.data.Category;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 管理订阅
 * 
 */
public class SubscriptionActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {

	private RelativeLayout rl_business_range;
	private RelativeLayout rl_my_product;
	public TextView tv_product;
	public TextView tv_range;

	/**
	 * Area ids as last received from the intent or the area picker; they are passed back to the
	 * picker as its "select" list.
	 */
	private ArrayList<Integer> cityId;
	/**
	 * Category ids as last received from the intent or the category picker; they are passed back
	 * to the picker as its "select" list.
	 */
	private ArrayList<Integer> catergotyId;
	// 用来更改是否请求数据的数据类型
	private boolean change;

	/**
	 * 请求订阅范围的值
	 */
	private static final int REQUESTCODE_RANG = 600;

	/**
	 * 请求行业类别的值
	 */
	private static final int REQUESTCODE_HANGYE = 700;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_change_subscrip);
		initViews();
		initEvents();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// On back key down, result code 2 with the flag is set only when something changed;
			// otherwise the screen finishes with no result. Returning true keeps the base class
			// from handling the same key.
			if (change) {
				Intent intent = new Intent(this, MainTabActivity.class);
				intent.putExtra("change", change);
				setResult(2, intent);
				finish();
			} else {
				finish();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onLeftClicked(View v) {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("change", change);
		setResult(2, intent);
		finish();
	}

	@Override
	protected void initEvents() {
		try {
			// Any exception from RequestDo is swallowed, so opening the screen never fails on it.
			RequestDo(mApplication.getUserKey(), "28", "", SubscriptionActivity.this, false);
		} catch (Exception e) {
			return;
		}

	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitle("管理订阅");
		rl_business_range = ((RelativeLayout) findViewById(R.id.rl_business_range));
		rl_my_product = ((RelativeLayout) findViewById(R.id.rl_my_product));
		tv_product = ((TextView) findViewById(R.id.tv_hangye));
		tv_range = ((TextView) findViewById(R.id.tv_range));
		rl_business_range.setOnClickListener(this);
		rl_my_product.setOnClickListener(this);
		cityId = getIntent().getIntegerArrayListExtra("cityId");
		catergotyId = getIntent().getIntegerArrayListExtra("categoryId");
		if (cityId != null)
			initData(cityId);
		if (catergotyId != null)
			initCategoryData(catergotyId);

	}

	/**
	 * 修改订阅   
	 */
	private void getConfig(final ArrayList<Integer> categoryId,
			final ArrayList<Integer> areaId) {
		// With no network it returns silently: the picked names stay on screen but nothing is
		// sent.
		if (!hasNetwork())
			return;
		showProDialog("加载中……");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("key", mApplication.getUserKey());
		// Each id becomes its own repeated parameter, so [3, 5] gives categoryId=3 and
		// categoryId=5. From onActivityResult only one list is non-null per call, so only that
		// kind is sent.
		if (categoryId != null) {
			for (int i = 0; i < categoryId.size(); ++i) {
				param.addQueryStringParameter("categoryId", ""
						+ String.valueOf(categoryId.get(i)));
			}
		}
		if (areaId != null) {
			for (int i = 0; i < areaId.size(); ++i) {
				param.addQueryStringParameter("areaId", ""
						+ String.valueOf(areaId.get(i)));
			}
		}
		String url = PartyAllianceApplication.BASE_URL
				+ "project_web/member/subscription";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideProDialog();
						showCustomToast("网络请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						try {
							hideProDialog();
							JSONObject jsonObjec = new JSONObject(res.result);
							int status = Integer.valueOf(jsonObjec
									.getString("status"));
							switch (status) {
							// Only status 200 copies the lists into NewProjectFragment's static
							// fields and marks change; any other status shows a failure toast.
							case 200:
								if (categoryId != null)
									NewProjectFragment.setCatergotyId(categoryId);
								if (areaId != null)
									NewProjectFragment.setAreaId(areaId);
								change = true;// 标示订阅发生了改变
								break;
							default:
								showCustomToast("订阅修改失败，请稍后重试");
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							return;
						}
					}
				});
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.rl_business_range:// 订阅范围
			Intent cityIntent = new Intent(this,
					CitySubscripActivity.class);
			cityIntent.putIntegerArrayListExtra("select", this.cityId);
			startActivityForResult(cityIntent, REQUESTCODE_RANG);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_my_product:// 行业类别
			Intent industryIntent = new Intent(this,
					HangyeSubscripActivity.class);
			industryIntent.putExtra("help", true);
			industryIntent.putIntegerArrayListExtra("select", this.catergotyId);
			startActivityForResult(industryIntent, REQUESTCODE_HANGYE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		switch (requestCode) {
		case REQUESTCODE_RANG:
			// The picker's own "change" flag replaces the current one first. If the POST started
			// just after succeeds, its callback later sets the flag back to true.
			change = data.getBooleanExtra("change", false);
			cityId = data.getIntegerArrayListExtra("cityid");
			if (cityId != null) {
				initData(cityId);
				getConfig(null, cityId);
			}
			break;
		case REQUESTCODE_HANGYE:
			change = data.getBooleanExtra("change", false);
			catergotyId = data.getIntegerArrayListExtra("categoryid");
			if (catergotyId != null) {
				initCategoryData(catergotyId);
				getConfig(catergotyId, null);
			}
			break;
		default:
			break;
		}
	}

	private void initCategoryData(ArrayList<Integer> catergotyId) {
		StringBuilder names = new StringBuilder();
		// For each id, the category table is scanned and the first matching name is added with
		// ";". Ids of 0 and ids not in the table add nothing, so [2, 0] with category 2 gives one
		// name and a semicolon.
		for (int kk = 0; kk < catergotyId.size(); kk++) {
			for (Category category : StaticUtil.category) {
				if (catergotyId.get(kk).intValue() != category
						.getCateogryId()
						|| catergotyId.get(kk).intValue() == 0)
					continue;
				names.append(new StringBuilder(String
						.valueOf(category.getCategoryName())).append(";")
						.toString());
				break;
			}
		}
		String str = null;
		if (names != null)
			str = names.toString();
		// An empty result leaves the label with its previous text.
		if ((tv_product != null) && (str != null) && (str.length() > 0)) {
			tv_product.setText(str);
		}
	}

	private void initData(ArrayList<Integer> cityid) {
		StringBuilder names = new StringBuilder();
		// Same lookup as initCategoryData, but against StaticUtil.area, and the result goes to
		// tv_range.
		for (int i = 0; i < cityid.size(); i++) {
			for (AreaInfoDto area : StaticUtil.area) {
				if (cityid.get(i).intValue() != area.getAreaId()
						|| cityid.get(i).intValue() == 0)
					continue;
				names.append(new StringBuilder(String
						.valueOf(area.getAreaName())).append(";")
						.toString());
				break;
			}
		}
		String str = null;
		if (names != null)
			str = names.toString();
		if ((tv_range != null) && (str != null) && (str.length() > 0)) {
			tv_range.setText(str);
		}
	}
}
