/*
 * Collects a project-publishing form and posts it to the server. Each picker in onClick stores the
 * chosen item code in a field and the chosen position in an instance field (used to preselect on
 * reopen) and in a public static field. publishProject checks those fields, builds RequestParams
 * and posts them; the isshow flag blocks a second submit until a validation stop or a failure
 * resets it. The cooperation-needs popup keeps three sets so that cancelling restores the last
 * confirmed choice. The subdivision choice returns through onActivityResult via a user-preference
 * key, which is cleared on create, on success and on destroy.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.IndustryData;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.AlertFilterWindow;
import com.eltarix.myview.AlertFilterWindow.OnWindowItemClickListener;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.DialogManager;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 创建项目页面 **/

public class EarnScoreActivity extends BasePartyAllianceActivity implements View.OnClickListener {

    /**
     * Row for the multi-select cooperation-needs popup; it is only visible while the chosen demand
     * code is 4.
     */
    private LinearLayout project_et_provide_amount_of_money;
    private LinearLayout ll_project_type, ll_relation, ll_subdivision, ll_project;
    private LinearLayout ll_project_time, parentLl, project_role;
    private TextView protime, tv_pass, tv_relatioin, tv_juese, mProjectTypeView;
    private EditText mRelationEditText;
    private EditText mContributProjectEditText;

    /**
     * Shows the confirmed cooperation needs joined with ";", or the placeholder text.
     */
    private TextView mText_serivce_edit;
    /**
     * Industry text sent as moneyIndustry; the watcher in initViews trims it to two decimal
     * places.
     */
    private EditText mRelationEditText_service_hy;
    private TextView et_input_subdivision;
    /**
     * Submit guard: true means a tap on the submit button may publish. Every validation stop,
     * network failure, JSON error and -2 status sets it back to true.
     */
    private Boolean isshow = true;

    private LinearLayout llt_all;

    /**
     * The labels shown as rows in the cooperation popup; their order sets the row order in
     * RelationStatusAdapter.
     */
    public static ArrayList<String> mRelationStatusList = new ArrayList<String>();
    public static ArrayList<String> mRelationStatusListTempRomove = new ArrayList<String>();

    public static ArrayList<String> mProjectStageList = new ArrayList<String>();
    /**
     * Live selection that row taps toggle while the cooperation popup is open; getRelationStatus
     * reads it when publishing.
     */
    private Set<String> mStatusResultList = new LinkedHashSet<String>();
    /**
     * Last confirmed selection, copied from the live set only by the confirm button.
     */
    private Set<String> mStatusResultListBf = new LinkedHashSet<String>();
    /**
     * Set that the dismiss listener copies back into the live set. The confirm button and the
     * background tap make it match the confirmed state before dismiss runs.
     */
    private Set<String> mStatusResultListTemp = new LinkedHashSet<String>();
    /**
     * The confirmed labels joined with ";", for example "技术;资金"; it is also used as the text
     * view's hint when the popup opens.
     */
    public String Sbtemp;
    boolean flag_check = false;
    /**
     * Item codes from the pickers, stored as strings because they go straight into RequestParams.
     * mRelationStatus is rebuilt on each call to getRelationStatus.
     */
    private String mProjectType, mProjectStage, mProjectTime, mRelationStatus;
    private LinearLayout lint_name_project;
    private ImageView iv_checks;
    private ImageView iv_set;
    /**
     * Demand item code from the first picker; publishProject accepts only 1 to 7, so the initial 0
     * counts as not chosen.
     */
    private int mProjectMyTypes;
    /**
     * Used as the request code for CitySeclectActivity, as the first argument of every
     * initAlertFilterWindow call, and as the mode of getSharedPreferences.
     */
    private final int TWO_HUNDRED = 200;
    /**
     * window is shared by the demand-type, stage, validity and category pickers, and each click
     * replaces its item listener. windows and windows_items are created anew on every open.
     */
    private AlertFilterWindow window, windows, windows_items;
    boolean isdismiss = true;

    /**
     * selectType is read from the preference key in onActivityResult and sent as industrysDetail.
     * role_of holds the role item code, which publishProject requires.
     */
    private String selectType, role_of;

    static {
        // The static block runs once per class load, so the list is not refilled when the activity
        // is created again.
        mRelationStatusList.add("技术");
        mRelationStatusList.add("材料");
        mRelationStatusList.add("资质");
        mRelationStatusList.add("资金");
        mRelationStatusList.add("劳务");
        mRelationStatusList.add("设备");
        mRelationStatusList.add("物资");
        mRelationStatusList.add("其他");
    }

    private LinearLayout ll_linear_types;
    private TextView et_new_relation_types;
    public static String tv_typeshow;

    private boolean isfromChat;
    /**
     * Optional group id from the launching intent; it is added to the request only when present.
     */
    private String groupId;

    DialogLoading dialogloading;

    private int ac;
    private String service_industry;

    private Boolean isSecond;

    private String STR_PROVIDESEVICE;

    private TextView anonymous_name;

    /**
     * Position preselected in the project-category picker.
     */
    private int jieduanIndex = 0;
    public static String tv_projectshow;
    public static int int_projectposition;
    /**
     * Positions fed back into their pickers so that a reopened picker highlights the earlier
     * choice.
     */
    private int project_stage = 0, check_role = 0;
    public int project_my_types = 0;
    private int providesevice = 0;
    public static String tv_servershow;
    public static String tv_roleshow, tv_stageshow, tv_protime;
    public static int int_typeposition;
    public static int int_stageposition;
    public static int int_serverposition;
    public static int int_roleposition;
    private int check_menory = 0, project_time = 0;
    public static int int_projecttime;
    private View vline_2;

    /**
     * Relative endpoint path passed to AsyncHttpRequestUtil.post.
     */
    private String url = "qlm_lm/projectinfo/create_project.do";

    /**
     * Used both as the preferences file name and as the flag key; a successful submit writes the
     * flag only when this is non-empty.
     */
    private String toLmId = "";

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be added before initViews, because init calls findViewById on it.
        addContentView(R.layout.activity_earn_score);
        initViews();
        initEvents();
    }

    @Override
    protected void initEvents() {
        if (!hasNetwork()) {
            showCustomToast("当前网络异常,请检查网络连接");
        }
    }

    @Override
    protected void initViews() {
        // Clears the shared subdivision key so that a value left from an earlier screen is not
        // sent as industrysDetail.
        PartyAllianceApplication.getUserPreferences().putString("EarnScroeActivitSelect", "");
        Intent intent = getIntent();
        isfromChat = intent.getBooleanExtra("ischat", false);
        groupId = intent.getStringExtra("groupId");
        mTopView.setRightText("提交");
        mTopView.mLeftView.setText("   ");
        mTopView.setTitle("发布");
        mTopView.mLeftView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arr_back_selector), null, null, null);

        sp = getSharedPreferences(toLmId, TWO_HUNDRED);

        // Reads the per-id flag; it defaults to false when the key is absent.
        isSecond = sp.getBoolean(toLmId, false);

        // Must run before the listener below is added, because init assigns
        // mRelationEditText_service_hy.
        init(true);
        mRelationEditText_service_hy.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            // Keeps at most two digits after the first dot. For "12.345", posDot is 2 and 6-2-1 =
            // 3 > 2, so delete(5,6) gives "12.34". The edit fires this watcher again, which
            // repeats until two digits remain.
            @Override
            public void afterTextChanged(Editable edt) {
                // 小数点后最多保留两位
                try {
                    String temp = edt.toString();
                    int posDot = temp.indexOf(".");
                    // No dot (-1) or a leading dot (0) returns early, so ".123" is left as typed.
                    if (posDot <= 0) {
                        return;
                    }
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                } catch (Exception e) {
                }

            }
        });

    }

    @Override
    public void onRightClicked(View view) {
        if (hasNetwork()) {
            // isshow is cleared before publishing so that repeated taps during validation or the
            // request do nothing.
            if (isshow) {
                isshow = false;
                publishProject();
            }
        } else {
            showCustomToast("当前网络异常,请检查网络连接");
        }
    }

    @Override
    protected void onResume() {
        // Sends the base-class request each time the screen resumes, before the analytics page
        // timer starts.
        RequestDo(mApplication.getUserKey(), "5", "", this, false);
        MobclickAgent.onPageStart("EarnScoreActivity"); // 统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EarnScoreActivity");
    }

    private void publishProject() {

        // Stops with the incomplete-form toast unless a demand code from 1 to 7 was picked.
        if (!((mProjectMyTypes > 0) && (mProjectMyTypes <= 7))) {
            showCustomToast("请填写完整信息");
            isshow = true;
            return;
        }
        // The name, stage, category, validity and provided service must all be set. mProjectStage
        // is concatenated with "", so a null stage becomes the text "null" before the check.
        if (EditTxtUtils.isNull(mContributProjectEditText.getEditableText().toString())
                || EditTxtUtils.isNull(mProjectStage + "")
                || EditTxtUtils.isNull(mProjectType)
                || EditTxtUtils.isNull(mProjectTime)
                || EditTxtUtils.isNull(STR_PROVIDESEVICE)) {
            showCustomToast("请填写完整信息");
            isshow = true;
            return;
        }

        RequestParams params = new RequestParams();
        params.put("key", mApplication.getUserKey());
        params.put("moneyReleaseDemand", mProjectMyTypes + "");
        params.put("relationStatus", STR_PROVIDESEVICE);
        params.put("industrysDetail", selectType);

        params.put("stage", mProjectStage + "");
        params.put("type", mProjectType);
        params.put("periodDays", mProjectTime);
        // Anonymity is always sent as "1".
        params.put("moneyAnonymous", "1");
        params.put("name", mContributProjectEditText.getEditableText().toString());

        // Role and industry are checked after some params are already added; returning here simply
        // drops that RequestParams object.
        if (EditTxtUtils.isNull(role_of)) {
            showCustomToast("请填写完整信息");
            isshow = true;
            return;
        } else {
            service_industry = mRelationEditText_service_hy.getText().toString().trim();

            if (EditTxtUtils.isNull(service_industry)) {
                showCustomToast("请填写完整信息");
                isshow = true;
                return;
            } else {
                params.put("moneyIndustry", service_industry);
            }
        }
        params.put("moneyRole", role_of);

        // Only demand code 4 sends cooperation needs, and it requires at least one to be selected.
        if (mProjectMyTypes == 4) {
            if (EditTxtUtils.isNull(getRelationStatus())) {
                showCustomToast("请填写完整信息");
                isshow = true;
                return;
            }
            params.put("moneyCooperativeNeeds", getRelationStatus());
        }
        if (groupId != null) {
            params.put("groupId", groupId);
        }

        // The loading dialog is hidden in both callbacks below, including when the response cannot
        // be parsed.
        showProgressDialog("加载中");
        AsyncHttpRequestUtil.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                showCustomToast("操作失败，请重试");
                super.onFailure(arg0, arg1, arg2, arg3);
                hideProgressDialog();
                isshow = true;
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    hideProgressDialog();
                    // status arrives as a string. A non-numeric value throws
                    // NumberFormatException, which skips the switch and leaves isshow false. A
                    // missing status throws JSONException, which reports the failure and unlocks
                    // the button.
                    int status = Integer.valueOf(response.getString("status"));
                    // The proId is missing if the key is absent (optString returns ""); msg is
                    // null when absent, which decides whether the screen closes.
                    String proid = response.optString("proId");
                    String msg = response.optString("msg", null);
                    // 200 means published, -2 means the server rejected the form as incomplete,
                    // and -6 logs the user out. Any other status leaves isshow false.
                    switch (status) {
                        case 200:
                            isshow = false;
                            // Records the new project id in the list held by MainTabActivity.
                            MainTabActivity.mProject.add(proid);

                            if (!toLmId.equals("")) {
                                sp.edit().putBoolean(toLmId, true);
                            }
                            if (selectType != null) {
                                selectType = null;
                            }
                            // Clears the subdivision key so that the next form starts without a
                            // selection.
                            PartyAllianceApplication.getUserPreferences().putString("EarnScroeActivitSelect", "");

                            RequestDo(mApplication.getUserKey(), "12", "", EarnScoreActivity.this, false);

                            MobclickAgent.onEventValue(getApplicationContext(), "EarnSusess", null, 0x7FFFFFFB);
                            // The screen closes only when the server sends a msg. Without one, the
                            // activity stays open with isshow still false.
                            if (msg != null) {
                                DialogManager.showToastMessage(parentLl, EarnScoreActivity.this, msg, "提交成功");
                                // After 3000 ms, on the timer's thread, sets result code 100 with
                                // an "Earn" extra and finishes. cancel() then ends that timer
                                // thread.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        isshow = true;
                                        Intent intent = new Intent(EarnScoreActivity.this, MainTabActivity.class);
                                        intent.putExtra("Earn", "");
                                        setResult(100, intent);
                                        EarnScoreActivity.this.finish();
                                        timer.cancel();
                                    }
                                }, 3000);
                            }
                            break;
                        case -2:
                            showCustomToast("请填写完整信息");
                            isshow = true;
                            break;
                        case -6:
                            QuitLogin(EarnScoreActivity.this);
                            break;
                        default:
                            break;
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric status ends up here without a toast, and isshow stays false.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCustomToast("操作失败，请重试");
                    isshow = true;
                }
            }
        });
    }

    /**
     * Maps each selected label to a fixed code and joins the codes with commas. The output order
     * follows these checks, not the order of selection: selecting 资金 and then 技术 gives "38,41".
     * Returns "" when nothing is selected, which publishProject treats as missing.
     */
    private String getRelationStatus() {
        mRelationStatus = null;
        if (mStatusResultList.contains("技术")) {
            mRelationStatus = "38";
        }
        if (mStatusResultList.contains("材料")) {
            if (mRelationStatus == null) {
                mRelationStatus = "39";
            } else {
                mRelationStatus += ",39";
            }
        }
        if (mStatusResultList.contains("资质")) {
            if (mRelationStatus == null) {
                mRelationStatus = "40";
            } else {
                mRelationStatus += ",40";
            }
        }
        if (mStatusResultList.contains("资金")) {
            if (mRelationStatus == null) {
                mRelationStatus = "41";
            } else {
                mRelationStatus += ",41";
            }
        }
        if (mStatusResultList.contains("劳务")) {
            if (mRelationStatus == null) {
                mRelationStatus = "42";
            } else {
                mRelationStatus += ",42";
            }
        }
        if (mStatusResultList.contains("设备")) {
            if (mRelationStatus == null) {
                mRelationStatus = "43";
            } else {
                mRelationStatus += ",43";
            }
        }
        if (mStatusResultList.contains("物资")) {
            if (mRelationStatus == null) {
                mRelationStatus = "44";
            } else {
                mRelationStatus += ",44";
            }
        }
        if (mStatusResultList.contains("其他")) {
            if (mRelationStatus == null) {
                mRelationStatus = "45";
            } else {
                mRelationStatus += ",45";
            }
        }
        return mRelationStatus == null ? "" : mRelationStatus;
    }

    /**
     * Binds the form views and registers this activity as the click listener for each selectable
     * row.
     */
    private void init(boolean falg) {

        ll_linear_types = (LinearLayout) findViewById(R.id.ll_linear_types);
        ll_linear_types.setOnClickListener(this);
        et_new_relation_types = (TextView) findViewById(R.id.et_new_relation_types);

        project_et_provide_amount_of_money = (LinearLayout) findViewById(R.id.project_et_provide_amount_of_money);
        ll_project_type = (LinearLayout) findViewById(R.id.ll_project_type);
        ll_project_type.setOnClickListener(this);

        project_et_provide_amount_of_money.setOnClickListener(this);
        vline_2 = findViewById(R.id.v2_cooperation);
        iv_checks = (ImageView) findViewById(R.id.iv_checks);

        iv_checks.setOnClickListener(this);

        llt_all = (LinearLayout) findViewById(R.id.all_lt_scrore);
        anonymous_name = (TextView) findViewById(R.id.et_anonymous_name);

        project_role = (LinearLayout) findViewById(R.id.ll_project_role);

        project_role.setOnClickListener(this);

        mText_serivce_edit = (TextView) findViewById(R.id.ed_amount_of_money);

        mRelationEditText_service_hy = (EditText) findViewById(R.id.et_provide_service_hy);

        tv_juese = (TextView) findViewById(R.id.tv_jueses);
        et_input_subdivision = (TextView) findViewById(R.id.et_input_subdivision);
        lint_name_project = (LinearLayout) findViewById(R.id.ll_project_et_anonymous_name);
        lint_name_project.setOnClickListener(this);
        tv_pass = (TextView) findViewById(R.id.et_inputs_pass);
        tv_relatioin = (TextView) findViewById(R.id.et_new_relation);
        mProjectTypeView = (TextView) findViewById(R.id.tv_input_type);

        // The one shared picker instance is created here, so every later case that uses window
        // depends on init having run.
        window = new AlertFilterWindow(EarnScoreActivity.this);
        ll_project = (LinearLayout) findViewById(R.id.ll_project);
        ll_project.setOnClickListener(this);
        parentLl = (LinearLayout) findViewById(R.id.ll_earn_partent);
        ll_relation = (LinearLayout) findViewById(R.id.ll_relation);
        ll_subdivision = (LinearLayout) findViewById(R.id.ll_subdivision);
        ll_subdivision.setOnClickListener(this);

        ll_relation.setOnClickListener(this);
        ll_project_time = (LinearLayout) findViewById(R.id.project_time);
        ll_project_time.setOnClickListener(this);
        protime = (TextView) findViewById(R.id.protime);

        mRelationEditText = (EditText) findViewById(R.id.et_repass);
        mContributProjectEditText = (EditText) findViewById(R.id.et_old_pass);

        mContributProjectEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets the name text to the normal color.
                mContributProjectEditText.setTextColor(Color.parseColor("#333333"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Passes limits of 30 and 20 to ChangeMessageActivity.setLength for the name and relation
        // fields.
        ChangeMessageActivity.setLength(mContributProjectEditText, 30);
        ChangeMessageActivity.setLength(mRelationEditText, 20);

    }

    @Override
    public void onClick(View arg0) {
        // Each picker case saves the current label in a static field, opens an AlertFilterWindow
        // with the last chosen position preselected, and stores the chosen code and position when
        // an item is picked.
        switch (arg0.getId()) {
            case R.id.ll_linear_types:
                // 选择项目需求类型
                if (et_new_relation_types != null) {
                    // Saves the label shown before the picker opens.
                    tv_typeshow = et_new_relation_types.getText().toString();
                }
                window.initAlertFilterWindow(TWO_HUNDRED, "请选择需求类型", 9, StaticUtil.DEMAND_TYPE, project_my_types);
                window.setOnWindowItemClickListener(new OnWindowItemClickListener() {

                    @Override
                    public void onWindowItemClick(int choseType, int itemCode, String itemName, int position) {
                        project_my_types = position;
                        int_typeposition = position;
                        mProjectMyTypes = itemCode;
                        window.dismiss();
                        et_new_relation_types.setText(itemName);
                        et_new_relation_types.setTextColor(Color.parseColor("#333333"));
                        // Code 4 shows the cooperation row and its divider. Other codes hide them
                        // but keep the selected needs, which are then not sent.
                        if (itemCode == 4) {
                            project_et_provide_amount_of_money.setVisibility(View.VISIBLE);
                            vline_2.setVisibility(View.VISIBLE);

                        } else {

                            project_et_provide_amount_of_money.setVisibility(View.GONE);
                            vline_2.setVisibility(View.GONE);
                        }
                    }
                });
                window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
                break;
            case R.id.project_et_provide_amount_of_money:
                initViewRelation();
                break;
            case R.id.ll_project_type:
                // Loads the category list from the server first when it is empty, then opens the
                // picker in the success callback.
                if (MainTabActivity.projectTypeList == null || MainTabActivity.projectTypeList.size() <= 0) {
                    MainTabActivity.getIndustries(EarnScoreActivity.this, new OnSuccessFromServerAPIListener() {
                        @Override
                        public void onSuccessFromServerAPI() {
                            showProjectTypeList();
                        }
                    });
                } else {
                    showProjectTypeList();
                }
                break;
            case R.id.ll_subdivision:
                Intent intent = new Intent(EarnScoreActivity.this, CitySeclectActivity.class);
                intent.putExtra("page_type", "EarnScroeActivity");
                // The result arrives in onActivityResult under request code 200.
                startActivityForResult(intent, TWO_HUNDRED);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.ll_project:
                // 点击选择项目阶段
                if (tv_pass != null) {
                    tv_stageshow = tv_pass.getText().toString();
                }
                window.initAlertFilterWindow(TWO_HUNDRED, "选择项目阶段", 8, StaticUtil.PROJECTS_STAGE,
                        project_stage);
                window.setOnWindowItemClickListener(new OnWindowItemClickListener() {

                    @Override
                    public void onWindowItemClick(int choseType, int itemCode, String itemName, int position) {
                        project_stage = position;
                        int_stageposition = position;
                        mProjectStage = itemCode + "";
                        window.dismiss();
                        tv_pass.setText(itemName);
                        tv_pass.setTextColor(Color.parseColor("#333333"));
                    }
                });
                window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_relation:
                // 选择可提供服务
                if (tv_relatioin != null) {
                    tv_servershow = tv_relatioin.getText().toString();
                }
                // A new window is built each time, so the listener always belongs to the window
                // that is shown.
                windows = new AlertFilterWindow(EarnScoreActivity.this);
                windows.initAlertFilterWindow(TWO_HUNDRED, "可提供服务", 7, StaticUtil.PROVIDE_SERVICE,
                        providesevice);
                windows.setOnWindowItemClickListener(new OnWindowItemClickListener() {

                    @Override
                    public void onWindowItemClick(int choseType, int itemCode, String itemName, int position) {
                        providesevice = position;
                        int_serverposition = position;
                        windows.dismiss();
                        // Stores the service item code; publishProject sends it as relationStatus.
                        STR_PROVIDESEVICE = itemCode + "";
                        tv_relatioin.setText(itemName);
                        tv_relatioin.setTextColor(Color.parseColor("#333333"));
                    }
                });
                windows.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_project_role:
                // 点击选择工程角色
                if (tv_juese != null) {
                    tv_roleshow = tv_juese.getText().toString();
                }
                windows_items = new AlertFilterWindow(EarnScoreActivity.this);

                windows_items.initAlertFilterWindow(TWO_HUNDRED, "选择工程角色", 3, StaticUtil.IS_JIAOSE_ITEM,
                        check_role);
                windows_items.setOnWindowItemClickListener(new OnWindowItemClickListener() {

                    @Override
                    public void onWindowItemClick(int choseType, int itemCode, String itemName, int position) {
                        check_role = position;
                        int_roleposition = position;
                        windows_items.dismiss();
                        // Stores the role item code; publishProject sends it as moneyRole.
                        role_of = itemCode + "";
                        tv_juese.setText(itemName);
                        tv_juese.setTextColor(Color.parseColor("#333333"));
                    }
                });
                windows_items.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
                break;
            case R.id.project_time:
                // 点击选择项目有效期
                if (protime != null) {
                    tv_protime = protime.getText().toString();
                }
                window.initAlertFilterWindow(TWO_HUNDRED, "请选择项目有效期", 10, StaticUtil.PROJECT_TIME,
                        project_time);
                window.setOnWindowItemClickListener(new OnWindowItemClickListener() {

                    @Override
                    public void onWindowItemClick(int choseType, int itemCode, String itemName, int position) {
                        project_time = position;
                        int_projecttime = position;
                        // Stores the validity item code; publishProject sends it as periodDays.
                        mProjectTime = itemCode + "";
                        window.dismiss();
                        protime.setText(itemName);
                        protime.setTextColor(Color.parseColor("#333333"));
                    }
                });
                window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the picker's name array from MainTabActivity.projectTypeList in list order, so a
     * chosen position maps back to the same element for its id.
     */
    private void showProjectTypeList() {
        // 点击选择项目类别
        if (mProjectTypeView != null) {
            tv_projectshow = mProjectTypeView.getText().toString();
        }

        // Covers the case where the load callback ran but the list is still null.
        if (MainTabActivity.projectTypeList == null) {
            return;
        }

        String[] projectTypeList = new String[MainTabActivity.projectTypeList.size()];
        int index = 0;
        for (IndustryData data : MainTabActivity.projectTypeList) {
            projectTypeList[index++] = data.name;
        }

        window.initAlertFilterWindow(TWO_HUNDRED, "选择项目类别", 4, projectTypeList, jieduanIndex);
        window.setOnWindowItemClickListener(new OnWindowItemClickListener() {

            @Override
            public void onWindowItemClick(int choseType, int itemCode, String itemName, int position) {
                int_projectposition = position;
                // Sends the category id, not the displayed name, as type.
                mProjectType = MainTabActivity.projectTypeList.get(position).id;
                mProjectTypeView.setText(MainTabActivity.projectTypeList.get(position).name);
                mProjectTypeView.setTextColor(Color.parseColor("#333333"));
                window.dismiss();
            }

        });
        window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the full-screen multi-select for cooperation needs. Confirm copies the live set into
     * both the backup and the temp set. A background tap restores the live set from the backup and
     * then dismisses. Any dismiss copies the temp set into the live set. Example: confirmed {技术},
     * then tap 材料 and tap outside: the live set returns to {技术}.
     */
    private void initViewRelation() {
        final PopupWindow window = new PopupWindow(this);
        View view = View.inflate(EarnScoreActivity.this, R.layout.dialog_mult_pop, null);
        window.setContentView(view);
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.MATCH_PARENT);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup and the back key dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Shows the last confirmed text as the hint, because the adapter clears the view's text
        // while binding rows.
        mText_serivce_edit.setHint(Sbtemp);

        RelativeLayout rl_partent = (RelativeLayout) view.findViewById(R.id.rl_win_partent);
        rl_partent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                window.dismiss();

                // Undoes unconfirmed taps, then syncs the temp set so the dismiss listener keeps
                // the restored state.
                if (mStatusResultListBf != null && mStatusResultList != null) {
                    mStatusResultList.clear();
                    mStatusResultList.addAll(mStatusResultListBf);
                }

                if (mStatusResultListTemp != null && mStatusResultListBf != null) {
                    mStatusResultListTemp.clear();
                    mStatusResultListTemp.addAll(mStatusResultList);
                }

                // Restores the visible text that the adapter cleared.
                if (Sbtemp != null) {
                    mText_serivce_edit.setText(Sbtemp);
                } else {
                    mText_serivce_edit.setText("请选择合作需求");
                }

            }
        });

        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                // Runs after every dismiss. After confirm, the temp set already equals the live
                // set, so nothing changes.
                if (mStatusResultListTemp != null && mStatusResultList != null) {

                    mStatusResultList.clear();
                    mStatusResultList.addAll(mStatusResultListTemp);
                }

                if (Sbtemp != null) {
                    mText_serivce_edit.setText(Sbtemp);
                } else {
                    mText_serivce_edit.setText("请选择合作需求");
                }

            }

        });

        TextView bt_submit = (TextView) view.findViewById(R.id.btn_dialog_confirm_submit);
        ListView lv_mult = (ListView) view.findViewById(R.id.lv_mult);
        lv_mult.setAdapter(new RelationStatusAdapter());
        lv_mult.setDividerHeight(0);
        bt_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isdismiss = false;

                // Puts ";" after every label except the last: {技术, 资金, 劳务} gives "技术;资金;劳务", and
                // an empty set gives "".
                StringBuffer sk = new StringBuffer();
                int positons = 0;
                for (String s : mStatusResultList) {
                    sk.append(s);
                    positons++;
                    if (mStatusResultList.size() > 1 && positons != mStatusResultList.size()) {
                        sk.append(";");
                    }
                }
                // The backup and temp sets are updated before dismiss, so the dismiss listener
                // keeps this selection.
                if (mStatusResultListBf != null && mStatusResultList != null) {
                    mStatusResultListBf.clear();
                    mStatusResultListBf.addAll(mStatusResultList);
                }

                if (mStatusResultListTemp != null && mStatusResultListBf != null) {
                    mStatusResultListTemp.clear();
                    mStatusResultListTemp.addAll(mStatusResultListBf);
                }

                Sbtemp = new String(sk);//转化一下
                if (Sbtemp != null) {
                    mText_serivce_edit.setText(Sbtemp);
                } else {
                    mText_serivce_edit.setText("请选择合作需求");
                }
                mText_serivce_edit.setTextColor(Color.parseColor("#333333"));
                window.dismiss();
            }
        });
        window.showAtLocation(mViewContent, Gravity.CENTER, 0, 0);
    }

    /**
     * Binds one row per label; each row's check state comes from whether the live set contains its
     * label.
     */
    class RelationStatusAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRelationStatusList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(EarnScoreActivity.this, R.layout.dialog_mult_pop_item, null);
                holder.tv_mult_item = (TextView) convertView.findViewById(R.id.tv_dialog_mult_item);
                holder.iv_mult_item = (ImageView) convertView.findViewById(R.id.iv_dialog_mult_item);
                holder.view_top_gone = convertView.findViewById(R.id.view_top_gone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first row hides its top divider.
            if (position == 0) {
                holder.view_top_gone.setVisibility(View.GONE);
            } else {
                holder.view_top_gone.setVisibility(View.VISIBLE);
            }
            if (mStatusResultList != null && mRelationStatusList != null && mStatusResultList.contains(mRelationStatusList.get(position))) {
                holder.iv_mult_item.setImageResource(R.drawable.check_fabu_issue);
                holder.tv_mult_item.setTextColor(getResources().getColor(R.color.color_golden));
            } else {
                holder.iv_mult_item.setImageResource(R.drawable.check_fabu_non_issue);
                holder.tv_mult_item.setTextColor(getResources().getColor(R.color.three));
            }
            holder.tv_mult_item.setText(mRelationStatusList.get(position));
            // Clears the summary text on every bind; the popup's dismiss and confirm handlers
            // write it back.
            mText_serivce_edit.setText("");
            // The listener is set again on each bind, so a recycled view toggles the label for its
            // current position. It updates the icon and color in place instead of refreshing the
            // list.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mStatusResultList.contains(mRelationStatusList.get(position))) {
                        mStatusResultList.add(mRelationStatusList.get(position));
                        holder.iv_mult_item.setImageResource(R.drawable.check_fabu_issue);
                        holder.tv_mult_item.setTextColor(getResources().getColor(R.color.color_golden));
                    } else {
                        mStatusResultList.remove((mRelationStatusList.get(position)));
                        holder.iv_mult_item.setImageResource(R.drawable.check_fabu_non_issue);
                        holder.tv_mult_item.setTextColor(getResources().getColor(R.color.three));
                    }
                }
            });

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    static class ViewHolder {
        ImageView iv_mult_item;
        TextView tv_mult_item;
        TextView single_item;
        View view_top_gone;
    }

    /**
     * Reuses one DialogLoading instance, creating it on first use.
     */
    public void showProgressDialog(String waitMsg) {
        if (dialogloading == null) {
            dialogloading = new DialogLoading();
        }
        dialogloading.createLoadingDialog(this, "正在加载...");
    }

    public void hideProgressDialog() {
        // Does nothing if the dialog was never shown.
        if (dialogloading != null) {
            dialogloading.disMiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TWO_HUNDRED:
                if (data != null) {
                    // The selection itself is read from the shared preference key, and the intent
                    // supplies only the display names. The names must be non-null and contain ";":
                    // "A;B;" is cut at the last ";" (index 3) to "A;B".
                    selectType = PartyAllianceApplication.getUserPreferences().getString("EarnScroeActivitSelect").toString().trim();
                    if (selectType != null) {
                        // Only values longer than two characters update the subdivision text.
                        if (selectType.length() > 2) {
                            String names = data.getStringExtra("names").toString().trim();
                            int indexs = names.lastIndexOf(";");
                            String namekk = (String) (names.subSequence(0, indexs));
                            if (namekk != null) {
                                if (namekk.length() > 0) {
                                    et_input_subdivision.setText(namekk);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the key so that the next time this screen opens it does not reuse this selection.
        PartyAllianceApplication.getUserPreferences().putString("EarnScroeActivitSelect", "");
    }

}
