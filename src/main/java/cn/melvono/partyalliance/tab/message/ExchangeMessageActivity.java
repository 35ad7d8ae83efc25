/*
 * Shows the logged-in user's business-card exchange requests, keeping a per-user SQLite table as a
 * local cache of the server list. Building the views opens the database and asks the server for
 * requests after the stored lastId; each returned row is upserted by id, and the whole table is
 * then read back into mExchangeDatas. On a network failure, an empty result or no connection, the
 * cached rows alone are shown. intList then wraps mExchangeDatas in an adapter whose rows depend
 * on whether the request is pending or accepted, and on which side the user is. Received pending
 * requests can be accepted from the row.
 */
package cn.melvono.partyalliance.tab.message;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ExchangeMemberData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.db.DatabaseHelper;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.ProgressbarWindow;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain 交换名片
 */
public class ExchangeMessageActivity extends BasePartyAllianceActivity {

    /**
     * Created anew by each intList call; the accept callback calls notifyDataSetChanged on it
     * after a successful agree.
     */
    private BaseListAdapter<ExchangeMemberData> mAdapter;
    private TextView tittleView;
    private ListView mListView;
    private boolean fg = false;
    private Boolean isLoadBoolean;
    /**
     * Base name only: every database call appends the current user's id, so each account reads and
     * writes its own table.
     */
    private String tableName = "tableInfo";
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase db;
    /**
     * Sent to the server as lastId; "0" is used whenever the database gives nothing back.
     */
    private String lastId = "0";
    /**
     * Rows loaded from the local table, never straight from the server response, so the list
     * always matches the cache.
     */
    List<ExchangeMemberData> mExchangeDatas;
    /**
     * Shared by every row's accept click; each click replaces it with a new window, which its own
     * callback then dismisses.
     */
    private ProgressbarWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added before initViews, because initViews looks up the top bar and
        // the list view inside it.
        this.addContentView(R.layout.activity_exchange_notice);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tittleView = (TextView) findViewById(R.id.tv_top_bar);
        mListView = (ListView) findViewById(R.id.lv_exchange_notice);

        setTitle("名片交换请求");
        // Blanks the text of the left top-bar view by filling it with spaces.
        mTopView.mLeftView.setText("     ");
        // inData starts the load, and its callbacks call intList, which needs mListView, so this
        // stays after the findViewById calls.
        inData();
    }

    private void intList() {
        // Replaces any earlier adapter; a new one is built each time data arrives from the cache
        // or the server.
        mAdapter = new BaseListAdapter<ExchangeMemberData>(ExchangeMessageActivity.this, mExchangeDatas) {

            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                final ExchangeMemberData data = getItem(position);

                // A new row view is inflated on every call and convertView is ignored, so the
                // per-row click listener and icon always start fresh.
                View holderView = mInflater.inflate(R.layout.layout_connection_list_item, parent,
                        false);
                TextView name = (TextView) holderView.findViewById(R.id.name);
                TextView city_and_academic = (TextView) holderView.findViewById(R.id.city_and_career);
                TextView company = (TextView) holderView.findViewById(R.id.company);
                TextView business = (TextView) holderView.findViewById(R.id.business);
                TextView exchange_message = (TextView) holderView.findViewById(R.id.exchange_message);
                RoundImageView avatar = (RoundImageView) holderView.findViewById(R.id.avatar);
                final ImageView exchange = (ImageView) holderView.findViewById(R.id.exchange);

                // status "1" is a pending request and "2" an accepted one. Here the user is the
                // sender, so the row names the receiver and shows the sent icon.
                if (data.status.equals("1")
                        && data.sendMember.getId().equals(mApplication.getUser_2().getUserId())) {
                    name.setText(data.toMember.getTrueName());
                    exchange.setImageResource(R.drawable.sended_exchange);
                    exchange_message.setVisibility(View.VISIBLE);
                    exchange_message.setText("您请求与" + name.getText() + "交换名片");
                } else if (data.status.equals("1")
                        && data.toMember.getId().equals(mApplication.getUser_2().getUserId())) {
                    // The user is the receiver of a pending request. Only this branch puts a
                    // listener on the exchange icon, so only received requests can be accepted.
                    name.setText(data.sendMember.getTrueName());
                    exchange_message.setVisibility(View.VISIBLE);
                    exchange_message.setText(name.getText() + "请求与您交换名片");
                    exchange.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            final ImageView iv_exchangeView = (ImageView) arg0;
                            // Blocks the screen with a "sending" progress window anchored to the
                            // content view until the request returns.
                            window = new ProgressbarWindow(mContext, "正在发送……");
                            window.showAtLocation(mViewContent, Gravity.CENTER, 0, 0);
                            RequestParams params = new RequestParams();
                            params.put("key", mApplication.getUserKey());
                            // The accept call names the requester, data.sendMember, as toMemberId,
                            // and the session key identifies the accepting user.
                            params.put("toMemberId", data.sendMember.getId());
                            HttpRequest.get("qlm_lm/friend/agree_add.do", params, false,
                                    new HttpRequest.HttpResponseHandler(ExchangeMessageActivity.this) {

                                        @Override
                                        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                                Throwable arg3) {
                                            super.onFailure(arg0, arg1, arg2, arg3);
                                            window.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            super.onSuccess(response);
                                            window.dismiss();
                                            try {
                                                // The server sends status as a string. A non-numeric
                                                // value throws NumberFormatException, which is only
                                                // printed, so the progress window, already dismissed
                                                // above, is the only visible result.
                                                int status = Integer.valueOf(response.getString("status"));
                                                switch (status) {
                                                    case -6:
                                                        // -6 logs the user out through the main tab
                                                        // activity's static instance.
                                                        MainTabActivity.instance.QuitLogin(ExchangeMessageActivity.this);
                                                        break;
                                                    case -31:
                                                        window.dismiss();
                                                        showAlertCrouton("当前已经发送过该请求，等待对方处理");
                                                        // -31 means a request was already sent, so the row
                                                        // stays pending ("1"). The list is not redrawn here.
                                                        data.status = "1";
                                                        break;
                                                    case -32:
                                                        window.dismiss();
                                                        showAlertCrouton("该用户已经对你发送过请求，请同意");
                                                        break;
                                                    case -33:
                                                        window.dismiss();
                                                        showAlertCrouton("对方已经是你的好友");
                                                        // -33 means the two are already friends, so the
                                                        // local item is marked accepted ("2") without a
                                                        // redraw.
                                                        data.status = "2";
                                                        break;
                                                    case 101:
                                                        window.dismiss();
                                                        showAlertCrouton("未知异常，操作不成功");
                                                        break;
                                                    case 200:
                                                        window.dismiss();
                                                        DialogManager.showToast(
                                                                ExchangeMessageActivity.this,
                                                                "已发送");

                                                        // Marks the item accepted and redraws the list; on
                                                        // the next bind it falls into a status-"2" branch.
                                                        // The clicked icon is also switched to the chat
                                                        // image straight away.
                                                        data.status = "2";
                                                        mAdapter.notifyDataSetChanged();
                                                        iv_exchangeView
                                                                .setImageResource(R.drawable.btn_chat);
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
                    });
                } else if (data.status.equals("2")
                        && data.sendMember.getId().equals(mApplication.getUser_2().getUserId())) {
                    // Accepted request that the user sent: the receiver is named and told they are
                    // now a friend. The exchange icon is visible.
                    name.setText(data.toMember.getTrueName());
                    exchange.setVisibility(View.GONE);
                    exchange.setVisibility(View.VISIBLE);
                    exchange_message.setVisibility(View.VISIBLE);
                    exchange_message.setText(name.getText() + "已成为您的好友");
                } else if (data.status.equals("2")
                        && data.toMember.getId().equals(mApplication.getUser_2().getUserId())) {
                    // Accepted request that the user received: the sender is named instead, with
                    // the same friend message.
                    name.setText(data.sendMember.getTrueName());
                    exchange.setVisibility(View.GONE);
                    exchange.setVisibility(View.VISIBLE);
                    exchange_message.setVisibility(View.VISIBLE);
                    exchange_message.setText(name.getText() + "已成为您的好友");
                }

                // A non-numeric area counts as no location. When no location is found, the text
                // falls back to "全国".
                // Profile details belong to whichever member is not the logged-in user.
                final boolean fromSender = data.toMember.getId().equals(mApplication.getUser_2().getUserId());
                // fromSender is true when the logged-in user is toMember. For example, on a
                // received request the area, company, position and avatar below all come from
                // sendMember.
                LocationData area = Utility.getLocation((fromSender ? data.sendMember : data.toMember).getArea());
                if (area != null) {
                    // The location text is set only when hangye equals "0", giving "[area,industry
                    // unknown]". Any other hangye leaves the layout's own text.
                    if ((fromSender ? data.sendMember : data.toMember).getHangye().equals("0")) {
                        city_and_academic.setText("[" + Utility.getAreas(area.getName()) + ",行业未知]");
                    }
                } else {
                    if ((fromSender ? data.sendMember : data.toMember).getHangye().equals("0")) {
                        city_and_academic.setText("[全国,行业未知]");
                    }
                }

                // An empty company name shows a "missing company information" placeholder instead
                // of a blank field.
                if ((fromSender ? data.sendMember : data.toMember).getGsmc().equals("")) {
                    company.setText("缺少公司消息");
                } else {
                    company.setText((fromSender ? data.sendMember : data.toMember).getGsmc());
                }

                // The same fallback applies to the position field, which shows "missing position
                // information" when empty.
                if ((fromSender ? data.sendMember : data.toMember).getZhiwei().equals("")) {
                    business.setText("缺少职务信息");
                } else {
                    business.setText((fromSender ? data.sendMember : data.toMember).getZhiwei());
                }

                // Non-empty head image URLs are loaded asynchronously with the display options
                // shared from AllianceActivity.
                if (!TextUtils.isEmpty((fromSender ? data.sendMember : data.toMember).getHeadImg())) {
                    ImageLoader.getInstance().displayImage(
                            (fromSender ? data.sendMember : data.toMember).getHeadImg(),
                            avatar, AllianceActivity.options);
                } else {
                    // Null or empty image URLs get a built-in placeholder drawable.
                    avatar.setImageResource(R.drawable.girl);
                }

                return holderView;
            }

        };
        // The adapter is attached only after it is fully set up, and the extra notify forces an
        // immediate redraw.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // db is opened in inData, which initViews calls from onCreate, so it is set before this
        // close runs.
        db.close();
    }

    /**
     * 
     * @describe:获取邀请消息列表
     */
    private void inData() {
        // The helper and its writable database are opened together here and kept for the
        // activity's lifetime; every later read and write goes through them.
        databaseHelper = new DatabaseHelper(this);
        db = databaseHelper.getWritableDatabase();

        // If createDb reports true, the stored value is read back as lastId. Otherwise the request
        // starts from "0".
        if (databaseHelper.createDb(db, tableName
                + PartyAllianceApplication.getInstance_2().getUserId_2())) {
            lastId = databaseHelper.getJsonStr(tableName
                    + PartyAllianceApplication.getInstance_2().getUserId_2());
            // No stored value, for example on a fresh table, also falls back to "0", so the server
            // is never sent a null lastId.
            if (lastId == null) {
                lastId = "0";
            }
            inMessageList(lastId);
        } else {
            lastId = "0";
            inMessageList(lastId);
        }
    }

    private void inMessageList(String id) {
        // Without a connection no request is made, and the list is built from the cache alone.
        if (hasNetwork()) {
            RequestParams params = new RequestParams();
            params.put("key", mApplication.getUserKey());
            params.put("lastId", id);
            HttpRequest.get("qlm_lm/message/new_swap_request.do", params, false,
                    new HttpRequest.HttpResponseHandler(ExchangeMessageActivity.this) {
                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                Throwable arg3) {
                            super.onFailure(arg0, arg1, arg2, arg3);
                            // On an HTTP failure, the cached rows are shown, whatever they are.
                            mExchangeDatas = databaseHelper.getJsonData(tableName
                                    + PartyAllianceApplication.getInstance_2().getUserId_2());
                            intList();
                        }

                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            try {

                                // Only 200 fills the list. -2 and -6 just show a "parameter empty"
                                // toast, and other codes or parse errors do nothing visible.
                                int status = Integer.valueOf(response.getString("status"));
                                switch (status) {
                                    case 200:
                                        // If the datas array counts as empty by
                                        // EditTxtUtils.isNull, nothing new is written and the
                                        // cached rows are shown.
                                        if (EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {
                                            mExchangeDatas = databaseHelper.getJsonData(tableName
                                                    + PartyAllianceApplication.getInstance_2().getUserId_2());
                                            intList();
                                            break;
                                        } else {
                                            JSONArray jsonArray = response.getJSONArray("datas");
                                            // Walks the array from its last element down to index
                                            // 0, so new rows go into the table in reverse of the
                                            // response order.
                                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                String id = object.getString("id");
                                                String data = object.toString();
                                                // select returns a count for this id. A value above
                                                // zero means the row exists and is overwritten with
                                                // the new JSON, otherwise a new row is inserted, so
                                                // repeated ids never make duplicates.
                                                int k = databaseHelper.select(
                                                        id,
                                                        tableName
                                                                + PartyAllianceApplication.getInstance_2()
                                                                        .getUserId_2());
                                                if (k > 0) {
                                                    databaseHelper.updateData(
                                                            id,
                                                            data,
                                                            tableName
                                                                    + PartyAllianceApplication.getInstance_2()
                                                                            .getUserId_2());
                                                } else {
                                                    databaseHelper
                                                            .insert(object.getString("id"),
                                                                    data,
                                                                    tableName
                                                                            + PartyAllianceApplication.getInstance_2()
                                                                                    .getUserId_2());
                                                }
                                            }
                                            // After the upserts, the whole table is read back, so
                                            // the list holds both old and newly fetched requests.
                                            mExchangeDatas = databaseHelper.getJsonData(tableName
                                                    + PartyAllianceApplication.getInstance_2().getUserId_2());
                                            intList();

                                        }

                                        break;
                                    case -2:
                                        showCustomToast("参数为空");
                                        break;
                                    case -6:
                                        showCustomToast("参数为空");
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {

            // Offline path: the same cached table read as in the failure and empty-result cases.
            mExchangeDatas = databaseHelper.getJsonData(tableName
                    + PartyAllianceApplication.getInstance_2().getUserId_2());
            intList();
        }
    }

}
