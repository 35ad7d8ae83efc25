/*
 * Shows one project's notes in a paged list whose header holds an editor for a new note: text, an
 * optional alarm time and up to six pictures. The pictures sit in the shared static
 * Bimp.tempSelectBitmap list. initViews builds the header and one popup, and initEvents loads page
 * 1 through getNote. saveNote posts the note with its compressed pictures, then clears the editor
 * and reloads page 1. A long press picks a note into editData, and EditNote deletes it or sets or
 * clears its alarm with PUT or DELETE on the same endpoint. The page field is shared by getNote,
 * onRefresh and onLoadMore, and each failure path rolls it back.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.MynoteAdapter;
import cn.melvono.partyalliance.MynoteAdapter.OnRecyclerViewItemClickListener;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.data.GridAdapter;
import cn.melvono.partyalliance.data.MynoteData;
import cn.melvono.partyalliance.tab.mine.GridViewOverWrite;
import cn.melvono.partyalliance.utility.ImageFactory;

import com.android.photopicker.widgets.AlbumActivity;
import com.android.photopicker.widgets.Bimp;
import com.android.photopicker.widgets.FileUtils;
import com.android.photopicker.widgets.ImageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.eltarix.myview.FileTools;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveData;
import com.welrovik.tools.EditTxtUtils;
import com.ycf.blogchoose.datedialog.DateTimePickerDialog;
import com.ycf.blogchoose.datedialog.DateTimePickerDialog.OnDateTimeSetListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meno:项目笔记
 */
public class ProjectNoteViewPagerFragment extends BasePartyAllianceFragment implements OnClickListener, MyListView.IXListViewListener, OnRecyclerViewItemClickListener,OnTouchListener {
    private MyListView mListView;
    private PartyAllianceApplication app;
    private TextView areas, time, tv_tittle;
    private RelativeLayout rl_save_note;//保存笔记
    private EditText ed_note;
    /**
     * Note picked by the last long press; EditNote acts on it and updates it in place after a
     * successful reply.
     */
    private MynoteData editData;
    private LinearLayout ll_biji;
    private ImageView iv_addImage;//添加图片
    /**
     * One popup serves two menus, picture source and note actions; each button decides what to do
     * by reading its current label, so the labels must be set before the popup is shown.
     */
    PopupWindow avatorPop;
    private String projectId;
    private MynoteAdapter noteAdapter;
    TextView layout_choose, layout_photo;
    private static final int TAKE_PICTURE = 1;//请求照相
    private GridViewOverWrite noScrollgridview;
    private GridAdapter adapter;
    /**
     * Alarm time for the new note, as milliseconds in decimal text; null means saveNote sends no
     * timing.
     */
    private String dateString;
    private TextView timer;
    /**
     * Backing list handed to noteAdapter; getNote clears or appends to it and then notifies the
     * adapter.
     */
    private ArrayList<MynoteData> noteList = new ArrayList<MynoteData>();
    /**
     * One-based page sent as pg. onLoadMore raises it before fetching, refresh, save and edit
     * reset it to 1, and failed loads step it back so the same page is asked for again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_viewpager_note, container, false);
        if (app == null) app = (PartyAllianceApplication) getActivity().getApplication();
        // The picture list is static and outlives this screen, so it is emptied here to keep
        // earlier picks out of a new note.
        if (Bimp.tempSelectBitmap.size() != 0) {
            Bimp.tempSelectBitmap.clear();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Notes are only loaded when this argument is present, as initEvents checks it for null.
        projectId = getArguments().getString("projectId");
        // The editor lives in a list header inflated with no parent, so its views are looked up on
        // the header view and not on the fragment's layout.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_note_header, null);
        ll_biji = (LinearLayout) view.findViewById(R.id.ll_biji);
        mListView = (MyListView) findViewById(R.id.lv_my_note);
        // Load-more stays off until getNote receives a full page; pull-to-refresh stays off for
        // the whole screen.
        mListView.setPullLoadEnable(false);
        mListView.setDividerHeight(0);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.addHeaderView(view);
        view.findViewById(R.id.picker_timer).setOnClickListener(this);
        rl_save_note = (RelativeLayout) view.findViewById(R.id.save_note);
        rl_save_note.setOnClickListener(this);
        timer = (TextView) view.findViewById(R.id.timer);
        ed_note = (EditText) view.findViewById(R.id.et_note);
        areas = (TextView) view.findViewById(R.id.areas);
        time = (TextView) view.findViewById(R.id.time);
        tv_tittle = (TextView) view.findViewById(R.id.tittle);
        noScrollgridview = (GridViewOverWrite) view.findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Must run before the click handlers below, which relabel layout_choose and layout_photo.
        showAvatarPop();//弹出框
        noteAdapter = new MynoteAdapter(mActivity, noteList);
        mListView.setAdapter(noteAdapter);
        mListView.setOnTouchListener(this);
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The code treats the first two list positions as header rows, so notes start at
                // position 2; a long press at position 2 picks noteList item 0, and presses on the
                // headers do nothing.
                if (arg2 > 1) {
                    editData = noteAdapter.getItem(arg2 - 2);
                    layout_choose.setTextColor(getResources().getColor(R.color.red_f25555));
                    layout_choose.setText("删除笔记");
                    // The second button offers to set an alarm when the note has no timing and to
                    // cancel it otherwise, and that label later picks the request EditNote sends.
                    if (EditTxtUtils.isNull(editData.getTiming())) {
                        layout_photo.setText("设置闹钟");
                    } else {
                        layout_photo.setText("取消闹钟");
                    }
                    avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
                    avatorPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                return false;
            }
        });
        adapter = new GridAdapter(mActivity);
        noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid cell right after the selected pictures is the add button. With two
                // pictures, position 2 opens the picture menu, while positions 0 and 1 remove that
                // picture and redraw the grid.
                if (position == Bimp.tempSelectBitmap.size()) {
                    hideKeyboard();
                    layout_choose.setTextColor(getResources().getColor(R.color.blue));
                    layout_choose.setText("从相册选择");
                    layout_photo.setText("拍照");
                    avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
                    avatorPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    if (Bimp.tempSelectBitmap.size() > position) {
                        Bimp.tempSelectBitmap.remove(position);
                        adapter.update();
                    }
                }
            }
        });
        noScrollgridview.setAdapter(adapter);
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent ev) {
        try {
        // Tracks a vertical drag over the list. ACTION_DOWN stores the start Y, ACTION_MOVE the
        // latest Y, and ACTION_UP hides the keyboard when the travel passes 100 pixels either way:
        // starting at 500 and last moving to 380 gives -120, so the keyboard is hidden.
        switch (ev.getAction()) {
          //当手指按下的时候
          case MotionEvent.ACTION_DOWN:
              mFirstY = ev.getRawY();  
              mLastY = mFirstY;
              break;
          //当手指离开的时候
          case MotionEvent.ACTION_UP:
              int delite=(int) (mLastY - mFirstY);
               if(delite<-100||delite>100){
                   if (EditTxtUtils.KeyBoard(ed_note)) {//判断键盘是否弹出
                       EditTxtUtils.HideKeyboard(ed_note);
                   }
               }
              break;
          case MotionEvent.ACTION_MOVE:
              mLastY = ev.getRawY();
              break;
          default:
              break;
        }
        } catch (Exception e) {

        }
        // Returning false leaves the event to the list, so scrolling and item clicks keep working.
        return false;
    }
    private float mFirstY;
    private float mLastY;

    @Override
    protected void initEvents() {
        // Notes are fetched only when initViews found a projectId.
        if (projectId != null) {
            getNote(projectId);//获取我的笔记列表
        }
    }

    int i = 0;

    /**
     * Builds the shared popup once, at view setup. Both action buttons dismiss it first, then
     * branch on their label text.
     */
    private void showAvatarPop() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.pop_layout_avatar, null);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.partent);
        // The outer layout fills the screen, so a tap beside the buttons closes the popup.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                avatorPop.dismiss();
            }
        });
        layout_choose = (TextView) view.findViewById(R.id.layout_choose);
        layout_photo = (TextView) view.findViewById(R.id.layout_photo);
        layout_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("zheng", "点击拍照");
                avatorPop.dismiss();
                // Alarm mode: the picked time goes to EditNote as milliseconds in decimal text
                // through a PUT for the long-pressed note.
                if (layout_photo.getText().equals("设置闹钟")) {
                    DateTimePickerDialog dialog = new DateTimePickerDialog(mActivity, System.currentTimeMillis());
                    dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
                        public void OnDateTimeSet(AlertDialog dialog, long date) {
                            String alarmDate = new StringBuilder(String.valueOf(date)).toString();
                            if (editData != null && alarmDate != null) {
                                EditNote(editData.getNoteId() + "", HttpMethod.PUT, alarmDate);
                            }
                        }
                    });
                    dialog.show();
                } else if (layout_photo.getText().equals("取消闹钟")) {
                    // An empty timing is sent to clear the alarm.
                    EditNote(editData.getNoteId() + "", HttpMethod.PUT, "");
                } else if (FileTools.hasSdcard()) {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The result comes back to onActivityResult under TAKE_PICTURE.
                    startActivityForResult(openCameraIntent, TAKE_PICTURE);
                } else {
                    Toast.makeText(mActivity, "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout_choose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("zheng", "点击相册");
                avatorPop.dismiss();
                // A null date makes EditNote leave timing out of the DELETE request.
                if (layout_choose.getText().equals("删除笔记")) {
                    EditNote(editData.getNoteId() + "", HttpMethod.DELETE, null);
                } else {
                    // After the album screen closes, onResume redraws the grid so the new picks
                    // show.
                    startActivity(AlbumActivity.class);
                }
            }
        });
        view.findViewById(R.id.layout_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                avatorPop.dismiss();
            }
        });
        // Created full size, then the height is changed to WRAP_CONTENT below, so the popup only
        // covers its own content.
        avatorPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Touches outside the popup window close it and are consumed.
        avatorPop.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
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
        // A background drawable is set because on older Android versions a PopupWindow without one
        // ignores outside touches and the back key.
        avatorPop.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the picture grid from the static list, which the album screen may have changed.
        if (adapter != null) adapter.update();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera intent has no output file, so the picture arrives only as a small bitmap in
        // the "data" extra, and a result without extras is ignored.
        if (data != null && data.getExtras() != null && data != null) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // At most six pictures; a seventh shot is dropped without notice.
                    if (Bimp.tempSelectBitmap.size() < 6) {
                        // The file name is the current time in milliseconds.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        File file=FileUtils.saveBitmap(bm, fileName);
                        System.out.println("文件长度"+(file != null ? file.length() : 0));
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setBitmap(bm);
                        // The path is only set when saving worked, and saveNote skips pictures
                        // that have no path.
                        if (file != null)
                            takePhoto.setImagePath(file.getPath());
                        Bimp.tempSelectBitmap.add(takePhoto);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the picked time for the next save and shows it formatted in the header.
     */
    private void showDialog() {
        DateTimePickerDialog dialog = new DateTimePickerDialog(mActivity, System.currentTimeMillis());
        dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                dateString = new StringBuilder(String.valueOf(date)).toString();
                timer.setText(getStringDate(date));
            }
        });
        dialog.show();
    }

    // 隐藏软键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_note.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Formats milliseconds as "yyyy.MM.dd HH:mm" in the default time zone; the Long can be passed
     * straight in because DateFormat.format accepts a Number as epoch milliseconds.
     */
    private String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picker_timer:
                showDialog();
                break;
            case R.id.save_note:
                // Runs on every tap of save, before the content check.
                BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(),"37",null,mActivity,false);
                // Content is trimmed first, so text of only spaces counts as empty.
                if (ed_note.getText().toString().trim().equals("")) {
                    showCustomToast("请输入笔记内容");
                } else {
                    saveNote(projectId, dateString, ed_note.getText().toString().trim());//保存笔记
                }
                break;
            default:
                break;
        }
    }

    private void saveNote(String projectId, String date, String content) {
        if (mActivity.hasNetwork()) {
            // Blocks double submits until a callback re-enables the button; with no network
            // nothing is sent and the button stays enabled.
            rl_save_note.setClickable(false);//button设置在网络请求完毕前不可点击
            mActivity.showProDialog("加载中……");
            HttpUtils httpUtils = new HttpUtils();
            String rul = PartyAllianceApplication.BASE_URL + "project_web/project/note";
            httpUtils.configCurrentHttpCacheExpiry(5000);
            RequestParams params = new RequestParams();
            // Text fields go in the query string and pictures in the POST body.
            params.addQueryStringParameter("key", mApplication.getUserKey());
            params.addQueryStringParameter("projectId", projectId);
            params.addQueryStringParameter("projectNote", content);
            if (!EditTxtUtils.isNull(date)) {
                params.addQueryStringParameter("timing", date);
            }
            // Each picture with a path is recompressed from its bitmap into the cache directory
            // and attached under its index. A second picture saved as photo.jpg becomes
            // note_1_photo.jpg, sent as file1.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String path=Bimp.tempSelectBitmap.get(i).getImagePath();
                if (path!=null) {
                    File file=new File(path);
                    System.out.println("文件长度"+file.length());
                    File out=new File(mActivity.getCacheDir(), "note_" + i + "_" + file.getName());
                    ImageFactory.compressBmpToFile(Bimp.tempSelectBitmap.get(i).getBitmap(),out);
                    System.out.println("压缩之后文件长度"+out.length());
                    // Only a file the compressor actually wrote is attached.
                    if (out.exists()) {
                        params.addBodyParameter("file" + i, out);//加入图片
                    }
                }
            }
            httpUtils.send(HttpMethod.POST, rul,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            if (mActivity == null) {
                                return;
                            }
                            mActivity.showCustomToast("网络请求失败，请稍后再试");
                            rl_save_note.setClickable(true);//button设置在网络请求完毕前可点击
                            mActivity.hideProDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            try {
                                // The status arrives as a string and is parsed; only 200 changes
                                // anything, and other codes just end the progress state.
                                int status = Integer.valueOf(new JSONObject(response.result).getString("status"));
                                switch (status) {
                                    case 200:
                                        // On success the editor is reset, the alarm dropped and
                                        // page 1 reloaded so the new note shows.
                                        Bimp.tempSelectBitmap.clear();//保存成功清空图片集合
                                        ed_note.setText("");

                                        timer.setText("");
                                        dateString = null;
                                        adapter.update();
                                        page = 1;
                                        getNote(projectId);//保存成功后刷新列表
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                mActivity.hideProDialog();
                                rl_save_note.setClickable(true);//button设置在网络请求完毕前可点击
                            }
                        }
                    });
        }

    }

    /**
     * Loads one page of notes for the project. Page 1 replaces the list and later pages append to
     * it.
     */
    @SuppressWarnings("unchecked")
    private void getNote(String projectId) {
        if (mActivity.hasNetwork()) {
            mActivity.showProDialog("加载中……");
            HttpUtils httpUtils = new HttpUtils();
            String rul = PartyAllianceApplication.BASE_URL + "project_web/project/note";
            httpUtils.configCurrentHttpCacheExpiry(2000);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("key", mApplication.getUserKey());
            params.addQueryStringParameter("projectId", projectId);
            params.addQueryStringParameter("pg", page + "");
            httpUtils.send(HttpMethod.GET, rul,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // The failed page is given back, so the next load-more asks for it
                            // again.
                            onLoad();
                            if (page > 1) page--;
                            if (null != mActivity) {
                                mActivity.showCustomToast("网络请求失败，请稍后再试");
                                mActivity.hideProDialog();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            try {
                                onLoad();
                                JSONObject response1 = new JSONObject(response.result);
                                int status = Integer.valueOf(response1.getString("status"));
                                switch (status) {
                                    case 200:
                                        Gson gson = new Gson();
                                        HttpReceiveData<List<MynoteData>> data = gson.fromJson(response1.toString(), new TypeToken<HttpReceiveData<List<MynoteData>>>() {
                                        }.getType());
                                        // The project's title, area and creation time fill the
                                        // header on each successful load.
                                        if (data.getSimpleProject() != null) {
                                            tv_tittle.setText(data.getSimpleProject().getProjectTitle());
                                            areas.setText(data.getSimpleProject().getAreaName());
                                            time.setText(data.getSimpleProject().getCreateTime());
                                        }
                                        // On page 1 an empty "datas" field means the project has
                                        // no notes, so any shown notes are removed. On later pages
                                        // the shown notes stay.
                                        if (EditTxtUtils.isNull(response1.getString("datas"))) {
                                            if (page == 1 && noteList.size() != 0) {
                                                noteList.clear();
                                                noteAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            if (page == 1) {
                                                noteList.clear();
                                            }
                                            ll_biji.setVisibility(View.VISIBLE);
                                            // A full page of 20 means more may follow, so
                                            // load-more is enabled. A page of 13 is taken as the
                                            // last one.
                                            if (data.getDatas() != null && data.getDatas().size() == 20) {
                                                mListView.setPullLoadEnable(true);
                                            } else {
                                                mListView.setPullLoadEnable(false);
                                            }
                                            noteList.addAll(data.getDatas());
                                            noteAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The dialog closes even when parsing throws.
                                mActivity.hideProDialog();
                            }
                        }
                    });
        } else {
            // Without a network the page increment from onLoadMore is undone as well.
            if (page > 1) page--;
            if (mActivity != null) {
                mActivity.showCustomToast("网络请求失败，请检查网络");
                onLoad();
            }
        }
    }

    /**
     * Ends the refresh and load-more animations and stamps the refresh time; both the reply
     * callbacks and the offline branch call it.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime();
    }

    /**
     * Sends PUT or DELETE for one note. The date is null only for DELETE, which never reaches the
     * date checks in the reply handler.
     */
    private void EditNote(String noteId, final HttpMethod method, final String date) {
        if (mActivity.hasNetwork()) {
            mActivity.showProDialog("加载中……");
            HttpUtils httpUtils = new HttpUtils();
            String rul = PartyAllianceApplication.BASE_URL + "project_web/project/note";
            httpUtils.configCurrentHttpCacheExpiry(2000);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("key", mApplication.getUserKey());
            params.addQueryStringParameter("noteId", noteId);
            // A null date leaves timing out of the request entirely, while an empty string sends
            // an empty timing. The time picked for a new note is left as it is.
            if (date != null) {
                params.addQueryStringParameter("timing", date);
            }
            httpUtils.send(method, rul,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            if (mActivity == null) {
                                return;
                            }
                            mActivity.showCustomToast("网络请求失败，请稍后再试");
                            mActivity.hideProDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            try {
                                // Only status 200 updates the list.
                                int status = Integer.valueOf(new JSONObject(response.result).getString("status"));
                                switch (status) {
                                    case 200:
                                        showCustomToast("修改成功");
                                        // A note still in the list is updated in place. If it is
                                        // gone, page 1 is reloaded instead.
                                        if (editData != null && noteList.contains(editData)) {
                                            if (method.equals(HttpMethod.DELETE)) {
                                                noteAdapter.remove(editData);
                                            } else if (method.equals(HttpMethod.PUT)) {
                                                // An empty date clears the timing. Otherwise the
                                                // milliseconds are parsed back and formatted, so "0"
                                                // is shown as the epoch start in local time.
                                                if (date.equals("")) {
                                                    editData.setTiming("");
                                                } else {
                                                    editData.setTiming(getStringDate(Long.valueOf(date)));
                                                }
                                                noteAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            page = 1;
                                            getNote(projectId);
                                        }
                                        break;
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
        } else {
            mActivity.showCustomToast("网络请求失败，请检查网络");
        }

    }

    @Override
    public void onRefresh() {
        // Starts again from the first page, which getNote treats as a replace.
        page = 1;
        getNote(projectId);
    }

    @Override
    public void onLoadMore() {
        // Raised before the fetch; getNote steps it back on failure or with no network.
        page++;
        getNote(projectId);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only shows the clicked position as a message.
        mActivity.showAlertCrouton(position + "");
    }
}
