/*
 * Serves three modes chosen by the "flag" extra, for a project passed as JSON in "detail". "pay"
 * lets the user enter an amount to collect, prefilled with the project price unless it is "面议",
 * and returns it to the caller as "price" with result code 100. "look" shows the "number" amount
 * read-only and hides the button. "pay_money" shows that amount read-only and opens
 * PayScoreActivity on click. The activity registers with ScreenManager on create and unregisters
 * on destroy. A text watcher cuts the amount to at most two decimals.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ProjectCommData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.message.CommissionChatActivity;
import cn.melvono.partyalliance.tab.mine.PayScoreActivity;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.ScreenManager;

public class CommssionPayMessageActivity extends BasePartyAllianceActivity {
    private TextView textView;
    private TextView project_name;
    private TextView member_name;
    private EditText pay_number;
    private Button chargeButton;
    private ProjectCommData projectData;
    /**
     * Holds the "flag" extra. A null or unknown value sets only the project name and leaves the
     * button without an action.
     */
    private String type = "";
    private RoundImageView avter;
    /**
     * Payee name, set only in pay_money mode.
     */
    String name = "";
    private TextView tv_safe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pay_commssion);
        // Paired with popActivity in onDestroy.
        ScreenManager.getScreenManager().pushActivity(this);
        initViews();
        initEvents();

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mTopView.mLeftView.setText("     ");
        textView = (TextView) findViewById(R.id.textView1);
        // Every mode reads this project, including the project name set at the end, so callers
        // must supply "detail".
        projectData = new Gson().fromJson(getIntent().getStringExtra("detail"), ProjectCommData.class);
        tv_safe = (TextView) findViewById(R.id.safe_client);
        member_name = (TextView) findViewById(R.id.name);
        project_name = (TextView) findViewById(R.id.project_name);
        pay_number = (EditText) findViewById(R.id.pay_numer);
        chargeButton = (Button) findViewById(R.id.recharge);
        type = getIntent().getStringExtra("flag");
        avter = (RoundImageView) findViewById(R.id.iv_photo);
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on both the flag and the button text. That text is set
                // further down in this method, before any click can happen.
                if (type != null && type.equals("pay") && chargeButton.getText().equals("确认发起")) {
                    Intent data = new Intent(CommssionPayMessageActivity.this, CommissionChatActivity.class);


                    // An empty field shows the enter-amount toast; 0 is Toast.LENGTH_SHORT.
                    if (pay_number.getText().toString().equals("")) {
                        Toast.makeText(CommssionPayMessageActivity.this, "请输入收款金额", 0).show();
                    } else {
                        double num;
                        try {
                            // Input such as "." or "-" fails to parse and shows the same toast
                            // instead of crashing.
                            num = Double.valueOf(pay_number.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(CommssionPayMessageActivity.this, "请输入收款金额", 0).show();
                            return;
                        }
                        data.putExtra("price", num);
                        // The cap is inclusive: 50000 is returned, but 50000.01 shows the limit
                        // toast and keeps the screen open.
                        if (num > 50000) {
                            Toast.makeText(CommssionPayMessageActivity.this, "单笔交易最高不超过50000.00", 500).show();
                        } else {
                            // The caller receives result code 100 with the parsed amount in
                            // "price".
                            setResult(100, data);
                            finish();
                        }
                    }

                } else if (type != null && type.equals("pay_money") && chargeButton.getText().equals("立即付款")) {
                    Intent intent = new Intent(CommssionPayMessageActivity.this, PayScoreActivity.class);
                    // Forwards the fixed value 4 as "amount" and the project as JSON, plus
                    // "number" parsed to a double. "number" must therefore hold numeric text in
                    // this mode.
                    intent.putExtra("amount", 4);
                    intent.putExtra("data", new Gson().toJson(projectData, ProjectCommData.class));
                    intent.putExtra("money", Double.valueOf(getIntent().getStringExtra("number")));
                    startActivity(intent);
                }
            }
        });
        if (type != null && type.equals("pay")) {   //进行付款的请求
            // Unless the price is "面议", the amount is prefilled and the cursor is moved to its end
            // by selecting at the string's length.
            if (!projectData.getRelationStatusMoney().equals("面议")) {
                pay_number.setText((projectData.getRelationStatusMoney()+""));
                pay_number.setSelection(projectData.getRelationStatusMoney().length());
            }
            mTopView.setTitle("发起收款");
            textView.setText("收款金额");
            chargeButton.setText("确认发起");

            member_name.setText("向" + projectData.getMemberName() + "收款");
            ImageLoader.getInstance().displayImage(projectData.getMembersHeadImage(), avter, AllianceActivity.options);
        } else if ("look".equals(type)) {

            mTopView.setTitle("收款详情");
            textView.setText("收款金额");
            pay_number.setText(getIntent().getStringExtra("number"));
            // Not focusable, so the amount from "number" cannot be edited in view-only mode.
            pay_number.setFocusable(false);

            member_name.setText("向" + projectData.getMemberName() + "收款");
            chargeButton.setVisibility(View.GONE);
        } else if ("pay_money".equals(type)) {
            // Shows the two safety hint views, which appear only when paying.
            tv_safe.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_safe).setVisibility(View.VISIBLE);
            mTopView.setTitle("付款");
            pay_number.setText(getIntent().getStringExtra("number"));
            pay_number.setFocusable(false);

            name = projectData.getMemberName();
            // moneyAnonymous=1 当前单是非实名单
            if ("1".equals(projectData.getMoneyAnonymous())) {
                avter.setImageResource(R.drawable.heads_image1);
            } else {
                ImageLoader.getInstance().displayImage(projectData.getMembersHeadImage(), avter, AllianceActivity.options);
            }
            member_name.setText("向" + name + "付款");
            chargeButton.setText("立即付款");
        }
        project_name.setText(projectData.getName());

        // afterTextChanged does the trimming; the other two callbacks do nothing.
        pay_number.addTextChangedListener(new TextWatcher() {      //金额最多保留两位小数

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // posDot of -1 means there is no dot and 0 means a leading dot; in both cases the
                // text is left alone.
                if (posDot <= 0) return;
                // Example: "12.345" has its dot at 2 and 6 - 2 - 1 = 3 digits after it, so the
                // character at index 5 is deleted, giving "12.34". Each deletion fires the watcher
                // again, so a pasted "1.2345" shrinks one digit per pass until two decimals
                // remain.
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }
}
