/*
 * Shows the signed-in user's profile tab: avatar, name, membership level and remaining quota,
 * points, how complete the profile is, and rows that open other screens or dial support.
 * onCreateView inflates the layout into mView and returns the base class's result. initViews binds
 * and fills the views only when a user is logged in. onResume refreshes profile completeness, the
 * avatar (only while the static isrefreshPhoto flag is set), the name, the membership text through
 * initVip and the points through getJifen, which fetches them from the server and writes them back
 * into the cached user. installApk and the ServiceConnection handle updates: binding to
 * DownloadService starts the download right away, and the downloaded package is handed to the
 * system installer.
 */
package cn.melvono.partyalliance.tab.mine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.pattern.util.HttpRequest;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.activities.DownloadService;
import cn.melvono.partyalliance.activities.MainTabActivity;

import com.android.photopicker.util.Utility;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltarix.myview.FileTools;
import com.eltarix.myview.ReboundScrollView;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.UserUtils;
import com.welrovik.tools.onViewClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineFragment extends BasePartyAllianceFragment implements
		View.OnClickListener {
	/**
	 * Filled in lazily in onCreateView from the host activity; initViews reads the avatar URL
	 * through it.
	 */
	public PartyAllianceApplication app;
	private boolean isDestroy = true;
	/**
	 * Set and cleared only by the callbacks of conn below.
	 */
	private boolean isBinded; // 服务是否绑定成功
	/**
	 * Assigned only in installApk, so it stays null until an install has been launched from this
	 * fragment.
	 */
	public static MineFragment instance;
	/** 头像，修改密码，电话，检测更新，退出 */
	TextView tv_tittle;
	private RoundImageView mAvataView;// 個人資訊頭像
	private TextView tv_name;
	private RelativeLayout ll_score;// 我的積分
	private RelativeLayout rl_selfmessage;// 個人資料
	private RelativeLayout rl_change_password;// 改密碼
	private RelativeLayout rl_phone;// 打電話
	private RelativeLayout rl_setting;
	private RelativeLayout rl_check_verson;// 檢測更新
	private RelativeLayout rl_show_ziliao;// 個人資料隱藏
	private RelativeLayout rl_ziliaos;// 個人資料 、 臨時頭部。。
	private TextView rl_fabu;// 發布招標 、、 中標
	private TextView rl_guanzhu;// 收藏 、 訂閱
	private RelativeLayout rl_member_service;// 會員服務
	private Button btn_quit;// 退出
	private ImageView vip;
	private TextView my_monery;
	private PackageManager packageManager;
	private TextView tv_persion_data;// 個人資料完善情況
	protected static final int SHOW_UPDATE_DIALOG = 4;// 显示升级的对话框
	private static final int LOAD_MAINUI = 5;
	/** 检查版本升级地址 */
	protected static final String HttpUrl = PartyAllianceApplication.server("http://partyalliance.example:8080/PartyPro/version/get_version.do?type=2");
	/** 下载最新版本地址 */
	private String downloadurl;
	private TextView day;// 会员剩余时间
	public ReboundScrollView scroll_view_mine;
	private ImageView no_photo;// 是否上传头像
	LinearLayout mRootView;
	private ImageView vip_img;
	private TextView vip_degree_name;// 会员账号等级名称
	private TextView vip_jifen;// 会员积分
	private ImageView btns;// 小红点
	private View fragment_mine_views;// 小红点隐藏显示
	private TextView tv_s1;
	private TextView trace;// 我的笔记 我的足迹
	private TextView note;
	/**
	 * All three placeholders use the same drawable, so loading, empty-URL and failed avatars look
	 * identical; RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory per
	 * avatar.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.girl) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.girl)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.girl) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.build();// 构建完成
	public static Boolean isneedrefresh = true;
	/**
	 * Static, so it survives fragment re-creation; onResume reloads the avatar only while it is
	 * true and then resets it, so each request triggers a single reload.
	 */
	public static Boolean isrefreshPhoto = false;

	/** --------------------------------- 临时变量 ---------------------------------- */
	TextView layout_choose;
	TextView layout_photo;
	PopupWindow avatorPop;

	/**
	 * Filled in by onServiceConnected; null until the download service is bound.
	 */
	public DownloadService.DownloadBinder binder;// 下载进度接口

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in mView so initViews can look views up from it with mView.findViewById.
		mView = inflater.inflate(R.layout.fragment_mine, container, false);
		if (app == null) {
			// 得到Application对象
			app = (PartyAllianceApplication) getActivity().getApplication();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Waits 500 ms, likely so the layout is measured before scrolling, then scrolls to the bottom.
	 * The Handler is created on the calling thread (the main thread when called from onResume),
	 * and an IllegalArgumentException from the scroll is swallowed.
	 */
	public void down() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (scroll_view_mine != null) {
						scroll_view_mine.fullScroll(View.FOCUS_DOWN);
					}
				} catch (IllegalArgumentException e) {

				}
			}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both checks guard against initViews having skipped binding because no user was logged
		// in. completeNum() is read as a count out of 6: 6 hides the reminder row, 0 shows "未完善",
		// and otherwise the missing count is shown, e.g. 4 complete gives "个人资料有2/6未完善".
		// fragment_mine_views is hidden in all three branches.
		if (rl_ziliaos != null && tv_persion_data != null) {
			if (UserUtils.completeNum() == 6) {
				rl_ziliaos.setVisibility(View.GONE);
				fragment_mine_views.setVisibility(View.GONE);
			} else if (UserUtils.completeNum() == 0) {
				rl_ziliaos.setVisibility(View.VISIBLE);
				tv_persion_data.setText("个人资料未完善");
				fragment_mine_views.setVisibility(View.GONE);
			} else {
				fragment_mine_views.setVisibility(View.GONE);
				rl_ziliaos.setVisibility(View.VISIBLE);
				tv_persion_data.setText("个人资料有" + (6 - UserUtils.completeNum())
						+ "/6未完善");
			}
		}
		// Everything below needs a logged-in user; without one the resume does no refresh at all.
		if (mApplication.getUser_2() != null) {
			down();
			// The avatar view and the placeholder are toggled by whether a head image URL exists,
			// and the image is then loaded either way, letting the options' empty-URI placeholder
			// cover the blank case.
			if (mAvataView != null && isrefreshPhoto) {
				if (EditTxtUtils.isNull(PartyAllianceApplication
						.getInstance_2().getUser_2().getHeadimage())
						&& no_photo != null) {
					no_photo.setVisibility(View.VISIBLE);
					mAvataView.setVisibility(View.GONE);
				} else if (!EditTxtUtils.isNull(PartyAllianceApplication
						.getInstance_2().getUser_2().getHeadimage())
						&& no_photo != null) {
					no_photo.setVisibility(View.GONE);
					mAvataView.setVisibility(View.VISIBLE);
				}
				ImageLoader.getInstance().displayImage(
						PartyAllianceApplication.getInstance_2().getUser_2()
								.getHeadimage(), mAvataView, options);
				mActivity.afterBecomeMember(new onViewClick() {

					@Override
					public void OnClick(int id) {
					}
				}, true);
				isrefreshPhoto = false;
			}
			// A NullPointerException from a missing user or field is logged here, so the points
			// refresh below still runs.
			try {
				if (tv_name != null) {
					tv_name.setText(PartyAllianceApplication.getInstance_2()
							.getUser_2().getTrueName());
				}
				int level = PartyAllianceApplication.getInstance_2()
						.getUser_2().getVipLevel();
				// initVip fills the text fields, and getMemberVip then sets the level badge on
				// vip.
				initVip();
				Utility.getMemberVip(level, vip, 56);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// false sends no "type" parameter, so the request is the plain points query.
			getJifen(false);
		}
	}

	@Override
	protected void initViews() {
		// If no user is logged in, nothing is bound and every view field stays null; onResume and
		// initVip check for null before touching them.
		if (((PartyAllianceApplication) getActivity().getApplication())
				.getUser_2() != null) {
			vip = (ImageView) findViewById(R.id.vip);
			mRootView = (LinearLayout) findViewById(R.id.root_view);
			mAvataView = (RoundImageView) mView
					.findViewById(R.id.iv_my_photo);
			tv_name = (TextView) mView.findViewById(R.id.tv_my_name);
			ll_score = (RelativeLayout) findViewById(R.id.ll_my_score);
			rl_ziliaos = (RelativeLayout) findViewById(R.id.rl_ziliaos);
			rl_fabu = (TextView) findViewById(R.id.ll_fabu);
			rl_guanzhu = (TextView) findViewById(R.id.ll_guanzhu);
			trace = (TextView) findViewById(R.id.trace);
			note = (TextView) findViewById(R.id.note);
			rl_member_service = (RelativeLayout) findViewById(R.id.ll_member_service);
			tv_persion_data = (TextView) findViewById(R.id.tv_persion_data);
			rl_show_ziliao = (RelativeLayout) findViewById(R.id.rl_show_ziliao);
			rl_show_ziliao.setOnClickListener(this);
			fragment_mine_views = findViewById(R.id.fragment_mine_views);
			// Made visible first and then overwritten by the completeness branch further down.
			fragment_mine_views.setVisibility(View.VISIBLE);
			rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
			btns = (ImageView) findViewById(R.id.ivsa);
			vip_img = (ImageView) mView.findViewById(R.id.vip_img);
			tv_s1 = (TextView) findViewById(R.id.iv_s1);
			day = (TextView) mView.findViewById(R.id.vip_day);
			vip_jifen = (TextView) mView.findViewById(R.id.vip_jifen);
			trace.setOnClickListener(this);
			note.setOnClickListener(this);
			tv_s1.setOnClickListener(this);
			btns.setOnClickListener(this);
			ll_score.setOnClickListener(this);
			rl_ziliaos.setOnClickListener(this);
			rl_setting.setOnClickListener(this);
			rl_fabu.setOnClickListener(this);
			rl_guanzhu.setOnClickListener(this);
			rl_member_service.setOnClickListener(this);
			tv_name.setText(PartyAllianceApplication.getInstance_2().getUser_2()
					.getTrueName());
			scroll_view_mine = (ReboundScrollView) findViewById(R.id.scroll_view_mine);
			no_photo = (ImageView) findViewById(R.id.iv_no_photo);
			vip_degree_name = (TextView) findViewById(R.id.vip_degree_name);
			// An empty URL hides the round avatar and shows the no-photo image instead.
			if (!EditTxtUtils.isNull(app.getUser_2().getHeadimage())) {
				ImageLoader.getInstance().displayImage(
						PartyAllianceApplication.getInstance_2().getUser_2()
								.getHeadimage(), mAvataView, options);
				no_photo.setVisibility(View.GONE);
			} else {
				no_photo.setVisibility(View.VISIBLE);
				mAvataView.setVisibility(View.GONE);
			}
			rl_change_password = (RelativeLayout) mView
					.findViewById(R.id.rl_change_password);
			rl_check_verson = (RelativeLayout) mView
					.findViewById(R.id.rl_checkverson);
			rl_phone = (RelativeLayout) mView.findViewById(R.id.rl_phone);
			rl_selfmessage = (RelativeLayout) mView
					.findViewById(R.id.rl_my_message);
			btn_quit = (Button) mView.findViewById(R.id.btn_quit);
			// 点击监听
			rl_change_password.setOnClickListener(this);
			rl_check_verson.setOnClickListener(this);
			rl_phone.setOnClickListener(this);
			rl_selfmessage.setOnClickListener(this);
			btn_quit.setOnClickListener(this);

			// Unlike onResume, this shows the completed count itself, e.g. 4 gives "个人资料有4/6未完成".
			// With 6 the reminder row is hidden and fragment_mine_views shown; with 0 both are
			// hidden. onResume runs after this and rewrites the same views.
			if (UserUtils.completeNum() == 6) {
				rl_ziliaos.setVisibility(View.GONE);
				fragment_mine_views.setVisibility(View.VISIBLE);
			} else if (UserUtils.completeNum() == 0) {
				rl_ziliaos.setVisibility(View.GONE);
				fragment_mine_views.setVisibility(View.GONE);
			} else {
				fragment_mine_views.setVisibility(View.GONE);
				tv_persion_data.setText("个人资料有" + UserUtils.completeNum()
						+ "/6未完成");
				tv_persion_data.setVisibility(View.VISIBLE);
			}
			// Shows the points cached on the user right away; getJifen later replaces them with
			// the server value.
			if (!EditTxtUtils.isNull(PartyAllianceApplication.getInstance_2()
					.getUser_2().getJifen())) {
				String num = PartyAllianceApplication.getInstance_2()
						.getUser_2().getJifen();
				// Html.fromHtml renders the font tags so the number stands out in red between grey
				// labels.
				String meString = "<font color='#999999'>当前积分:</font><font color='#FF535F'> "
						+ num + " </font><font color='#999999'>积分</font>";
				vip_jifen.setText(Html.fromHtml(meString));
			}

		}
	}

	/**
	 * Builds the membership line from the user's msg string. Example: for "ABCD15d/30" the slash
	 * is at index 7, so num = "15" (index 4 up to one before the slash), dayOrMonth = "d" (the
	 * single character before the slash) and subProvince = "30". A msg without a slash or shorter
	 * than this throws inside the try, and the exception is swallowed, leaving the views as they
	 * were.
	 */
	public void initVip() {
		if (day != null && vip_img != null) {
			String msg = PartyAllianceApplication.getInstance_2().getUser_2()
					.getMsg();
			int level = PartyAllianceApplication.getInstance_2()
					.getUser_2().getVipLevel();
			try {
				if (!EditTxtUtils.isNull(msg)) {
					// Level 1 puts the user name into the day field; since the switch below has no
					// case 1, the name stays and no level name is set.
					if (level == 1) {
						day.setText(PartyAllianceApplication.getInstance_2()
								.getUser_2().getUserName());
					}
					String num = msg.substring(4, msg.indexOf("/") - 1);
					String subProvince = msg.substring(msg.indexOf("/") + 1);
					String dayOrMonth = msg.substring(msg.indexOf("/") - 1,
							msg.indexOf("/"));
					// Level 2 shows only the remaining count with "次"; levels 3 to 5 also append
					// dayOrMonth and subProvince. Any other level leaves vip_degree_name
					// unchanged.
					switch (level) {
					case 2:
						String meString2 = "<font color='#999999'>剩余权限:</font><font color='#FF535F'> "
								+ num + " </font><font color='#999999'>次</font>";
						day.setText(Html.fromHtml(meString2));
						vip_degree_name.setText("初级会员");
						break;
					case 3:
						String meString3 = "<font color='#999999'>剩余权限:</font><font color='#FF535F'> "
								+ num
								+ " </font><font color='#999999'>"
								+ dayOrMonth
								+ "/"
								+ subProvince
								+ "</font>";
						day.setText(Html.fromHtml(meString3));
						vip_degree_name.setText("中级会员");
						break;
					case 4:
						String meString4 = "<font color='#999999'>剩余权限:</font><font color='#FF535F'> "
								+ num
								+ " </font><font color='#999999'>"
								+ dayOrMonth
								+ "/"
								+ subProvince
								+ "</font>";
						day.setText(Html.fromHtml(meString4));
						vip_degree_name.setText("高级会员");
						break;
					case 5:
						String meString5 = "<font color='#999999'>剩余权限:</font><font color='#FF535F'> "
								+ num
								+ " </font><font color='#999999'>"
								+ dayOrMonth
								+ "/"
								+ subProvince
								+ "</font>";
						day.setText(Html.fromHtml(meString5));
						vip_degree_name.setText("包月会员");
						break;
					}
				} else {
					// With no msg there is no quota to show, so the day field shows the user name
					// and only the level name is set.
					day.setText(PartyAllianceApplication.getInstance_2()
							.getUser_2().getUserName());
					switch (level) {
					case 2:
						vip_degree_name.setText("初级会员");
						break;
					case 3:
						vip_degree_name.setText("中级会员");
						break;
					case 4:
						vip_degree_name.setText("高级会员");
						break;
					case 5:
						vip_degree_name.setText("包月会员");
						break;
					}
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {

	}

	@Override
	public void onClick(View v) {
		// Every entry point to the profile screen (text, reminder row, red dot, personal info row)
		// opens MyMessageActivity.
		switch (v.getId()) {
		case R.id.iv_s1:
		case R.id.rl_ziliaos:
		case R.id.ivsa:
		case R.id.rl_my_message:
			Intent intent = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_show_ziliao:
			Intent intent222 = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(intent222);
			break;
		case R.id.ll_fabu:
			Intent intents = new Intent(getActivity(), MyReleaseActivity.class);
			startActivity(intents);
			break;
		case R.id.ll_guanzhu:
			Intent intentsx = new Intent(getActivity(),
					MyFavoriteActivity.class);
			startActivity(intentsx);
			break;
		case R.id.trace:
			Intent intent2 = new Intent(getActivity(), MyTraceActivity.class);
			// MyTraceActivity is shared; the "biji" extra tells it which list to show, 2 here and
			// 1 for notes.
			intent2.putExtra("biji", 2);
			startActivity(intent2);
			break;
		case R.id.note:
			Intent intent3 = new Intent(getActivity(), MyTraceActivity.class);
			intent3.putExtra("biji", 1);
			startActivity(intent3);
			break;
		case R.id.ll_member_service:
			Intent intent1 = new Intent(getActivity(),
					MemberServicesActivity.class);
			startActivity(intent1);
			try {
				// Called after the screen has started, so any exception from the request is
				// dropped without affecting navigation.
				BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(),
						"31", "", mActivity, false);
			} catch (Exception e) {

			}
			break;
		case R.id.ll_my_score:
			// Reported before BuyCerditsActivity opens, using MainTabActivity.instance as the
			// context.
			BasePartyAllianceActivity.EarnScoreAction("4",
					MainTabActivity.instance, "qlm_lm/buy_jifen/count.do");
			Intent intents2 = new Intent(getActivity(), BuyCerditsActivity.class);
			startActivity(intents2);
			break;
		case R.id.rl_phone:
			callPhone(mActivity, mRootView);
			break;
		case R.id.rl_setting:
			Intent intentsetting = new Intent(getActivity(), MySetting.class);
			startActivity(intentsetting);
			break;
		default:
			break;
		}
	}

	/**
	 * Static so other screens can reuse the same support-call dialog. Only the confirm button
	 * dials; ACTION_CALL places the call directly and needs the CALL_PHONE permission.
	 */
	public static void callPhone(final Activity activity, View view) {
		CallUtils calldialog = new CallUtils();
		calldialog.showLoacationDialog(activity, 400, view, "拨打乙方联盟客服电话010-55501234", new onViewClick() {
			@Override
			public void OnClick(int id) {
				switch (id) {
				case R.id.btn_dialog_confirm_submit:
					Intent in2 = new Intent();
					in2.setAction(Intent.ACTION_CALL);
					in2.setData(Uri.parse("tel:" + "010-55501234"));
					activity.startActivity(in2);
					break;
				default:
					break;
				}
			}
		}, null);
	}

	/**
	 * 积分实时更新
	 */
	public void getJifen(Boolean ispay) {
		// The user key identifies whose points are fetched. When ispay is true, "type=pay" is
		// added to request the variant used after a payment.
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		if (ispay) {
			params.put("type", "pay");
		}
		HttpRequest.get("members/get_member_jifen_new.do", params, false,
				new HttpRequest.HttpResponseHandler(MainTabActivity.instance) {
					@Override
					public void onFailure(JSONObject response) {
						// The status is parsed only to log a malformed reply; failure changes
						// nothing on screen.
						super.onFailure(response);
						int status;
						try {
							status = Integer.valueOf(response.getString("status"));
						} catch (NumberFormatException | JSONException e2) {
							e2.printStackTrace();
						}
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int status;
						try {
							status = Integer.valueOf(response.getString("status"));
							// 200 updates the label and caches the new value on the user so
							// initViews shows it next time; -6 logs the user out through the main
							// tab activity.
							switch (status) {
							case 200:
								if (vip_jifen != null
										&& response.getString("jifen") != null) {
									// Appending "" just keeps num a String for the HTML
									// concatenation.
									String num = response.getString("jifen")
											+ "";
									String meString = "<font color='#999999'>当前积分:</font><font color='#FF535F'> "
											+ num
											+ " </font><font color='#999999'>积分</font>";
									vip_jifen.setText(Html.fromHtml(meString));
									PartyAllianceApplication.getInstance_2()
											.getUser_2()
											.setJifen(response.getString("jifen"));
								}

								break;
							case -6:
								// getActivity() may return null if the fragment has already been
								// detached when the reply arrives.
								MainTabActivity.instance.QuitLogin(getActivity());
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

	/**
	 * The file is wrapped in a shareable content URI, and the read grant lets the installer open
	 * it.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileTools.shareableUri(getActivity(), file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// Records this fragment in the static field once the install has been launched.
		instance = this;
	}

	/**
	 * Binding is done elsewhere; this connection starts the download as soon as the binder
	 * arrives, and marks the service unbound if it disconnects.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			isBinded = true;
			binder.start();
		}
	};
}
