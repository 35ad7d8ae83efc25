/*
 * Shows the contacts of one project on a pager page and runs the paid unlock flow for them. After
 * the views are bound, a GET to the project contact endpoint returns the contacts, the project's
 * province and an isRead count. An isRead of 1 or more hides the bottom unlock bar and makes each
 * mobile number open a call, SMS or cancel popup. An isRead of 0 shows unlock buttons instead.
 * Unlocking calls the consume endpoint, which leads either to the noconsume PUT or to a message
 * dialog whose confirmation opens a buying screen or a jifen or number PUT; every path that
 * succeeds reloads the contacts. The projectId, areaId, Phoneshow and request fields are shared by
 * these asynchronous callbacks.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.data.ProjectContactDto;
import cn.melvono.partyalliance.data.SimpleProject;
import cn.melvono.partyalliance.tab.mine.BuyCerditsActivity;
import cn.melvono.partyalliance.tab.mine.BuyingServiceActivity;
import cn.melvono.partyalliance.tab.mine.MineFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.PaypopWindow;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.onViewClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectConnectViewPagerFragment extends
        BasePartyAllianceFragment implements View.OnClickListener, PaypopWindow.OnTextClickListener {

    /**
     * Container that UpdateView empties and refills with one inflated row per contact on each
     * successful load.
     */
    private LinearLayout ll_connect;
    /**
     * Holds the last contact list parsed from the server; each status 200 response replaces it.
     */
    List<ProjectContactDto> contactDtos;
    private TextView tittle;
    /**
     * Province id sent with the consume and deduction requests. It starts as the "areaId" argument
     * and is overwritten by the provinceId of each successful contact load.
     */
    private String areaId;
    private String projectId;
    private RelativeLayout rl_chat;
    /**
     * Set from the isRead value of the last contact response. While it is true, a click on the
     * bottom bar does nothing.
     */
    private boolean Phoneshow;
    /**
     * Lets only one consume request run at a time. getInfortation clears it before sending, and
     * the failure, cancel and success callbacks each set it back to true.
     */
    private boolean request=true;
    private ScrollView myscroll;
    /**
     * Popup for the most recently tapped mobile number, kept so that choice 3 in onTvClick can
     * dismiss it.
     */
    private PaypopWindow window;
    PartyAllianceApplication app;
    TextView layout_score, layout_vip;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView=inflater.inflate( R.layout.fragment_viewpager_connect, container, false);
        // The application object is looked up only once; a later onCreateView on the same instance
        // keeps the first value.
        if(app==null){
            app=(PartyAllianceApplication)getActivity().getApplication();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    protected void initViews() {
        super.initViews();
        myscroll=(ScrollView) findViewById(R.id.myscroll);
        ll_connect = (LinearLayout) findViewById(R.id.ll_connect);
        // Reads projectId, tittle and areaId from the fragment arguments. Without arguments,
        // getArguments() returns null and these reads throw.
        projectId = getArguments().getString("projectId");
        tittle = (TextView) findViewById(R.id.tittle);
        String tittles = getArguments().getString("tittle");
        if (tittles != null) {
            tittle.setText(tittles);
        }
        rl_chat = (RelativeLayout) findViewById(R.id.rl_bottom_bar_container);
        // The bottom bar is the unlock entry point; its clicks reach onClick in this class.
        rl_chat.setOnClickListener(this);
        areaId = getArguments().getString("areaId");

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The first load runs without a progress dialog, so the page fills in silently.
        getConnnectDetail(projectId, false);

    }


    /**
     * Loads the contact list and unlock state for projectId. Its result sets Phoneshow, the bottom
     * bar visibility and areaId, and feeds UpdateView; show controls only whether a progress
     * dialog wraps the request.
     */
    private void getConnnectDetail(final String projectId, final boolean show) {
        // With no network the method returns before any dialog is shown, and the page keeps what
        // it already displays.
        if (!mActivity.hasNetwork())
            return;

        if (show) {
            mActivity.showProDialog("加载中……");
        }
        Log.i("ProjectConnectViewPagerFragment", "getConnnectDetail");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(2000);
        RequestParams params = new RequestParams();
        // The user key goes in the query string, so the server answers with this user's unlock
        // state.
        params.addQueryStringParameter("key", mApplication.getUserKey());
        httpUtils.send(HttpRequest.HttpMethod.GET,
                PartyAllianceApplication.BASE_URL + "project_web/project/" + projectId + "/contact",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (mActivity != null) {
                            mActivity.showCustomToast("网络请求失败，请稍后再试");
                        }
                        if (show) {
                            mActivity.hideProDialog();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject object = new JSONObject(arg0.result);
                            // The status arrives as a string. If it is not a number, the
                            // NumberFormatException catch runs before isRead is read, so nothing
                            // on screen changes.
                            int status = Integer.valueOf(object.getString("status"));
                            // isRead is applied before the status switch, so the bar shows or
                            // hides even when the status is not 200. For example, isRead 0 shows
                            // the bar and isRead 2 hides it.
                            int isRead = object.getInt("isRead");
                            if (isRead >= 1) {
                                Phoneshow = true;
                                if (rl_chat != null) {
                                    myscroll.setPadding(0, 0, 0, 0);
                                    rl_chat.setVisibility(View.GONE);
                                }
                            } else {
                                if (rl_chat != null) {
                                    rl_chat.setVisibility(View.VISIBLE);
                                }
                                Phoneshow = false;
                            }
                            // Only status 200 redraws the list; any other status leaves the
                            // previously drawn rows in place.
                            switch (status) {
                                case 200:
                                    if (mActivity != null) {
                                        if (contactDtos == null)
                                            contactDtos = new ArrayList<ProjectContactDto>();
                                        Gson mGson = new Gson();
                                        SimpleProject simpleProject = mGson.fromJson(
                                                object.getString("simpleProject"), new TypeToken<SimpleProject>() {
                                                }.getType());
                                        // The province of the project replaces the argument value,
                                        // so later consume and deduction requests send this
                                        // province; appending an empty string turns the number
                                        // into text.
                                        areaId = simpleProject.getProvinceId()+"";
                                        contactDtos = mGson.fromJson(object.getString("datas"), new TypeToken<List<ProjectContactDto>>() {
                                        }.getType());
                                        // A missing or JSON-null "datas" leaves contactDtos null,
                                        // and then no rows are redrawn.
                                        if (contactDtos != null && mActivity != null) {
                                            UpdateView(contactDtos, isRead, projectId);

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
                        } finally {
                            if (show) {
                                mActivity.hideProDialog();
                            }
                        }
                    }
                });

    }

    /**
     * Rebuilds ll_connect from scratch: contacts are grouped by type, then one row is inflated per
     * contact. Each group shows its type header once, with dividers between rows. isRead decides
     * whether a row offers the number popup or unlock buttons, and projectId is captured by those
     * buttons.
     */
    private void UpdateView(List<ProjectContactDto> dtos, final int isRead, final String projectId) {
        if (mActivity != null) {
            ll_connect.removeAllViews();
            // Group the contacts by their type
            Map<Integer, List<ProjectContactDto>> maps = new HashMap<Integer, List<ProjectContactDto>>();
            // For each contact, the whole list is scanned to collect every contact of the same
            // type. With types [1, 2, 1] this gives {1: [a, c], 2: [b]}; contact c rebuilds the
            // type 1 list and the put replaces it with an equal one.
            Iterator iter = dtos.iterator();
            while (iter.hasNext()) {
                ProjectContactDto dto = ((ProjectContactDto) iter.next());
                List<ProjectContactDto> projectDtos = new ArrayList<ProjectContactDto>();
                for (int i = 0; i < dtos.size(); i++) {
                    if (dto.getType() == dtos.get(i).getType()) {
                        projectDtos.add(dtos.get(i));
                    }
                }
                    maps.put(dto.getType(), projectDtos);
                }
            if (maps != null) {
                // HashMap iteration order is not defined, so type groups may appear in a different
                // order from the server's list.
                Iterator it = maps.entrySet().iterator();
                while (it.hasNext()) {
                    @SuppressWarnings("rawtypes")
                    Map.Entry entry = (Map.Entry) it.next();
                    if (entry.getValue() != null) {
                            for (int i = 0; i < ((List) entry.getValue()).size(); i++) {
                                final ProjectContactDto dto = (ProjectContactDto) ((List) entry.getValue()).get(i);
                                // A null entry returns from the whole method, so rows already
                                // added stay and no later contact is drawn.
                                if (dto == null) {
                                    return;
                                }
                                View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_connect_item1, null);
                                // The row is attached before its fields are filled; the later
                                // visibility changes act on the attached view.
                                ll_connect.addView(view);
                                TextView typeName = (TextView) view.findViewById(R.id.typeName);
                                TextView company = (TextView) view.findViewById(R.id.company);
                                TextView  name = (TextView) view.findViewById(R.id.name);
                                final TextView  mobile = (TextView) view.findViewById(R.id.mobile);
                                TextView  tel = (TextView) view.findViewById(R.id.tel);
                                TextView  address = (TextView) view.findViewById(R.id.address);
                                TextView  email = (TextView) view.findViewById(R.id.email);
                                TextView  fax_number = (TextView) view.findViewById(R.id.fax_number);
                                LinearLayout  look_name = (LinearLayout) view.findViewById(R.id.look_name);
                                LinearLayout  ll_type = (LinearLayout) view
                                        .findViewById(R.id.ll_typeName);
                                LinearLayout look_phone = (LinearLayout) view
                                        .findViewById(R.id.look_phone);
                                View line = view.findViewById(R.id.line);
                                // Only the first contact of a group (i == 0) shows the type
                                // header; for a group of two, the second row hides it.
                                if (i > 0) {
                                    ll_type.setVisibility(View.GONE);
                                } else {
                                    ll_type.setVisibility(View.VISIBLE);
                                }
                                // Every row except the last in its group shows a divider. For a
                                // group of two, the first row has the line and the second does
                                // not.
                                if (i != ((List) entry.getValue()).size() - 1) {
                                    line.setVisibility(View.VISIBLE);
                                } else {
                                    line.setVisibility(View.GONE);
                                }
                                // Unlocked state: the look buttons are hidden, and the number is
                                // drawn green and underlined to show it can be tapped.
                                if (isRead >= 1) {
                                    look_name.setVisibility(View.GONE);
                                    look_phone.setVisibility(View.GONE);
                                    mobile.setTextColor(mActivity.getResources().getColor(R.color.green_34cb));
                                    mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    mobile.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A new popup is built on each tap with the trimmed
                                            // number. Registering this fragment as its listener
                                            // routes the chosen action to onTvClick.
                                            window = new PaypopWindow(mActivity, true, mobile.getText().toString().trim());
                                            window.initAlertFilterWindow();
                                            window.showAtLocation(mobile,
                                                    Gravity.CENTER, 0, 0);
                                            window.setOnWindowItemClickListener(ProjectConnectViewPagerFragment.this);
                                        }
                                    });
                                }
                                else {
                                    look_name.setVisibility(View.VISIBLE);
                                    look_phone.setVisibility(View.VISIBLE);
                                    // Locked state: both buttons start the same unlock flow.
                                    // areaId is the field, read when the click happens, so it
                                    // carries any province set by a later load.
                                    look_name.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getInfortation(projectId, areaId);
                                        }
                                    });
                                    look_phone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getInfortation(projectId, areaId);
                                        }
                                    });
                                }
                                // Each detail line is hidden when EditTxtUtils.isNull reports the
                                // value empty. A NullPointerException here is swallowed, leaving
                                // that row only partly filled.
                                try {
                                    typeName.setText(dto.getTypeName());
                                    if (EditTxtUtils.isNull(dto.getCompany())) {
                                        view.findViewById(R.id.ll_company).setVisibility(View.GONE);
                                    } else {
                                        company.setText(dto.getCompany());
                                    }
                                    if (EditTxtUtils.isNull(dto.getPhone())) {
                                        view.findViewById(R.id.ll_mobile).setVisibility(View.GONE);
                                    } else {
                                        mobile.setText(dto.getPhone());
                                    }

                                    if (EditTxtUtils.isNull(dto.getLinkMan())) {
                                        view.findViewById(R.id.ll_name).setVisibility(View.GONE);
                                    } else {
                                        name.setText(dto.getLinkMan());
                                    }
                                    if (EditTxtUtils.isNull(dto.getTelephone())) {
                                        view.findViewById(R.id.ll_tel).setVisibility(View.GONE);
                                    } else {
                                        tel.setText(dto.getTelephone());
                                    }
                                    if (EditTxtUtils.isNull(dto.getAddress())) {
                                        view.findViewById(R.id.ll_address).setVisibility(View.GONE);
                                    } else {
                                        address.setText(dto.getAddress());
                                    }
                                    if (EditTxtUtils.isNull(dto.getEmail())) {
                                        view.findViewById(R.id.ll_email).setVisibility(View.GONE);
                                    } else {
                                        email.setText(dto.getEmail());
                                    }
                                    if (EditTxtUtils.isNull(dto.getFax())) {
                                        view.findViewById(R.id.ll_fax).setVisibility(View.GONE);
                                    } else {
                                        fax_number.setText(dto.getFax());
                                    }
                                } catch (NullPointerException e) {

                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Asks the consume endpoint whether the contact details for projectId can be opened. Status
     * 254 goes on to putInfortation, and any other status shows the server message through logout.
     */
    private void getInfortation(final String projectId, final String areaId) {
        if (!mActivity.hasNetwork())
            return;
        // Acts as an in-flight guard: a second tap while a consume request is pending returns here
        // without sending anything.
        if(request){
            request=false;
        }else{
            return;
        }
        BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(), "29", projectId, mActivity, false);
        mActivity.showProDialog("加载中……");
        Log.i("ProjectConnectViewPagerFragment", "getInfortation");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(2000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("key", mApplication.getUserKey());
        params.addQueryStringParameter("provinceId", areaId);
        // Information type "2" is sent the same way by the consume, noconsume and deduction
        // requests for this project.
        params.addQueryStringParameter("informationType", "2");
        params.addQueryStringParameter("informationId", projectId);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                PartyAllianceApplication.BASE_URL + "member_web/privileges/consume", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        request=true;
                        mActivity.showCustomToast("网络请求失败，请稍后再试");
                        mActivity.hideProDialog();
                    }
                    @Override
                    public void onCancelled() {
                        request=true;
                        super.onCancelled();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The guard is reset before parsing, so a malformed response still allows
                        // another attempt.
                        request=true;
                        try {
                            JSONObject object = new JSONObject(arg0.result);
                            int status = Integer.valueOf(object.getString("status"));
                            if (status == 254) {
                                // The return still runs the finally block, so the dialog is hidden
                                // before the noconsume PUT answers; putInfortation's callbacks
                                // hide it again.
                                putInfortation(projectId);
                                return;
                            }
                            String msg = object.getString("msg");
                            if (msg == null)
                                return;
                            // The dialog shown by logout picks its follow-up action from this
                            // status.
                            logout(msg, status);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            mActivity.hideProDialog();
                        }
                    }
                });
    }

    /**
     * Sends a PUT to the noconsume endpoint for projectId. Status -41 or 200 reloads the contacts,
     * which then render unlocked when the server reports isRead of 1 or more. Status -38 shows the
     * server message, and other statuses do nothing.
     */
    private void putInfortation(final String projectId) {
        if (!mActivity.hasNetwork())
            return;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(2000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("key", mApplication.getUserKey());
        params.addQueryStringParameter("informationType", "2");
        params.addQueryStringParameter("informationId", projectId);
        httpUtils.send(HttpRequest.HttpMethod.PUT,
                PartyAllianceApplication.BASE_URL + "member_web/privileges/noconsume", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure only the dialog is hidden; the user gets no message.
                        mActivity.hideProDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject object = new JSONObject(arg0.result);
                            int status = Integer.valueOf(object.getString("status"));
                            if(status == -41){
                                getConnnectDetail(projectId, false);
                            }else if (status == 200) {
                                getConnnectDetail(projectId, false);
                            } else if (status == -38) {
                                String msg = object.getString("msg");
                                if (msg != null) {
                                    showCustomToast(msg);
                                }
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
    /**
     * Shows msg in a dialog built by CallUtils. The click callback ignores which view was pressed
     * and acts on status alone: -24 opens a buying screen, 252 and 253 start a deduction, and
     * other statuses just close the dialog.
     */
    private void logout(String msg, final int status) {
        if (mActivity != null) {
            CallUtils calldialog = new CallUtils();
            calldialog.showLoacationDialog(mActivity, mScreenWidth, mView, msg, new onViewClick() {
                @Override
                public void OnClick(int view) {
                    switch (status) {
                        case -24:
                            if (mActivity != null) {
                                // The buying screen depends on VIP level. Level 1 opens
                                // BuyingServiceActivity with the "fromSeeRelation" extra, level 5
                                // opens it with the "projectdetail_baoyue_chuji" extra, and any
                                // other level opens BuyCerditsActivity.
                                if (mApplication.getUser_2().getVipLevel() == 1) {
                                    Intent intent = new Intent(mActivity, BuyingServiceActivity.class);
                                    intent.putExtra("fromSeeRelation", "fromSeeRelation");
                                    startActivity(intent);
                                } else if (mApplication.getUser_2().getVipLevel() == 5) {
                                    Intent intent = new Intent(getActivity(), BuyingServiceActivity.class);
                                    intent.putExtra("projectdetail_baoyue_chuji", "projectdetail_baoyue_chuji");
                                    mActivity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), BuyCerditsActivity.class);
                                    mActivity.startActivity(intent);
                                }
                            }
                            break;
                        case 252:
                            // Status 252 deducts through the jifen endpoint, and 253 deducts
                            // through the number endpoint.
                            CutScore(true);
                            break;
                        case 253:
                            CutScore(false);
                            break;
                        default:
                            break;
                    }
                }
            }, null);
        }
    }


    /**
     * Sends a PUT that deducts for unlocking this project's contacts. jifen picks the endpoint; on
     * status 200 the contacts are reloaded and the static refresh flags of other screens are
     * raised.
     */
    private void CutScore(final boolean jifen) {
        // Both ids are required. If either is null, the method returns before any dialog is shown,
        // so there is nothing to hide.
        if (areaId == null || projectId == null) {
            return;
        }
        if (!mActivity.hasNetwork())
            return;
        mActivity.showProDialog("加载中……");

        HttpUtils httpUtils = new HttpUtils();
        Log.i("ProjectConnectViewPagerFragment", "CutScore");
        String rul = PartyAllianceApplication.BASE_URL + "member_web/privileges/jifen";
        // jifen true keeps the .../jifen URL, and false switches to .../number.
        if (!jifen) {
            rul = PartyAllianceApplication.BASE_URL + "member_web/privileges/number";
        }
        httpUtils.configCurrentHttpCacheExpiry(5000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("key", mApplication.getUserKey());
        params.addQueryStringParameter("provinceId", areaId);
        params.addQueryStringParameter("informationType", "2");
        params.addQueryStringParameter("informationId", projectId);
        httpUtils.send(HttpRequest.HttpMethod.PUT,
                rul, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        mActivity.showCustomToast("网络请求失败，请稍后再试");
                        mActivity.hideProDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject object = new JSONObject(arg0.result);
                            int status = Integer.valueOf(object.getString("status"));
                            switch (status) {
                                case 200:
                                    // Raises the static refresh flags on ProjectFragment and
                                    // MineFragment after a successful deduction.
                                    ProjectFragment.REFUSH=true;
                                    MineFragment.isrefreshPhoto=true;
                                    getConnnectDetail(projectId, false);
                                    String msg = object.getString("msg");
                                    // A toast appears only when the server message is non-empty.
                                    if (!EditTxtUtils.isNull(msg)) {
                                        showCustomToast(msg);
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
                            // The dialog shown at the start is hidden whatever the status or parse
                            // outcome.
                            mActivity.hideProDialog();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.rl_bottom_bar_container:
                // Once the contacts are unlocked (Phoneshow true), taps on the bar are ignored.
                if(!Phoneshow){
                   getInfortation(projectId, areaId);
                }
                break;

            default:
                break;
        }
    }
    /**
     * Opens the SMS composer addressed to phoneNumber through an smsto: URI; the user sends the
     * message from there.
     */
    public void sendSMS(String phoneNumber, String message) {

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneNumber));

        startActivity(intent);
    }



    /**
     * Receives the choice made in the number popup: 1 places a call, 2 opens SMS, 3 closes the
     * popup. Other values do nothing.
     */
    @Override
    public void onTvClick(int choseType, String contacts) {
        switch (choseType) {
            case 1:
                try {
                    // Any exception from the RequestDo helper is swallowed, so the call below
                    // still starts.
                    BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(), "30", "", mActivity, false);

                }catch(Exception e){

                }
                Intent in = new Intent();
                // ACTION_CALL dials at once instead of opening the dialer, which needs the
                // CALL_PHONE permission at runtime.
                in.setAction("android.intent.action.CALL");
                in.setData(Uri.parse("tel:" + contacts));
                mActivity.startActivity(in);
                break;
            case 2:
                sendSMS(contacts, "");
                break;
            case 3:
                // The window is null-checked before dismissing; it is only ever set by a tap on a
                // mobile number.
                if (window != null) {
                    window.dismiss();
                }
                break;
        }
    }
}
