/*
 * Shows offline top-up instructions and lets the user copy the payee name, the payee number and a
 * WeChat account to the clipboard, or phone customer service through a confirmation dialog. Each
 * copy control has its own flag (toast, toast2, toast3) that limits its confirmation toast to one
 * every 10 seconds. The first tap clears the flag and a Handler sets it back after 10000 ms, while
 * the copy itself happens on every tap. The account copy is triggered from a ClickableSpan over
 * the "  复制" part of text4, built by setClickableSpanForTextView.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.welrovik.tools.CallUtils;
import com.welrovik.tools.onViewClick;
import com.umeng.analytics.MobclickAgent;

public class LinePaymentActivity extends BasePartyAllianceActivity implements
        View.OnClickListener {

    private ScrollView scrollviews;
    private TextView payname;
    private TextView paynum;
    private TextView fuzhi_getmoney;
    private TextView fuzhi_getnum;
    private TextView text4;
    /**
     * These three strings are joined into text4's text; their lengths mark where the clickable
     * part starts and ends.
     */
    private final String stringToShow =
            "2. 转账成功后，通过微信平台将转账成功截图及手机号发至官方微信账号（example_account1";
    private final String readMore = "  复制";
    private final String show = "）客服确认无误后开通服务";
    /**
     * True while this control's copy toast may be shown; toast2 and toast3 do the same for the
     * payee name and payee number copies.
     */
    private boolean toast = true;
    private boolean toast2 = true;
    private boolean toast3 = true;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        addContentView(R.layout.linepayent);
        setTitle("线下客服充值");

        text4 = (TextView) findViewById(R.id.text4);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                // text4 was assigned just above, so this check passes whenever it is non-null; the
                // clipboard gets the fixed account text, not text read from the view.
                if (text4 instanceof TextView) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText("example_account1");

                    if (toast) {
                        toast = false;
                        showCustomToast("复制成功，手机操作粘贴即可显示保存内容");

                        // The reset is posted from the click handler's thread, so the flag is
                        // restored on that thread; taps within the 10 seconds still copy, but
                        // silently.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                toast = true;
                            }
                        }, 10000);

                    }

                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the link underline and recolors the span, so the clickable part looks like
                // styled text rather than a default link.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.drawable.fuzhi));

            }

        };
        // The span covers exactly readMore: start is stringToShow.length() and end adds
        // readMore.length(), 4 characters (two spaces and 复制).
        setClickableSpanForTextView(text4, clickableSpan, stringToShow
                + readMore + show, stringToShow.length(), stringToShow.length()
                + readMore.length());

        TextView call = (TextView) findViewById(R.id.linepayent_call);
        // setFlags replaces the whole flag set with the underline flag.
        call.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        scrollviews = (ScrollView) findViewById(R.id.linepayent_scrollviews);
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallUtils calldialog = new CallUtils();

                // Only the confirm button id leads to the call; any other id passed to the
                // callback does nothing.
                calldialog.showLoacationDialog(LinePaymentActivity.this,
                        mScreenWidth, scrollviews,
                        "拨打示例公司客服电话010-55501234?", new onViewClick() {

                            @Override
                            public void OnClick(int id) {
                                switch (id) {
                                case R.id.btn_dialog_confirm_submit:

                                    Intent in = new Intent();
                                    // ACTION_CALL places the call to the tel: URI directly instead
                                    // of opening the dialer, and the "callPhone" analytics event
                                    // is logged just before it.
                                    in.setAction(Intent.ACTION_CALL);
                                    MobclickAgent.onEventValue(
                                            LinePaymentActivity.this,
                                            "callPhone", null, 2147483638);
                                    in.setData(Uri
                                            .parse("tel:" + "010-55501234"));
                                    startActivity(in);
                                    break;
                                }

                            }
                        }, null);

            }
        });

        payname = (TextView) findViewById(R.id.payname);
        paynum = (TextView) findViewById(R.id.paynum);

        fuzhi_getmoney = (TextView) findViewById(R.id.fuzhi_getmoney);
        // 获取剪贴板管理器：
        fuzhi_getmoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever payname currently shows, so the clipboard matches the text on
                // screen rather than a constant.
                copy.setText(payname.getText());
                if (toast2) {
                    toast2 = false;
                    showCustomToast("复制成功，手机操作粘贴即可显示保存内容");

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            toast2 = true;
                        }
                    }, 10000);

                }

            }
        });

        fuzhi_getnum = (TextView) findViewById(R.id.fuzhi_getnum);
        // 获取剪贴板管理器：
        fuzhi_getnum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                copy.setText(paynum.getText());

                if (toast3) {
                    toast3 = false;
                    showCustomToast("复制成功，手机操作粘贴即可显示保存内容");

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            toast3 = true;
                        }
                    }, 10000);

                }

            }
        });

    }

    /**
     * 给文本内容的部分字体加超链接
     */
    private void setClickableSpanForTextView(TextView tv,
            ClickableSpan clickableSpan, String s, int start, int end) {
        // Three spans are applied: the clickable span from start to end, plus style_three over the
        // account text and over the screenshot-and-phone phrase, each located by indexOf in s.
        SpannableString sp = new SpannableString(s);
        // If a phrase is missing, indexOf gives -1 and setSpan throws; the catch swallows this and
        // tv keeps its previous text.
        try {
            sp.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(this, R.style.style_three), s
                    .indexOf(("example_account1")), s.indexOf("  复制"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(this, R.style.style_three), s
                    .indexOf(("转账成功截图及手机号")), s.indexOf("发至官方微信账号"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(sp);
            // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without it
            // the span does not react.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setFocusable(false);
            tv.setClickable(false);
            tv.setLongClickable(false);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
    }
}
