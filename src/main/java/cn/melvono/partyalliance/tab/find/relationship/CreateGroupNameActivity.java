/*
 * Second step of group creation: collects an avatar, a group name, one or more regions and
 * industries, then passes them to CreateGroupConsummateActivity. The avatar goes through a bottom
 * popup (camera or gallery), then a crop, then a JPEG saved on external storage, then an upload to
 * "group/img". The server's answer fills headUpurl and headUrlId. Regions and industries come back
 * from child activities through onActivityResult, which fills cityIds, industrys and the two
 * labels. sendData reads that shared state and the label texts, so every field must be set before
 * "next" gets past validation.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.FileTools;
import com.eltarix.myview.RoundImageView;
import com.eltarix.myview.SelectHeadTools;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.StaticUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写群名称的界面
 */
public class CreateGroupNameActivity extends BasePartyAllianceActivity
		implements OnClickListener {
	/**
	 * Points at the live screen so other screens can reach it; set in onCreate and cleared in
	 * onDestroy.
	 */
	public static CreateGroupNameActivity instance;
	private RoundImageView iv_create_photo;
	/**
	 * URL of the uploaded avatar; uploadAvatar sets it to null when an upload starts and fills it
	 * only from a successful, parseable response, so sendData refuses to continue while it is
	 * null.
	 */
	private String headUpurl;
	private String inputname;
	/**
	 * Server id of the uploaded avatar, read from the same response as headUpurl and forwarded as
	 * "headUrlId".
	 */
	private String headUrlId;
	private EditText edit_inputname;// 群名称
	private TextView tv_input_hangye;// 行业
	private RelativeLayout rl_onclik_hangye;// 行业
	private TextView tv_input_area; // 所选地区
	private RelativeLayout rl_onclik_area; // 所选地区
	private TextView layout_choose, layout_photo;
	private PopupWindow avatorPop;
	private TextView tv_create_groups;// 创建群

	/**
	 * Region ids returned by ProvinceSelectActivity under "cityid"; sent back to it on the next
	 * open and forwarded as "input_areaCode".
	 */
	private ArrayList<Integer> cityIds;
	private String input_area;
	/**
	 * Industry codes from HangyeMultSelectorActivity; initData turns them into the industry label,
	 * and they are forwarded as "input_industryCode".
	 */
	private ArrayList<Integer> industrys;
	private boolean change;
	/**
	 * Request code for the industry selector; the region selector uses the literal 120, and
	 * onActivityResult tells the two apart by these codes.
	 */
	private static final int REQUESTCODE_HANGYE = 789;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_creategroupname);
		mTopView.setTitle("填写群名称(2/3)");
		instance = this;
		initEvents();
	}

	@Override
	protected void initEvents() {

		tv_create_groups = (TextView) findViewById(R.id.tv_commitcreate);
		tv_create_groups.setOnClickListener(this);

		tv_input_hangye = (TextView) findViewById(R.id.tv_input_hangye);
		rl_onclik_hangye = (RelativeLayout) findViewById(R.id.rl_onclik_hangye);
		rl_onclik_hangye.setOnClickListener(this);
        
		edit_inputname = (EditText) findViewById(R.id.edit_inputnames);
		tv_input_area = (TextView) findViewById(R.id.tv_input_area);
		rl_onclik_area = (RelativeLayout) findViewById(R.id.rl_onclik_area);
		rl_onclik_area.setOnClickListener(this);
		iv_create_photo = (RoundImageView) findViewById(R.id.iv_create_photo);
		iv_create_photo.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_create_photo:
			// 头像上传
			InputMethodManager imm = (InputMethodManager) getSystemService(CreateGroupNameActivity.INPUT_METHOD_SERVICE);
			// Closes the keyboard opened by the name field before the bottom popup appears over
			// the window.
			imm.hideSoftInputFromWindow(edit_inputname.getWindowToken(), 0); // 强制隐藏键盘
			showAvatarPop();
			break;
		case R.id.rl_onclik_area:
			// 群区域
			Intent intent = new Intent(this, ProvinceSelectActivity.class);
			// A previous selection is sent only when non-empty, so the first open carries no
			// "cityid" extra.
			if (cityIds != null && cityIds.size() > 0) {
				intent.putIntegerArrayListExtra("cityid", cityIds);
			}
			startActivityForResult(intent, 120);
			overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_onclik_hangye:
			// 行业
			Intent intents = new Intent(this, HangyeMultSelectorActivity.class);
			// Like the region case, the earlier industry codes go out as "select", and
			// HangyeMultSelectorActivity rebuilds its check marks from them.
			if (industrys != null && industrys.size() > 0) {
				intents.putIntegerArrayListExtra("select", industrys);
			}
			startActivityForResult(intents, REQUESTCODE_HANGYE);
			break;
		case R.id.tv_commitcreate:
			// 下一步
			sendData();

			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入后进入下一步
	 */
	private void sendData() {
		// 头像未上传成功时提示
		if (headUpurl == null || headUrlId == null) {
			Toast.makeText(this, "头像不能为空!", Toast.LENGTH_SHORT).show();
		}else{

		if (edit_inputname != null) {
			inputname = edit_inputname.getText().toString().trim();
		}
		if (tv_input_area != null) {
			input_area = tv_input_area.getText().toString()
					.trim();
		}
		// Checks run in order (avatar, name, region, industry), and only the first failure shows a
		// toast. The name must be 1 to 10 characters after trimming, so an 11-character name gets
		// the same toast as an empty one.
		if (inputname == null || inputname.length() <= 0 || inputname.length() > 10) {
			Toast.makeText(this, "群名称,不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (input_area == null || input_area.length() <= 0) {
				Toast.makeText(this, "省份,不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String input_hangye = tv_input_hangye.getText().toString()
						.trim();
				if (input_hangye == null || input_hangye.length() <= 0) {
					Toast.makeText(this, "行业,不能为空", Toast.LENGTH_SHORT).show();
				} else{
				// cityIds and industrys go out as lists; the region and industry checks read only
				// the label texts, not these lists.
				Intent intent = new Intent(this,
						CreateGroupConsummateActivity.class);
				intent.putExtra("headImg", headUpurl);
				intent.putExtra("inputname", inputname);
				intent.putExtra("input_area", input_area);
				intent.putExtra("input_areaCode", cityIds);
				intent.putExtra("input_industryCode", industrys);
				intent.putExtra("headUrlId", headUrlId);
				startActivity(intent);
				}
			}
		}
     }
	}

	// 打开相机选择相册选择上传的选项页

	private void showAvatarPop() {

		// The popup is shown only when external storage is present, because the camera and crop
		// results are kept there.
		if (!FileTools.hasSdcard()) {
			Toast.makeText(this, "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
		} else {
			View view = mInflater.inflate(R.layout.pop_layout_avatar, null);
			RelativeLayout rl_head_photo = (RelativeLayout) view
					.findViewById(R.id.partent);
			rl_head_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					avatorPop.dismiss();
				}
			});
			layout_choose = (TextView) view
					.findViewById(R.id.layout_choose);
			layout_photo = (TextView) view
					.findViewById(R.id.layout_photo);
			layout_photo.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					Log.d("zheng", "点击拍照");

					if (!FileTools.hasSdcard()) {
						Toast.makeText(CreateGroupNameActivity.this,
								"没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Storage is checked again at tap time before the camera starts, and the
						// popup is dismissed only when the camera really starts.
						SelectHeadTools.startCamearPicCut(
								CreateGroupNameActivity.this, null);
						avatorPop.dismiss();
					}

				}
			});
			layout_choose.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Log.d("zheng", "点击相册");
					SelectHeadTools
							.startImageCaptrue(CreateGroupNameActivity.this);
					avatorPop.dismiss();
				}
			});
			view.findViewById(R.id.layout_cancel).setOnClickListener(
					new OnClickListener() {
						public void onClick(View arg0) {
							avatorPop.dismiss();
						}
					});
			// The popup fills the whole window, so tapping its root view "partent" outside the
			// option rows also dismisses it.
			avatorPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// Returning true for ACTION_OUTSIDE consumes the touch after dismissing; any other
			// event returns false so the popup's own views still receive it.
			avatorPop.setTouchInterceptor(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						avatorPop.dismiss();
						return true;
					}
					return false;
				}
			});
			avatorPop.setTouchable(true);
			avatorPop.setFocusable(true);
			avatorPop.setOutsideTouchable(true);
			avatorPop.setBackgroundDrawable(new BitmapDrawable());
			avatorPop
					.setAnimationStyle(R.style.Animations_GrowFromBottom);
			avatorPop.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);

		}
	}

	boolean isFromCamera = false;
	int degree = 0;

	/**
	 * The camera and gallery requests both go on to the crop started by startPhotoZoom (size 300).
	 * Its result comes back as REQUEST_CROP.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SelectHeadTools.REQUEST_CAMERA:
			// This case reads the fixed file yflm.jpg instead of the returned data.
			if (resultCode != RESULT_CANCELED) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/yflm.jpg");
				SelectHeadTools.startPhotoZoom(this, FileTools.shareableUri(this, temp),
						300);
				isFromCamera = true;
			}
			break;
		case SelectHeadTools.REQUEST_GALLERY:
			if (data != null) {
				isFromCamera = false;
				// The gallery case reads the picked image's Uri from data, so a null data (nothing
				// picked) leaves the avatar unchanged.
				SelectHeadTools.startPhotoZoom(this, data.getData(), 300);
			}
			break;
		case SelectHeadTools.REQUEST_CROP:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop returns the bitmap itself under the "data" extra. saveUploadPic
					// writes it to a file and starts the upload, so the avatar fields change only
					// after the server answers.
					Bitmap photo = extras.getParcelable("data");
					saveUploadPic(photo);

				}
			}
			break;
		case 120:

			if (data != null) {
				// ProvinceSelectActivity returns ids under "cityid" and display names under
				// "itemLisdatas"; the names only fill the area label.
				cityIds = data.getIntegerArrayListExtra("cityid");
				List<String> itemLisdatas = data
						.getStringArrayListExtra("itemLisdatas");
				StringBuffer sb = new StringBuffer();
				if (itemLisdatas != null) {

					for (String str : itemLisdatas) {
						sb.append(str);
						// A separator follows each name only when there are two or more, including
						// after the last one: ["A"] gives "A", ["A","B"] gives "A;B;".
						if (itemLisdatas.size() > 1) {
							sb.append(";");
						}
					}
					tv_input_area.setText(sb);
				}
			}
			break;
		// 行业
		case REQUESTCODE_HANGYE:

			if (data != null) {
				// Codes are replaced only when the selector reports "change"; otherwise the
				// earlier industrys are kept and the label is simply rebuilt from them.
				change = data.getBooleanExtra("change", false);
				if (change) {
					industrys = data
							.getIntegerArrayListExtra("categoryid");
				}
				if (industrys != null) {
					initData(industrys);
				}
			}
			break;
		}
	}

	/**
	 * 将所选行业编号转换为行业名称并显示
	 * 
	 * @param industrys
	 */
	private void initData(ArrayList<Integer> industrys) {
		try {
			StringBuilder sBuilder = new StringBuilder();
			// Walks the code table, not the selection, so labels follow table order: if the codes
			// at positions 2 and 0 are selected, the text is item0;item2; before the trailing
			// semicolon is cut.
			for (int i = 0; i < StaticUtil.PROJECT_CODE.length; i++) {
				if (industrys.contains(StaticUtil.PROJECT_CODE[i])) {
					sBuilder.append(StaticUtil.PROJECT_ITEM[i] + ";");
				}
			}
			String name = null;
			if (sBuilder != null) {
				name = sBuilder.toString();
			}
			if (tv_input_hangye != null) {
				if (name != null) {
					// If nothing matched, name is "" and the label is cleared.
					if (name.length() > 1) {

						// Drops the final ';' that every appended name carries, so "X;Y;" becomes
						// "X;Y".
						tv_input_hangye.setText(name.substring(0,
								name.length() - 1));
					} else {
						tv_input_hangye.setText("");
					}
				}
			}
		} catch (Exception e) {
		}	
	}

	/**
	 * 将图片上传到服务器
	 * 
	 * @param picPath
	 */
	private void uploadAvatar(final String picPath) {
		showProDialog("上传中...");
		// Clearing the URL first means that a failed or unparseable upload leaves sendData blocked
		// with the "avatar empty" toast.
		headUpurl = null;
		final File myFile = new File(picPath);
		RequestParams params = new RequestParams();
		try {
			params.put("key",
					PartyAllianceApplication.getInstance_2().getUserKey());
			params.put("headImg", myFile, "application/octet-stream");
			AsyncHttpRequestUtil.post2("group/img",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Throwable e,
								JSONObject errorResponse) {
							super.onFailure(statusCode, e, errorResponse);
							showCustomToast("头像上传失败，请稍后重试");
							hideProDialog();
							// On failure the preview goes back to the default group picture,
							// because the cropped image was never shown locally.
							iv_create_photo
									.setImageResource(R.drawable.group_portrait);

						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							super.onSuccess(statusCode, response);
							try {
								Log.d("uploadAvatar", "修改成功" + response.toString());
								// The expected reply is {"datas":{"headImg":url,"id":id}}. A
								// missing key throws JSONException, which leaves headUpurl null;
								// the finally block still hides the progress dialog.
								JSONObject DATA = response
										.getJSONObject("datas");
								headUpurl = DATA.getString("headImg");
								headUrlId = DATA.getString("id");
								ImageLoader.getInstance().displayImage(
										headUpurl, iv_create_photo);
							} catch (JSONException e) {
							} finally {
								hideProDialog();
							}

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// The plain-text success callback only calls super, so a non-JSON
							// reply neither fills headUpurl nor hides the dialog here.
							super.onSuccess(statusCode, content);
						}
					});
		} catch (FileNotFoundException e) {
		}
	}

	// 保存图片
	@SuppressLint("SimpleDateFormat")
	private void saveUploadPic(Bitmap cameraBitmap) {
		FileOutputStream fOut = null;
		try {
			// Cropped avatars are collected in the yflm_photos folder on external storage; mkdirs
			// creates it on first use.
			String savePath = Environment.getExternalStorageDirectory() + "/yflm_photos";
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMddssSSS");
			// The name is "MT" plus the formatted time, with the ".jpg" extension.
			String fileName = "MT" + sdf.format(new Date()) + ".jpg";
			File f = new File(savePath, fileName);
			fOut = new FileOutputStream(f);
			// The bitmap is written fully at JPEG quality 100 before its path is handed to
			// uploadAvatar; the stream is closed in finally.
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			String picPath = f.getPath();
			uploadAvatar(picPath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null)
					fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer instance that
		// already replaced it is not erased.
		if (instance == this) {
			instance = null;
		}
	}

}
