/*
 * Shows one project's details inside a pager, along with two avatar rows: people who left a share
 * trail and people who contacted the project's key person. initEvents reads the project id from
 * the arguments and starts three GET requests. The detail response is parsed with Gson into a
 * Projectdetial and drawn by UpdateView. The share and viewed responses fill a count line and an
 * avatar row through showImage and getImage. The share response is kept in data and num, and
 * onClick reads them to block a repeat share or to pass them to the share notes screen.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.GongdanActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.data.ProjectTrackDto;
import cn.melvono.partyalliance.data.Projectdetial;
import cn.melvono.partyalliance.data.ZongjiShareData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.onViewClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the share, share-detail, work-order-detail and bottom bar views all come to onClick,
 * which switches on the view id.
 */
public class ProjectInfoViewPagerFragment extends BasePartyAllianceFragment
		implements View.OnClickListener {
	/**
	 * Bound in initViews and filled later by UpdateView and the getImages callbacks.
	 */
	private TextView introduction, time, gold_number, area_number, endtime,
			startime, type, stage, tv_gongdan, tv_share, tv_sharenum, areas,
			tittle;
	private onViewClick viewClick;
	/**
	 * The ll_ layouts are outer sections that showImage makes visible. The iv_ layouts are the
	 * rows that avatar items are added to. ll_genjin_item receives one inflated view per project
	 * track entry.
	 */
	private LinearLayout ll_gongdan, ll_zongji, iv_zongji, iv_gongdan,
			ll_genjin_item, ll_jinkuang_item;
	/**
	 * Set by a successful getDetal response or by the setter. The share and share-detail clicks do
	 * nothing while it is null.
	 */
	private Projectdetial detailPro;
	PartyAllianceApplication app;
	private static final int LOAD_MAINUI = 5;
	/**
	 * num holds the share count as text and is set only when the share response has at least one
	 * avatar, so it can still be null when passed on in onClick.
	 */
	private String num, projectId;
	/**
	 * Holds the latest share-trail response, whose isShare flag onClick checks. The viewed branch
	 * of getImages parses into a local of the same name, so that response never replaces this
	 * field.
	 */
	ZongjiShareData data;

	public Projectdetial getDetailPro() {
		return detailPro;
	}

	public void setDetailPro(Projectdetial detailPro) {
		this.detailPro = detailPro;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is assigned before delegating to the superclass, whose return value is the view
		// the fragment shows.
		mView = inflater
				.inflate(R.layout.fragment_viewpage_nfo, container, false);
		// The application is looked up only once and kept for later calls.
		if (app == null) {
			app = (PartyAllianceApplication) getActivity().getApplication();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the contacts row is refreshed. projectId stays null
		// until initEvents has run, so an earlier visibility change sends no request.
		if (isVisibleToUser) {
			if (projectId != null)
				getImages(projectId, false);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		ll_genjin_item = (LinearLayout) findViewById(R.id.ll_genjin);
		View bottom_bar_look = findViewById(R.id.bottom_bar_look);
		bottom_bar_look.setOnClickListener(this);
		introduction = (TextView) findViewById(R.id.introduction);
		gold_number = (TextView) findViewById(R.id.gold_number);
		ll_zongji = (LinearLayout) findViewById(R.id.ll_zongji);
		findViewById(R.id.rl_share_detal).setOnClickListener(this);
		ll_gongdan = (LinearLayout) findViewById(R.id.ll_gongdan);
		tv_gongdan = (TextView) findViewById(R.id.tv_gongdannum);
		findViewById(R.id.rl_gongdan_detal).setOnClickListener(this);
		area_number = (TextView) findViewById(R.id.area_number);
		type = (TextView) findViewById(R.id.type);
		iv_zongji = (LinearLayout) findViewById(R.id.iv_zongji);
		iv_gongdan = (LinearLayout) findViewById(R.id.iv_gongdan);
		time = (TextView) findViewById(R.id.time);
		startime = (TextView) findViewById(R.id.time_start);
		tv_sharenum = (TextView) findViewById(R.id.tv_sharenum);
		endtime = (TextView) findViewById(R.id.time_end);
		stage = (TextView) findViewById(R.id.stage);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		areas = (TextView) findViewById(R.id.areas);
		tittle = (TextView) findViewById(R.id.tittle);

	}

	@Override
	protected void initEvents() {
		super.initEvents();
		// getArguments() must be non-null here. Without a "projectId" argument, nothing is loaded.
		projectId = getArguments().getString("projectId");
		if (projectId != null && mActivity != null) {
			if (mActivity.hasNetwork()) {
				getDetal(projectId);
				// Two requests follow: true loads the share trail and false loads the key-person
				// contacts.
				getImages(projectId, true);
				getImages(projectId, false);
			} else {
				showCustomToast("网络异常，请开启网络");
			}
		}
	}

	/**
	 * Sends GET BASE_URL + "project_web/project/" + projectId with the user key as a query
	 * parameter, and shows a progress dialog while it runs. A failure hides the dialog and shows a
	 * toast. A success parses the body and always hides the dialog in finally.
	 */
	private void getDetal(String projectId) {
		if (mActivity.hasNetwork()) {
			mActivity.showProDialog("加载中…");
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());
			httpUtils.send(HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL
					+ "project_web/project/"+projectId, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							if (mActivity != null) {
								mActivity.hideProDialog();
								showCustomToast("网络请求失败，请稍后重试");
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject response = new JSONObject(
										responseInfo.result);
								// status arrives as a string. A non-numeric value throws
								// NumberFormatException, which is caught and logged, so nothing is
								// drawn.
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								// Only status 200 is handled. Any other status leaves the views
								// unchanged and shows no message.
								case 200:
									Gson gson = new Gson();
									// The "datas" object is turned into a Projectdetial and kept
									// in the field, so later clicks can use its title and
									// description.
									detailPro = gson.fromJson(
											response.getString("datas")
													.toString(),
											new TypeToken<Projectdetial>() {
											}.getType());
									if (mActivity != null) {
										UpdateView(detailPro);
									}
									break;
								default:
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								mActivity.hideProDialog();
							}
						}
					});
		}
	}

	// share: true loads the share trail, false the contacts of the project's key person
	private void getImages(String projectId, final boolean share) {
		if (mActivity.hasNetwork()) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The path depends on the flag. For id 7, true requests
			// "project_web/project/share/7/last" and false requests
			// "project_web/project/viewed/7/last".
			String urString = "project_web/project/share/" + projectId
					+ "/last";
			if (!share) {
				urString = "project_web/project/viewed/" + projectId + "/last";
			}
			params.addQueryStringParameter("key", mApplication.getUserKey());
			httpUtils.send(HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL
					+ urString, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String message) {
					if (mActivity != null) {
						showCustomToast("网络请求失败，请稍后重试");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject response = new JSONObject(
								responseInfo.result);
						int status = Integer.valueOf(response
								.getString("status"));
						switch (status) {
						case 200:
							if (mActivity != null) {
								Gson gson = new Gson();
								if (share) {
									data = gson.fromJson(
											response.getString("datas")
													.toString(),
											new TypeToken<ZongjiShareData>() {
											}.getType());
									if (data != null) {
										// An empty avatar list breaks out of the switch, so the
										// section stays as it was and num is not set.
										if (data.getHeadImg().size() == 0)
											break;
										// For a count of 3, num is "3" and the line reads the text
										// with "3" shown in orange, because Html.fromHtml renders
										// the font tag.
										num = data.getNum() + "";
										String meString = "本项目有<font color='#ff6c00'>"
												+ num
												+ "</font>人留下了踪迹，项目线索在召唤你";
										tv_sharenum.setText(Html
												.fromHtml(meString));
										showImage(data.getHeadImg(), ll_zongji,
												iv_zongji);
									}
								} else {
									// The result is parsed into a local variable, so the contacts
									// response does not change the share state that onClick reads.
									ZongjiShareData data = gson.fromJson(
											response.getString("datas")
													.toString(),
											new TypeToken<ZongjiShareData>() {
											}.getType());
									if (data != null) {
										if (data.getHeadImg().size() == 0)
											break;
										String meString = "已有<font color='#ff6c00'>"
												+ data.getNum()
												+ "</font>人与项目关键人联系";
										tv_gongdan.setText(Html
												.fromHtml(meString));
										showImage(data.getHeadImg(),
												ll_gongdan, iv_gongdan);
									}
								}
							}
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
			});
		}
	}

	/**
	 * Makes the outer section visible, clears the row, then adds one avatar item per URL in list
	 * order. A blank URL gets the default drawable and any other URL is loaded asynchronously.
	 * With three URLs where the second is blank, three items are added and only the second stays
	 * on the default image.
	 */
	private void showImage(List<String> item, LinearLayout ll_zongji,
			LinearLayout iv_zongji) {
		ll_zongji.setVisibility(View.VISIBLE);
		iv_zongji.removeAllViews();
		for (int j = 0; j < item.size(); j++) {
			if (mActivity != null) {
				// Each item takes its own width and the row's full height.
				LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.checked_contact_item, null);
				final ImageView images = (ImageView) view
						.findViewById(R.id.contactitem_touxiang);
				if (EditTxtUtils.isNull(item.get(j))) {
					images.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.girl));
				} else {
					getImage(images, item.get(j));
				}
				iv_zongji.addView(view, menuLinerLayoutParames);
			}
		}
	}

	/**
	 * Loads the bitmap through the shared ImageLoader with the options from AllianceActivity. The
	 * default drawable is shown while loading and again on failure, and the bitmap replaces it on
	 * completion. Every callback checks mActivity first, so nothing is set once it is null.
	 */
	private void getImage(final ImageView view, String imageUrl) {
		ImageLoader.getInstance().loadImage(imageUrl, AllianceActivity.options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View loadingView) {
						if (mActivity != null) {
							view.setImageDrawable(mActivity.getResources()
									.getDrawable(R.drawable.girl));
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View loadingView,
							FailReason failReason) {
						if (mActivity != null) {
							view.setImageDrawable(mActivity.getResources()
									.getDrawable(R.drawable.girl));
						}
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View loadingView, Bitmap loadedImage) {
						if (mActivity != null) {
							view.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Fields that are blank keep whatever text the layout already has. A NullPointerException
	 * anywhere stops the update and is logged, leaving the views filled so far.
	 */
	public void UpdateView(Projectdetial detailPro) {
		try {
			if (detailPro != null) {
				// getIsAttention() is unboxed here when present. Only the value 1 shows the
				// "concerned" icon, and every other value, or a missing flag, shows "concern".
				if (detailPro.getIsAttention() != null
						&& detailPro.getIsAttention().intValue() == 1) {
					mActivity.mTopView.setRightBackground(R.drawable.concerned);
				} else {
					mActivity.mTopView.setRightBackground(R.drawable.concern);
				}

				if (!EditTxtUtils.isNull(detailPro.getDescription())) {
					// The description is rendered as HTML, so its tags become formatting instead
					// of showing as literal text.
					introduction.setText(Html.fromHtml(detailPro
							.getDescription()));
				}
				if (!EditTxtUtils.isNull(detailPro.getArea())) {
					area_number.setText(detailPro.getArea());
				}
				if (!EditTxtUtils.isNull(detailPro.getAmount())) {
					gold_number.setText(detailPro.getAmount());
				}
				if (!EditTxtUtils.isNull(detailPro.getTitle())) {
					tittle.setText(detailPro.getTitle());
				}
				if (!EditTxtUtils.isNull(detailPro.getStageName())) {
					stage.setText(detailPro.getStageName());
				}
				if (!EditTxtUtils.isNull(detailPro.getCategoryName())) {
					type.setText(detailPro.getCategoryName());
				}
				if (!EditTxtUtils.isNull(detailPro.getAreaName())) {
					areas.setText(detailPro.getAreaName());
				}

				if (!EditTxtUtils.isNull(detailPro.getCreateTime())) {
					time.setText(detailPro.getCreateTime());
				}

				if (!EditTxtUtils.isNull(detailPro.getStartTime())) {
					startime.setText(detailPro.getStartTime());
				}

				if (!EditTxtUtils.isNull(detailPro.getEndTime())) {
					endtime.setText(detailPro.getEndTime());
				}

				// A null or empty track list hides the whole follow-up section. Otherwise one
				// layout_genjin view is added per entry.
				if (detailPro.getProjectTrack() == null) {
					ll_genjin_item.setVisibility(View.GONE);
				} else {
					if (detailPro.getProjectTrack().size() != 0) {
						for (int i = 0; i < detailPro.getProjectTrack().size(); i++) {
							ProjectTrackDto data = detailPro.getProjectTrack()
									.get(i);
							// A null entry returns from the whole method, so later entries are
							// skipped while earlier ones stay.
							if (data == null)
								return;
							View genjin = LayoutInflater.from(mActivity)
									.inflate(R.layout.layout_genjin, null);
							// The container is not cleared first, so each call appends its entries
							// after whatever the container already holds.
							ll_genjin_item.addView(genjin);
							// The separator line inside each entry is shown only when there are
							// two or more entries.
							if (detailPro.getProjectTrack().size() > 1) {
								genjin.findViewById(R.id.line).setVisibility(
										View.VISIBLE);
							}
							TextView tv_genjinTime = (TextView) genjin
									.findViewById(R.id.genjin_time);
							TextView genjin_num = (TextView) genjin
									.findViewById(R.id.genjin_num);
							TextView tv_stage = (TextView) genjin
									.findViewById(R.id.genjin_stage);
							TextView tv_introduction = (TextView) genjin
									.findViewById(R.id.introduction);
							tv_genjinTime.setText(data.getCreateTime());
							// Labels count from 1, so the second entry reads "跟进2".
							genjin_num.setText("跟进" + (i + 1));
							tv_stage.setText(data.getStage());
							tv_introduction
									.setText(Html.fromHtml(data.getState()));
						}
					} else {
						ll_genjin_item.setVisibility(View.GONE);
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests the share trail again, which can replace data and num.
		if (projectId != null)
			getImages(projectId, true);
	}

	/**
	 * Stores the callback that the bottom bar click passes its view id to. Without it, that click
	 * does nothing.
	 */
	public void setOnBtnClickListener(onViewClick onWindowItemClickListener) {
		viewClick = onWindowItemClickListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_bar_look:
			if (viewClick != null) {
				viewClick.OnClick(v.getId());
			}
			break;
		// Calls RequestDo with the user key before opening GongdanActivity with the project id.
		// Nothing happens until projectId is known.
		case R.id.rl_gongdan_detal:
			if (projectId != null) {
				BasePartyAllianceActivity.RequestDo(
						mApplication.getUserKey(), "51", "", mActivity, false);
				Intent inten = new Intent(mActivity, GongdanActivity.class);
				inten.putExtra("id", projectId);
				startActivity(inten);
			}
			break;
		case R.id.tv_share:
			if (projectId != null && detailPro != null) {
				BasePartyAllianceActivity.RequestDo(
						mApplication.getUserKey(), "38", null, mActivity, false);
				// A loaded share response with a nonzero isShare shows a toast and makes the
				// button unclickable instead of opening the share screen. If the share response
				// has not loaded yet, data is null and sharing goes ahead.
				if (data != null && data.getIsShare() != 0) {
					showCustomToast("这个项目今天已经分享过啦");
					tv_share.setClickable(false);
					break;
				}
				Intent intent = new Intent(mActivity,
						ProjectShareActivity.class);
				intent.putExtra("tittle", detailPro.getTitle());
				intent.putExtra("id", projectId);
				startActivity(intent);
			}
			break;
		case R.id.rl_share_detal:
			if (projectId != null && detailPro != null) {
				BasePartyAllianceActivity.RequestDo(
						mApplication.getUserKey(), "40", null, mActivity, false);
				Intent intents = new Intent(mActivity,
						ShareProjectNoteActivity.class);
				intents.putExtra("tittle", detailPro.getTitle());
				// num may be null here, and isShare is added only once a share response has been
				// loaded.
				intents.putExtra("num", num);
				if (data != null)
					intents.putExtra("isShare", data.getIsShare());
				intents.putExtra("info", detailPro.getDescription());
				intents.putExtra("id", projectId);
				startActivity(intents);
			}
			break;
		}
	}
}
