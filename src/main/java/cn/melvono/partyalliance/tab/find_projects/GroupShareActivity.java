/*
 * Shows the projects shared in the group named by the groupId intent extra as a pull-to-refresh,
 * load-more list. Each page is fetched with a GET to select_group_projects.do carrying the user
 * key, groupId and page number; on status 200 the parsed items replace the list for page 1 or are
 * appended for later pages, and on -999 for page 1 an empty-state panel replaces the list. The
 * page field advances on load-more, returns to 1 on refresh and steps back when a later page
 * fails. Tapping an item opens PrivateMessageActivity with its project id, and the empty-state
 * button opens EarnScoreActivity for the group. Without a groupId no views are wired and nothing
 * is requested.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.GroupShareProjectInfoAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ShareProjectData;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupShareActivity extends BasePartyAllianceActivity implements MyListView.IXListViewListener, BaseListAdapter.OnInternalClickListener,View.OnClickListener{
    private MyListView mListView;
    private List<ShareProjectData> list;
    private GroupShareProjectInfoAdapter mAdapter;
    /**
     * Page currently requested, starting at 1; onLoadMore increments it before fetching and a
     * failed later page decrements it again.
     */
    private int page = 1;
    private LinearLayout no_nodataLayout;
    private TextView text;
    private TextView btnToPublishPj;
    private TextView noProject;
    private TextView you_no_project;
    /**
     * Read from the intent in initViews; when absent the list views stay null and no request is
     * made.
     */
    private String groupId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_share_manager);
        initViews();
        // initViews has to run first because it reads groupId and creates the list and adapter
        // that this request fills.
        initEvents();
    }
    @Override
    protected void initEvents() {
        if(groupId!=null){
            initShareProList(groupId,page+"");
        }
    }
    /**
     * The page argument is captured as a string so the callbacks know which page this response
     * belongs to, even if the field has changed since.
     */
    private void initShareProList(String groupId,final String page) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("key", PartyAllianceApplication.getInstance_2().getUserKey());
        params.addQueryStringParameter("groupId", groupId);
        params.addQueryStringParameter("pg", page);
        httpUtils.send(HttpRequest.HttpMethod.GET, com.welrovik.http.HttpRequest.BASE_URL+"qlm_lm/projectinfo/select_group_projects.do",params, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException error, String msg) {
                showCustomToast("网络繁忙，请稍后重试");
                hideProDialog();
                // a failed later page is asked for again by the next load-more
                if(Integer.valueOf(page)>1 && GroupShareActivity.this.page==Integer.valueOf(page)){
                    GroupShareActivity.this.page--;
                }
                // The list's refresh and load-more indicators are stopped after a failure as well
                // as after a success.
                onLoad();
            }
            @Override
            public void onStart() {
                showProDialog("加载中……");
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                onLoad();
                hideProDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int status = Integer.valueOf(jsonObject.getString("status"));
                    switch (status) {
                    case 200:
                            mListView.setVisibility(View.VISIBLE);
                            no_nodataLayout.setVisibility(View.GONE);

                            Gson gson = new Gson();
                            // The whole response is parsed through the generic
                            // HttpReceiveDataParam wrapper, whose getDatas supplies this page's
                            // items.
                            HttpReceiveDataParam<List<ShareProjectData>> data = gson.fromJson(jsonObject.toString(),new TypeToken<HttpReceiveDataParam<List<ShareProjectData>>>(){}.getType());
                            // later pages are appended to the ones already shown
                            if(Integer.valueOf(page)==1){
                                list.clear();
                            }
                            list.addAll(data.getDatas());
                            mAdapter.notifyDataSetChanged();
                        
                        break;
                    // -999 on the first page swaps the list for the empty panel; on later pages
                    // the items already shown are kept.
                    case -999:
                        if(Integer.valueOf(page)==1){
                            mListView.setVisibility(View.GONE);
                            no_nodataLayout.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                            you_no_project.setVisibility(View.GONE);
                            btnToPublishPj.setVisibility(View.VISIBLE);
                            noProject.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Other statuses change nothing beyond the indicators already stopped.
                    default:
                        break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime();
    }
    @Override
    protected void initViews() {
        super.initViews();
        mTopView.setTitle("群项目");
        groupId = getIntent().getStringExtra("groupId");
        if(groupId!=null){
            mListView = (MyListView) findViewById(R.id.list_share);
            mListView.setPullRefreshEnable(true);
            // Both pull gestures are enabled; they reach onRefresh and onLoadMore through the
            // listener set next.
            mListView.setPullLoadEnable(true);
            mListView.setXListViewListener(this);
            list = new ArrayList<ShareProjectData>();
            mAdapter = new GroupShareProjectInfoAdapter(this, list);
            mListView.setAdapter(mAdapter);
            mListView.setDividerHeight(0);
            no_nodataLayout = (LinearLayout) findViewById(R.id.no_share_project);
            // Taps on an item's root view reach OnClickListener with that item passed as values.
            mAdapter.setOnInViewClickListener(R.id.project_info_root_view, this);
            text = (TextView) findViewById(R.id.littte_helper_no_project_zjc);
            btnToPublishPj = (TextView) findViewById(R.id.littte_helper_go_complete_projectt_zjc);
            btnToPublishPj.setOnClickListener(this);
            noProject = (TextView) findViewById(R.id.you_no_project_zjc);
            you_no_project = (TextView) findViewById(R.id.you_no_project);
        }
    }
    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
    }
    @Override
    public void onRefresh() {
        // Resetting to 1 makes onSuccess clear the list before adding the fresh items.
        page = 1;
        initShareProList(groupId,page+"");
    }
    @Override
    public void onLoadMore() {
        page = page + 1;
        initShareProList(groupId,page+"");
    }
    @Override
    public void OnClickListener(View parentV, View v, Integer position, Object values) {
        ShareProjectData data = (ShareProjectData) values;
        if(data!=null){
            Intent intent=new Intent();
            // The project id goes through its string form into a Long; is_my_project is added only
            // when Utility.isPublishedByMe reports the current member as the publisher.
            intent.putExtra("projectid", Long.valueOf(data.getProjectId()+""));
            if(Utility.isPublishedByMe(mApplication, data.getMemberId()+"")){
                intent.putExtra("is_my_project", true);
            }
            intent.setClass(GroupShareActivity.this, PrivateMessageActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.littte_helper_go_complete_projectt_zjc:
            Intent intent = new Intent(this,EarnScoreActivity.class);
            // groupId is passed along under the same extra name it arrived with.
            intent.putExtra("groupId", groupId);
            startActivity(intent);
            break;

        default:
            break;
        }
    }
}
