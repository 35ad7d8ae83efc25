/*
 * Shows a private-message commission project that arrives as JSON in the "project" extra, filling
 * a list header with its price, dates, amounts, area, type, publisher and a coloured sentence
 * about the service offered. When "is_my_project" is true, the chat button and bottom bar are
 * hidden, and the members who wrote about the project are fetched from the server into the list
 * rows. Tapping a row opens CommissionChatActivity for that member. Otherwise the chat button and
 * bottom bar open a chat with the publisher. Every route into chat sets the static
 * CommissonAbout.refesh flag. initViews must run before initEvents, because the request reads the
 * mode flag and fills the list and adapter that initViews creates.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.MyReleaseMember;
import cn.melvono.partyalliance.data.ProjectCommData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.message.CommissionChatActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.MyListView;
import com.eltarix.myview.RoundImageView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托方式之 私信委托 详情
 * <p/>
 * 或者是和我相关的 私信委托 详情
 *
 * @see RelativeMeActivity
 */
public class CommissonPrivateMessageActivity extends BasePartyAllianceActivity implements View.OnClickListener, MyListView.IXListViewListener {

    public static final int WRITE_PRIVATE_MESSAGE = 500;
    TextView tv_moneyRole;
    /**
     * Backing list for the adapter, created in initMessageList. Rows are appended by
     * getPrivateMessageList, and a row's unread marker is changed in place when the row is
     * clicked.
     */
    private List<MyReleaseMember> members;
    private ImageView tv_to_chat;
    private BaseListAdapter<MyReleaseMember> adapter;
    private MyListView mListView;
    private TextView gold_number;
    private TextView area_number;
    private TextView begin_time;
    private TextView end_time;
    private TextView release_time; //发布日期

    private TextView tv_commisson_monery_coounts;

    TextView project_trade;
    private TextView introductionView;
    TextView stageView;

    /**
     * Parsed from the "project" extra. When it is null, initViews does nothing, so the mode flag
     * stays false and no request is sent.
     */
    private ProjectCommData mProject;
    /**
     * Copied from the "is_my_project" extra, which defaults to false. It picks the title, hides
     * the chat controls and decides whether members are loaded.
     */
    private boolean mIsMyProjectFavoriteList;

    private RoundImageView heaImageView;

    TextView relation;
    TextView connectorView;
    TextView release_man;
    TextView project_evolve;

    private LinearLayout ll_message;
    /**
     * Publisher name inserted into the relation sentence. It stays empty when moneyAnonymous is
     * neither "1" nor "2".
     */
    String release = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_private_message);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Gson returns null for a missing extra, which the null check below relies on.
        mProject = new Gson().fromJson(getIntent().getStringExtra("project"), ProjectCommData.class);
        if (mProject != null) {
            mTopView.mLeftView.setText("   ");
            mListView = (MyListView) findViewById(R.id.person_list);
            // The header is inflated without a parent and wrapped in a RelativeLayout given
            // AbsListView match-parent/wrap-content params. addHeaderView with false keeps taps on
            // the header from counting as list item clicks.
            View view = LayoutInflater.from(this).inflate(R.layout.commission_private_message_header, null);
            RelativeLayout rLayout = new RelativeLayout(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            rLayout.setLayoutParams(params);
            rLayout.addView(view);
            mListView.addHeaderView(rLayout, null, false);
            tv_commisson_monery_coounts = (TextView) view.findViewById(R.id.commisson_monery_coounts);//委托价格
            // The "面议" test runs on the raw value before formatting. The formatted string is then
            // written back into mProject, so the JSON handed to chat screens carries the formatted
            // price.
            if (mProject.getRelationStatusMoney() != null) {
                String moneString = Utility.getMoney(mProject.getRelationStatusMoney());
                if ("面议".equals(mProject.getRelationStatusMoney())) {
                    view.findViewById(R.id.yous).setVisibility(View.GONE);
                }
                tv_commisson_monery_coounts.setText(moneString);
                mProject.setRelationStatusMoney(moneString);
            }
            gold_number = (TextView) view.findViewById(R.id.gold_number);
            area_number = (TextView) view.findViewById(R.id.area_number);
            begin_time = (TextView) view.findViewById(R.id.begin_time);
            end_time = (TextView) view.findViewById(R.id.finish_time);
            release_time = (TextView) view.findViewById(R.id.date);
            relation = (TextView) view.findViewById(R.id.relation);
            heaImageView = (RoundImageView) view.findViewById(R.id.alliance_avatar_commssionproject);
            release_man = (TextView) view.findViewById(R.id.from);
            tv_to_chat = (ImageView) view.findViewById(R.id.tv_to_chat);

            tv_moneyRole = (TextView) view.findViewById(R.id.moneyRole);
            // moneyRole is a 1-based string index into StaticUtil.IS_JIAOSE_ITEM, so "1" picks
            // element 0. A non-numeric value throws NumberFormatException and an out-of-range
            // index throws ArrayIndexOutOfBoundsException; both are RuntimeExceptions and are
            // caught below.
            try {
                if (mProject.getMoneyRole() != null) {
                    tv_moneyRole.setText(StaticUtil.IS_JIAOSE_ITEM[Integer.parseInt(mProject.getMoneyRole())-1]);
                }
            } catch (RuntimeException e) {
                // an unknown role keeps the layout's text
            }

            tv_to_chat.setOnClickListener(this);
            release_time.setText(mProject.getTime());
            // moneyAnonymous=1 当前单是非实名单
            if ("1".equals(mProject.getMoneyAnonymous())) {
                release_man.setText("匿名");
                release = "匿名";
                heaImageView.setImageResource(R.drawable.heads_image1);
            } else if ("2".equals(mProject.getMoneyAnonymous())) {
                release_man.setText((mProject.getMemberName()));
                release = mProject.getMemberName();
                ImageLoader.getInstance().displayImage(mProject.getMembersHeadImage(), heaImageView, AllianceActivity.options);
            }
            // Html.fromHtml turns the font tags into grey and orange spans. The industry gets the
            // "行业" suffix, and relationStatus is mapped to text by Utility.getRelationStatus.
            relation.setText(Html.fromHtml("<font color='#666666'>该项目由盟友</font>" + "<font color='#ff6c00'>" + release + "</font>" + "<font color='#666666'>提供，他可以为</font>"
                    + "<font color='#ff6c00'>" + mProject.getMoneyIndustry() + "行业</font>" + "<font color='#666666'>提供</font>"
                    + "<font color='#ff6c00'>" + Utility.getRelationStatus(mProject.getRelationStatus()) + "</font>" + "<font color='#666666'>的服务</font>"));

            TextView titleView = (TextView) view.findViewById(R.id.title);
            // Each optional field replaces the layout's default text only when EditTxtUtils.isNull
            // reports a value.
            if (!EditTxtUtils.isNull(mProject.getBeginTime()))
                begin_time.setText(mProject.getBeginTime());
            if (!EditTxtUtils.isNull(mProject.getEndTime()))
                end_time.setText(mProject.getEndTime());
            if (!EditTxtUtils.isNull(mProject.getProjectAmount()))
                gold_number.setText(mProject.getProjectAmount());
            if (!EditTxtUtils.isNull(mProject.getProjectSquare())) {
                area_number.setText(mProject.getProjectSquare());
            }
            // Clicks on the bottom bar go to onClick, the same as clicks on the header's chat
            // button.
            findViewById(R.id.bottom_bar_container).setOnClickListener(this);
            ll_message = (LinearLayout) findViewById(R.id.ll_message);
            introductionView = (TextView) view.findViewById(R.id.introduction);

            // Registers this activity for pull callbacks and then disables both pull-to-refresh
            // and load-more on the list.
            mListView.setXListViewListener(this);
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);

            titleView.setText(mProject.getName());   //项目标题
            introductionView.setText(mProject.getProjectDesc());
            mListView.setDividerHeight(0);
            project_evolve = (TextView) view.findViewById(R.id.private_project_evolve);
            project_evolve.setText(mProject.getStage());

            TextView areaView = (TextView) view.findViewById(R.id.area);   //项目地区
            TextView typeView = (TextView) view.findViewById(R.id.type);   //项目类型
            // Utility.getLocation maps the area code to a LocationData. When no match comes back,
            // the nationwide label is shown.
            LocationData area = Utility.getLocation(mProject.getProjectArea());  //获取项目的地区
            if (area != null) {
                areaView.setText(area.getName());   //地区名称
            } else {
                areaView.setText("全国");
            }

            typeView.setText(Utility.getProjectType(this, mProject.getProjectType() + ""));
            stageView = ((TextView) view.findViewById(R.id.stage));

            ViewGroup bottomBarContainer = (ViewGroup) findViewById(R.id.rl_bottom_bar_container);
            // The mode flag is also stored into mProject through setIsmine, so it travels inside
            // the "friend" JSON passed to chat.
            mIsMyProjectFavoriteList = getIntent().getBooleanExtra("is_my_project", false);
            mProject.setIsmine(mIsMyProjectFavoriteList);
            // In owner mode the title changes, list padding is zeroed, and both chat entry points
            // are hidden. The only route into chat is then a member row.
            if (mIsMyProjectFavoriteList) {   //判断当前是否在我得项目收藏列表里面
                mTopView.setTitle("我的项目");
                mListView.setPadding(0, 0, 0, 0);
                tv_to_chat.setVisibility(View.GONE);
                bottomBarContainer.setVisibility(View.GONE);
            } else {
                mTopView.setTitle("项目详情");  //设置项目的详情
            }

            // Must come after mListView is assigned, because initMessageList attaches the new
            // adapter to it.
            initMessageList();
        }
    }

    @Override
    protected void initEvents() {
        // Only owner mode fetches members. Otherwise the list holds just the header.
        if (mIsMyProjectFavoriteList) {
            getPrivateMessageList();   //根据我的项目条目来请求数据
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return from chat, so a row whose unread marker was cleared on click
        // loses its notification icon.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * GETs favorite_myPro_members.do with the login key and the project id while a progress
     * indicator shows. Its success handler appends the returned members to the list.
     */
    private void getPrivateMessageList() {    //获取我的交流下面的条目
        String url = "qlm_lm/money_projectinfo/favorite_myPro_members.do";

        showProgress();
        RequestParams params = new RequestParams();
        params.put("key", LoginActivity.getKey());
        params.put("proId", mProject.getId() + "");
        HttpRequest.get(url, params, false, new HttpRequest.HttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Progress is hidden first, so a malformed response that throws below still
                    // dismisses the indicator.
                    hideProgress();
                    // The status is sent as a string. A non-numeric value raises
                    // NumberFormatException, which is caught and only printed.
                    int status = Integer.valueOf(response.getString("status"));   //获取加载项目的状态
                    switch (status) {
                        case 200:  //加载成功
                            // A response without "datas" throws JSONException, which is caught. In
                            // that case the message area stays hidden and nothing is added.
                            if (!EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {

                                ll_message.setVisibility(View.VISIBLE);

                                Gson gson = new Gson();
                                // The whole response is parsed a second time with Gson. The
                                // anonymous TypeToken keeps the nested List<MyReleaseMember> type,
                                // which a plain class literal would lose.
                                HttpReceiveDataParam<List<MyReleaseMember>> data = gson.fromJson(response.toString(),
                                        new TypeToken<HttpReceiveDataParam<List<MyReleaseMember>>>() {
                                        }.getType());
                                // Appends rather than replaces. Within this activity the request
                                // runs once, from initEvents.
                                members.addAll(data.getDatas());   //添加数据到链表
                                if (adapter != null && mListView != null) {
                                    adapter.notifyDataSetChanged();  //刷新数据
                                    // Scrolls to the position equal to the adapter count, placing
                                    // the view toward the end of the newly added rows.
                                    mListView.setSelection(adapter.getCount());
                                }
                            }
                            break;
                        case -3:
                            showAlertCrouton("项目不存在");
                            break;
                        case -6:  //token 验证失败
                            // A -6 status means the token was rejected; QuitLogin is handed this
                            // activity.
                            QuitLogin(CommissonPrivateMessageActivity.this);
                            break;
                        case 101:  //数据异常
                            showAlertCrouton("未知异常，操作不成功");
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

    private void initMessageList() {
        // Created here rather than at declaration, so getPrivateMessageList depends on initViews
        // having reached initMessageList.
        members = new ArrayList<MyReleaseMember>();
        adapter = new BaseListAdapter<MyReleaseMember>(this, members) {

            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                MyReleaseMember item = getItem(position);
                // A fresh row is inflated on every call and convertView is ignored. The divider
                // swap made for the last row therefore never carries over to another position.
                View view = mInflater.inflate(R.layout.layout_private_message_list_item, parent, false);
                TextView item_message = ViewHolder.get(view, R.id.message);
                TextView item_name = ViewHolder.get(view, R.id.name);
                TextView item_time = ViewHolder.get(view, R.id.time);
                ImageView item_myself_mess = ViewHolder.get(view, R.id.myself_mess);
                ImageView item_notification = ViewHolder.get(view, R.id.notification);
                ImageView item_left_color = ViewHolder.get(view, R.id.left_color);
                ImageView item_avatar = ViewHolder.get(view, R.id.avatar);

                item_myself_mess.setVisibility(View.VISIBLE);
                // Only the exact marker "newmsn" shows the unread icon. The click handler replaces
                // it with "nothing".
                if (item.getNewmsn().equals("newmsn")) {
                    item_notification.setVisibility(View.VISIBLE);
                } else {
                    item_notification.setVisibility(View.GONE);
                }

                item_time.setVisibility(View.GONE);
                item_left_color.setVisibility(View.GONE);
                item_message.setVisibility(View.GONE);

                ImageLoader.getInstance().displayImage(item.getHeadImg(), item_avatar, AllianceActivity.options);
                item_name.setText(item.getTrueName());
                // The last row hides item_divider and shows item_divider2 instead.
                if (position == getCount() - 1) {
                    view.findViewById(R.id.item_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.item_divider2).setVisibility(View.VISIBLE);
                }
                return view;
            }

        };
        mListView.setAdapter(adapter);
        // Clicks anywhere in a row's root_view arrive here. values is the row's MyReleaseMember
        // and position is its index in members.
        adapter.setOnInViewClickListener(R.id.root_view, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // The unread marker is cleared before chat starts, so the onResume redraw hides
                // the icon.
                CommissonAbout.refesh = true;
                members.get(position).setNewmsn("nothing");
                MyReleaseMember item = (MyReleaseMember) values;
                Bundle bundle = new Bundle();
                // Unlike writetoMemberPrivateMsg, this bundle carries the chosen member under
                // "item" as well as the project under "friend".
                bundle.putString("item", new Gson().toJson(item, MyReleaseMember.class));
                bundle.putString("friend", new Gson().toJson(mProject, ProjectCommData.class));
                startActivity(CommissionChatActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends only the project as "friend", with no member "item", when chat is opened from the chat
     * button or bottom bar.
     */
    private void writetoMemberPrivateMsg() {   //进入与项目发布者的聊天
        Bundle bundle = new Bundle();
        bundle.putString("friend", new Gson().toJson(mProject, ProjectCommData.class));
        startActivity(CommissionChatActivity.class, bundle);
    }

    @Override
    public void onClick(View view) {
        // Both entry points behave the same: they open the publisher chat and set the shared
        // refresh flag.
        switch (view.getId()) {
            case R.id.bottom_bar_container:
                writetoMemberPrivateMsg();
                CommissonAbout.refesh = true;
                break;
            case R.id.tv_to_chat:
                writetoMemberPrivateMsg();
                CommissonAbout.refesh = true;
                break;
            default:
                break;
        }
    }
}
