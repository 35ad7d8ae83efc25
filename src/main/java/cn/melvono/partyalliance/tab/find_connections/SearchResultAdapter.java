/*
 * Binds each ConnectionData in the search results to a list row showing name, city and industry,
 * company, office and avatar, plus an exchange button. When swapStatus is "0" the button is live:
 * clicking it shows a progress window over the activity's root view, sends a request with the user
 * key and the member id, and updates the item's swapStatus from the returned status code. The list
 * is shared with SearchResultActivity, which appends to it and calls notifyDataSetChanged. Rows
 * are recycled through a ViewHolder stored in the view tag.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.ProgressbarWindow;
import com.eltarix.myview.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseListAdapter<ConnectionData>
{
  private Context mContext;
  /**
   * Supplies the progress window's anchor (mRootView) and the user key, and shows the response
   * messages.
   */
  private SearchResultActivity mActivity;
  private ProgressbarWindow window;

  public SearchResultAdapter(Context context, List<ConnectionData> list, SearchResultActivity activity)
  {
    super(context, list);
    this.mContext = context;
    this.mActivity = activity;
  }

  /**
   * Reuses the row's ViewHolder when convertView is given and otherwise inflates and tags a new
   * one; each shown field is set again on every bind so a recycled row keeps nothing from its
   * previous item.
   */
  @Override
  public View bindView(int position, View convertView, ViewGroup parent)
  {
    final ConnectionData data = getItem(position);
    View view = convertView;
    ViewHolder viewHolder;
    if (view == null)
    {
      view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_connection_list_item, parent, false);
      viewHolder = new ViewHolder();
      view.setTag(viewHolder);
      viewHolder.nameView = ((TextView)view.findViewById(R.id.name));
      viewHolder.cityCareerView = ((TextView)view.findViewById(R.id.city_and_career));
      viewHolder.companyView = ((TextView)view.findViewById(R.id.company));
      viewHolder.businessView = ((TextView)view.findViewById(R.id.business));
      viewHolder.avatarView = ((RoundImageView)view.findViewById(R.id.avatar));
      viewHolder.exchangeView = ((ImageView)view.findViewById(R.id.exchange));
      // The layout's original exchange icon is saved once per row, so a recycled row that was
      // switched to the submitted icon can be restored for an item with swapStatus "0".
      viewHolder.exchangeDrawable = viewHolder.exchangeView.getDrawable();
    }
    else
    {
      viewHolder = (ViewHolder)view.getTag();
    }
    viewHolder.nameView.setText(data.getMemberName());
    // When areaId does not parse as an int or no location matches, the city/industry text is
    // cleared.
    LocationData area = Utility.getLocation(data.getAreaId());
    if (area != null)
      viewHolder.cityCareerView.setText("[" + area.getName() + "," + data.getMemberIndustry() + "]");
    else
      viewHolder.cityCareerView.setText("");
    viewHolder.companyView.setText(data.getMemberCompany());
    viewHolder.businessView.setText(data.getMemberOffice());
    // "0" means no contact exchange has been requested yet
    if ("0".equals(data.getSwapStatus()))
    {
      viewHolder.exchangeView.setImageDrawable(viewHolder.exchangeDrawable);
      // The listener captures this item's data, so the response updates that item's swapStatus
      // even if the row has since been recycled.
      viewHolder.exchangeView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          final ImageView iv_exchangeView = (ImageView)v;
          SearchResultAdapter.this.window = new ProgressbarWindow(SearchResultAdapter.this.mContext, "正在发送……");
          // The window is kept in a field so the response handler can dismiss it.
          SearchResultAdapter.this.window.showAtLocation(SearchResultAdapter.this.mActivity.mRootView, Gravity.CENTER, 0, 0);
          RequestParams params = new RequestParams();
          params.put("key", ((PartyAllianceApplication)SearchResultAdapter.this.mActivity.getApplication()).getUserKey());
          params.put("toMemberId", data.getMemberId());
          HttpRequest.get("qlm_lm/projectinfo/cancel_to_favorites.do", params, false, new HttpRequest.HttpResponseHandler(SearchResultAdapter.this.mActivity)
          {
            @Override
            public void onSuccess(JSONObject response)
            {
              super.onSuccess(response);
              // Dismissed before parsing so the window closes whatever status comes back.
              SearchResultAdapter.this.window.dismiss();
              try
              {
                int status = Integer.valueOf(response.getString("status"));
                System.out.println("status" + status);
                // Status codes set swapStatus: -33 sets "2", -31 sets "1", -6 sets "1" and swaps
                // in the submitted icon, while -32 and 101 only show a message; a swapStatus other
                // than "0" makes the next bind show the row as submitted with no click handler.
                switch (status)
                {
                case -33:
                  SearchResultAdapter.this.mActivity.showAlertCrouton("对方已经是你的好友");
                  data.setSwapStatus("2");
                  break;
                case -32:
                  SearchResultAdapter.this.mActivity.showAlertCrouton("该用户已经对你发送过请求，请同意");
                  break;
                case -31:
                  SearchResultAdapter.this.mActivity.showAlertCrouton("当前已经发送过该请求，等待对方处理");
                  data.setSwapStatus("1");
                  break;
                case -6:
                  SearchResultAdapter.this.window.dismiss();
                  DialogManager.showToast(SearchResultAdapter.this.mContext, "已发送");
                  iv_exchangeView.setImageResource(R.drawable.submit);
                  data.setSwapStatus("1");
                  break;
                case 101:
                  SearchResultAdapter.this.mActivity.showAlertCrouton("未知异常，操作不成功");
                  break;
                default:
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

            @Override
            public void onFailure(JSONObject response)
            {
              SearchResultAdapter.this.window.dismiss();
            }
          });
        }
      });
    }
    else
    {
      // Any swapStatus other than "0", including null, disables clicks and shows the submitted
      // icon; the listener must be cleared because a recycled row may still carry one from a "0"
      // item.
      viewHolder.exchangeView.setOnClickListener(null);
      viewHolder.exchangeView.setImageResource(R.drawable.submit);
    }
    // A null headImage falls back to the default head drawable; otherwise ImageLoader loads it
    // with AllianceActivity's shared display options.
    if (data.getHeadImage() != null)
      ImageLoader.getInstance().displayImage(data.getHeadImage(), viewHolder.avatarView, AllianceActivity.options);
    else
      viewHolder.avatarView.setImageResource(R.drawable.head);
    return view;
  }

  /**
   * Row views cached per inflated row via setTag, so bindView does not look them up again.
   */
  private static class ViewHolder
  {
    RoundImageView avatarView;
    TextView businessView;
    TextView cityCareerView;
    TextView companyView;
    ImageView exchangeView;
    Drawable exchangeDrawable;
    TextView nameView;
  }
}
