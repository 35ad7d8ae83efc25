/*
 * Provides the shared base for project list screens: it caches the host activity and application
 * on attach, inflates one list layout and binds its views, then hands data loading to the
 * subclass's initProjectInfoList once the activity is created. Subclasses can call
 * initProjectListView to wire a pull-to-refresh MyListView with a no-data header and a project
 * adapter whose row clicks open project details and whose phone checkbox toggles visibility on the
 * server. The shared page counter decides whether the no-data panel is shown and whether fetched
 * JSON is cached. backupToLocalCache stores only the first page under an API key, and
 * loadFromLocalCache restores it from that key.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.CommssionProjectInfoAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;
import cn.melvono.partyalliance.tab.mine.MyReleaseActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.MyListView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * Receives swipe-dismiss callbacks through onDismiss and pull-refresh or load-more callbacks
 * through the IXListViewListener passed to the list view.
 */
public abstract class BaseListFragment extends ListFragment implements OnDismissCallback, MyListView.IXListViewListener {

    /**
     * Bundle key written in onSaveInstanceState.
     */
    private static final String KEY_TRANSITION_EFFECT = "transition_effect";
    protected JazzyViewPager mJazzy;
    protected CommssionProjectInfoAdapter mProjectInfoAdapter;
    protected MyListView mListView;
    protected BasePartyAllianceActivity mActivity;
    protected PartyAllianceApplication mApplication;
    protected List<ProjectData> mProjectList;
    /**
     * One-based page counter shared with subclasses; backupToLocalCache and initNoCompletedata act
     * only while it equals 1.
     */
    protected int page = 1;

    /**
     * Adapter position of the last project row the user opened.
     */
    protected int BaselistPosition;
    // 没有数据
    protected LinearLayout tv_nodata;
    protected TextView nodata;
    protected TextView tv_count;
    protected LinearLayout no_data;

    protected ProgressDialog dialog;
    protected View view_noNet;
    protected ImageView back_top;
    protected TextView you_no_project;
    public ImageView you_imageview;
    public TextView you_follow_integral;
    public TextView you_project_msg_txt;
    protected LinearLayout ll_relative_me;
    public RelativeLayout root_views;
    protected TextView vip;
    protected LinearLayout ll_nodata;
    protected TextView t1,t2,t3;
    public ImageView nodata_img;
    public ImageView nodata_img_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setJazzy(JazzyViewPager jazzy) {
        mJazzy = jazzy;
    }

    /**
     * Creates the DialogLoading on first use and reuses that same instance afterwards, so
     * hideProgressDialog can dismiss whatever showProgressDialog opened.
     */
    public DialogLoading getLoading() {
        if (dialogloading == null) {
            dialogloading = new DialogLoading();
        }
        return dialogloading;
    }

    public void showProgressDialog(String waitMsg) {
        getLoading().createLoadingDialog(getActivity(), waitMsg);
    }

    public void hideProgressDialog() {
        // Nothing has been shown yet if the dialog was never created, so there is nothing to
        // dismiss.
        if (dialogloading != null) {
            dialogloading.disMiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses any open loading dialog before the fragment's views are torn down.
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts throw ClassCastException unless the host is a BasePartyAllianceActivity
        // running under PartyAllianceApplication.
        mApplication = (PartyAllianceApplication) activity.getApplication();
        mActivity = (BasePartyAllianceActivity) activity;

    }

    DialogLoading dialogloading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        back_top = (ImageView) view.findViewById(R.id.top_back);
        vip = (TextView) view.findViewById(R.id.vip_days);
        // Alpha runs from 0 to 255, so 125 makes the VIP badge background about half transparent.
        vip.getBackground().setAlpha(125);
        root_views = (RelativeLayout) view.findViewById(R.id.root_views);
        tv_count = (TextView) view.findViewById(R.id.count);
        view_noNet = view.findViewById(R.id.ll_noNet);
        you_imageview = (ImageView) view.findViewById(R.id.you_imageView1);
        you_no_project = (TextView) view.findViewById(R.id.you_no_project);
        you_follow_integral = (TextView) view.findViewById(R.id.you_follow_integral);
        you_project_msg_txt = (TextView) view.findViewById(R.id.you_project_msg_txt);
        ll_relative_me = (LinearLayout) view.findViewById(R.id.ll_about_me);
        ll_nodata= (LinearLayout) view.findViewById(R.id.ll_nodata);
        no_data= (LinearLayout) view.findViewById(R.id.no_data);
        nodata_img= (ImageView) view.findViewById(R.id.nodata_img);
        nodata_img_trace = (ImageView) view.findViewById(R.id.nodata_img_trace);
        t1= (TextView) view.findViewById(R.id.t1);
        t2= (TextView) view.findViewById(R.id.t2);
        t3= (TextView) view.findViewById(R.id.t3);
        return view;

    }

    protected void aboutMe() {
        ll_relative_me.setVisibility(View.VISIBLE);

    }



    /**
     * When look is true, each opened project is recorded as viewed, both in the local database and
     * in the adapter's look list.
     */
    protected void initProjectListView(List<ProjectData> projectList, final boolean look) {
        mListView = (MyListView) getListView();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Routes pull-to-refresh and load-more gestures to this fragment's IXListViewListener
        // methods.
        mListView.setXListViewListener(this);

        // 无数据时 显示页面
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_nodata, null);
        tv_nodata = (LinearLayout) view.findViewById(R.id.ll_alliance_nodata);
        nodata = (TextView) view.findViewById(R.id.textview_nodata);
        nodata.setText("没有找到相关信息，你可能对这些项目感兴趣!");
        RelativeLayout rLayout = new RelativeLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rLayout.setLayoutParams(params);
        rLayout.addView(view);
        // The header is wrapped in a RelativeLayout with list layout params and added before
        // setAdapter is called below.
        mListView.addHeaderView(rLayout);
        mProjectInfoAdapter = new CommssionProjectInfoAdapter(this, projectList);
        mProjectInfoAdapter.setOnInViewClickListener(R.id.project_info_root_view,

                new BaseListAdapter.OnInternalClickListener() {

                    @Override
                    public void OnClickListener(View parentV, View v, Integer position, Object values) {

                        ProjectData data = (ProjectData) values;
                        if (data != null) {

                            if (look) {
                                PartyAllianceApplication.getDb().insert("" + data.getId(), mApplication.getUserId_2(),
                                        "project_help");

                                // The contains check keeps each project id in the look list only
                                // once; intValue makes the Long id match the list's Integer
                                // entries.
                                if (!mProjectInfoAdapter.getLookList().contains(data.getId().intValue())) {
                                    mProjectInfoAdapter.getLookList().add(data.getId().intValue());
                                }
                            }
                            BaselistPosition = position;

                            Intent intent = new Intent();
                            intent.putExtra("projectid", data.getId());// 获取项目id

                            // 判断是否是自己发布项目
                            if (Utility.isPublishedByMe((PartyAllianceApplication) getActivity().getApplication(),
                                    String.valueOf(data.membersId))) {
                                // Marks the project as the user's own when Utility.isPublishedByMe
                                // matches its membersId; myiconDelete is passed along only when it
                                // is exactly "yes".
                                intent.putExtra("is_my_project", true);
                                if (data.myiconDelete != null && "yes".equals(data.myiconDelete)) {
                                    intent.putExtra("myiconDelete", data.myiconDelete);
                                }
                            }
                            intent.setClass(getActivity(), PrivateMessageActivity.class);
                            MobclickAgent.onEventValue(getActivity(), "ZBProject", null, 2147483637);
                            getActivity().startActivity(intent);
                        }
                    }
                });
        // Clicking the phone checkbox asks the server for the opposite state: a showPhone of 0
        // requests 1, and any other value requests 0.
        mProjectInfoAdapter.setOnInViewClickListener(R.id.check_showphone, new BaseListAdapter.OnInternalClickListener() {

            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                try {
                    CheckBox box = (CheckBox) v;
                    ProjectData data = (ProjectData) values;
                    if (data.getShowPhone() == 0) {
                        setShowphone(data.getId(), 1, position);
                    } else {
                        setShowphone(data.getId(), 0, position);
                    }
                } catch (Exception e) {
                }
            }
        });
        mListView.setDividerHeight(0);
        mListView.setAdapter(mProjectInfoAdapter);
    }

    // 是否显示电话号码
    private void setShowphone(long projectid, final int isShowPhone, final Integer position) {
        // Skips the request when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
        params.put("prodId", projectid + "");
        params.put("showPhone", isShowPhone + "");
        AsyncHttpRequestUtil.post("qlm_lm/projectinfo/setshowphone.do", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mProjectInfoAdapter.getItem(position).setShowPhone(isShowPhone);
                mProjectInfoAdapter.notifyDataSetChanged();
                if (isShowPhone == 0 && MyReleaseActivity.instance != null) {
                    MyReleaseActivity.instance.showCustomToast("联系方式已关闭");
                } else if (isShowPhone == 1 && MyReleaseActivity.instance != null) {
                    MyReleaseActivity.instance.showCustomToast("联系方式已开启");
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a fixed transition-effect value under KEY_TRANSITION_EFFECT.
        outState.putInt(KEY_TRANSITION_EFFECT, 8);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置数据：差异在于不同Fragment的mProjectInfoAdapter不同，和Adapter中的getView(即显示样式)
        initProjectInfoList();
    }

    public abstract void initProjectInfoList();

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Positions arrive in descending order, so removing the higher index first keeps the lower
        // ones valid; for {5, 2}, row 5 goes, then row 2.
        for (int position : reverseSortedPositions) {
            mProjectInfoAdapter.remove(position);
        }
    }

    // 加载本地
    protected void loadFromLocalCache(String apiKey) {
        // Reads the JSON array that backupToLocalCache stored under the same apiKey.
        String localProjects = PartyAllianceApplication.getUserPreferences().getString(apiKey);
        if (!TextUtils.isEmpty(localProjects)) {
            // The list now holds the cached first page, so paging restarts after it.
            page = 1;
            try {
                mProjectList.clear();
                // The TypeToken supplies the generic List<ProjectData> type to Gson, and the
                // parsed list replaces mProjectList and becomes the adapter's list.
                mProjectList = new Gson().fromJson(localProjects, new TypeToken<List<ProjectData>>() {
                }.getType());
                mProjectInfoAdapter.setList(mProjectList);
                mProjectInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Acts only on the first page. If UserUtils.completeNum() returns anything other than 6, the
     * empty view invites the user to MyMessageActivity; if it returns 6, the link is hidden and a
     * wait message is shown.
     */
    protected void initNoCompletedata() {
        if (ll_nodata != null && mListView != null) {
            if (page == 1) {
                if (UserUtils.completeNum() != 6) {
                    // The list shows ll_nodata in place of rows whenever its adapter is empty.
                    mListView.setEmptyView(ll_nodata);
                    you_follow_integral.setVisibility(View.VISIBLE);
                    you_no_project.setText("亲，还没有适合的项目推送给您");
                    you_follow_integral.setText("完善资料，系统为您推荐更多更适合您的项目");
                    you_project_msg_txt.setText("去完善资料");
                    you_project_msg_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mActivity, MyMessageActivity.class);
                            startActivity(intent);
                        }
                    });

                    ll_nodata.setVisibility(View.VISIBLE);

                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    you_project_msg_txt.setVisibility(View.GONE);
                    you_no_project.setText("亲，还没有适合的项目推送给您，请稍后再来查看");
                    mListView.setEmptyView(ll_nodata);
                }
            }
        }

    }

    // 缓存第一页
    protected void backupToLocalCache(String apiKey, String jsonArrayData) {
        // Only page 1 is cached, which matches loadFromLocalCache resetting page to 1 after a
        // restore.
        if (this.page == 1) {
            PartyAllianceApplication.getUserPreferences().putString(apiKey, jsonArrayData);
        }
    }
}
