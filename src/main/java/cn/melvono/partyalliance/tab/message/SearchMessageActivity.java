/*
 * Lets the user search a combined list of recent conversations and contacts passed in by the
 * launching screen, then opens a chat or a profile for the tapped result. onCreate turns both
 * intent lists into one index, searchlist, where each entry carries a kind code: 0 or 1 for
 * conversations, 2 or 3 for contacts. Each keystroke runs filterData over that index. Matches are
 * split back into the two typed lists by code and rebuilt into filltterlist, the list the adapter
 * shows. onItemClick reads the code again to choose the destination screen.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.CharacterParser;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.MessageData;
import cn.melvono.partyalliance.data.SearchData;

import com.google.gson.Gson;
import com.welrovik.tools.BeanUtils;
import com.welrovik.tools.EditTxtUtils;
import com.umeng.analytics.MobclickAgent;

import common.exhibition.im.taldelor.TaldelorManager;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageActivity extends BasePartyAllianceActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ListView mListView;
    private SearchListAdapter adapter;
    /**
     * Shown instead of the result list whenever the input is empty or nothing matches.
     */
    private View flootviews;
    private CharacterParser mCharacterParser;
    private EditText mClearEditText;
    /**
     * Both start empty, but onCreate replaces them with the intent extras; after the first match
     * they are cleared and reused as scratch lists for the current matches.
     */
    private ArrayList<MessageData> msglist=new ArrayList<>();
    private ArrayList<FriendData> friendlist=new ArrayList<>();
    /**
     * Full search index, filled once in onCreate and only read afterwards; filterData sorts its
     * matches by the kind codes stored here.
     */
    private ArrayList<SearchData> searchlist=new ArrayList<>();
    /**
     * The list instance the adapter was built with; it is cleared and refilled in place, so
     * updateListView always gets this same object.
     */
    private List<SearchData> filltterlist=new ArrayList<>();
    /**
     * Trimmed length of the latest input, written just before filterData runs; zero brings back
     * the placeholder view.
     */
    private int textleng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_search_message);
        View canel=findViewById(R.id.search_cannle);
        canel.setOnClickListener(this);
        msglist=getIntent().getParcelableArrayListExtra("messagelist");
        friendlist=getIntent().getParcelableArrayListExtra("friendlist");
        // intList creates the adapter and attaches the text watcher, so no filtering can happen
        // before it runs.
        intList();
        hideActionBar();
        // Builds the full index with isFillter false, so entries go to searchlist and the adapter
        // is not touched; the list stays empty until the user types.
        getListFromMsg(msglist, friendlist,false);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchMessageActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchMessageActivity");
    }

    private void intList(){
        mClearEditText = (EditText) findViewById(R.id.et_searchText);
        mCharacterParser = CharacterParser.getInstance();
        mListView= (ListView) findViewById(R.id.search_message_list);
        adapter=new SearchListAdapter(this,filltterlist);
        flootviews=findViewById(R.id.root_llt_flootviews);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the length and the filter use the trimmed text, so input made only of
                // spaces behaves like empty input.
                textleng=s.toString().trim().length();
                filterData(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Empty input hides the results and shows the placeholder; the branch below then also
        // clears filltterlist.
        if (textleng==0){
            flootviews.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        ArrayList<SearchData> filterDateList = new ArrayList<SearchData>();

        if (TextUtils.isEmpty(filterStr)) {
            filltterlist.clear();
            if (adapter!=null)
                adapter.updateListView(filltterlist);
        } else {
            filterDateList.clear();
            // Each entry is added at most once, because the message text is checked only when the
            // name did not match. A match is a substring anywhere or a prefix of the spelling
            // returned by getSelling, and both checks are case-sensitive. For example, filter "an"
            // matches the name "Dan" by substring whatever its spelling.
            for (SearchData sortModel : searchlist) {
                String name = sortModel.getMemberName();
                String message=sortModel.getNewMessage();
                if (name!=null&&(name.indexOf(filterStr.toString()) != -1 ||
                        mCharacterParser.getSelling(name).startsWith(filterStr.toString()))) {
                    filterDateList.add(sortModel);
                }
                else if (message!=null&&(message.indexOf(filterStr.toString()) != -1 ||
                        mCharacterParser.getSelling(message).startsWith(filterStr.toString()))) {
                    filterDateList.add(sortModel);
                }

            }
            // Matches are shown through getListFromSearch; with none, the list is hidden but
            // filltterlist keeps its previous contents.
            if (filterDateList.size()>0) {
                getListFromSearch(filterDateList);
                flootviews.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }else if (filterDateList.size()<=0){
                flootviews.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        }


    }

    /**
     * 根据过滤的数据
     * @param searchlist1
     */
    private void getListFromSearch( ArrayList<SearchData> searchlist1) {
        // Splits the matches back into msglist and friendlist by kind code, 0 or 1 to messages and
        // 2 or 3 to contacts, then rebuilds filltterlist from them; any other code is dropped.
        if (searchlist1!=null) {
            // Clearing overwrites the lists received from the intent, but searchlist still holds
            // the full data for later searches.
            msglist.clear();
            friendlist.clear();
            for (int i = 0; i < searchlist1.size(); i++) {
                if (searchlist1.get(i).isMessage() == 0 || searchlist1.get(i).isMessage() == 1) {
                    Log.i("筛选消息", searchlist1.get(i).isMessage() + "");
                    MessageData data = new MessageData();
                    // The phone is set separately because SearchData exposes it through getPhone
                    // while MessageData uses setPhoneNum; the friend and group flags are also set
                    // explicitly.
                    BeanUtils.copyProperties(data, searchlist1.get(i));
                    data.setPhoneNum(searchlist1.get(i).getPhone());
                    data.setFriends(searchlist1.get(i).isFriends());
                    data.setImGroupChatMessage(searchlist1.get(i).isImGroupChatMessage());
                    msglist.add(data);
                } else if (searchlist1.get(i).isMessage() == 2 || searchlist1.get(i).isMessage() == 3) {
                    FriendData data = new FriendData();
                    BeanUtils.copyProperties(data, searchlist1.get(i));
                    data.setMobile(searchlist1.get(i).getPhone());
                    // Every entry on the contact side is marked as a friend, the same way
                    // getListFromMsg built it.
                    data.setFriends(true);
                    Log.i("通讯录", searchlist1.get(i).isMessage() + "");
                    friendlist.add(data);
                }
            }
            // Passing true sends the rebuilt entries to filltterlist and refreshes the adapter.
            // Codes are reassigned by position, so the first matching message gets code 0 even if
            // it had 1 in the index.
            getListFromMsg(msglist,friendlist,true);
        }
    }


    /**
     * 过滤数据来源
     *
     * @param messageList  消息
     * @param friendList  联系人
     * @param isFillter 是否在输入框中输入
     */
    private void getListFromMsg(ArrayList<MessageData> messageList, ArrayList<FriendData> friendList,boolean isFillter) {
        // In filter mode the displayed list is rebuilt from scratch; in index mode entries are
        // appended to searchlist, so a second call with false would add every entry again.
        if (isFillter){
            filltterlist.clear();

        }
        Log.i("getListFromMsg", messageList.size() + "呵呵" + friendList.size());
        if (messageList != null) {
            for (int i = 0; i < messageList.size(); i++) {
                SearchData sdata = new SearchData();
                BeanUtils.copyProperties(sdata, messageList.get(i));
                sdata.setPhone(messageList.get(i).getPhoneNum());
                sdata.setFriends(messageList.get(i).isFriends());
                sdata.setImGroupChatMessage(messageList.get(i).isImGroupChatMessage());
                // Only the first conversation gets code 0 and the rest get 1; contacts below get 2
                // for the first and 3 for the rest. Example: two messages and one friend yield
                // codes 0, 1, 2.
                if (i==0){
                    sdata.setMessage(0);
                }else {
                    sdata.setMessage(1);
                }
                if (isFillter){
                    filltterlist.add(sdata);
                }else {
                    searchlist.add(sdata);
                }

                Log.i("getListFromMsg", sdata.isMessage() + sdata.getMemberName() + sdata.getNewMessage());
            }
            // The contact loop sits inside the messageList null check, so contacts are added only
            // when messageList is non-null.
            if (friendList != null) {
                for (int i = 0; i < friendList.size(); i++) {
                    SearchData sdata = new SearchData();
                    BeanUtils.copyProperties(sdata, friendList.get(i));
                    sdata.setPhone(friendList.get(i).getMobile());
                    sdata.setMyproject(friendList.get(i).isMyproject());
                    sdata.setFriends(true);
                    if (i==0){
                        sdata.setMessage(2);
                    }else {
                        sdata.setMessage(3);
                    }
                    if (isFillter){
                        filltterlist.add(sdata);
                    }else {
                        searchlist.add(sdata);
                    }

                    Log.i("getListFromMsg", sdata.isMessage() + "");
                }
            }
            // The adapter is refreshed only in filter mode; the initial index build leaves the
            // display empty.
            if (isFillter) {
                if (adapter != null)
                    adapter.updateListView(filltterlist);
            }
            Log.i("getListFromMsg", "呵呵da" + searchlist.size());
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // The cancel button is the only view registered with this listener, so any click here
        // closes the search.
        finish();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        if (mListView.getFooterViewsCount()>0){

        }else {
            // Kind codes 2 and 3 open the contact's profile; any other code is treated as a
            // conversation.
            SearchData data= (SearchData) adapter.getItem(postion);
            if (data.isMessage()==2||data.isMessage()==3){
                FriendData friendData = new FriendData();
                BeanUtils.copyProperties(friendData,data);
                friendData.setMobile(data.getPhone());
                // The profile screen receives a ConnectionData built field by field from the
                // contact, always flagged as a friend, and passed as a Serializable under
                // "personal".
                ConnectionData datas=new ConnectionData();
                datas.setPhone(friendData.mobile);
                datas.setHeadImage(friendData.headImage);
                datas.setMemberCompany(friendData.memberCompany);
                datas.setMemberId(friendData.memberId);
                datas.setMemberIndustry(friendData.memberIndustry);
                datas.setMemberName(friendData.memberName);
                datas.setMemberOffice(friendData.memberOffice);
                datas.setFriend(true);
                datas.setVipLevel(friendData.vipLevel);
                datas.setMemberIndustryStr(friendData.getMemberIndustryStr());
                Intent intent=new Intent(this,PersonalinfoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("personal", datas);
                intent.putExtras(bundle);
                startActivity(intent);

            }else {
                // The conversation entry is turned back into MessageData and then into the
                // FriendData the chat screen expects, which is serialized to JSON under "friend".
                MessageData data1=new MessageData();
                BeanUtils.copyProperties(data1,data);
                data1.setPhoneNum(data.getPhone());
                data1.setFriends(data.isFriends());
                data1.setImGroupChatMessage(data.isImGroupChatMessage());
                FriendData fData = getFriendFromMessageData(data1);
                Bundle bundle=new Bundle();
                bundle.putString("friend", new Gson().toJson(fData, FriendData.class));
                Intent intent=new Intent(this,ChatActivity.class);
                intent.putExtras(bundle);

                startActivity(intent);
                // After the chat starts, the chat partner's JSON is stored in the IM preferences
                // picked by chat type, keyed by group id for group chats and by member id
                // otherwise.
                ChatUserData user = getChatUserFromMessageData(data);
                String userJson = new Gson().toJson(user);
                Log.d("zheng", "userJson:" + userJson);
                // 1: group chat, 0: single chat
                int chatType = user.isGroupChat() ? 1 : 0;
                String chatId = user.isGroupChat() ? user.getGroupId() : user.getMemberId();
                PartyAllianceApplication.getImUserPreferences(chatType).putString(chatId, userJson);
            }
        }

    }
    /**
     * 消息列表实体转换
     * @param message
     * @return
     */
    FriendData getFriendFromMessageData(MessageData message) {
        FriendData friend = new FriendData();
        friend.memberId = message.memberId;
        friend.headImage = message.headImage;
        friend.memberName = message.memberName;
        friend.isMyproject = message.isMyproject;
        friend.mobile = message.phoneNum;
        // Friendship comes from MainTabActivity.mFriends holding the member id, not from the flag
        // on the message.
        Boolean isFriends = MainTabActivity.mFriends.contains(message.memberId);
        if (isFriends == null) {
            isFriends = false;
        }
        friend.isFriends = isFriends;
        // Only single chats with non-friends take a project id; a null, empty or "(null)" value
        // falls back to getProid on the single-chat id built from the member id and the current
        // user id.
        if (!message.isImGroupChatMessage && !friend.isFriends) {
            friend.proId = message.proId;
            if (message.proId == null || EditTxtUtils.isNull(message.proId) || message.proId.equals("(null)")) {
                friend.proId = getProid(TaldelorManager.getSingleChatId(friend.memberId, PartyAllianceApplication.getInstance().getUserId_2() + ""));
            }
        }
        // isMyproject can only be raised here: an existing true is kept, and otherwise it becomes
        // true when MainTabActivity.mProject contains the project id.
        if (!EditTxtUtils.isNull(friend.proId) && !friend.isMyproject && MainTabActivity.mProject != null) {
            friend.isMyproject = MainTabActivity.mProject.contains(friend.proId);
        }
        friend.isGroupChat = message.isImGroupChatMessage;
        return friend;
    }
    public String getProid(String id) {

        return "";
    }
    private ChatUserData getChatUserFromMessageData(SearchData message) {
        // Only the phone, member id, avatar and name are copied into the chat user record.
        ChatUserData user = new ChatUserData();
        user.setPhone(message.getPhone());
        user.setMemberId(message.getMemberId());
        user.setHeadImage(message.getHeadImage());
        user.setName(message.getMemberName());
        return user;
    }
}
