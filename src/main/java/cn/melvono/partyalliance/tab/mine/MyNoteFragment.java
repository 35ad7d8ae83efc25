/*
 * Shows the user's notes in a paged list, where a long press can delete a note or set or clear its
 * alarm time. getNewProject fetches a page using the user key and page number and fills the list
 * it shares with MyNoteFragmentAdapter; on failure, loadNoteFailure falls back to the stored
 * page-1 response or a retry view. A long press stores the chosen note in editData and relabels
 * the bottom popup, whose buttons call EditNote with DELETE or PUT. On success, EditNote changes
 * the shared list in place or reloads page 1.
 */
package cn.melvono.partyalliance.tab.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.MynoteData;
import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.tab.find_projects.BaseListFragment;
import cn.melvono.partyalliance.tab.find_projects.ProjectDetalActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.MyListView;
import com.welrovik.tools.EditTxtUtils;
import com.ycf.blogchoose.datedialog.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的笔记
 *
 */
public class MyNoteFragment extends BaseListFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnTouchListener {
    private static final int TAKE_PICTURE = 1;
    private DialogLoading dialogLoading;
    /**
     * Backing list shared by reference with mAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<MynoteData> list;
    private MyNoteFragmentAdapter mAdapter;
    /**
     * One-based page number sent as "pg"; onRefresh and onLoadMore set it before a request, and a
     * failed load-more moves it back.
     */
    private int page = 1;
    /**
     * Refresh flag that onRefresh and onLoadMore pass to getNewProject; onDestroy resets it to
     * false.
     */
    private Boolean fg = false;
    /**
     * Alarm time as milliseconds-since-epoch text from the picker; EditNote sets it back to null
     * once it has been sent.
     */
    private String dateString;
    /**
     * Host activity, cast to MyTraceActivity; its intent supplies tag and it shows the toast after
     * a successful edit.
     */
    private MyTraceActivity instence;

    /**
     * 初始化项目列表
     */
    @Override
    public void initProjectInfoList() {
        // The list is created before initProjectList so the adapter is built on this same
        // instance.
        list = new ArrayList<MynoteData>();
        // getActivity must be a MyTraceActivity here, or the cast throws ClassCastException.
        instence = (MyTraceActivity) getActivity();
        tag = instence.getIntent().getIntExtra("biji", 0);
        dialogLoading = new DialogLoading();
        // The popup is built before the list so that layout_choose and layout_photo exist when the
        // long-click handler relabels them.
        showAvatarPop();
        initProjectList(list);
        // The first load counts as a refresh of page 1, so its response is backed up locally.
        getNewProject(true, true);
    }


    /**
     * 弹出的菜单
     */
    PopupWindow avatorPop;
    /**
     * The text these views carry decides what a tap does: the long-click handler sets the labels,
     * and the click handlers compare against the same strings.
     */
    TextView layout_choose, layout_photo;

    /**
     * Builds the bottom action popup once and wires up its buttons; the long-click handler only
     * relabels and shows it.
     */
    private void showAvatarPop() {
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 加载弹出框的布局
        View avatarView = mInflater.inflate(R.layout.pop_layout_avatar, null);
        // Taps on the outer container, outside the buttons, close the popup.
        RelativeLayout partent = (RelativeLayout) avatarView.findViewById(R.id.partent);
        partent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击外围
                avatorPop.dismiss();
            }
        });

        layout_choose = (TextView) avatarView.findViewById(R.id.layout_choose);
        layout_photo = (TextView) avatarView.findViewById(R.id.layout_photo);

        // The alarm button acts on its current label: one label opens a date-time picker and sends
        // the picked time, the other clears the timing by sending an empty value.
        layout_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                avatorPop.dismiss();
                if (layout_photo.getText().equals("设置闹钟")) {
                    // The picker starts at the current time.
                    DateTimePickerDialog dialog = new DateTimePickerDialog(mActivity, System.currentTimeMillis());
                    dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                        @Override
                        public void OnDateTimeSet(AlertDialog dialog, long date) {
                            // The picked time in milliseconds becomes text; on success, EditNote
                            // parses it back with Long.valueOf to show it formatted.
                            dateString = date + "";
                            if (editData != null && dateString != null) {
                                EditNote(editData.getNoteId() + "", HttpMethod.PUT, dateString);
                            }
                        }
                    });
                    dialog.show();

                } else if (layout_photo.getText().equals("取消闹钟")) {
                    EditNote(editData.getNoteId() + "", HttpMethod.PUT, "");
                }
            }
        });
        // Only the delete label triggers a request; any other text just closes the popup.
        layout_choose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                avatorPop.dismiss();
                if (layout_choose.getText().equals("删除笔记")) {
                    EditNote(editData.getNoteId() + "", HttpMethod.DELETE, null);
                }

            }
        });
        avatarView.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                avatorPop.dismiss();
            }
        });

        // The height given here is replaced below by WRAP_CONTENT, so the popup takes only the
        // height of its content.
        avatorPop = new PopupWindow(avatarView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        avatorPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE reaches this interceptor only because outside touches are enabled
                // below; it closes the popup and consumes the touch.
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
        // A non-null background drawable lets the popup react to outside touches and close on
        // them.
        avatorPop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 修改笔记
     *
     * @param id
     * @param httpMethod
     */
    private void EditNote(String id, final HttpMethod httpMethod, final String date) {
        // With no network, no request is sent and only a toast is shown.
        if (mActivity.hasNetwork()) {
            mActivity.showProDialog("加载中……");
            HttpUtils httpUtils = new HttpUtils();
            // DELETE and PUT both go to the same note endpoint, with the note given by "noteId".
            String rul = PartyAllianceApplication.BASE_URL + "project_web/project/note";
            // Responses may be cached for 2000 ms.
            httpUtils.configCurrentHttpCacheExpiry(2000);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("key", mApplication.getUserKey());
            params.addQueryStringParameter("noteId", id);
            // DELETE calls pass null, so they send no "timing". Clearing the alarm passes "" and
            // so sends an empty "timing".
            if (date != null) {
                params.addQueryStringParameter("timing", date);
                dateString = null;
            }
            httpUtils.send(httpMethod, rul, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mActivity.showCustomToast("网络请求失败，请稍后再试");
                    mActivity.hideProDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> response1) {
                    try {
                        JSONObject response = new JSONObject(response1.result);
                        System.out.println(response1.result);
                        // The status arrives as text; a non-numeric value throws
                        // NumberFormatException, which is caught below, so the list stays
                        // unchanged.
                        int status = Integer.valueOf(response.getString("status"));
                        switch (status) {
                            case 200:
                                instence.showCustomToast("修改成功");
                                // If the edited note is still in the list, the change is applied
                                // locally with no reload; otherwise page 1 is fetched again.
                                if (editData != null && list.contains(editData)) {
                                    if (httpMethod.equals(HttpMethod.DELETE)) {
                                        // i-- makes the next pass re-check the index that now
                                        // holds the element shifted down, so adjacent matches are
                                        // not skipped.
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getNoteId() == editData.getNoteId()) {
                                                list.remove(i--);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else if (httpMethod.equals(HttpMethod.PUT)) {

                                        // Only PUT calls reach here, and those always pass a
                                        // non-null date.
                                        if (date.equals("")) {
                                            editData.setTiming("");
                                        } else {
                                            // The note then shows the same formatted text
                                            // getStringDate produces, not the raw milliseconds.
                                            editData.setTiming(getStringDate(Long
                                                    .valueOf(date)));
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Resetting page before the call makes getNewProject's page-1
                                    // branch clear the list and store the new backup.
                                    page = 1;
                                    getNewProject(true, true);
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
                        // Runs on every parse outcome, so the progress dialog never stays up after
                        // a response.
                        mActivity.hideProDialog();
                    }
                }
            });
        } else {
            mActivity.showCustomToast("网络请求失败，请检查网络");
        }

    }

    /**
     * Same host activity as instence, assigned again in initProjectList.
     */
    private MyTraceActivity activity;

    /**
     * 初始化Listview
     *
     * @param mProjectList
     */
    private void initProjectList(List<MynoteData> mProjectList) {
        // Pull-to-refresh and load-more start disabled; getNewProject turns them on after its
        // first response.
        mListView = (MyListView) getListView();
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);

        activity = (MyTraceActivity) getActivity();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are offset by one from list indices: tapping position 3 opens
                // list.get(2).
                SubscripProject ss = new SubscripProject();
                // Only the title, project id and creation time are copied into the SubscripProject
                // handed to the detail screen.
                ss.setTitle(list.get(position - 1).getTitle());
                ss.setProjectId(list.get(position - 1).getProjectId());
                ss.setCreateTime(list.get(position - 1).getCreateTime());
                Bundle bundle = new Bundle();
                bundle.putSerializable("project", ss);
                mActivity.startActivity(ProjectDetalActivity.class, bundle);
            }
        });
        mAdapter = new MyNoteFragmentAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
        mListView.setOnTouchListener(this);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a note, so the popup opens only for positions 1 and up.
                if (position >= 1) {
                    editData = (MynoteData) mAdapter.getItem(position - 1);
                    layout_choose.setTextColor(getResources().getColor(R.color.red_f25555));
                    layout_choose.setText("删除笔记");
                    // A note with no timing offers to set an alarm, and one with a timing offers
                    // to cancel it.
                    if (EditTxtUtils.isNull(editData.getTiming())) {
                        layout_photo.setText("设置闹钟");
                    } else {
                        layout_photo.setText("取消闹钟");

                    }
                    // 动画效果 从底部弹起
                    avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
                    avatorPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                }
                return true;
            }
        });
    }

    /**
     * Note last chosen by a long press; EditNote sends its id and updates it in place on success.
     */
    private MynoteData editData;

    /**
     * Read from the "biji" intent extra, defaulting to 0.
     */
    private int tag;

    /**
     * isrefrsh decides whether page 1 replaces the list and is backed up; isshowLocal is not read
     * in this method.
     */
    public void getNewProject(final Boolean isrefrsh, final Boolean isshowLocal) {
        // Stops when the fragment is detached, before any dialog or request starts.
        if ((BaseActivity) getActivity() == null) {
            return;
        }
        showProgressDialog("正在加载...");
        HttpUtils httpUtils = new HttpUtils();
        // 1 s cache expiry, 6 s socket timeout and two retries before onFailure runs.
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        httpUtils.configSoTimeout(6 * 1000);
        httpUtils.configRequestRetryCount(2);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("key", mApplication.getUserKey());
        params.addQueryStringParameter("pg", page + "");
        String path = PartyAllianceApplication.BASE_URL + "project_web/project/note/member";
        httpUtils.send(HttpMethod.GET, path, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {

                if (dialogLoading != null) {
                    dialogLoading.disMiss();
                }
                // A failed load-more moves page back, so after a failed request for page 2 the
                // next load-more asks for page 2 again.
                if (!isrefrsh && page > 1) {
                    page--;
                }
                mListView.setPullRefreshEnable(true);
                if (getActivity() != null) {
                    // The path string doubles as the preference key that backupToLocalCache writes
                    // on success.
                    loadNoteFailure("project_web/project/note/member");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> response1) {
                String result = response1.result;
                hideProgressDialog();
                try {
                    JSONObject response = new JSONObject(result);
                    int status = Integer.valueOf(response.getString("status"));
                    switch (status) {
                        case 200:
                            if (dialogLoading != null) {
                                dialogLoading.disMiss();
                            }
                            // The empty state is shown when EditTxtUtils.isNull judges the "datas"
                            // array text empty; the else branch checks the same text again before
                            // parsing.
                            if (EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {
                                no_data.setVisibility(View.VISIBLE);
                                nodata_img_trace.setVisibility(View.GONE);
                                nodata_img.setVisibility(View.VISIBLE);
                                t1.setText("您还未添加笔记");
                                t2.setVisibility(View.GONE);
                                t3.setVisibility(View.GONE);

                            } else {
                                if (!EditTxtUtils.isNull(response.getJSONArray("datas")
                                        .toString())) {
                                    Gson gson = new Gson();
                                    // The whole response object is parsed, so "status" and "datas"
                                    // both fill MyNoteHttpReceive, with datas typed as a list of
                                    // MynoteData.
                                    MyNoteHttpReceive<List<MynoteData>> data = gson.fromJson(
                                            response.toString(),
                                            new TypeToken<MyNoteHttpReceive<List<MynoteData>>>() {
                                            }.getType());
                                    // Only a refresh of page 1 replaces the list and stores the
                                    // raw response; loadNoteFailure reads it back under the same
                                    // path key.
                                    if (isrefrsh && page == 1) {
                                        if (list.size() > 0) {
                                            //视图刷新为第一页，或者切换tab，则清空旧数据
                                            list.clear();
                                        }
                                        //第一页数据，备份到本地
                                        backupToLocalCache("project_web/project/note/member",
                                                response.toString());
                                    }
                                    // On load-more, a page is appended after the notes already
                                    // shown.
                                    list.addAll(data.getDatas());
                                    mListView.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();
                                    // A full page is taken as 20 notes: 20 returned enables
                                    // load-more, and 7 disables it as the last page.
                                    if (data.getDatas().size() < 20) {
                                        mListView.setPullLoadEnable(false);
                                    } else {
                                        mListView.setPullLoadEnable(true);
                                    }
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
                } catch (Exception e) {
                    // Any other error only stops the list indicators; finally runs onLoad again.
                    onLoad();
                } finally {
                    // After a refresh the list jumps back to the first row.
                    if (isrefrsh) {
                        mListView.setSelection(0);
                    }
                    // Pull-to-refresh is turned on after the first response, whatever its status.
                    mListView.setPullRefreshEnable(true);
                    onLoad();
                }
            }
        });
    }

    /**
     * 请求我的笔记失败
     */
    private void loadNoteFailure(String key) {
        if (getActivity() == null) {
            return;
        }
        hideProgressDialog();
        onLoad();
        // Reads the page-1 response that getNewProject stored under the same key.
        String localProjects = PartyAllianceApplication.getUserPreferences().getString(key);
        // With nothing stored, a no-network view is shown instead of the list.
        if (TextUtils.isEmpty(localProjects)) {
            view_noNet.setVisibility(View.VISIBLE);
            view_noNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view_noNet.setVisibility(View.GONE);
                    // The retry reloads from page 1.
                    onRefresh();
                }
            });
        } else {
            mActivity.showCustomToast("网络获取失败，请稍后重试！");
            Gson gson = new Gson();
            // The stored text is the full response, so it parses the same way as a live one.
            MyNoteHttpReceive<List<MynoteData>> data = gson.fromJson(localProjects,
                    new TypeToken<MyNoteHttpReceive<List<MynoteData>>>() {
                    }.getType());
            // The cached page is shown only while the list is still empty.
            if (list.isEmpty()) {
                list.addAll(data.getDatas());
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 将时间戳转为字符串yyyy.MM.dd HH:mm
     *
     * @return
     */
    private String getStringDate(Long time) {
        // Formats milliseconds since epoch in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String dateString = formatter.format(time);
        return dateString;
    }

    /**
     * Ends both the refresh and load-more indicators and updates the shown refresh time; it is
     * called after every outcome.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime();
    }

    @Override
    public void onRefresh() {
        fg = true;
        // A refresh always restarts at page 1, so the success path clears the list.
        page = 1;
        getNewProject(fg, false);
    }

    @Override
    public void onLoadMore() {
        fg = false;
        // page moves forward before the request; onFailure moves it back if the request fails.
        page++;
        getNewProject(fg, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fg = false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent arg1) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
