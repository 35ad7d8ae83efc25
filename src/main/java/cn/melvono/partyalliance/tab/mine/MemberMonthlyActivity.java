/*
 * Presents the monthly membership offer and leads either to a full-service list or to a purchase
 * screen. onResume makes the buy bar unclickable and calls memberPrice, which fetches the price
 * over HTTP. Only a response with status 200 re-enables the bar and stores the "baoyue" value in
 * twoPrice. onClick passes twoPrice as the "jiage" extra when it is non-empty, and both clicks
 * show a toast instead when hasNetwork() is false.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberMonthlyActivity extends BasePartyAllianceActivity implements
        View.OnClickListener {

    // 包月服务 文本一二三
    private TextView baoyue_text_one;
    private TextView baoyue_text_two;
    private TextView baoyue_text_three;

    // 立即购买
    private RelativeLayout bottom_bar_container;

    // 了解全部服务
    private TextView seeMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_member_monthly);
        mTopView.setTitle("开通包月服务");

        // 特权
        baoyue_text_one = (TextView) findViewById(R.id.baoyue_text_one);
        // Html.fromHtml renders the font tags, so the bracketed parts appear in the accent color.
        String string_one = "两种特惠权限任意支配（<font color='#59acc4'>共25次,30天有效</font>）";
        baoyue_text_one.setText(Html.fromHtml(string_one));

        baoyue_text_two = (TextView) findViewById(R.id.baoyue_text_two);
        String string_two = "创建群组数量增至<font color='#59acc4'> 2个</font>（<font color='#59acc4'>每个群增至100人</font>）";
        baoyue_text_two.setText(Html.fromHtml(string_two));

        String string_three = "加入群组数量增至<font color='#59acc4'> 3个</font>";
        baoyue_text_three = (TextView) findViewById(R.id.baoyue_text_three);
        baoyue_text_three.setText(Html.fromHtml(string_three));

        // 立即购买
        bottom_bar_container = (RelativeLayout) findViewById(R.id.bottom_bar_container);
        // Registering the listener makes the bar clickable; onResume, which runs after onCreate,
        // turns that off again until a price arrives.
        bottom_bar_container.setOnClickListener(this);

        // 了解全部服务
        seeMore = (TextView) findViewById(R.id.seemore);
        seeMore.setOnClickListener(this);
        // setFlags replaces all paint flags, so anti-aliasing has to be switched back on by the
        // next line.
        seeMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        seeMore.getPaint().setAntiAlias(true);// 抗锯齿
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disabled on every resume, so the bar accepts taps only after a fresh price response; if
        // the request fails or returns another status, it stays off.
        bottom_bar_container.setClickable(false);
        memberPrice();
    }

    @Override
    public void onClick(View v) {
        // this cannot be null inside an instance method, so only hasNetwork() decides which branch
        // runs.
        if (hasNetwork() && this != null) {
            Intent intent = null;
            switch (v.getId()) {

            case R.id.seemore: {
                // 查看更多服务 MemberServicesActivity
                intent = new Intent(this, MemberServicesActivity.class);
                break;
            }

            case R.id.bottom_bar_container: {
                // 立即购买
                intent = new Intent(this, ProjectInfoBuyingNowActivity.class);
                // The purchase screen always gets the "MemberMonthly" string, and it gets "jiage"
                // only once a price has loaded.
                intent.putExtra("MemberMonthly", "MemberMonthly");
                if (!TextUtils.isEmpty(twoPrice)) {
                    intent.putExtra("jiage", twoPrice + "");
                }

                try {
                    // Called with the user key and "65" before the screen starts; any exception is
                    // swallowed, so the purchase screen opens regardless.
                    BasePartyAllianceActivity.RequestDo(
                            mApplication.getUserKey(), "65", "", this, false);
                } catch (Exception e) {
                }

                break;
            }
            // Only seemore and bottom_bar_container register this listener here, so views set up
            // in onCreate never reach this branch.
            default:
                break;
            }
            startActivity(intent);
        } else {
            this.showCustomToast("请检查您的网络连接");
        }

    }

    /**
     * Null until a status-200 price response arrives; written in the HTTP callback and read in
     * onClick.
     */
    private String twoPrice;

    // app查询服务价格
    private void memberPrice() {
        // The non-short-circuit | evaluates both sides, and this == null is always false, so b
        // equals !hasNetwork().
        boolean b = (!hasNetwork()) | (this == null);
        if (b) {
            this.showCustomToast("请检查网络连接");
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("key", mApplication.getUserKey());
            // The path ends in the fixed number 1, giving BASE_URL +
            // "member_web/privileges/vipprice/1", and the user key is sent as the "key" query
            // parameter.
            String pathString = PartyAllianceApplication.BASE_URL
                    + "member_web/privileges/vipprice/" + 1;

            httpUtils.send(HttpRequest.HttpMethod.GET, pathString, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception,
                                String msg) {
                            showCustomToast("网络连接错误");
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // status arrives as a string and is parsed to int; any value other
                                // than 200 leaves the bar unclickable and twoPrice unchanged.
                                int status = Integer.valueOf(jsonObject
                                        .getString("status"));
                                switch (status) {
                                case 200: {
                                    // 成功
                                    // 设置立即购买可以点击
                                    bottom_bar_container.setClickable(true);

                                    // 获得价格
                                    twoPrice = jsonObject.getString("baoyue");
                                    break;

                                }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key is only logged, with the same
                                // outcome as a non-200 status.
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }
}
