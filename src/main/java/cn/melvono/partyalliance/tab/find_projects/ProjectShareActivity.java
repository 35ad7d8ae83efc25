/*
 * Runs a screen for sharing a project "footprint" made of a free-text remark, preset tags toggled
 * as checkboxes, and photos held in the static list Bimp.tempSelectBitmap. onCreate reads the
 * title and id extras, empties that shared list, fills the tag group and then calls initEvents to
 * wire the photo grid and the camera/album popup. Tapping the bottom bar checks that a remark or a
 * tag is present, then shareZongji POSTs everything and handles the server's status code. The grid
 * adapter is refreshed in onResume and onRestart so photos added while another screen was in front
 * show up.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.GridAdapter;

import com.android.photopicker.widgets.AlbumActivity;
import com.android.photopicker.widgets.Bimp;
import com.android.photopicker.widgets.FileUtils;
import com.android.photopicker.widgets.ImageItem;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.FileTools;
import com.eltarix.myview.MultipleTextViewGroup;
import com.welrovik.tools.EditTxtUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectShareActivity extends BasePartyAllianceActivity implements View.OnClickListener, MultipleTextViewGroup.OnMultipleTVItemClickListener, View.OnTouchListener {
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;
	PopupWindow avatorPop;
	/**
	 * Public static bitmap decoded from the add_project drawable in onCreate; it is reassigned
	 * each time this screen is created.
	 */
	public static Bitmap bimap;
	private RelativeLayout bottom_bar_look;
	private ScrollView scrollview;
	private TextView titTextView;
	private String tittle;
	private String proId;
	private EditText editText;
	/**
	 * Stays null until the first tag click, so null and empty both mean no tag is selected.
	 */
	private List<String> selectNote;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_project_share);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.add_project);
		parentView = getLayoutInflater().inflate(R.layout.activity_selectimg,		 null);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.setOnTouchListener(this);
		bottom_bar_look = (RelativeLayout) findViewById(R.id.bottom_bar_look);
		bottom_bar_look.setOnClickListener(this);
		tittle = getIntent().getStringExtra("tittle");
		proId = getIntent().getStringExtra("id");
		// The photo list is static and outlives this screen, so it is emptied here to keep photos
		// from an earlier share out of this one.
		if (Bimp.tempSelectBitmap.size() != 0) {
			Bimp.tempSelectBitmap.clear();
		}
		editText = (EditText) findViewById(R.id.et_share);
		
		titTextView = (TextView) findViewById(R.id.tittle);
		titTextView.setText(tittle);

//		条目选择
		List<String> dataList = new ArrayList<String>();
		dataList.add("工地现场正在施工");
		dataList.add("有意合作一起攻单请加好友");
		dataList.add("工地现场还未开工");
		dataList.add("项目不错正在跟进中");
		dataList.add("已经联系到项目关键人");
		dataList.add("一些材料还未定样");
		dataList.add("了解一些项目的资金情况");
		dataList.add("项目需队伍及厂家配合");
		MultipleTextViewGroup rl = (MultipleTextViewGroup) findViewById(R.id.rl_text);
		rl.setOnMultipleTVItemClickListener(this);
		rl.setTextViews(dataList);

		setTitle("分享项目足迹");
		initEvents();

	}
	
	/**
	 * Called before the picker popup opens, so the keyboard does not stay over it.
	 */
	public void hideKeyboard() {  
	    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	}

	@Override
	protected void initEvents() {
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		showAvatarPop();
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The cell whose position equals the photo count, one past the last photo, opens
				// the picker; a lower position removes that photo and refreshes the grid.
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					hideKeyboard();
					avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
					avatorPop.showAtLocation(ProjectShareActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				} else if (Bimp.tempSelectBitmap.size() > arg2) {
					Bimp.tempSelectBitmap.remove(arg2);
					adapter.update();
				}
			}
		});
	}

	public String getString(String demo) {
		if (demo == null) {
			return "";
		}
		for (int i = demo.length() - 1; i > 0; i--) {
			demo.charAt(i);
		}
		return null;
	}

	@Override
	protected void onRestart() {
		if(adapter!=null){
			adapter.update();
		}
		super.onRestart();
	}

	@Override
	public void onRightClicked(View v) {
		super.onRightClicked(v);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bottom_bar_look:
			// Sent on every tap, before the project id check and before validation.
			RequestDo(mApplication.getUserKey(),"39", null, this, false);	
			if(proId!=null){	
				boolean sharecontent = true;
				boolean sharenote = true;
				sharecontent = editText.getText().toString().trim().equals("")?false:true;
				// sharenote is false when no tag was ever clicked (null) or every clicked tag was
				// unchecked again (empty).
				sharenote = (selectNote==null)?false:(selectNote.size()==0)?false:true;
				// Either a non-blank remark or at least one tag is enough; with neither, only the
				// toast is shown and nothing is sent.
				if(sharecontent==false&&sharenote==false){
					showCustomToast("请选择分享标签或者填写分享内容");
					break;
				}
				shareZongji(proId, editText.getText().toString().trim());
			}
			break;

		default:
			break;
		}
	}

	private static final int TAKE_PICTURE = 0x000001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result without extras, including a null intent, is ignored before the request code
		// is checked.
		if(data == null || data.getExtras() == null ) return;
		switch (requestCode) {
		case TAKE_PICTURE:
			// At most 6 photos are kept; with 6 already present, a new capture is dropped
			// silently.
			if (Bimp.tempSelectBitmap.size() < 6) {
				// The current time in milliseconds serves as the saved file name.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				File file = FileUtils.saveBitmap(bm,fileName);
				ImageItem takePhoto =new ImageItem();
				takePhoto.setBitmap(bm);
				// If saving fails the item keeps only its bitmap and no path, so shareZongji skips
				// it when building the upload.
				if(file!=null){
					takePhoto.setImagePath(file.getPath());
				}

				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.update();
		}

	}

	private void showAvatarPop() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_layout_avatar, null);

		RelativeLayout partent = (RelativeLayout)view.findViewById(R.id.partent);
		partent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				avatorPop.dismiss();
			}
		});
		layout_choose = (TextView) view.findViewById(R.id.layout_choose);
		layout_photo = (TextView) view.findViewById(R.id.layout_photo);
		layout_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ProjectShare","点击拍照");

				avatorPop.dismiss();
				// The camera is only launched when FileTools reports an SD card; otherwise a toast
				// is shown.
				if (!FileTools.hasSdcard()) {
					Toast.makeText(ProjectShareActivity.this, "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
				} else {
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
			}
		});
		layout_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ProjectShare","点击相册");
				avatorPop.dismiss();
				// Started without a result request; the grid is reloaded from the shared list in
				// onResume when this screen returns.
				Intent intent = new Intent(ProjectShareActivity.this, AlbumActivity.class);
			      startActivity(intent);
			}
		});
		view.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				avatorPop.dismiss();
			}
		});
		

		// Created at full size, but the width and height set below replace this with full width
		// and wrap-content height.
		avatorPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Touches outside the popup dismiss it and are consumed here.
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow's outside-touch handling relies on one.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
	}

	TextView layout_choose;
	TextView layout_photo;
	/**
	 * Raw screen Y positions from onTouch, used to measure vertical travel between finger down and
	 * up.
	 */
	private float mLastY;
	private float mFirstY;


	@Override
	public void onMultipleTVItemClick(View view, int position) {
		CheckBox checkBox = (CheckBox) view;
		String content = checkBox.getText().toString();

		if(!EditTxtUtils.isNull(content)){
			if(selectNote == null){
				selectNote = new ArrayList<String>();
			}
			
			if(checkBox.isChecked()){
				checkBox.setTextColor(Color.parseColor("#ffffff"));				
				if(!selectNote.contains(content)){
					selectNote.add(content);
				}
			}else{
				checkBox.setTextColor( getResources().getColor(R.color.six_gray));	
				if(selectNote.contains(content)){
					selectNote.remove(content);
				}
			}
		}
	}
	
	/**
	 * 分享项目足迹
	 */
	private void shareZongji(String proId,String content) {

		// Without a network nothing is sent and no message is shown.
		if(hasNetwork()){

			// The bar is disabled while the request runs; onFailure and the finally block of
			// onSuccess re-enable it after any response.
			bottom_bar_look.setClickable(false);
			showProDialog("加载中……");
			HttpUtils httpUtils = new HttpUtils();

			String rul = PartyAllianceApplication.BASE_URL + "project_web/project/share";// 请求的服务器地址

			// Cached responses for this request expire after 5 seconds.
			httpUtils.configCurrentHttpCacheExpiry(5 * 1000);// 设置缓存过期时间
			RequestParams params=new RequestParams();
			
			params.addQueryStringParameter("key", mApplication.getUserKey());
			params.addQueryStringParameter("projectId", proId);
			params.addQueryStringParameter("remark", content);
			params.addQueryStringParameter("toast", "toast");
			
			//拼标签字符串
			if(selectNote!=null && selectNote.size()>0){
				StringBuilder  builder = new StringBuilder();
				for (int i = 0; i < selectNote.size(); i++) {
					if(i!=selectNote.size()-1){
						builder.append(selectNote.get(i)).append("#");
					}else{
						builder.append(selectNote.get(i));
					}					
				}
				params.addQueryStringParameter("tag", builder.toString());
			}
			
			// Part names follow list positions, so a skipped photo leaves a gap: if item 1 has no
			// path or file, the parts sent are file0 and file2.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				String path = Bimp.tempSelectBitmap.get(i).getImagePath();
				if(path!=null){
					File file = new File(path);
					if (file.exists()) {
						params.addBodyParameter("file" + i, file);
					}
				}
			}
			
			httpUtils.send(HttpRequest.HttpMethod.POST, rul, params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					bottom_bar_look.setClickable(true);
					showCustomToast("网络请求失败，请稍后再试");
					hideProDialog();
				}

				@Override
				public void onSuccess(
						ResponseInfo<String> arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						// status is read as a string and parsed; a non-numeric value throws
						// NumberFormatException, which is caught, so no toast appears but the
						// dialog is still hidden.
						int code = Integer.valueOf(jsonObject.getString("status"));

						switch (code) {
						// Status -6 logs the user out through the base activity.
						case -6://用户登录信息失效,请重新登录
							QuitLogin(ProjectShareActivity.this);
							break;
						case -2:
							bottom_bar_look.setClickable(false);
							String meString = jsonObject.optString("msg", null);
							if (meString!=null) {
								showCustomToast(meString);
							}
							break;
						case 200:
							// A server message takes priority over the default success toast.
							String me = jsonObject.optString("msg", null);
							if (me!=null) {
								showCustomToast(me);
							}else {
								if (ShareProjectNoteActivity.instance!=null) {
									ShareProjectNoteActivity.refresh = true;
								}
								showCustomToast("分享成功");
							}
							// This overwrites the earlier assignment: refresh becomes true exactly
							// when a ShareProjectNoteActivity instance exists, so the list screen
							// can reload after this one finishes.
							ShareProjectNoteActivity.refresh = ShareProjectNoteActivity.instance != null;
							finish();
							break;
						case 301:
							bottom_bar_look.setClickable(false);
							String me1 = jsonObject.optString("msg", null);
							if (me1!=null) {
								showCustomToast(me1);
							}
							break;
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						hideProDialog();
						bottom_bar_look.setClickable(true);
					}
				}
			});
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:  
				mFirstY = event.getRawY();
				mLastY = mFirstY;
				break;
			case MotionEvent.ACTION_UP:  
				int delite = (int) (mLastY - mFirstY);
				if (!(delite >= -100 && delite <= 100) && EditTxtUtils.KeyBoard(editText)) { 
				        EditTxtUtils.HideKeyboard(editText); 

				}
				break;
			case MotionEvent.ACTION_MOVE:  
				mLastY = event.getRawY();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		// Returning false lets the ScrollView still handle the touch and scroll, and any exception
		// thrown above is swallowed.
		return false;
	}


}
