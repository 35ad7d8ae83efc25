/*
 * Shows a paged list of members matching a search keyword, with drop-down filters for industry and
 * city, and fills it from a search endpoint. initViews reads the keyword from the starting intent,
 * binds the list to an adapter over search_list, and asks for page 1. Pull-to-refresh, load-more
 * and each filter choice all go back through SendRequest. Successful responses append parsed
 * ConnectionData to the shared search_list and notify the adapter, so a caller wanting a fresh
 * list must clear search_list and reset page to 1 first. Load-more is turned off when a page comes
 * back empty or shorter than 20 items, and turned back on by a refresh or a new filter.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.util.HttpRequest;
import android.pattern.widget.DropDownWindow;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.IndustryData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull listener: MyListView calls onRefresh and onLoadMore, which drive the
 * page counter and the request.
 */
public class SearchResultActivity extends BasePartyAllianceActivity
  implements MyListView.IXListViewListener
{
  private SearchResultAdapter adapter;
  /**
   * City filter sent as the city parameter; stays null until a city is picked in the location
   * drop-down, then holds that LocationData id as a string.
   */
  private String cityCode;
  private DropDownWindow cityWindow;
  /**
   * Industry filter sent as the industry parameter; null until an entry is picked in the industry
   * drop-down.
   */
  private String industryCode;
  /**
   * Replaced in initViews by the keyWord extra, which is null when the intent carries no such
   * extra.
   */
  private String keyword = "";
  private MyListView mListView;
  /**
   * Public so SearchResultAdapter can anchor its progress window over this view.
   */
  public LinearLayout mRootView;
  /**
   * Last page requested; starts at 1, is raised by onLoadMore before its request and is lowered
   * again by onFailure.
   */
  private int page = 1;
  /**
   * Backing list shared with the adapter; responses append to it, so it must stay the same
   * instance the adapter was built with.
   */
  private List<ConnectionData> search_list;

  /**
   * Creates an empty list and the adapter that wraps it; must run before SendRequest, whose
   * callbacks write into search_list and notify adapter.
   */
  private void getSearchList()
  {
    this.search_list = new ArrayList<ConnectionData>();
    this.adapter = new SearchResultAdapter(getApplicationContext(), this.search_list, this);
    this.mListView.setAdapter(this.adapter);
  }

  /**
   * Ends both the refresh and load-more indicators on the list; the response handlers call it once
   * a request has finished.
   */
  private void onLoad()
  {
    this.mListView.stopRefresh();
    this.mListView.stopLoadMore();
    this.mListView.setRefreshTime();
  }

  /**
   * Fetches one page of results for the current keyword, industry and city filters, sending pg as
   * a string. The request is asynchronous and its result is merged into search_list in the handler
   * below.
   */
  public void SendRequest(final int pg)
  {
    System.out.println("好友");
    RequestParams params = new RequestParams();
    params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
    params.put("pg", new StringBuilder(String.valueOf(pg)).toString());
    params.put("keyword", this.keyword);
    params.put("industry", this.industryCode);
    params.put("city", this.cityCode);
    HttpRequest.get("qlm_lm/friend/search_member.do", params, false, new HttpRequest.HttpResponseHandler(this)
    {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
      {
        // On a failed load-more, say onLoadMore raised page from 2 to 3 and called SendRequest(3):
        // the check below returns page to 2 so the next load-more asks for 3 again, and the page
        // == pg test leaves page alone if another request has already moved it.
        super.onFailure(statusCode, headers, responseString, throwable);
        // A failed load-more leaves page where it was before the attempt.
        if ((pg > 1) && (SearchResultActivity.this.page == pg))
          SearchResultActivity.this.page = pg - 1;
        SearchResultActivity.this.adapter.notifyDataSetChanged();
        SearchResultActivity.this.onLoad();
        SearchResultActivity.this.showCustomToast("网络出错了");
      }

      @Override
      public void onSuccess(JSONObject response)
      {
        super.onSuccess(response);
        try
        {
          // The status arrives as a string field; a non-numeric value goes to the
          // NumberFormatException handler below.
          int status = Integer.valueOf(response.getString("status"));
          System.out.println("status" + status);
          switch (status)
          {
          // Server error status: an alert is shown and nothing is added to the list.
          case -999:
            DialogManager.showAlertDialog(SearchResultActivity.this, "提示", "服务器异常");
            SearchResultActivity.this.onLoad();
            break;
          case 200:
            System.out.println("ls" + response.getJSONArray("datas").toString());
            // An empty datas array is detected by its JSON text; it means there are no more
            // results, so load-more is switched off and the adapter refreshed without new items.
            if ("[]".equals(response.getJSONArray("datas").toString()))
            {
              SearchResultActivity.this.adapter.notifyDataSetChanged();
              SearchResultActivity.this.onLoad();
              SearchResultActivity.this.mListView.setPullLoadEnable(false);
              SearchResultActivity.this.showCustomToast("暂无数据");
              break;
            }
            Gson gson = new Gson();
            // Parses the whole response again with Gson into the HttpReceiveDataParam wrapper so
            // datas becomes a typed list; the anonymous TypeToken subclass keeps the generic type
            // at runtime.
            HttpReceiveDataParam<List<ConnectionData>> data = gson.fromJson(response.toString(), new TypeToken<HttpReceiveDataParam<List<ConnectionData>>>()
            {
            }
            .getType());
            // Appends rather than replaces: every page-1 caller clears search_list beforehand, and
            // later pages extend it.
            SearchResultActivity.this.search_list.addAll(data.getDatas());
            SearchResultActivity.this.adapter.notifyDataSetChanged();
            SearchResultActivity.this.onLoad();
            // a page shorter than 20 items is the last one
            if (data.getDatas().size() < 20)
            {
              SearchResultActivity.this.mListView.setPullLoadEnable(false);
            }
            break;
          // Any other status only stops the indicators; the list is left as is.
          default:
            SearchResultActivity.this.onLoad();
            break;
          }
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  protected void initEvents()
  {
  }

  /**
   * Runs from onCreate after the layout is set; the order matters because getSearchList needs
   * mListView and SendRequest needs the adapter.
   */
  @Override
  protected void initViews()
  {
    setTitle("王小明");
    Intent intent = getIntent();
    if (intent != null)
      this.keyword = intent.getStringExtra("keyWord");
    this.mRootView = ((LinearLayout)findViewById(R.id.search_root_view));
    this.mListView = ((MyListView)findViewById(R.id.lv_search));
    // Load-more starts enabled; the first response may switch it off.
    this.mListView.setPullLoadEnable(true);
    this.mListView.setXListViewListener(this);
    getSearchList();
    SendRequest(1);
  }

  /**
   * Dispatches by view id: the industry view opens the industry drop-down, the location view falls
   * out of the switch to open the location drop-down, and any other id returns.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.industry:
      showIndustryList();
      return;
    case R.id.location:
    }
    showLocationList();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addContentView(R.layout.activity_search_result);
    initViews();
    initEvents();
  }

  @Override
  public void onLoadMore()
  {
    this.page = (1 + this.page);
    System.out.println("刷新页数" + this.page);
    SendRequest(this.page);
  }

  @Override
  public void onRefresh()
  {
    this.search_list.clear();
    this.page = 1;
    this.mListView.setPullLoadEnable(true);
    SendRequest(this.page);
  }

  /**
   * Pops a drop-down under the action bar listing MainTabActivity.industryList; picking an entry
   * sets industryCode and reloads from page 1 with the same reset steps as onRefresh.
   */
  private void showIndustryList()
  {
    Log.d("zhao", "showIndustryList");
    ViewGroup popUpView = (ViewGroup)getLayoutInflater().inflate(R.layout.layout_industry_list, null);
    ListView industryList = (ListView)popUpView.findViewById(R.id.industry_list);
    industryList.setAdapter(new BaseArrayListAdapter<IndustryData>(this, MainTabActivity.industryList)
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        IndustryData industry = getItem(position);
        // convertView is reused when given; otherwise a new row is inflated from the shared text
        // item layout.
        TextView industryView = (TextView)convertView;
        if (industryView == null)
          industryView = (TextView)this.mInflater.inflate(R.layout.layout_text_list_item, parent, false);
        industryView.setText(industry.name);
        return industryView;
      }
    });
    industryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parentView, View convertView, int position, long id)
      {
        // Looks the id up by position in the same list the adapter shows, so the two stay in step.
        SearchResultActivity.this.industryCode = MainTabActivity.industryList.get(position).id;
        SearchResultActivity.this.search_list.clear();
        SearchResultActivity.this.showCustomToast(new StringBuilder(String.valueOf(SearchResultActivity.this.industryCode)).append("lalalala").toString());
        SearchResultActivity.this.page = 1;
        SearchResultActivity.this.mListView.setPullLoadEnable(true);
        SearchResultActivity.this.SendRequest(1);
      }
    });
    new DropDownWindow(this, findViewById(R.id.actionbar), popUpView).popUP();
  }

  /**
   * Builds a two-level drop-down: the province list comes from the keys of
   * PartyAllianceApplication.arrMap, and clicking a province fills the city list with the ids
   * mapped to it. Choosing a city stores its id as cityCode and reloads page 1.
   */
  public void showLocationList()
  {
    ViewGroup popUpView = (ViewGroup)getLayoutInflater().inflate(R.layout.layout_location_list, null);
    final ListView cityListView = (ListView)popUpView.findViewById(R.id.city_list);
    final ListView provinceListView = (ListView)popUpView.findViewById(R.id.province_list);
    ArrayList<ArrayList<LocationData>> cityList = new ArrayList<ArrayList<LocationData>>();
    cityList.addAll(PartyAllianceApplication.sLocationList.values());
    final List<LocationData> myProvinceList = new ArrayList<LocationData>();
    Iterator<Integer> iterator = PartyAllianceApplication.arrMap.keySet().iterator();
    while (iterator.hasNext())
    {
      int id = iterator.next().intValue();
      // ids 0 and 2703 are left out of the province list
      if ((id != 0) && (id != 2703))
        myProvinceList.add(Utility.getLocation(id));
    }
    provinceListView.setAdapter(newLocationAdapter(myProvinceList, false));
    provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parentView, View convertView, int position, long id)
      {
        final ArrayList<LocationData> cityList = new ArrayList<LocationData>();
        // arrMap maps a province id to its city ids; each id becomes a LocationData through
        // Utility.getLocation.
        List<Integer> idList = PartyAllianceApplication.arrMap.get(myProvinceList.get(position).getId());
        for (Integer intId : idList)
        {
          cityList.add(Utility.getLocation(intId.intValue()));
        }
        // A new adapter and click listener are set each time a province is picked, so the city
        // listener reads the cityList built for that province.
        cityListView.setAdapter(SearchResultActivity.this.newLocationAdapter(cityList, true));
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          @Override
          public void onItemClick(AdapterView<?> parentView, View convertView, int position, long id)
          {
            // The numeric id is stored as its decimal string, for example 42 becomes "42", to fit
            // the String cityCode field.
            SearchResultActivity.this.cityCode = new StringBuilder(String.valueOf(cityList.get(position).getId())).toString();
            SearchResultActivity.this.search_list.clear();
            SearchResultActivity.this.page = 1;
            SearchResultActivity.this.mListView.setPullLoadEnable(true);
            SearchResultActivity.this.SendRequest(1);
          }
        });
        // Keeps the clicked province scrolled into view.
        provinceListView.setSelection(position);
      }
    });
    this.cityWindow = new DropDownWindow(this, findViewById(R.id.actionbar), popUpView);
    this.cityWindow.popUP();
  }

  /**
   * Makes a text-row adapter for locations; isSecondaryList gives city rows their own background.
   * The background is set only when a row is first inflated, which holds because each adapter
   * instance is built entirely with one isSecondaryList value.
   */
  private BaseArrayListAdapter<LocationData> newLocationAdapter(List<LocationData> locations, final boolean isSecondaryList)
  {
    return new BaseArrayListAdapter<LocationData>(this, locations)
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        LocationData location = getItem(position);
        TextView locationView = (TextView)convertView;
        if (locationView == null)
        {
          locationView = (TextView)this.mInflater.inflate(R.layout.layout_text_list_item, parent, false);
          if (isSecondaryList)
            locationView.setBackgroundResource(R.drawable.list_secondary_item_bg);
        }
        locationView.setText(location.getName());
        return locationView;
      }
    };
  }
}
