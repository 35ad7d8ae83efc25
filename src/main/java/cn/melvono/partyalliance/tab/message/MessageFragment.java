package cn.melvono.partyalliance.tab.message;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.pattern.provider.DatabaseHelper;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.PushDemoReceiver;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.GroupNotifyData;
import cn.melvono.partyalliance.data.MessageData;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorChatTargetType;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMedia;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorUser;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.db.AllianceDatabaseHelper;
import com.eltarix.myview.DialogManager;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;
import com.xiaomi.mipushdemo.DemoMessageReceiver;

import common.exhibition.im.taldelor.TaldelorManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message logic home
 */
public class MessageFragment extends BasePartyAllianceFragment implements View.OnClickListener {
    /**
     * Swipeable chat session list
     */
    private SwipeMenuListView mListView;
    private RelativeLayout rl_project_helper;
    /**
     * Chat list data adapter
     */
    private MessageListAdapter mAdapter;
    public static Boolean isHasNewAlliance = false;
    public static Boolean isHasswapMessage = false;
    /***标志位 判断是否有新的消息 */
    private ImageView iv_Alliance;
    private TextView ntice_num;
    private TextView alliance_helper;
    private TextView project_helper;
    private RelativeLayout rl_ad;
    private TextView biaoshu;


    private HashMap<String, ChatUserData> mImUserMap = new HashMap<>();
    public static boolean isRef = false;
    private GroupNotifyData friendNotice;
    private GroupNotifyData groupNotice;
    private TaldelorChatTarget friendNoticeTarget;
    private TaldelorChatTarget groupNoticetarget;
    public static boolean isFriendNotify = true;
    public static boolean isGroupNotify = true;
    private int friendRed = -1;
    private int groupRed = -1;
    private RelativeLayout click_filter_edits;
    private ArrayList<TaldelorChatTarget> mMessageList = new ArrayList<>();
    private RelativeLayout rl_alliance_notice;
    private RelativeLayout rl_exchange_notice;
    static TaldelorAPI api = TaldelorAPI.getInstance();
    public static TaldelorAPI getApi() {
        if (api == null) {
            api = TaldelorAPI.getInstance();
        }
        return api;
    }

    private TaldelorDelegate mDelegate = new TaldelorDelegate() {
        //登录实现
        @Override
        public void onLogin(int code, TaldelorUser currentLoginUser) {

        }

        //注销已登陆帐号的回调
        @Override
        public void onLogout(int code) {

        }

        //收到消息时会回调
        @Override
        public void onReceiveMessage(TaldelorMessage message) {
            // Every received or sent message rebuilds the whole session list from the SDK rather
            // than patching a single row.
            updateList();
        }

        //发送消息时会回调
        @Override
        public void onSendMessage(int code, TaldelorMessage message) {
            updateList();
        }

        //重连时，会回调
        @Override
        public void onReconnecting(int code, TaldelorUser currentLoginUser) {
        }

        //收下载图片时会回调
        @Override
        public void onDownloadMedia(int code, TaldelorMedia media) {
            // The list is refreshed after a media download only when the host activity is the root
            // of its task; otherwise the adapter is left untouched.
            if (getActivity().isTaskRoot()) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_message, container, false);

        // The guide page is shown once per install: the "isShowTrue" flag is saved as the string
        // "true" straight after the first display, and any other stored value shows it again.
        String isfrisit = PartyAllianceApplication.getShapePublicData(getActivity(), "isShowTrue");
        if(!"true".equals(isfrisit)){
            DialogManager.showMessagelinkpage(mView, getActivity());

            PartyAllianceApplication.ShapeSavePublicData(getActivity(),
                    "isShowTrue", "true");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    DatabaseHelper helper;


    /**
     * Rebuilds mMessageList from the SDK session list on each call. Because the list is cleared
     * first, the two notice entries are dropped and must be re-added at the end.
     */
    public void updateList() {
        List<TaldelorChatTarget> sessions = api.getSessionList();
        // Cached IM user data is loaded into TaldelorManager before the adapter binds, so rows can
        // resolve display names.
        restoreImUsers();
        Log.d("onSession", "List--sessions" + sessions);
        if (mMessageList == null) {
            mMessageList = new ArrayList<TaldelorChatTarget>();
        }
        mMessageList.clear();

        // A null session list is treated as empty, leaving only the notice entries in the list.
        if (sessions == null) {
            sessions = new ArrayList<TaldelorChatTarget>();
        }else{
            mMessageList.addAll(sessions);
        }

        // The adapter is created once, and only after initViews has found the list view. Later
        // calls just hand it the refreshed list.
        if(mAdapter == null && mListView != null){
            mAdapter = new MessageListAdapter(mActivity, mMessageList);
            mListView.setAdapter(mAdapter);
        }else if(mAdapter != null && mListView != null){
            mAdapter.setData(mMessageList);
        }

        // The notice targets stay null until getGroupNotify succeeds, and addNotifyData returns
        // early for null, so nothing is added before the first response.
        addNotifyData(friendNoticeTarget, true);
        addNotifyData(groupNoticetarget, false);

    }

    //为头部添加消息
    private void addNotifyData(TaldelorChatTarget sessions, boolean isFriends) {
        if (mMessageList == null || mAdapter == null || sessions == null) {
            return;
        }
        boolean hasSession = false;
        int position = -1;
        for (int i = 0; i < mMessageList.size(); i++) {
            if (sessions.getName().equals(mMessageList.get(i).getName())) {
                hasSession = true;
                position = i;
                break;
            }
        }
        if (hasSession == false) {
            mMessageList.add(sessions);
        } else {
            if (isFriends && friendNotice != null && friendNotice.getIsRead() == friendRed) {
                isFriendNotify = false;
            }
            if (isFriends && groupNotice != null && groupNotice.getIsRead() == groupRed) {
                isGroupNotify = false;
            }
            if ((isFriends && isFriendNotify == false) || (!isFriends && isGroupNotify == false)) {
                return;
            }
            // The entry is removed and appended rather than updated in place, so the fresh target
            // object, carrying the new title and read state, is what the adapter shows.
            mMessageList.remove(position);
            mMessageList.add(sessions);
        }
        Collections.sort(mMessageList, new DateComparator());
        mListView.setData(mMessageList);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The SDK listener registered here is removed in onDestroy. Both calls must stay paired,
        // or the delegate keeps calling into a destroyed fragment.
        TaldelorAPI.getInstance().addListener(mDelegate);
        //初始化侧滑菜单
        setListener();
        updateList();
        //获取用户群组通知,好友通知
        getGroupNotify(false);
        getGroupNotify(true);
    }

    @Override
    protected void initViews() {
        mListView = (SwipeMenuListView) findViewById(R.id.message_list);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.message_hender_item, null);
        iv_Alliance = (ImageView) view.findViewById(R.id.notification_message_notice);
        alliance_helper = (TextView) view.findViewById(R.id.alliance_helper);
        project_helper = (TextView) view.findViewById(R.id.project_helper);
        ntice_num = (TextView) view.findViewById(R.id.notification_helper_notice);
        rl_ad = (RelativeLayout) view.findViewById(R.id.rl_ad);
        rl_ad.setOnClickListener(this);
        biaoshu = (TextView) view.findViewById(R.id.biaoshu);
        // The header occupies list position 0, so item clicks subtract 1 to index into the
        // adapter; a tap on the header itself is no item click.
        mListView.addHeaderView(view, null, false);
        mListView.setDividerHeight(0);
        // The "biaoshu" badge is shown only on the first run, and the flag is saved as soon as it
        // is shown.
        String isfrisit = PartyAllianceApplication.getShapePublicData(getActivity(), "biaoshu");
        if(!"true".equals(isfrisit)){
            biaoshu.setVisibility(View.VISIBLE);
            PartyAllianceApplication.ShapeSavePublicData(getActivity(),
                    "biaoshu", "true");
        }
       if(MainTabActivity.isNewAlliance){
           iv_Alliance.setVisibility(View.VISIBLE);
       }
        click_filter_edits = (RelativeLayout) view.findViewById(R.id.click_filter_edits);
        click_filter_edits.setOnClickListener(this);
        rl_alliance_notice = (RelativeLayout)view.findViewById(R.id.rl_message_notice);// 贵址通知
        rl_exchange_notice = (RelativeLayout)view.findViewById(R.id.rl_exchange_notice);//最新换届公告
        rl_project_helper = (RelativeLayout)view.findViewById(R.id.rl_project_helper);
        rl_project_helper.setOnClickListener(this);
        rl_alliance_notice.setOnClickListener(this);
        rl_exchange_notice.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels for the current screen density; for example, 80 dp at density 2.0
     * gives 160 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    @Override
    protected void initEvents() {
        getAllMessages(false);
    }

    /**
     * 侧滑菜单初始化 添加菜单项，设置点击事件
     */
    private void setListener() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set background
                openItem.setBackground(R.color.red);
                // set item width
                openItem.setWidth(dp2px(80));
                // set item icon
                openItem.setIcon(R.drawable.delete_message);
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setDividerHeight(0);

        // step 2. listener item click event
        // 点击删除
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (position < 0 || mAdapter == null) return;
                // The entries named by the same two literals used for friendNoticeTarget and
                // groupNoticetarget can't be deleted. Any other session is deleted and its cached
                // user data is dropped from the matching preference store.
                TaldelorChatTarget target = (TaldelorChatTarget) mAdapter.getItem(position);
                // 新朋友和群组通知不可删除
                if (!target.getName().equals("\u65b0\u670b\u53cb") && !target.getName().equals("\u7fa4\u7ec4\u901a\u77e5")) {
                    api.deleteSession(target, false);
                    updateList();
                    try {
                        // Group targets are cached in preference store 1 and user targets in store
                        // 0, the same indices restoreImUsers reads. If removing from a store
                        // fails, the session has still been deleted.
                        if (target instanceof TaldelorGroup) {
                            PartyAllianceApplication.getImUserPreferences(1).remove(target.getName());
                        } else if (target instanceof TaldelorUser) {
                            PartyAllianceApplication.getImUserPreferences(0).remove(target.getName());
                        }
                    } catch (Exception e) {
                       return;
                    }

                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                //点击跳转到聊天页面
                TaldelorChatTarget target = (TaldelorChatTarget) mAdapter.getItem(postion - 1);
                FriendData friendData = new FriendData();
                //设置为已读
                TaldelorAPI.getInstance().markMessagesAsRead(target, true);
                TaldelorMessage lastMsg = getApi().getLastMessage(target);
                if (target.getName().equals("\u65b0\u670b\u53cb")) {
                    mActivity.startActivity(NewFriendsActivity.class);
                } else if (target.getName().equals("\u7fa4\u7ec4\u901a\u77e5")) {
                    mActivity.startActivity(TaldelorGroupNoticeActivity.class);
                } else if (target.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeUser) {
                    TaldelorUser user = getApi().getUserDetail(target, false);
                    if (lastMsg != null && lastMsg.hasExtraData()) {
                        try {
                            String proId = new String(lastMsg.getExtraData());
                            friendData.setProId(proId);
                            friendData.setMyproject(MainTabActivity.mProject.contains(proId));
                        } catch (Exception e) {
                        }
                    }
                    // Any open chat screen is closed first, so that only one ChatActivity instance
                    // is on the stack.
                    if(ChatActivity.instance != null){
                        ScreenManager.getScreenManager().popActivity(ChatActivity.instance);
                    }
                    Bundle bundle = new Bundle();
                    String title;
                    if (user != null) {
                        if (!TextUtils.isEmpty(user.getNickname()))
                            user.getNickname();
                        // The title comes from the cached user map when present and falls back to
                        // the raw user name. When the SDK has no user details, the title is a
                        // fixed prefix followed by the target name.
                        ChatUserData data = TaldelorManager.mUserMap.get(user.getName());
                        if (data != null) {
                            friendData.setMobile(data.getPhone());
                            title = data.getName();
                        } else {
                            title = user.getName();
                        }
                        friendData.setFriends(MainTabActivity.mFriends.contains(user.getName()));
                        friendData.setMemberId(user.getName());
                    } else {
                        title = "\u597d\u53cb\uff1a"+target.getName();
                    }
                    if (ChatActivity.instance != null) {
                        ScreenManager.getScreenManager().popActivity(ChatActivity.instance);
                    }
                    friendData.setGroupChat(false);
                    friendData.setMemberName(title);
                    bundle.putString("friend", new Gson().toJson(friendData, FriendData.class));
                    mActivity.startActivity(ChatActivity.class, bundle);
                } else if (target.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeGroup) {
                    if (GroupChatActivity.instance != null) {
                        ScreenManager.getScreenManager().popActivity(GroupChatActivity.instance);
                    }
                    TaldelorGroup group = getApi().getGroupDetail(target, false);
                    Bundle bundle = new Bundle();
                    String title;
                    if (group != null) {
                        // When the group name is empty, the title falls back to the cached name
                        // keyed by group id, and then to the id itself. A fresh group-detail
                        // request is also issued, so a later visit can show the name.
                        if (TextUtils.isEmpty(group.getGroupName())) {
                            ChatUserData data = TaldelorManager.mUserMap.get(target.getId()+"");
                            if (data != null) {
                                title = data.getName();
                            } else {
                                title = group.getId() + "";
                            }
                            getApi().getGroupDetail(target, true);
                        } else {
                            title = group.getGroupName() + "";
                        }
                        friendData.setMemberId(target.getId()+"");
                    } else {
                        title = target.getId() + "";
                    }
                    friendData.setGroupChat(true);
                    friendData.setMemberName(title);
                    bundle.putString("friend", new Gson().toJson(friendData, FriendData.class));
                    mActivity.startActivity(GroupChatActivity.class, bundle);
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * fragment切换到该界面时执行
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        /*响应推送的消息跳转*/
        skipPage();
    }

    public void skipPage() {
            // The second setFlags call replaces the first, so the intent carries NEW_TASK together
            // with CLEAR_TOP.
            Intent intent = new Intent(mActivity, AllianceNoticeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This works in two phases. A pending push sets cms to 10 on one resume, and only the next
        // resume opens the notice screen and resets cms to -1. The cms check has to stay before
        // the push check, or the screen would open on the same resume the push is seen.
        if(MainTabActivity.cms == 10){
            startActivity(intent);
            MainTabActivity.cms = -1;
        }
        if(PushDemoReceiver.PUSH_INITIATIVE != null ||
                DemoMessageReceiver.PUSH_INITIATIVE != null){
            PushDemoReceiver.PUSH_INITIATIVE = null;
            DemoMessageReceiver.PUSH_INITIATIVE = null;
            MainTabActivity.cms = 10;
        }
    }

    /**
     * Preference stores 0 to 2 hold cached chat users as JSON keyed by name or id. Stores 0 and 1
     * go into mUserMap and store 2 into mGroupUserMap. An empty value in store 0 or 1 starts a
     * fetch through TaldelorManager; an empty value in store 2 is skipped. Entries that fail to parse
     * are ignored.
     */
    private void restoreImUsers() {
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> chatUsers = (HashMap<String, String>) PartyAllianceApplication.getImUserPreferences(i).getAll();
            for (Iterator<Map.Entry<String, String>> iterator = chatUsers.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtils.isEmpty(entry.getValue())) {
                    if (i == 0) {
                        TaldelorManager.saveSingleGroupChatUserInfo(entry.getKey(), null, false);
                    } else if (i == 1) {
                        TaldelorManager.saveGroupChatUserInfo(entry.getKey());
                    }
                    continue;
                }
                try {
                    if(i != 2){
                        TaldelorManager.mUserMap.put(entry.getKey(), new Gson().fromJson(entry.getValue(), ChatUserData.class));
                    }else{
                        TaldelorManager.mGroupUserMap.put(entry.getKey(), new Gson().fromJson(entry.getValue(), ChatUserData.class));
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    protected void init() {

    }


    @Override
    public void onDestroy() {
        TaldelorAPI.getInstance().removeListener(mDelegate);
        super.onDestroy();
    }

    /**
     * 根据最后id来请求网络
     */
    public String getMaxId(Context context) {
        // "40" is returned whenever the lookup throws. With no context, the last id is taken from
        // MainTabActivity without opening the database.
        String AllianceMaxId = "40";
        try {
            if (context != null) {//查询本地数据库最大id
                AllianceDatabaseHelper databaseHelper = new AllianceDatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // The table is per user, with the user id appended to "tableAlliance". It is
                // created first when needed, and queried only if createDb reports it usable.
                boolean useable = databaseHelper.createDb(db, "tableAlliance"
                        + PartyAllianceApplication.getInstance().getUserId_2());
                if (useable) {
                    AllianceMaxId = databaseHelper.getAllianceMaxId(MainTabActivity.instance.getLastId(context), "tableAlliance"
                            + PartyAllianceApplication.getInstance().getUserId_2());
                }
                databaseHelper.close();
            } else {
                AllianceMaxId = MainTabActivity.instance.getLastId(context);
            }
        } catch (Exception e) {

        }
        return AllianceMaxId;
    }

    /**
     * 获取群组通知和好友通知
     *
     * @param isFriend
     */
    public void getGroupNotify(boolean isFriend) {
        // The notify flags are reset to true only while the matching target has not been built
        // yet. Once a notice row exists and its flag has gone false, the fetch is skipped.
        if (friendNoticeTarget == null) {
            isFriendNotify = true;
        }
        if (groupNoticetarget == null) {
            isGroupNotify = true;
        }
        if (isFriend && isFriendNotify == false) {
            return;
        }

        if (!isFriend && isGroupNotify == false) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("key", MainTabActivity.getKey());
        // The friend and group notices come from two different endpoints.
        String path = isFriend ? "/group/singlenotice/last" : "group/notice/last";

        AsyncHttpRequestUtil.get2(path, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(Throwable e) {
                if (e instanceof SocketTimeoutException) {
                    // 网络连接超时
                } else if (e instanceof IOException) {
                    // 站点超时
                }
                super.onFailure(e);
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Only status 200 is handled; any other status, or a missing or non-numeric
                    // status, leaves the list unchanged.
                    int status = Integer.valueOf(response.getString("status"));
                    switch (status) {
                        case 200:
                            if (!EditTxtUtils.isNull(response.getJSONObject("datas").toString())) {
                                Gson gson = new Gson();
                                GroupNotifyData data = gson.fromJson(response.getJSONObject("datas").toString(), GroupNotifyData.class);
                                // The response is dropped when the adapter doesn't exist yet, so
                                // notices arriving before initViews are not shown.
                                if(data == null || mAdapter == null ){
                                    break;
                                }
                                if (isFriend) {
                                    friendNotice = data;
                                    if(friendNoticeTarget == null){
                                        friendNoticeTarget = new TaldelorUser("\u65b0\u670b\u53cb");
                                    }
                                    friendNoticeTarget.setInfo(data.getTitle());
                                    // The target's id field carries the notice's isRead value, and
                                    // friendRed keeps the same value for the comparison in
                                    // addNotifyData.
                                    friendNoticeTarget.setId(data.getIsRead());
                                    friendRed = data.getIsRead();
                                    mAdapter.addData(data, isFriend);
                                    addNotifyData(friendNoticeTarget, isFriend);
                                } else {
                                    groupNotice = data;
                                    if(groupNoticetarget == null){
                                        groupNoticetarget = new TaldelorUser("\u7fa4\u7ec4\u901a\u77e5");
                                    }
                                    groupRed = data.getIsRead();
                                    groupNoticetarget.setInfo(data.getTitle());
                                    groupNoticetarget.setId(data.getIsRead());
                                    mAdapter.addData(data, isFriend);
                                    addNotifyData(groupNoticetarget, isFriend);
                                }
                            }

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
     * 获取联盟信息最近动态
     */
    public void getAllMessages(boolean showProgress) {
        if (showProgress) {
            MainTabActivity.instance.showProgress();
        }
        RequestParams params = new RequestParams();
        params.put("key", PartyAllianceApplication.getInstance().getUserKey());
        // The request asks only for items after the locally stored maximum id returned by
        // getMaxId.
        params.put("forLmLastId", getMaxId(mActivity));
        HttpRequest.get("qlm_lm/message/all_message.do", params, showProgress,
                new HttpRequest.HttpResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // hideProgress is called even when showProgress was false.
                        MainTabActivity.instance.hideProgress();
                        try {
                            int status = Integer.valueOf(response.getString("status"));
                            // projectAboveMe is read before the status switch, so a non-zero count
                            // updates the project badge whatever the status. If the field is
                            // missing, the JSONException skips the rest of the handler.
                            int count = response.getInt("projectAboveMe");
                            if (count != 0 && ntice_num != null && project_helper != null) {
                                ntice_num.setText("" + count);
                                MainTabActivity.sHasNewMessage = true;
                                project_helper.setText("\u60a8\u5339\u914d\u5230\u4e86\u4e00\u4e2a\u65b0\u7684\u9879\u76ee");
                                ntice_num.setVisibility(View.VISIBLE);
                            }
                            switch (status) {
                                case 200:
                                    isHasswapMessage = response.getBoolean("swapInfoIsHaveNotRead");
                                    isHasNewAlliance = response.getBoolean("lmMsgIsHaveNotRead");
                                    // The unread flag is saved per user id so it persists across
                                    // sessions.
                                    PartyAllianceApplication.getUserPreferences().putBoolean("lmMsgIsHaveNotRead" +
                                            PartyAllianceApplication.getInstance().getUserId_2(),  isHasNewAlliance);
                                    //判断是否有新的消息
                                    if (isHasNewAlliance && alliance_helper != null) {
                                        iv_Alliance.setVisibility(View.VISIBLE);
                                        MainTabActivity.sHasNewMessage = true;//设置底部标记
                                        alliance_helper.setText("\u6536\u5230\u4e00\u6761\u65b0\u7684\u7cfb\u7edf\u6d88\u606f");

                                    } else if (!isHasNewAlliance && alliance_helper != null) {
                                        iv_Alliance.setVisibility(View.INVISIBLE);
                                        alliance_helper.setText("[\u901a\u77e5\u4e8b\u9879]");
                                    }
                                    // The bottom-tab badge is recomputed after sHasNewMessage may
                                    // have changed above.
                                    MainTabActivity.instance.checkNewMessageNotice(); //设置底部标记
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
     * This opens the notice screen immediately for a push from PushDemoReceiver only; unlike
     * skipPage, it ignores DemoMessageReceiver and cms.
     */
    public void activitypush() {
        if (PushDemoReceiver.PUSH_INITIATIVE != null) {
            Intent intent = new Intent(mActivity, AllianceNoticeActivity.class);
            startActivity(intent);
            PushDemoReceiver.PUSH_INITIATIVE = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //按最后消息时间排序，新的在前
    public class DateComparator implements Comparator<TaldelorChatTarget> {
        @Override
        public int compare(TaldelorChatTarget msg1, TaldelorChatTarget msg2) {
            TaldelorMessage m1 = api.getLastMessage(msg1);
            TaldelorMessage m2 = api.getLastMessage(msg2);
            if (msg2 == null) return -1;
            if (msg1 == null) return 1;
            try {
                return -Long.compare(setDate(m1, msg1).getDate(), setDate(m2, msg2).getDate());
            } catch (Exception e) {
            }
            return 1;
        }

        private TaldelorMessage setDate(TaldelorMessage m2, TaldelorChatTarget msg2) {
            if (m2 == null) {
                m2 = TaldelorMessage.createMessage(msg2);
            }
            switch (msg2.getName()) {
                case "\u65b0\u670b\u53cb":
                    if (friendNotice != null) {
                        m2.setDate(friendNotice.getCreateTime());
                    }
                    break;
                case "\u7fa4\u7ec4\u901a\u77e5":
                    if (groupNotice != null) {
                        m2.setDate(groupNotice.getCreateTime());
                    }
                    break;
            }
            return m2;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ad:
                Intent intent = new Intent(mActivity, SignedActivity.class);

                intent.putExtra("banner", HttpRequest.BASE_URL + "zhaobiao/" +
                        "inviteFriends.do?key=" + mApplication.getUserKey());
                intent.putExtra("title", "\u6807\u4e66\u6587\u4ef6");
                if (biaoshu != null) {
                    biaoshu.setVisibility(View.GONE);
                }

                startActivity(intent);
                break;
            case R.id.rl_message_notice://贵址通知
                isHasswapMessage = false;
                iv_Alliance.setVisibility(View.INVISIBLE);
                if (!isHasNewAlliance && alliance_helper != null) {
                    iv_Alliance.setVisibility(View.INVISIBLE);
                    alliance_helper.setText("[\u901a\u77e5\u4e8b\u9879]");
                }
                intent = new Intent(mActivity, AllianceNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_exchange_notice://最新换届公告
                Intent intents = new Intent(mActivity, ExchangeMessageActivity.class);
                isHasNewAlliance = false;
                MainTabActivity.sHasNewMessage = false;
                startActivity(intents);
                break;
            case R.id.rl_project_helper:
                //项目助手 类型为56
                if(ntice_num != null && project_helper != null) {
                    ntice_num.setVisibility(View.GONE);
                    project_helper.setText("[\u731c\u4f60\u559c\u6b22\uff1a\u6bcf\u5929\u66f4\u65b0\u9002\u5408\u60a8\u7684\u9879\u76ee]");
                }
                BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(), "56",
                        "", mActivity, false);
                MainTabActivity.sHasNewMessage = false;
                //项目助手 改为小助手
                Intent intent0 = new Intent(mActivity, LittlehelperActivity.class);
                startActivity(intent0);
                break;
            case R.id.click_filter_edits://进入模糊搜索
                // The sessions go to search too: one entry per one-to-one or group session, with its
                // name and last message.
                ArrayList<MessageData> mageList = new ArrayList<>();
                for (TaldelorChatTarget session : mMessageList) {
                    TaldelorMessage last = api.getLastMessage(session);
                    if (last == null) {
                        continue;
                    }
                    MessageData message = new MessageData();
                    message.isImGroupChatMessage = session instanceof TaldelorGroup;
                    message.memberId = message.isImGroupChatMessage ? session.getId() + "" : session.getName();
                    ChatUserData user = TaldelorManager.mUserMap.get(message.memberId);
                    TaldelorUser imUser = message.isImGroupChatMessage ? null : api.getUserDetail(session, false);
                    message.memberName = user != null ? user.getName()
                            : imUser != null && !TextUtils.isEmpty(imUser.getNickname()) ? imUser.getNickname() : message.memberId;
                    message.headImage = user != null ? user.getHeadImage() : null;
                    message.phoneNum = user != null ? user.getPhone() : null;
                    message.newMessage = last.getText() == null ? "" : last.getText();
                    message.sendTime = last.getDate() + "";
                    message.imSenderUserId = last.getSender().getName();
                    message.isReaded = last.getStatus() != com.taldelor.api.TaldelorMessageStatus.TaldelorMessageStatusUnread;
                    message.proId = last.hasExtraData() ? new String(last.getExtraData()) : null;
                    message.isFriends = MainTabActivity.mFriends.contains(message.memberId);
                    mageList.add(message);
                }
                Intent intent2 = new Intent(mActivity,SearchMessageActivity.class);
                intent2.putParcelableArrayListExtra("messagelist", mageList);
                intent2.putParcelableArrayListExtra("friendlist", MainTabActivity.friendData);
                startActivity(intent2);
                break;
        }
    }
}
