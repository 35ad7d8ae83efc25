/*
 * Shows a paged list of the projects one user has shared, fetched from the server, and opens a
 * project's detail screen when its row is tapped. initProjectInfoList sets up the list view and
 * adapter, then getNewProject loads the first page. onRefresh resets page to 1 and onLoadMore
 * advances it before calling the same fetch. The callback adds rows to the shared list that backs
 * the adapter, then notifies the adapter. onLoad stops the list's pull indicators after each
 * outcome.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.view.View;
import android.widget.AdapterView;

import cn.melvono.partyalliance.MemberRodeFragmentAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.BaseListFragment;
import cn.melvono.partyalliance.tab.find_projects.ShareProjectNoteActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.MyListView;
import com.welrovik.http.MyTraceHttpReceive;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberRodeFragment extends BaseListFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private MemberRodeFragmentAdapter mAdapter;
    /**
     * Records whether the latest fetch is a refresh; it is set just before each fetch and passed
     * on as isrefrsh.
     */
    private Boolean fg = false;
    private String id;
    private List<MyRoad> list;

    @Override
    public void initProjectInfoList() {
        list = new ArrayList<MyRoad>();
        // The arguments must be present and carry an "id" string, which becomes the last segment
        // of the request path.
        id = getArguments().getString("id");
        // initProjectList ignores its parameter and builds the adapter on the field list, so list
        // must be created before this call.
        initProjectList(list);
        getNewProject(true);
    }

    private void initProjectList(List<MyRoad> mProjectList) {
        mListView = (MyListView) getListView();
        // Both pull gestures start disabled; pull refresh is enabled once a response has been
        // handled, and load more only after a full page arrives.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);

        mAdapter = new MemberRodeFragmentAdapter(getActivity(), list);
        // Only taps on a row's root_view are handled here; values is that row's MyRoad, and its
        // project id is sent as the string extra "id".
        mAdapter.setOnInViewClickListener(R.id.root_view,
                new BaseListAdapter.OnInternalClickListener() {

                    @Override
                    public void OnClickListener(View parentV, View v,
                                                Integer position, Object values) {
                        MyRoad daRoad = (MyRoad) values;

                        Intent intent = new Intent(mActivity, ShareProjectNoteActivity.class);
                        intent.putExtra("id", daRoad.getProjectId() + "");
                        mActivity.startActivity(intent);

                    }
                });
        mListView.setAdapter(mAdapter);
    }

    /**
     * When isrefrsh is true and page is 1, the response replaces the current rows; otherwise its
     * rows are appended.
     */
    public void getNewProject(final Boolean isrefrsh) {
        if (mActivity.hasNetwork()) {
            if ((BaseActivity) getActivity() != null) {
                showProgressDialog("正在加载...");
                HttpUtils httpUtils = new HttpUtils();
                // Sets a 1000 ms cache expiry, a 6-second socket timeout and two retries for this
                // request.
                httpUtils.configCurrentHttpCacheExpiry(1000);
                httpUtils.configSoTimeout(6 * 1000);
                httpUtils.configRequestRetryCount(2);
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("key", mApplication.getUserKey());
                // page is the paging counter kept by the base fragment, sent as the "pg" query
                // value.
                params.addQueryStringParameter("pg", page + "");

                String path = PartyAllianceApplication.BASE_URL
                        + "project_web/project/share/user/" + id;
                httpUtils.send(HttpRequest.HttpMethod.GET, path, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                hideProgressDialog();
                                // A failed load-more rolls page back so the same page is requested
                                // next time, e.g. page 3 fails, page returns to 2, and the next
                                // onLoadMore asks for 3 again.
                                if (!isrefrsh && page > 1) {
                                    page--;
                                }
                                // The fragment may already be detached when the callback runs.
                                if (getActivity() != null) {
                                    loadHelpProjectFailure();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> info) {
                                String result = info.result;
                                hideProgressDialog();
                                try {
                                    JSONObject jb = new JSONObject(result);
                                    // The status string is parsed as an int; a non-numeric value
                                    // throws NumberFormatException, caught below. Only status 200
                                    // changes the view.
                                    int status = Integer.valueOf(jb
                                            .getString("status"));
                                    switch (status) {
                                        case 200:
                                            // getJSONArray throws JSONException when "datas" is
                                            // missing; the no-data views are shown when the
                                            // array's text is judged empty by EditTxtUtils.isNull.
                                            if (EditTxtUtils.isNull((jb
                                                    .getJSONArray("datas")).toString())
                                                    ) {
                                                no_data.setVisibility(View.VISIBLE);
                                                nodata_img.setVisibility(View.GONE);
                                                nodata_img_trace.setVisibility(View.VISIBLE);
                                            } else {
                                                no_data.setVisibility(View.GONE);
                                                mListView.setVisibility(View.VISIBLE);
                                                if (!EditTxtUtils.isNull(((jb
                                                        .getJSONArray("datas")).toString()))) {
                                                    // The whole response is parsed a second time with
                                                    // Gson into MyTraceHttpReceive to get typed MyRoad
                                                    // rows.
                                                    Gson gson = new Gson();
                                                    MyTraceHttpReceive<List<MyRoad>> data = gson
                                                            .fromJson(
                                                                    jb.toString(),
                                                                    new TypeToken<MyTraceHttpReceive<List<MyRoad>>>() {
                                                                    }.getType());
                                                    // Clearing happens only for a refresh of page 1, so
                                                    // stale rows are not left above the new first page.
                                                    if (isrefrsh && page == 1) {
                                                        if (list.size() > 0) {
                                                            list.clear();
                                                        }
                                                    }
                                                    list.addAll(data.getDatas());
                                                    mListView
                                                            .setVisibility(View.VISIBLE);
                                                    mAdapter.notifyDataSetChanged();
                                                    // A page with fewer than 20 rows is taken as the
                                                    // last one: 12 rows disables load more, while 20
                                                    // keeps it on.
                                                    if (data.getDatas().size() < 20) {
                                                        mListView
                                                                .setPullLoadEnable(false);
                                                    } else {
                                                        mListView
                                                                .setPullLoadEnable(true);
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
                                    // Unlike the two handlers above, other exceptions stop the
                                    // indicators and return; the finally block still runs, so
                                    // onLoad is called twice.
                                    onLoad();
                                    return;
                                } finally {
                                    // After a refresh, the list is scrolled back to its first
                                    // row.
                                    if (isrefrsh) {
                                        mListView.setSelection(0);
                                    }
                                    hideProgressDialog();
                                    // Pull refresh is enabled after any response, so the user can
                                    // retry even when the page could not be parsed.
                                    mListView.setPullRefreshEnable(true);
                                    onLoad();
                                }
                            }
                        });
            } else {
                // Without an attached activity no request is sent; only the indicators are
                // stopped.
                onLoad();
            }

        } else {
            // Shows a toast asking the user to check the network connection.
            mActivity.showCustomToast("请检查网络连接");
            onLoad();
        }
    }


    /**
     * Stops loading and shows the no-network view; tapping it hides the view and calls onRefresh,
     * which reloads from page 1.
     */
    private void loadHelpProjectFailure() {
        if (mActivity != null) {
            hideProgressDialog();
            onLoad();
            view_noNet.setVisibility(View.VISIBLE);
            view_noNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view_noNet.setVisibility(View.GONE);
                    onRefresh();
                }
            });
        }
    }


    /**
     * Called on every outcome so the list never stays in its refreshing or loading-more state.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime();
    }

    /**
     * Left empty; row taps are handled by the adapter listener set in initProjectList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // A refresh always requests page 1 and replaces the list on success.
        fg = true;
        page = 1;
        getNewProject(fg);
    }

    @Override
    public void onLoadMore() {
        fg = false;
        // page is advanced before the request; onFailure undoes the increment if the request
        // fails.
        page++;
        getNewProject(fg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the refresh flag when the fragment is destroyed.
        fg = false;
    }
}
