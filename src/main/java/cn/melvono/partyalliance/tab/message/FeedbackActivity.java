/*
 * Shows one text box that works in one of two modes, picked by the "types" intent extra:
 * "suggestion" sends free-text feedback, and "product" edits the member's supplied-products field,
 * pre-filled from the "content" extra. initEvents sets the title, the right-button label and the
 * text-area size for the mode. It also attaches a watcher that keeps the trimmed text in temp and
 * sets the colour and hint, then opens the soft keyboard after 200 ms. The top bar's right button
 * calls sendTextFeedback, which posts to an endpoint for the mode. On status 200, suggestion mode
 * moves to MainTabActivity after 1.5 s, while product mode hands the text back with result code
 * 500 and finishes.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BasePartyAllianceActivity {

	private EditText feedback_edittxt;
	private LinearLayout ll_layouts;
	// 存放参数类型的全局变量
	private String ParamscurrentType;
	// 传入的内容参数
	private String content;
	/**
	 * Relative endpoint path, assigned in sendTextFeedback only for the "suggestion" and "product"
	 * modes.
	 */
	private String feedbackurl;
	/**
	 * Last trimmed text seen by the watcher, or the pre-filled content; product mode returns it
	 * when saving succeeds.
	 */
	private String temp;
	/**
	 * Mode from the "types" extra; it is also appended to the analytics page name, so each mode is
	 * tracked as a separate page.
	 */
	private String types;
	private RelativeLayout rl_pay_attention_to;
	/**
	 * Replaced on every showProgressDialog call; hideProgressDialog dismisses only the most recent
	 * one.
	 */
	private DialogLoading dialogloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before initEvents, because initEvents looks up its views with
		// findViewById.
		addContentView(R.layout.activity_feedback);
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Gives a page name such as "FeedbackActivityproduct", which must match the onPageEnd name
		// in onPause.
		MobclickAgent.onPageStart("FeedbackActivity" + types);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity" + types);
	}

	@Override
	protected void initEvents() {
		// 获取类型值
		types = getIntent().getStringExtra("types");

		// 根据类型跳转
		switch (types) {
		// Product mode saves to the member profile; the right button reads 保存.
		case "product":
			setTitle("添加供应产品");
			mTopView.setRightText("保存");
			// 定义命令参数
			ParamscurrentType = "2";
			// The text passed in by the caller, trimmed, is used to pre-fill the box below.
			content = getIntent().getStringExtra("content").toString().trim();
			break;

		case "suggestion":
			setTitle("意见反馈");
			mTopView.setRightText("提交");
			// 设置值
			ParamscurrentType = "1";
			break;
		}

		feedback_edittxt = (EditText) findViewById(R.id.feedback_edittxt);
		ll_layouts = (LinearLayout) findViewById(R.id.ll_layouts);
		rl_pay_attention_to = (RelativeLayout) findViewById(R.id.pay_attention_to);
		// The screen height is read so the text area can be sized as a fraction of the display.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Height is in pixels; for example, 1920 gives 640 in suggestion mode and 384 in product
		// mode.
		int height = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The new params start with zero margins, so these set 20 px bottom and 44 px top.
		params.bottomMargin += 20;
		params.topMargin += 44;
		// Suggestion mode uses a taller box with 28 px side margins and shows the notice block.
		if ("suggestion".equals(types)) {
			params.height = height / 3;
			params.leftMargin += 28;
			params.rightMargin += 28;
			rl_pay_attention_to.setVisibility(View.VISIBLE);
			ll_layouts.setLayoutParams(params);

		} else if ("product".equals(types)) {
			// Pre-filled text is shown dark with the cursor at its end, and temp is seeded so that
			// saving without editing still returns this text.
			if (content != null && content.length() > 0) {

				int color = Color.parseColor("#333333");
				feedback_edittxt.setTextColor(color);
				feedback_edittxt.setText(content);
				feedback_edittxt.setSelection(content.length());
				temp = content;
			} else {
				feedback_edittxt.setHint("请输入可供应的产品（例如：建筑钢材）");
			}
			params.height = height / 5;
			ll_layouts.setLayoutParams(params);


			// The notice block only applies to suggestions.
			rl_pay_attention_to.setVisibility(View.GONE);

		}

		/**
		 * Edit输入触发的事件
		 */
		feedback_edittxt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * Edit编辑完成后触发的事件
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// 把用户填写的内容保存在一个Edit中,交给TEMP全局变量
				temp = feedback_edittxt.getText().toString().trim();
				// Non-empty text is dark; an empty box turns light grey.
				if (temp.length() > 0) {
					int color = Color.parseColor("#333333");
					feedback_edittxt.setTextColor(color);
				} else {
					int color = Color.parseColor("#c2c2c2");
					feedback_edittxt.setTextColor(color);
				}

				// At 500 or more trimmed characters only a toast and a hint are shown; the typed
				// text is left as it is.
				if (temp.length() >= 500) {
					if ("suggestion".equals(types)) {
						Toast.makeText(FeedbackActivity.this,
								"请输入的反馈在500字以内", 2)
								.show();
						feedback_edittxt.setHint("请输入反馈(限500字以内)");
					} else if ("product".equals(FeedbackActivity.this.types)) {
						feedback_edittxt.setHint("请输入可供应的产品（例如：建筑钢材）");
						Toast.makeText(FeedbackActivity.this,
								"请输入的供应产品在500字以内", 2)
								.show();
					} else {
						FeedbackActivity.this.showCustomToast("文字500字以内哦!");
					}

				} else {
				// When the box is emptied, the mode's hint is restored.
				if (temp.length() <= 0) {
					if ("suggestion".equals(types)) {

							feedback_edittxt.setHint("请输入反馈(限500字以内)");
						} else if ("product".equals(FeedbackActivity.this.types)) {

							feedback_edittxt.setHint("请输入可供应的产品（例如：建筑钢材）");
						} else {
							FeedbackActivity.this.showCustomToast("文字500字以内哦!");
						}
					}
				}
			}
		});

		// The keyboard opens 200 ms after setup; the task cancels its own timer, so the timer runs
		// only once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) feedback_edittxt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(feedback_edittxt, 0);
				timer.cancel();
			}
		}, 200);
	}

	@Override
	public void onRightClicked(View v) {
		super.onRightClicked(v);
		// The right button (保存 or 提交) is the only trigger for submission.
		sendTextFeedback();
	}

	private void sendTextFeedback() {
		// Trimmed text; if it is empty, a toast for the mode is shown and no request is sent.
		String contents = feedback_edittxt.getText().toString().trim();
		if (contents != null && contents.length() > 0) {
			showProgressDialog("加载中...");
			// 请求参数
			RequestParams params = new RequestParams();
			// Every request carries the user key.
			params.put("key", mApplication.getUserKey());

			if ("suggestion".equals(types)) {

				params.put("content", feedback_edittxt.getText().toString()
						.trim());
				// 请求地址
				feedbackurl = "qlm_lm/msn_log/add_feedback.do";

			} else if ("product".equals(types)) {
				// Product mode sends the field name and its new value to the member-info edit
				// endpoint.
				params.put("editItem", "gycp");
				// 请求参数
				params.put("itemValue", feedback_edittxt.getText().toString()
						.trim());
				// 请求地址
				feedbackurl = "qlm_lm/memberinfo/edit_info_newgy.do";
			}
			AsyncHttpRequestUtil.post(feedbackurl, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// On a request failure the user is asked to retry and the dialog is
							// dismissed.
							showCustomToast("操作失败，请重试");
							super.onFailure(statusCode, headers, responseBody,
									error);
							hideProgressDialog();

						}

						@Override
						public void onSuccess(JSONObject object) {
							super.onSuccess(object);
							try {
								hideProgressDialog();
								// The status arrives as a string; a non-numeric value ends in the
								// NumberFormatException catch.
								int status = Integer.valueOf(object
										.getString("status"));
								switch (status) {
								case 200:
									if ("suggestion".equals(types)) {
										Toast.makeText(FeedbackActivity.this,
												"非常感谢，正在提交您的意见!", 2000)
												.show();
										// The thank-you toast stays up for 1500 ms before
										// MainTabActivity opens; this activity is not finished
										// here.
										final Timer timer = new Timer();// 实例化Timer类
										timer.schedule(new TimerTask() {
											public void run() {
												Intent data = new Intent(
														FeedbackActivity.this,
														MainTabActivity.class);
												startActivity(data);
												timer.cancel();
											}
										}, 1500);
									} else if ("product"
											.equals(FeedbackActivity.this.types)) {

										Intent intent = new Intent(
												FeedbackActivity.this,
												MyMessageActivity.class);

										// temp is the last trimmed text seen by the watcher, or the
										// pre-filled value. It stays null if the box was never
										// edited and had no pre-filled text, and then no extra is
										// added.
										if (temp != null) {
											intent.putExtra("itemValue", temp);
										}
										// Returns to the caller with result code 500 and the saved
										// text in "itemValue".
										setResult(500, intent);
										finish();
									} else {
										FeedbackActivity.this.showCustomToast("提交成功!");
									}
									break;
								// Server-side network error.
								case -2:
									Toast.makeText(FeedbackActivity.this,
											"网络异常！", 2000).show();
									break;
								// Over-length rejection; the message depends on the mode. Any
								// other status shows nothing beyond closing the dialog.
								case -999:
									if ("suggestion".equals(types)) {
										Toast.makeText(FeedbackActivity.this,
												"请输入的反馈在500字以内！", 2000)
												.show();
									} else if ("product"
											.equals(FeedbackActivity.this.types)) {
										Toast.makeText(FeedbackActivity.this,
												"请输入的供应产品在500字以内！", 2000)
												.show();
									} else {
										FeedbackActivity.this
												.showCustomToast("请输入的文字在500字以内!");
									}

								}

							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// The dialog is dismissed on every success path, including parse
								// errors.
								hideProgressDialog();
							}

						}
					});
		} else {
			if ("suggestion".equals(types)) {
				showCustomToast("意见不能为空哦!");
			} else if ("product".equals(types)) {
				showCustomToast("供应产品不能为空哦!");
			} else {
				showCustomToast("文字不能为空哦!");
			}
		}

	}

	private void showProgressDialog(String str) {
		// A new dialog is created on each call, and the reference to the previous one is dropped.
		dialogloading = new DialogLoading();
		dialogloading.createLoadingDialog(FeedbackActivity.this, str);
	}

	private void hideProgressDialog() {
		// The null check covers a hide that is called before any show.
		if (dialogloading != null)
			dialogloading.disMiss();

	}
}
