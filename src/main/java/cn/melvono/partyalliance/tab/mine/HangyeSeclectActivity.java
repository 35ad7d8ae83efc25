/*
 * Shows the industry names from StaticUtil.PROJECT_ITEM in a list with a divider header and
 * footer, and turns a tap into a navigation. Picking "其他" opens VipTryOutActivity or
 * RegistFristPhoneActivity, chosen by the "viptryoutActivity" and "help" extras read in initViews.
 * Picking any other entry returns the matching StaticUtil.PROJECT_CODE value as "itemValue" with
 * result code 1 and closes the screen. The adapter row index and the code index are the same
 * number, which is the list position minus 2.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.RegistFristPhoneActivity;
import cn.melvono.partyalliance.tab.message.ChangeCircleActivity;

import com.eltarix.myview.MyListView;
import com.welrovik.tools.StaticUtil;

public class HangyeSeclectActivity extends BasePartyAllianceActivity implements
        AdapterView.OnItemClickListener {
    private MyListView mListView;

    private BaseArrayListAdapter<String> mAdapter;

    @Override
    protected void initEvents() {

    }

    private int requestCode = 200;

    /**
     * Read from the "help" intent extra, false when absent; it picks ChangeCircleActivity or
     * MyMessageActivity for the result intent and is forwarded to RegistFristPhoneActivity.
     */
    private boolean help;

    /**
     * Null unless the caller passed the "viptryoutActivity" extra; only the exact string
     * "viptryoutActivity" sends selections on to VipTryOutActivity.
     */
    private String viptryoutActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_alliance);

        // initViews is called here, after the layout is added, because it looks up
        // alliance_member_list in that layout.
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("选择行业");
        help = getIntent().getBooleanExtra("help", false);
        viptryoutActivity = getIntent().getStringExtra("viptryoutActivity");

        mListView = (MyListView) findViewById(R.id.alliance_member_list);
        // The divider layout is inflated twice, once wrapped for the header and once for the
        // footer, because a single View cannot have two parents.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_delever, null);
        RelativeLayout rLayout = new RelativeLayout(this);
        // Header views need AbsListView.LayoutParams.
        rLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rLayout.addView(view);
        mListView.addHeaderView(rLayout);
        RelativeLayout fLayout = new RelativeLayout(this);
        fLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        fLayout.addView(LayoutInflater.from(this).inflate(
                R.layout.layout_delever, null));
        mListView.addFooterView(fLayout);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // Row separators come from each row's own top, middle and bottom line views rather than
        // from the list divider.
        mListView.setDividerHeight(0);
        mAdapter = new BaseArrayListAdapter<String>(this,
                StaticUtil.PROJECT_ITEM) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String content = getItem(position);
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.hangye_list_item,
                            parent, false);
                }
                View vbottomLine = ViewHolder.get(convertView, R.id.bottom_line);
                View vmiddleLine = ViewHolder.get(convertView, R.id.middle_line);
                View vtopLine = ViewHolder.get(convertView, R.id.top_line);
                TextView item = ViewHolder.get(convertView, R.id.item);
                ImageView iv_hangye = ViewHolder.get(convertView, R.id.iv_hangye);

                // Only the "其他" entry shows the iv_hangye image; both branches set visibility
                // because convertView may be a recycled row that kept its old state.
                if (content.equals("其他")) {
                    iv_hangye.setVisibility(View.VISIBLE);
                } else {
                    iv_hangye.setVisibility(View.GONE);
                }

                item.setText(content);
                // The last row shows the bottom line instead of the middle one, and only row 0
                // shows the top line: with three items, row 0 shows top and middle, row 1 shows
                // middle only, row 2 shows bottom only.
                if (position + 1 == getCount()) {
                    vbottomLine.setVisibility(View.VISIBLE);
                    vmiddleLine.setVisibility(View.GONE);
                } else {
                    vbottomLine.setVisibility(View.GONE);
                    vmiddleLine.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    vtopLine.setVisibility(View.VISIBLE);
                } else {
                    vtopLine.setVisibility(View.GONE);
                }
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion,
            long id) {
        // Positions below 2 are ignored; position 2 maps to adapter item 0, so a tap at position 5
        // reads item 3 and PROJECT_CODE[3].
        if (postion >= 2) {
            try {
                String selectPosition = mAdapter.getItem(postion - 2);
                // Choosing "其他" neither finishes this screen nor sets a result; it starts the next
                // screen on top of this one.
                if (selectPosition.equals("其他")) {

                    if (viptryoutActivity != null
                            && viptryoutActivity
                                    .equals("viptryoutActivity")) {
                        Intent intent2 = new Intent(HangyeSeclectActivity.this,
                                VipTryOutActivity.class);
                        intent2.putExtra("flag", 2);
                        intent2.putExtra("hangye", StaticUtil.PROJECT_CODE[postion - 2] + "");
                        startActivity(intent2);
                    } else {

                        Intent intent ;

                        // Both branches target RegistFristPhoneActivity; the help extra is added
                        // only when help is true, while "hangye" true is added in both cases.
                        if (help) {
                            intent = new Intent(HangyeSeclectActivity.this,
                                    RegistFristPhoneActivity.class);
                            intent.putExtra("help", help);
                        } else {
                            intent = new Intent(HangyeSeclectActivity.this,
                                    RegistFristPhoneActivity.class);
                        }
                        intent.putExtra("hangye", true);
                        startActivity(intent);

                    }

                } else {
                    Intent intent;
                    if (help) {
                        intent = new Intent(this, ChangeCircleActivity.class);

                    } else {

                        intent = new Intent(this, MyMessageActivity.class);
                    }

                    // The code is sent as a string; the result Intent is only handed back to the
                    // caller through setResult, so the class it names is not started here.
                    intent.putExtra("itemValue",
                            StaticUtil.PROJECT_CODE[postion - 2] + "");
                    setResult(1, intent);
                    finish();
                    // Runs after finish, which does not end this method; when viptryoutActivity is
                    // null this call throws and the catch below ends the handler, with the result
                    // already set.
                    if (viptryoutActivity.equals("viptryoutActivity")) {
                        Intent intent2 = new Intent(HangyeSeclectActivity.this,
                                VipTryOutActivity.class);
                        intent2.putExtra("flag", 2);
                        intent2.putExtra("hangye", StaticUtil.PROJECT_CODE[postion - 2] + "");
                        startActivity(intent2);
                    }
                }

            } catch (Exception e) {

            }
        }

    }
}
