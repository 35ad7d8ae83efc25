/*
 * Shows one project-experience record read-only and lets the user ask to delete it. Company,
 * project and area come from intent extras; the save button and image are hidden. The delete
 * button opens a confirmation dialog whose confirm callback calls deleteProject. delete posts the
 * record id and the "key" extra to the server and shows a progress dialog while the request runs.
 * On status 200 it opens MyMessageActivity with the record details; every other outcome shows a
 * failure toast.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.onViewClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目经历删除界面
 */
public class  DeleteProjectActivity extends BasePartyAllianceActivity
        implements View.OnClickListener {
	private TextView arenTextView,cpNameTextView,pjNameTextView;
	private TextView btnSava,btnDelete;
	private ImageView imgImageView;
	private int id;
	private String company,project,aren,key;
	public static final String action = "jason.broadcast.action";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_modify_or_delete);
        setTitle("项目经历");
		mTopView.setLeftEnabled(true);
		// Sent unchanged as the "key" query parameter of the delete request.
		key = getIntent().getStringExtra("key");
		// Record id, defaulting to 0 when absent. It is sent to the server and passed on to
		// MyMessageActivity after a successful delete.
		id = getIntent().getIntExtra("pjid",0);
        company = getIntent().getStringExtra("company");
        project = getIntent().getStringExtra("project");
        aren = getIntent().getStringExtra("aren");

        inView();
    }

private void inView() {
    btnSava = (TextView) findViewById(R.id.btn_sa);
    btnSava.setVisibility(View.GONE);
    btnDelete = (TextView) findViewById(R.id.btn_del);
    cpNameTextView=(TextView)findViewById(R.id.company_text);
    cpNameTextView.setText(company);
    arenTextView=(TextView)findViewById(R.id.aren_text);
    arenTextView.setText(aren);
    arenTextView.setTextColor(Color.BLACK);
    pjNameTextView=(TextView)findViewById(R.id.project_text);
    pjNameTextView.setText(project);
    imgImageView=(ImageView)findViewById(R.id.delete_img);
    imgImageView.setVisibility(View.GONE);
    btnDelete.setText("删除项目经历");
    btnDelete.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showlog();
        }
    });
}
    private void showlog() {
        final CallUtils calldialog=new CallUtils();
        // The dialog is sized from mScreenWidth and shown over mViewContent. The confirm callback
        // ignores its id argument.
        calldialog.showLoacationDialog(this, mScreenWidth, mViewContent, "您确定要删除项目经历吗？", new onViewClick() {

            @Override
            public void OnClick(int id) {
                deleteProject();
            }
        }, null);
    }

    private void deleteProject() {
}
    private void delete() {
    HttpUtils httpUtils = new HttpUtils();
    String path = HttpRequest.BASE_URL
            + "beforeproject/delete_before_project.do";
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("key", key);
    // The id is sent as text under "membersBeforeProjectRecordId".
    params.addQueryStringParameter("membersBeforeProjectRecordId",id+"");
    // A POST whose parameters travel in the query string, as added above.
    httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, path, params,
            new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // A network toast appears when there is no network; other failures show a failure toast.
                    hideProDialog();
                    if (!hasNetwork()) {
                        showCustomToast("请检查网络连接");
                    } else {
                        showCustomToast("删除失败");
                    }
                }

                @Override
                public void onStart() {
                    // Each outcome path below hides this progress dialog.
                    super.onStart();
                    showProDialog("正在加载");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {

                    String result = arg0.result;
                    try {
                        JSONObject object = new JSONObject(result);
                        // The status arrives as a string and is parsed to an int before the
                        // switch.
                        int st = Integer.valueOf(object.getString("status"));
                        switch (st) {
                            // Only 200 counts as success. -999, any other code and unparsable JSON
                            // all show the same "删除失败" toast.
                            case 200:
                                hideProDialog();
                                showCustomToast("删除成功");
                                // "aa" set to "del" travels with the deleted id and company to
                                // MyMessageActivity.
                                Intent intent = new Intent(DeleteProjectActivity.this,MyMessageActivity.class);
                                intent.putExtra("aa","del");
                                intent.putExtra("id",id);
                                intent.putExtra("company",company);
                                startActivity(intent);
                                break;
                            case -999:
                                hideProDialog();
                                showCustomToast("删除失败");
                                break;
                            default:
                                hideProDialog();
                                showCustomToast("删除失败");
                                break;
                        }
                    } catch (JSONException e) {
                         e.printStackTrace();
                         hideProDialog();
                         showCustomToast("删除失败");
                    }
                }

            });
}
    /**
     * The delete button uses its own listener from inView, so this interface method does nothing.
     */
    @Override
    public void onClick(View v) {}

    @Override
    protected void initEvents() {}
}
