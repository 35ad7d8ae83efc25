/*
 * Lists, page by page, the commission projects the server returns for the user's key, and opens a
 * project's conversation screen when a row is tapped. initProjectInfoList wires the
 * pull-to-refresh list and an adapter over mAboutList, then loads page 1. onRefresh reloads page 1
 * and onLoadMore asks for page + 1, both through getAboutList, which replaces the rows for page 1
 * and appends them for any other page. The static refesh flag makes onResume reload page 1, but
 * only once the adapter exists. page, mListView and the no-data views are inherited from
 * BaseListFragment.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.Config;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ProjectCommData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.MyListView;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与我相关: the commission projects I take part in (qlm_lm/money_aboveme/findList.do, pages of
 * 20). A row opens the project with its conversations.
 */
public class CommissonAbout extends BaseListFragment {

	/** raised when a conversation was opened from a project; the list reloads on resume */
	public static boolean refesh = false;

	/**
	 * A page with fewer rows than this is taken as the last one, and load-more is switched off.
	 */
	private static final int PAGE_SIZE = 20;
	private List<ProjectCommData> mAboutList;
	private BaseListAdapter<ProjectCommData> mAboutAdapter;

	@Override
	public void initProjectInfoList() {
		mListView = (MyListView) getListView();
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a page arrives holding a full PAGE_SIZE of rows.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mAboutList = new ArrayList<ProjectCommData>();
		mAboutAdapter = new BaseListAdapter<ProjectCommData>(mActivity, mAboutList) {
			@Override
			public View bindView(int position, View convertView, ViewGroup parent) {
				ProjectCommData item = getItem(position);
				// Every row is inflated fresh, so nothing set on one row, such as the last-row
				// divider, carries over to another.
				View view = mInflater.inflate(R.layout.layout_private_message_list_item, parent, false);
				TextView name = ViewHolder.get(view, R.id.name);
				TextView message = ViewHolder.get(view, R.id.message);
				TextView time = ViewHolder.get(view, R.id.time);
				ImageView avatar = ViewHolder.get(view, R.id.avatar);
				ImageView notification = ViewHolder.get(view, R.id.notification);
				ViewHolder.get(view, R.id.myself_mess).setVisibility(View.GONE);
				ViewHolder.get(view, R.id.left_color).setVisibility(View.GONE);
				name.setText(item.getName());
				// moneyAnonymous "1" hides the publisher: a fixed label and the built-in avatar
				// replace the name and picture.
				if ("1".equals(item.getMoneyAnonymous())) {
					message.setText("发布人：匿名");
					avatar.setImageResource(R.drawable.heads_image1);
				} else {
					message.setText("发布人：" + item.getMemberName());
					ImageLoader.getInstance().displayImage(item.getMembersHeadImage(), avatar,
							AllianceActivity.options);
				}
				time.setText(item.getTime());
				// The unread marker shows only when newmsn is exactly "newmsn".
				notification.setVisibility("newmsn".equals(item.getNewmsn()) ? View.VISIBLE : View.GONE);
				if (position == getCount() - 1) {
					view.findViewById(R.id.item_divider).setVisibility(View.GONE);
					view.findViewById(R.id.item_divider2).setVisibility(View.VISIBLE);
				}
				return view;
			}
		};
		mAboutAdapter.setOnInViewClickListener(R.id.root_view, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				ProjectCommData data = (ProjectCommData) values;
				if (data == null) {
					return;
				}
				// The marker is cleared on the shared list item, so the row redraws without it,
				// and the JSON handed on carries the cleared value.
				data.setNewmsn("nothing");
				Intent intent = new Intent(mActivity, CommissonPrivateMessageActivity.class);
				intent.putExtra("project", new Gson().toJson(data, ProjectCommData.class));
				// Ownership is worked out from the publisher's member id, not taken from the list.
				intent.putExtra("is_my_project",
						Utility.isPublishedByMe(mApplication, String.valueOf(data.getMembersId())));
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAboutAdapter);
		getAboutList(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume can run before initProjectInfoList has built the adapter; the flag then stays
		// raised until a later resume.
		if (refesh && mAboutAdapter != null) {
			refesh = false;
			getAboutList(1);
		}
	}

	private void getAboutList(final int pg) {
		if (mActivity == null) {
			return;
		}
		// When offline, the spinner stops and the no-network view appears; tapping it hides the
		// view and retries the same page.
		if (!mActivity.hasNetwork()) {
			onLoad();
			view_noNet.setVisibility(View.VISIBLE);
			view_noNet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view_noNet.setVisibility(View.GONE);
					getAboutList(pg);
				}
			});
			return;
		}
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		params.put("pg", pg + "");
		HttpRequest.get(Config.API_PROJECT_COMMSSION_ABOUT, params, false,
				new HttpRequest.HttpResponseHandler(mActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// If the fragment is detached by the time the response arrives, the
						// response is ignored.
						if (getActivity() == null) {
							return;
						}
						onLoad();
						try {
							switch (Integer.valueOf(response.getString("status"))) {
							case 200:
								JSONArray datas = response.getJSONArray("datas");
								List<ProjectCommData> list = new ArrayList<ProjectCommData>();
								// An empty datas array leaves list empty, so a page-1 reply with
								// no rows clears the screen and shows the no-data view.
								if (!EditTxtUtils.isNull(datas.toString())) {
									list = new Gson().fromJson(datas.toString(),
											new TypeToken<List<ProjectCommData>>() {
											}.getType());
								}
								// Example: pages 1 and 2 of 20 rows each give 40 rows; a
								// pull-refresh then brings the list back to page 1's 20 rows.
								if (pg == 1) {
									mAboutList.clear();
								}
								mAboutList.addAll(list);
								// page moves only on success, so a failed load-more asks for the
								// same next page again.
								page = pg;
								// Example: 20 rows keep load-more on; 7 rows turn it off.
								mListView.setPullLoadEnable(list.size() >= PAGE_SIZE);
								mAboutAdapter.notifyDataSetChanged();
								if (mAboutList.isEmpty()) {
									showNoData();
								}
								break;
							case -6:
								mActivity.QuitLogin(mActivity);
								break;
							default:
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
						onLoad();
						if (getActivity() != null) {
							mActivity.showCustomToast("网络请求失败，请稍后再试");
						}
					}
				});
	}

	private void showNoData() {
		if (ll_nodata != null) {
			you_no_project.setText("还没有与您相关的项目");
			you_follow_integral.setVisibility(View.GONE);
			you_project_msg_txt.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			mListView.setEmptyView(ll_nodata);
		}
	}

	/**
	 * Ends both the refresh and the load-more indicators. It is called on every outcome, so
	 * neither indicator keeps spinning.
	 */
	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime();
		}
	}

	@Override
	public void onRefresh() {
		getAboutList(1);
	}

	@Override
	public void onLoadMore() {
		getAboutList(page + 1);
	}
}
