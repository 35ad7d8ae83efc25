/*
 * Shows the signed-in user's profile and lets the user edit it. onCreate binds the views and fills
 * them from the cached application user (inView, then UpdateView), then message() fetches the
 * project-experience list and builds one row per project. Most edits open another activity for a
 * result; onActivityResult then posts the new value through sendChangeRequest, tagged with the
 * shared flag field, and onChangeResponseSuccess copies the value into the cached user when the
 * reply reports 200. The avatar path runs from the popup to the camera or gallery, then the crop,
 * then saveUploadPic writes a JPEG and uploadAvatar posts it and refreshes the cached head image.
 */
package cn.melvono.partyalliance.tab.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.pattern.BaseActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.User;
import cn.melvono.partyalliance.tab.find.relationship.WantJoinGropActivity;

import com.android.photopicker.util.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltarix.handler.ChangeMessageHandler;
import com.eltarix.myview.AlertFilterWindow;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.FileTools;
import com.eltarix.myview.RoundImageView;
import com.eltarix.myview.SelectHeadTools;
import com.welrovik.http.AsyncHttpRequestConnect;
import com.welrovik.http.HttpRequest;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.HttpMethodUtils;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料(个人中心)
 */
public class MyMessageActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * which editor returned.
	 */
	public static final int REQUESTCODE_FACTORY_NAME = 100;
	public static final int REQUESTCODE_MY_JOB = 300;
	public static final int REQUESTCODE_TRUE_NAME = 400;
	private static final int REQUESTCODE_AREA = 600;
	private static final int REQUESTCODE_HANGYE = 700;
	public static final int FEEDBACK_BUSINESS = 800;
	public static final int FEEDBACK_RANDE = 500;

	private RoundImageView mAvataView;
	public TextView tv_factory;
	public TextView tv_job;
	public TextView tv_hanye;
	public TextView tv_phone;
	public TextView tv_true_name;
	/**
	 * Snapshot of the role label, taken each time the role row is clicked.
	 */
	private String jueSeString;
	private RelativeLayout rl_projectexperience_item;
	/**
	 * Holds the value of the latest edit before it is posted; the role popup reuses it for the
	 * field name instead.
	 */
	String itemValue = "";
	private String projectName;
	private String proprietorCompanyName;
	/**
	 * dynamicAddItem overwrites this and the neighbouring project fields on every pass, so after a
	 * load they hold the last project in the list.
	 */
	private int arenID;
	private int projectID;
	private String arenName;
	/**
	 * Created in inView before message() runs; message() clears and refills it on every successful
	 * load.
	 */
	private List<Project> listData;
	private LinearLayout pjNameContainer;
	private TextView addTextView;
	private static int id = 0;
	private List<ProjectExperienceActivity> mExperiences;
	private boolean isfromChat;
	private String pj;
	private RelativeLayout rl_my_rol;
	private TextView jueSe;
	private String hangyeOther;
	private String hangye;
	private AlertFilterWindow window;
	private RelativeLayout rl_persionl_business;
	private TextView tv_persoin_yewu;
	private int ida;
	private int ids;
	private TextView tv_range;
	private RelativeLayout rl_business_range;
	private AlertFilterWindow windows_items;
	/**
	 * Completeness badge; getWanzhengdu rewrites it after each change that can alter the count.
	 */
	public TextView tv_wanzhengdu;
	private ImageView iv_noPhoto;
	private RelativeLayout rl_experience;
	private DialogLoading dialogloading;

	// Vip
	public TextView tv_vip;
	private TextView tv_vipdays;
	private ImageView vip;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page timer covers only the time this
		// screen is in front.
		MobclickAgent.onPageStart("MyMessageActivity"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyMessageActivity");
	}

	/**
	 * 判断资料完整度是否完成
	 * 
	 * @param tv_wanzhengdu
	 */
	private void getWanzhengdu(TextView tv_wanzhengdu) {
		// The badge is skipped when the view is absent. A count of 6 hides it, and any other count
		// shows "完整度n/6", e.g. 4 gives "完整度4/6". The 0 branch only changes the text and leaves
		// visibility as it was.
		if (tv_wanzhengdu != null) {
			if (UserUtils.completeNum() == 6) {
				tv_wanzhengdu.setVisibility(View.GONE);
			} else if (UserUtils.completeNum() == 0) {
				tv_wanzhengdu.setText("资料未完善");
			} else {
				tv_wanzhengdu.setVisibility(View.VISIBLE);
				tv_wanzhengdu.setText("完整度" + UserUtils.completeNum() + "/6");
			}
		}
	}

	private FrameLayout parentLl;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 获取hangye
		hangyeOther = intent.getStringExtra("hangyeOther");
		hangye = "其他";
		// hangye and flag are set before the request because onChangeResponseSuccess case 6 reads
		// hangye and the hangyeOther field when the reply comes back.
		flag = 6;
		if (hangyeOther != null) {
			// 与服务器交互
			sendChangeRequest("hangye", "17", hangyeOther,
					"qlm_lm/memberinfo/edit_info_20151228.do");
		}
		// 项目经历添加、修改、删除后回到这里（aa）：重新加载项目经历
		if (intent.getStringExtra("aa") != null) {
			// The "aa" extra marks a return from adding, changing or deleting a project, so the
			// whole experience list is fetched again.
			message();
		}
	}

	private void getProjectExpericence() {
		HttpUtils httpUtils = new HttpUtils();
		String RequestUrl = HttpRequest.BASE_URL
				+ "beforeproject/get_before_project.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey());
		httpUtils.send(HttpMethod.GET, RequestUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String json) {
						if (hasNetwork()) {
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}
				});
	}

	Bitmap newBitmap;
	/**
	 * Static copy of the last role position picked in the role popup, readable without an
	 * instance.
	 */
	public static int int_roleposition;
	private RelativeLayout rl_job, rl_photo, rl_factoryname, rl_true_name,
			rl_product, rl_actionbar;

	public TextView tv_experience;

	/**
	 * Every load, empty-URI and failure state shows the default avatar. Images are cached in
	 * memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.avatar_mydata)
			.showImageForEmptyUri(R.drawable.avatar_mydata)
			.showImageOnFail(R.drawable.avatar_mydata).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
			.build();

	private void setBigBack() {
		// Both views must already be bound by inView; the image URL comes from the cached user's
		// head image.
		if (rl_photo != null && mAvataView != null) {
			ImageLoader.getInstance().displayImage(
					mApplication.getUser_2().getHeadimage(), mAvataView,
					options);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_my_message);
		hideActionBar();
		// inView has to run before message(), because the request callback writes into listData,
		// pjNameContainer and the placeholder views that inView binds.
		inView();
		message();// 获取项目经历
		initEvent();
	}

	private void message() {
		HttpUtils httpUtils = new HttpUtils();
		// Sets the xUtils cache expiry to 3000 ms, so an identical GET repeated within that window
		// may be answered from cache.
		httpUtils.configCurrentHttpCacheExpiry(3000);
		// Builds the URL from android.pattern.util.HttpRequest.BASE_URL, not from the imported
		// com.welrovik HttpRequest class.
		String pathString = android.pattern.util.HttpRequest.BASE_URL
				+ "beforeproject/get_before_project.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", PartyAllianceApplication
				.getInstance_2().getUserKey());

		httpUtils.send(HttpMethod.GET, pathString, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String json) {
						// A failure only produces a toast when no network is present; other
						// failures pass silently and leave the list as it was.
						if (!hasNetwork()) {
							showCustomToast("请检查您的网络");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String js = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(js);
							String string = jsonObject.getString("status");
							int s;
							s = Integer.valueOf(string);
							switch (s) {
							case 200:

								// Views and data are cleared together so each row in the container
								// matches one entry in listData. For example, 3 old rows and a
								// reply of 2 projects leaves exactly 2 rows.
								if (listData != null && listData.size() > 0) {
									pjNameContainer.removeAllViews();
									listData.clear();
								}
								JSONArray jsArray = jsonObject
										.getJSONArray("datas");
								// Each entry must carry id, proprietorCompanyName, projectName,
								// areaId and areaName. A missing key throws JSONException, which
								// ends parsing at the catch below, and no rows are built for that
								// reply.
								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject jsobj = jsArray
											.getJSONObject(i);
									Project pj = new Project();
									pj.setId(jsobj.getInt("id"));
									pj.setProprietorCompanyName(jsobj
											.getString("proprietorCompanyName"));
									pj.setProjectName(jsobj
											.getString("projectName"));
									pj.setAreaId(jsobj.getInt("areaId"));
									pj.setArenName(jsobj.getString("areaName"));
									listData.add(pj);
								}

								// With no projects, the placeholder row is shown. Otherwise the
								// list and the add button appear, and the placeholder and
								// experience rows stop taking clicks so that taps go to the rows
								// and the add button instead.
								if (listData.size() == 0) {
									addTextView.setVisibility(View.GONE);
									pjNameContainer.setVisibility(View.GONE);
									rl_projectexperience_item
											.setVisibility(View.VISIBLE);
								} else {
									addTextView.setVisibility(View.VISIBLE);
									pjNameContainer.setVisibility(View.VISIBLE);
									rl_projectexperience_item
											.setVisibility(View.GONE);
									rl_projectexperience_item
											.setClickable(false);
									rl_experience.setClickable(false);
									addTextView.setClickable(true);
									dynamicAddItem(listData);

								}
								break;
							// Any status other than 200 leaves the current list and views
							// untouched.
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	protected void dynamicAddItem(List<Project> listData) {
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Copies each project into the activity fields, then appends its row in list order.
		for (int i = 0; i < listData.size(); i++) {
			projectID = listData.get(i).getId();
			proprietorCompanyName = listData.get(i).getProprietorCompanyName();
			projectName = listData.get(i).getProjectName();
			arenID = listData.get(i).getAreaId();
			arenName = listData.get(i).getArenName();

			addToProject(listData.get(i));

		}

	}

	private void addToProject(final Project project) {
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout newSingleRL = new RelativeLayout(this);
		newSingleRL = generateSingleLayout(project.getId(),
				project.getProjectName());
		// Rows are appended, so callers must empty pjNameContainer first, as message() does, or
		// duplicates pile up.
		pjNameContainer.addView(newSingleRL, LP_FW);

		newSingleRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The editor receives every field of this row's project captured in the closure,
				// including its record id under "mbersBeforeProjectRecordId".
				Intent in = new Intent(MyMessageActivity.this,
						ModifyOrDeleteActivity.class);
				in.putExtra("tag", v.getId());
				in.putExtra("key", PartyAllianceApplication.getInstance_2()
						.getUserKey());
				in.putExtra("mbersBeforeProjectRecordId", project.getId());
				in.putExtra("proprietorCompanyName",
						project.getProprietorCompanyName());
				in.putExtra("projectName", project.getProjectName());
				in.putExtra("areaId", project.getAreaId());
				in.putExtra("areaName", project.getArenName());
				startActivity(in);
			}
		});
	}

	/**
	 * 生成一条项目经历的布局(名称、下划线、右箭头)
	 */
	private RelativeLayout generateSingleLayout(int imageID, String str) {
		RelativeLayout layout_root_relative = new RelativeLayout(this);
		LinearLayout layout_sub_Lin = new LinearLayout(this);
		layout_sub_Lin.setOrientation(LinearLayout.VERTICAL);
		layout_sub_Lin.setPadding(5, 5, 5, 5);

		TextView tv = new TextView(this);
		// The text view takes the project id and the underline takes id + 1, so project 42 gives
		// ids 42 and 43 inside this row.
		tv.setId(imageID);
		LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setText(str);
		tv.setTextColor(getResources().getColor(R.color.message_color));
		tv.setTextSize(15.0F);
		tv.setPadding(0, 6, 0, 18);
		tv.setLayoutParams(LP_WW);
		layout_sub_Lin.addView(tv);

		RelativeLayout.LayoutParams RL_MW = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RL_MW.setMargins(17, 5, 10, 5);
		RL_MW.addRule(RelativeLayout.LEFT_OF, imageID);
		RL_MW.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, imageID + 1);
		layout_root_relative.addView(layout_sub_Lin, RL_MW);

		// 下划线
		View view = new View(this);
		RelativeLayout.LayoutParams underLine = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		view.setId(imageID + 1);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		underLine.setMargins(15, 5, 0, 0);
		underLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(underLine);
		layout_root_relative.addView(view);

		// 右箭头
		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams RL_WW = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setPadding(5, 15, 23, 5);
		// The arrow image sits at the row's right edge; it only draws the chevron.
		RL_WW.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RL_WW.setMargins(0, 5, 0, 0);
		imageView.setLayoutParams(RL_WW);
		imageView.setClickable(true);
		imageView.setImageResource(R.drawable.right_arrow_btn);
		layout_root_relative.addView(imageView);
		return layout_root_relative;
	}

	/**
	 * 更新界面数据
	 */
	private void UpdateView() {
		try {
			User partyallianceUser = PartyAllianceApplication.getInstance_2()
					.getUser_2();
			// Without a cached user nothing is drawn, and the labels keep their layout text.
			if (partyallianceUser == null) {
				return;
			}
			/* Vip等级显示 */
			int level = partyallianceUser.getVipLevel();
			if (!EditTxtUtils.isNull(partyallianceUser.getHeadimage())) {
				Utility.getMemberVip(level, vip, 72);
			}
			Utility.getMemberVip(level, vip, 72);
			/* Vip等级显示完毕，tv_vip显示文本信息 */
			String msg = partyallianceUser.getMsg();
			// The VIP message line is only made visible when the user has a message.
			if (msg != null) {
				if (tv_vip != null) {
					tv_vip.setVisibility(View.VISIBLE);
					tv_vip.setText(msg);
				}
			}

			// These guards compare only against the literal text "null". A real null still reaches
			// setText, which a TextView shows as empty text.
			if (!("null").equals(partyallianceUser.getGongsi())) {
				tv_factory.setText(partyallianceUser.getGongsi());
			}
			// A custom industry name is appended in gray full-width parentheses. For example,
			// hangye "其他" with other "X" shows "其他（X）", with the bracketed part gray.
			if (!EditTxtUtils.isNull(partyallianceUser.getHangye())) {
				if (EditTxtUtils.isNull(partyallianceUser.getHangyeOther())) {
					tv_hanye.setText(partyallianceUser.getHangye());
				} else {
					tv_hanye.setText(Html.fromHtml(partyallianceUser
							.getHangye()
							+ "<font color='#787878'>（"
							+ partyallianceUser.getHangyeOther()
							+ "）</font>"));
				}
			}
			if (!("null").equals(partyallianceUser.getZhiwei())) {
				tv_job.setText(partyallianceUser.getZhiwei());
			}
			if (!("null").equals(partyallianceUser.getMoneyRole())) {
				jueSe.setText(partyallianceUser.getMoneyRole());
			}
			if (!("null").equals(partyallianceUser.getTrueName())) {
				tv_true_name.setText(partyallianceUser.getTrueName());
			}
			if (!("null").equals(partyallianceUser.getUserName())) {
				tv_phone.setText(partyallianceUser.getUserName());

			}
			if (!("null").equals(partyallianceUser.getGycp())) {

				if (tv_persoin_yewu != null)
					tv_persoin_yewu.setText(partyallianceUser.getGycp());

			}
			// areasSelected is a JSON object from area id to a list of sub-ids. It is parsed,
			// written back to JSON and read into a HashMap<Integer, ArrayList<Integer>>, with Gson
			// turning the string keys into Integers.
			if (!EditTxtUtils.isNull(partyallianceUser.getAreasSelected())) {
				Gson gson = new Gson();
				String json = null;
				JsonParser parser = new JsonParser();
				JsonElement je = parser
						.parse(partyallianceUser.getAreasSelected());
				json = gson.toJson(je);
				Map<Integer, ArrayList<Integer>> map;
				Type type = new TypeToken<HashMap<Integer, ArrayList<Integer>>>() {
				}.getType();
				map = (Map<Integer, ArrayList<Integer>>) gson.fromJson(json,
						type);
				StringBuilder sBuilder = new StringBuilder();
				Iterator<Map.Entry<Integer, ArrayList<Integer>>> it = map
						.entrySet().iterator();
				Map.Entry<Integer, ArrayList<Integer>> entry;
				while (it.hasNext()) {
					entry = it.next();
					// Only parent areas whose sub-list is non-empty get listed. For example,
					// {"3":[31,32],"5":[]} with parent 3 named "A" builds "A;", and the final ";"
					// is cut off to show "A".
					for (LocationData areaData : PartyAllianceApplication.parentList) {
						if (areaData.getId() == entry.getKey().intValue()
								&& entry.getValue().size() != 0) {
							sBuilder.append(areaData.getName() + ";");
						}
					}
				}
				String areas = null;
				if (sBuilder != null) {
					areas = sBuilder.toString();
				}
				if (tv_range != null) {
					if (areas != null && areas.length() > 0) {
						tv_range.setText(areas.substring(0,
								areas.length() - 1));
					}
				}
			}
		} catch (Exception e) {
			// Any exception stops the refresh at that point; labels set before it keep their new
			// text.
			System.err.print("异常打印" + e.getLocalizedMessage());
		}
	}

	private void inView() {
		// Read from the "ischat" extra; defaults to false when the extra is absent.
		isfromChat = getIntent().getBooleanExtra("ischat", false);
		parentLl = (FrameLayout) findViewById(R.id.ll_my_message);
		window = new AlertFilterWindow(this);
		tv_wanzhengdu = (TextView) findViewById(R.id.tv_wanzhengdu);
		tv_factory = (TextView) findViewById(R.id.tv_factory_name);
		tv_hanye = (TextView) findViewById(R.id.tv_hangye);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_true_name = (TextView) findViewById(R.id.tv_true_name);
		tv_experience = (TextView) findViewById(R.id.add_project_experience);
		/* Vip等级显示 */
		vip = (ImageView) findViewById(R.id.vip);
		rl_business_range = (RelativeLayout) findViewById(R.id.rl_business_range);

		rl_business_range.setOnClickListener(this);
		tv_persoin_yewu = (TextView) findViewById(R.id.tv_persoin_yewu);
		tv_range = (TextView) findViewById(R.id.tv_range);

		// 【没有照片】的时候处理
		iv_noPhoto = (ImageView) findViewById(R.id.iv_mymessage_nophoto);
		iv_noPhoto.setOnClickListener(this);

		rl_persionl_business = (RelativeLayout) findViewById(R.id.rl_persionl_business);
		rl_persionl_business.setOnClickListener(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Stores the screen width in pixels in mScreenWidth.
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）

		mAvataView = (RoundImageView) findViewById(R.id.iv_mymessage_photo);
		mAvataView.setOnClickListener(this);
		findViewById(R.id.tv_change_photo).setOnClickListener(this);

		rl_actionbar = (RelativeLayout) findViewById(R.id.selfmessage_action_bar);
		// 透明度
		rl_actionbar.getBackground().setAlpha(50);

		rl_factoryname = (RelativeLayout) findViewById(R.id.rl_factory_name);
		rl_factoryname.setOnClickListener(this);
		rl_experience = (RelativeLayout) findViewById(R.id.rl_project_experience);
		rl_experience.setOnClickListener(this);
		rl_job = (RelativeLayout) findViewById(R.id.rl_my_job);

		rl_photo = (RelativeLayout) findViewById(R.id.rl_my_photo);
		rl_product = (RelativeLayout) findViewById(R.id.rl_my_product);

		rl_true_name = (RelativeLayout) findViewById(R.id.rl_true_name);
		tv_vipdays = (TextView) findViewById(R.id.tv_vipdays);

		rl_job.setOnClickListener(this);

		rl_photo.setOnClickListener(this);
		rl_product.setOnClickListener(this);
		rl_true_name.setOnClickListener(this);

		findViewById(R.id.message_top_bar_back).setOnClickListener(this);
		// With a head image URL the real avatar is shown and loaded; otherwise the no-photo
		// placeholder takes its place. Any exception here, such as a missing cached user, is
		// swallowed and leaves both views as laid out.
		try {
			if (!EditTxtUtils.isNull(PartyAllianceApplication.getInstance_2()
					.getUser_2().getHeadimage())) {
				iv_noPhoto.setVisibility(View.GONE);
				mAvataView.setVisibility(View.VISIBLE);
				setBigBack();
			} else {
				iv_noPhoto.setVisibility(View.VISIBLE);
				mAvataView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		// jueSe must be bound before UpdateView below, which writes the role text into it.
		jueSe = (TextView) findViewById(R.id.tv_rol);

		UpdateView();

		// 资料完整度背景透明
		tv_wanzhengdu.getBackground().setAlpha(200);
		// 【返回键】
		findViewById(R.id.btn_top_bar_back).setOnClickListener(this);

		// 判断资料完整度
		getWanzhengdu(tv_wanzhengdu);
		rl_projectexperience_item = (RelativeLayout) findViewById(R.id.rl_projectexperience_item);
		addTextView = (TextView) findViewById(R.id.add);
		addTextView.setOnClickListener(this);
		// The list and its container are set up here because message() is called right after
		// inView and fills them.
		listData = new ArrayList<Project>();
		pjNameContainer = (LinearLayout) findViewById(R.id.pj_container);

		rl_my_rol = (RelativeLayout) findViewById(R.id.rl_my_rol);
		rl_my_rol.setOnClickListener(this);

	}

	public ArrayList<String> industry = new ArrayList<String>();
	private ArrayList<Integer> industryId = new ArrayList<Integer>();
	private int index = 0;
	/**
	 * Chooses which cached-user field onChangeResponseSuccess updates: 1 gongsi, 3 zhiwei, 4
	 * trueName, 5 areasSelected, 6 hangye, 7 moneyRole. It is read when sendChangeRequest builds
	 * its handler, so it must be set before that call.
	 */
	private int flag = 0;
	/**
	 * Last role position chosen; the role popup uses it as the preselected entry.
	 */
	private int check_role = 0;
	/**
	 * Set when a crop starts, to true after a camera shot and to false after a gallery pick.
	 */
	boolean isFromCamera = false;// 区分拍照
	int degree = 0;
	private String editItem = "";

	private void initEvent() {
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		// The default intent targets the shared text editor. Its "value" extra carries the current
		// text and "message" (1, 3 or 4) tells it which field to edit; the other cases replace or
		// ignore it.
		Intent intent = new Intent(this, ChangeMessageActivity.class);

		switch (v.getId()) {
		case R.id.rl_business_range:
			// Opens the area picker in city mode. Its result comes back under REQUESTCODE_AREA as
			// "itemValue".
			intent = new Intent(this, CitySeclectActivity.class);
			intent.putExtra("isCity", true);
			intent.putExtra("page_type", "areaType");
			startActivityForResult(intent, REQUESTCODE_AREA);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_my_product:

			intent = new Intent(this, HangyeSeclectActivity.class);
			startActivityForResult(intent, REQUESTCODE_HANGYE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The avatar, the no-photo placeholder and the change-photo text all open the same
		// photo-source popup.
		case R.id.iv_mymessage_photo:
		case R.id.iv_mymessage_nophoto:
		case R.id.tv_change_photo:
			showAvatarPop();
			break;
		case R.id.rl_factory_name:

			intent.putExtra("value", tv_factory.getText().toString());
			intent.putExtra("message", 1);
			startActivityForResult(intent, REQUESTCODE_FACTORY_NAME);

			break;

		case R.id.rl_project_experience: {
			// Started without a result code; a later return that carries the "aa" extra reloads
			// the list in onNewIntent.
			Intent project = new Intent(this,
					ProjectExperienceActivity.class);
			startActivity(project);
			break;
		}
		case R.id.add: {

			Intent in = new Intent(this, AddProjectActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
		case R.id.rl_my_rol:
			if (jueSe != null) {
				jueSeString = jueSe.getText().toString();
			}
			// A new popup is built on each click, with the previous choice check_role preselected.
			windows_items = new AlertFilterWindow(this);
			windows_items.initAlertFilterWindow(200, "选择工程角色", 3,
					StaticUtil.IS_JIAOSE_ITEM, check_role);
			windows_items
					.setOnWindowItemClickListener(new AlertFilterWindow.OnWindowItemClickListener() {

						@Override
						public void onWindowItemClick(int choseType,
								int itemCode, String itemName, int position) {
							check_role = position;
							int_roleposition = position;
							windows_items.dismiss();
							// The label is changed right away, before the server answers.
							role_of = new StringBuilder().append(itemCode)
									.toString();

							// 修改数据
							jueSe.setText(itemName);
							jueSe.setTextColor(getResources().getColor(
									R.color.message_color));
							flag = 7;
							// Here the itemValue field carries the field name and editItem carries
							// the code; they land in sendChangeRequest's editItem and itemValue
							// parameters. For example, code 2 is posted as "2" and case 7 later
							// maps it to IS_JIAOSE_ITEM[1].
							itemValue = "moneyRole";
							editItem = new StringBuilder().append(itemCode)
									.toString();
							// Role edits are posted to memberinfodetails/edit_info.do, a different
							// endpoint from the other profile fields.
							sendChangeRequest(itemValue, editItem, null,
									"qlm_lm/memberinfodetails/edit_info.do");

						}
					});
			windows_items.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
			break;

		case R.id.rl_my_job:

			intent.putExtra("value", tv_job.getText().toString());
			intent.putExtra("message", 3);
			startActivityForResult(intent, REQUESTCODE_MY_JOB);

			break;

		case R.id.rl_persionl_business:
			// Passes the current business text as "tempBuinses"; the reply is read back under
			// FEEDBACK_BUSINESS from "PersoinBusiness".
			Intent intents = new Intent(this, WantJoinGropActivity.class);
			intents.putExtra("typePage", "Add_PersonalMission");
			intents.putExtra("tempBuinses", tv_persoin_yewu.getText()
					.toString());
			startActivityForResult(intents, FEEDBACK_BUSINESS);
			break;

		case R.id.rl_true_name:
			intent.putExtra("value", tv_true_name.getText().toString());
			intent.putExtra("message", 4);
			startActivityForResult(intent, REQUESTCODE_TRUE_NAME);
			break;
		case R.id.message_top_bar_back:
			finish();

			break;
		default:

			break;
		}
	}

	private String role_of;

	/**
	 * 通用修改方法
	 * 
	 * @param editItem
	 *            修改项的名称
	 * @param itemValue
	 *            item的值
	 * @param hangyeOther
	 *            其他行业名称，可为null
	 * @param url
	 *            修改所需要调用的接口名
	 */
	private void sendChangeRequest(String editItem, String itemValue,
			String hangyeOther, String url) {
		// Posts key, editItem and itemValue, and adds hangyeOther only when it is non-null.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.add("editItem", editItem);
		if (hangyeOther != null) {
			params.add("hangyeOther", hangyeOther);
		}
		params.add("itemValue", itemValue);
		// The handler captures flag and itemValue as they are now, so it reports the values of
		// this request even if the fields change before the reply.
		AsyncHttpRequestConnect connect = new AsyncHttpRequestConnect(url,
				new ChangeMessageHandler(this, this.flag, itemValue), params);
		connect.sendPostRequest();
	}

	TextView layout_choose, layout_photo;

	PopupWindow avatorPop;

	/**
	 * 显示设置头像的pop
	 */
	private void showAvatarPop() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// A fresh view and PopupWindow are built on each call, and avatorPop always points at the
		// newest one for the dismiss listeners.
		View view = inflater.inflate(R.layout.pop_layout_avatar, null);
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.partent);
		// Tapping the dimmed area around the sheet closes it.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				avatorPop.dismiss();
			}
		});
		layout_choose = (TextView) view.findViewById(R.id.layout_choose);// 相册
		layout_photo = (TextView) view.findViewById(R.id.layout_photo);
		layout_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("dev", "点击拍照");

				avatorPop.dismiss();
				// 检查sd卡
				if (!FileTools.hasSdcard()) {
					Toast.makeText(MyMessageActivity.this,
							"没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
					return;
				}

				// The camera route passes null, and its shot comes back under REQUEST_CAMERA.
				SelectHeadTools.startCamearPicCut(MyMessageActivity.this, null);

			}
		});
		layout_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("dev", "点击相册");
				avatorPop.dismiss();
				// The gallery choice comes back under REQUEST_GALLERY with the picked image's Uri
				// in the result data.
				SelectHeadTools.startImageCaptrue(MyMessageActivity.this);

			}
		});

		view.findViewById(R.id.layout_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						avatorPop.dismiss();
					}
				});
		// Created full-screen, then narrowed to screen-wide and content-high just below.
		avatorPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		avatorPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup's window closes it and is consumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// A non-null background lets the popup handle outside-touch and back-key dismissal on
		// platform versions that require one.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());

		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);// 设置动画
		// Anchored to the decor view so it slides up from the bottom of the whole screen.
		avatorPop.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * The camera, gallery and crop request codes come from SelectHeadTools. They stay
	 * distinct from the 100–800 profile codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SelectHeadTools.REQUEST_CAMERA: // 拍照

			// A cancelled capture is not cropped. The camera is expected to have written yflm.jpg at
			// the storage root.
			if (resultCode != RESULT_CANCELED) { // 判断是否点返回键
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/yflm.jpg");
				// The crop is requested at 300, and its bitmap comes back under REQUEST_CROP in the
				// "data" extra.
				SelectHeadTools.startPhotoZoom(this, FileTools.shareableUri(this, temp), 300);
				// Marks the crop as coming from the camera shot.
				isFromCamera = true;
			}
			break;
		case SelectHeadTools.REQUEST_GALLERY: // 获取相册

			// A cancelled gallery pick returns null data and starts no crop.
			if (data != null) {
				isFromCamera = false;
				SelectHeadTools.startPhotoZoom(this, data.getData(), 300);
			}
			break;
		case SelectHeadTools.REQUEST_CROP: // 取得裁剪后的图片
			// A cancelled crop returns no data or extras, so nothing is saved or uploaded.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// 执行将Bitmap 上传至服务器的方法
					saveUploadPic(photo);

				}
			}
			break;
		case REQUESTCODE_FACTORY_NAME:
			// The three text editors share one pattern. They read "itemValue", set editItem and
			// flag, post the change, and update the label at once instead of waiting for the
			// reply.
			if (data != null) {
				itemValue = data.getStringExtra("itemValue");
				flag = 1;
				editItem = "gongsi";
				sendChangeRequest(editItem, itemValue, null,
						"qlm_lm/memberinfo/edit_info_20151228.do");
				tv_factory.setText(itemValue);
			}
			break;
		case REQUESTCODE_MY_JOB:
			if (data != null) {
				itemValue = data.getStringExtra("itemValue");
				editItem = "zhiwei";
				flag = 3;
				sendChangeRequest(editItem, itemValue, null,
						"qlm_lm/memberinfo/edit_info_20151228.do");
				tv_job.setText(itemValue);

			}
			break;
		case REQUESTCODE_TRUE_NAME:
			if (data != null) {
				itemValue = data.getStringExtra("itemValue");
				editItem = "trueName";
				flag = 4;
				sendChangeRequest(editItem, itemValue, null,
						"qlm_lm/memberinfo/edit_info_20151228.do");
				tv_true_name.setText(itemValue);

			}
			break;
		case REQUESTCODE_AREA:
			// The area label is not set here; it is redrawn by UpdateView in case 5 once the
			// server confirms.
			if (data != null) {
				itemValue = data.getStringExtra("itemValue");
				editItem = "areasSelected";
				flag = 5;
				sendChangeRequest(editItem, itemValue, null,
						"qlm_lm/memberinfo/edit_info_20151228.do");

			}
			break;
		case REQUESTCODE_HANGYE:
			if (data != null) {
				itemValue = data.getStringExtra("itemValue");
				editItem = "hangye";
				int xinxileixing;

				// itemValue is an index into StaticUtil.industry; for example "4" shows
				// industry.get(4). A non-numeric or out-of-range value is swallowed, and the label
				// and hangye field keep their previous values, but the request is still sent.
				try {
					xinxileixing = Integer.parseInt(itemValue);
					hangye = StaticUtil.industry.get(xinxileixing);
					tv_hanye.setText(hangye);
				} catch (Exception e) {
				}
				flag = 6;
				sendChangeRequest(editItem, itemValue, null,
						"qlm_lm/memberinfo/edit_info_20151228.do");
			}
			break;

		case FEEDBACK_BUSINESS:

			// The business text is stored only in the label and the cached user; no change request
			// is posted from here.
			if (data != null) {
				String businessName = data.getStringExtra("PersoinBusiness");
				if ((businessName != null) && (tv_persoin_yewu != null)) {
					tv_persoin_yewu.setText(businessName);
					getWanzhengdu(tv_wanzhengdu);
					PartyAllianceApplication.getInstance_2().getUser_2()
							.setGycp(businessName);
					completeMessAction(this);

				}
			}

			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void saveUploadPic(Bitmap cameraBitmap) {
		FileOutputStream fOut = null;
		try {
			// Creates the yflm_photos folder one level under external storage when it is missing.
			String saveDir = Environment.getExternalStorageDirectory()
					+ "/yflm_photos";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdir(); // 创建文件夹
			}
			// The pattern gives year, month, day, then seconds and milliseconds, with no hour or
			// minute fields, after the "MT" prefix.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");

			String str = "MT" + dateFormat.format(new Date());

			File file = new File(saveDir, str + ".jpg");
			fOut = new FileOutputStream(file);
			// Written as JPEG at quality 100. A null bitmap throws here, is printed, and no upload
			// starts.
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			uploadAvatar(file.getPath());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The output stream is closed whether compression succeeded or threw.
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param picPath
	 *            图片的路径
	 */
	private void uploadAvatar(String picPath) {
		// Shows the loading dialog first; the success and failure callbacks both hide it.
		showProgressDialog("上传中...");
		File myFile = new File(picPath);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		try {
			params.put("key", PartyAllianceApplication.getInstance_2()
					.getUserKey());
			// The file goes as a multipart part named "headimage", with the user key and, when
			// known, the client version.
			params.put("headimage", myFile, "application/octet-stream");
			if (MainTabActivity.clientVersionCode != null) {
				params.put("version", MainTabActivity.clientVersionCode);
			}
			AsyncHttpClient client = new AsyncHttpClient();
			// 发post请求
			client.post(HttpMethodUtils.upda_photo, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							hideProgressDialog();
						}

						@Override
						public void onSuccess(int errorNo, String result) {
							super.onSuccess(errorNo, result);

							try {
								JSONObject myJsonObject = new JSONObject(result);

								// The reply's "imageslocation" becomes the cached head image URL,
								// and setBigBack later loads it. A missing key throws
								// JSONException, which skips the rest of this block; the finally
								// still hides the dialog.
								PartyAllianceApplication.getInstance_2()
										.getUser_2()
										.setHeadimage(
												myJsonObject.getString("imageslocation"));
								completeMessAction(MyMessageActivity.this);
								getWanzhengdu(tv_wanzhengdu);

								if (iv_noPhoto != null) {
									iv_noPhoto.setVisibility(View.GONE);
								}
								mAvataView.setVisibility(View.VISIBLE);
								// Static flag on MineFragment that marks the avatar as changed for
								// that screen.
								MineFragment.isrefreshPhoto = true;
								setBigBack();

							} catch (JSONException e) {
							} finally {
								hideProgressDialog();
							}
						}
					});
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * Receives the status, flag and value of one change request. On 200 it writes the value into
	 * the cached user field chosen by the flag, then rechecks completeness. On -6 it logs the user
	 * out, and any other status changes nothing.
	 */
	public void onChangeResponseSuccess(int statusCode, int flag,
			String itemValue) {
		if (statusCode == 200) {
			switch (flag) {

			case 1:
				PartyAllianceApplication.getInstance_2().getUser_2()
						.setGongsi(itemValue);
				break;

			case 3:
				PartyAllianceApplication.getInstance_2().getUser_2()
						.setZhiwei(itemValue);
				break;
			case 4:
				PartyAllianceApplication.getInstance_2().getUser_2()
						.setTrueName(itemValue);
				break;
			case 5:
				PartyAllianceApplication.getInstance_2().getUser_2()
						.setAreasSelected(itemValue);
				// Cases 5 and 6 redraw through UpdateView because their labels are built from the
				// stored data, not set directly.
				UpdateView();
				break;
			case 6:
				// The custom name is kept only when the industry code is "17" and a custom name
				// was supplied; any other choice clears it to "".
				if (itemValue.equals("17") && hangyeOther != null) {
					PartyAllianceApplication.getInstance_2().getUser_2()
							.setHangyeOther(hangyeOther);
				} else {
					PartyAllianceApplication.getInstance_2().getUser_2()
							.setHangyeOther("");
				}
				PartyAllianceApplication.getInstance_2().getUser_2()
						.setHangye(hangye);
				UpdateView();
				break;
			case 7:
				PartyAllianceApplication
						.getInstance_2()
						.getUser_2()
						.setMoneyRole(
								StaticUtil.IS_JIAOSE_ITEM[Integer
										.valueOf(itemValue) - 1]);
				break;

			default:
				break;
			}
			// Runs after every successful flag case, so the badge and the one-time completion
			// reward stay in step with the cached user.
			getWanzhengdu(tv_wanzhengdu);
			completeMessAction(MyMessageActivity.this);
		} else if (statusCode == -6) {
			// 退出登录
			QuitLogin(MyMessageActivity.this);

		}

	}

	/**
	 * Once all 6 profile items are complete, asks the server once per user to record the
	 * completion. The per-user "selfmessage" preferences flag "complete" is set only after a 200
	 * reply, so a failed call is retried on the next qualifying change.
	 */
	public static void completeMessAction(final BaseActivity activity) {
		/* 要先判断是否完成 */
		if (UserUtils.completeNum() == 6) {
			// The preferences file name includes the user id, so each account on the device is
			// tracked separately.
			SharedPreferences sp = activity.getSharedPreferences("selfmessage"
					+ PartyAllianceApplication.getInstance_2().getUserId_2(),
					Activity.MODE_PRIVATE);
			Boolean complete = sp.getBoolean("complete", false);
			if (!complete && activity != null) {
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				params.put("key", PartyAllianceApplication.getInstance_2()
						.getUserKey());
				HttpRequest.get("qlm_lm/memberinfo/modfy_info_add_jifen.do",
						params, false, new HttpRequest.HttpResponseHandler(
								activity) {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);

								try {
									if (200 == Integer.valueOf(response
											.getString("status"))) {
										try {
											SharedPreferences sp = activity
													.getSharedPreferences(
															"selfmessage"
																	+ PartyAllianceApplication
																			.getInstance_2()
																			.getUserId_2(),
															Activity.MODE_PRIVATE);
											// commit writes the flag synchronously, so a quick
											// follow-up check already sees it and sends no second
											// request.
											sp.edit()
													.putBoolean("complete",
															true).commit();
										} catch (NullPointerException e) {
										}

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
	}

	public void showProgressDialog(String waitMsg) {
		// Each call replaces dialogloading, so hideProgressDialog dismisses only the newest
		// dialog.
		dialogloading = new DialogLoading();
		dialogloading.createLoadingDialog(this, waitMsg);
	}

	public void hideProgressDialog() {
		// Safe to call before any dialog exists, since it does nothing while dialogloading is
		// null.
		if (dialogloading != null)
			dialogloading.disMiss();
	}

}
