/*
 * Runs the project search screen: a header bar with stage and area filter tabs sits above a child
 * HelpProjectFragment that holds the results. Tapping a tab rebuilds the shared AlertpopWindow
 * with that tab's item list and shows it. Picking an item writes the filter into the child
 * fragment and asks it to reload. Static flags track whether each tab's window is open, so a
 * second tap closes it, and arrow and colour state is reset whenever the window closes. onResume
 * also consumes project IDs and tab-switch requests left in static fields by the two push
 * receivers.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.PushDemoReceiver;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.mine.BuyCerditsActivity;

import com.loopj.android.http.RequestParams;
import com.eltarix.myview.AlertpopWindow;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.UIUtils;
import com.xiaomi.mipushdemo.DemoMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现项目
 *
 */
public class FindProjectFragment extends BasePartyAllianceFragment implements
        AlertpopWindow.OnWindowItemClickListener, View.OnClickListener {
    /** 项目类型 **/
    public static final int TYPE_CODE = 1;
    /** 项目阶段 **/
    public static final int STAGE_CODE = 2;
    /** 所在地区 **/
    public static final int AREA_CODE = 3;
    private static String strtemp;
    /**
     * Static, so every instance shares these labels; initViews assigns them and onClick reads
     * stage and area back to preselect the window's current item.
     */
    public static TextView tv_type, tv_stage, tv_area, tv_all;
    private ImageView iv_type, iv_stage, iv_area, iv_all; // 顶部搜索栏的图片
    private ImageView iv_delete;
    /**
     * Filled in init in the order all, type, stage, area, so indexes 0 to 3 in updateTabs follow
     * that order; mTabTexts keeps the same order so both lists line up.
     */
    private List<ImageView> mtabs = new ArrayList<ImageView>();  //搜索 存放顶部四个图片的集合
    private List<TextView> mTabTexts = new ArrayList<TextView>();   //搜索 四个文本控件的集合
    /** 地区省份 **/
    private ArrayList<LocationData> provinceList;
    /**
     * Hold the popup position last picked for stage and area, or -1 before any pick;
     * onWindowItemClick writes them.
     */
    public static int position_stageshow = -1; // 搜索选择指定后，商务初始化上次选择的项
    public static int position_areashow = -1;
    static int positoins = 0;

    /**
     * Names parallel to provinceList, rebuilt on each area tap, so a position from the window
     * indexes both arrays alike.
     */
    private String[] areaList;
    private AlertpopWindow window;

    /**
     * Static; true means the next tap on that tab opens its window. The tap that opens one sets
     * its own flag false and the other two true, and any item pick sets all three back to true.
     */
    static boolean  isTypePopupWindows = true;    //第1次点击类型下拉弹出窗口，第2次关闭窗口
    static boolean  isStatePopupWindows = true;   //第1次点击阶段下拉弹出窗口，第2次关闭窗口
    static boolean  isAreaPopupWindows = true;   //第1次点击城市下拉弹出窗口，第2次关闭窗口

    private final int VIEW_ANIMATION;
    public final int ANIMATIONTIME;
    boolean b_type;
    boolean b_area;
    /**
     * True means the next tap on that tab highlights it; each tap flips its own flag and sets the
     * other tabs' flags back to true.
     */
    boolean b_rl_type;
    boolean b_rl_stage;
    boolean b_rl_area;

    /**
     * Starts every tab flag true so the first tap on any tab highlights it.
     */
    public FindProjectFragment() {
        VIEW_ANIMATION = 3;
        ANIMATIONTIME = 4;
        b_type = true;
        b_area = true;
        b_rl_type = true;
        b_rl_stage = true;
        b_rl_area = true;
    }

    private RelativeLayout rl_type, rl_stage, rl_area, rl_all; // 相对布局4个控件

    public HelpProjectFragment newProjectFragment = new HelpProjectFragment();

    public LinearLayout ll_header_nonet;
    private String proId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is stored in the inherited mView field before the base implementation is
        // called; the view returned is whatever that implementation gives.
        mView = inflater.inflate(R.layout.fragment_find_project,
                container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 信息不完整时的购买提示
     */
    public static boolean isshowNo_complete;
    private FrameLayout ll_no_complete_360; //不完整提示，点击跳转购买

    @Override
    protected void initViews() {
    	
        // Tapping the incomplete-information prompt opens the credit purchase screen; see onClick.
        ll_no_complete_360 = (FrameLayout) findViewById(R.id.ll_not_complete_360);
        ll_no_complete_360.setOnClickListener(this);

        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_area = (ImageView) findViewById(R.id.iv_area);
        iv_stage = (ImageView) findViewById(R.id.iv_stage);
        iv_type = (ImageView) findViewById(R.id.iv_type);

        tv_type = (TextView) findViewById(R.id.btn_type); // 初始化控件

        ll_header_nonet = (LinearLayout) findViewById(R.id.ll_base_noNet);

        tv_all = (TextView) findViewById(R.id.btn_all); // 初始化控件
        tv_area = (TextView) findViewById(R.id.btn_area); // 初始化控件
        tv_stage = (TextView) findViewById(R.id.btn_stage); // 初始化控件

        rl_type = (RelativeLayout) findViewById(R.id.rl_type); // 初始化控
        rl_all = (RelativeLayout) findViewById(R.id.rl_all); // 初始化控
        rl_area = (RelativeLayout) findViewById(R.id.rl_area); // 初始化控件
        rl_stage = (RelativeLayout) findViewById(R.id.rl_stage); // 初始化控件

        // These four header containers use this fragment as click listener, but onClick has cases
        // only for the prompt, stage and area ids.
        rl_all.setOnClickListener(this); // 监听
        rl_area.setOnClickListener(this); // 监听
        rl_type.setOnClickListener(this); // 监听
        rl_stage.setOnClickListener(this); // 监听

        // The no-network banner reflects connectivity only at the moment the views are built.
        if (mActivity.hasNetwork()) {
            ll_header_nonet.setVisibility(View.GONE);
        } else {
            ll_header_nonet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initEvents() {
    }
    public boolean isscore;

    @Override
    public void onResume() {
        super.onResume();
    	
    	try {
			// The || short-circuits, so when both receivers hold an ID the one from
			// PushDemoReceiver goes into proId and the other is not read. setPushNull then clears
			// both so the same push is not handled again on the next resume.
			if (showPushsCreen() || showPushsCreenXm()) {
				setPushNull();
				// The thread reads proId when it runs, skips a blank ID, and otherwise opens
				// PrivateMessageActivity with the ID as a long extra.
				new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!EditTxtUtils.isNull(proId)) {
                            Intent ints = new Intent(MainTabActivity.instance,
                                    PrivateMessageActivity.class);
                            ints.putExtra("projectid", Long.valueOf(proId));
                            startActivity(ints);
                        }
                    }
                }).start();
			}
		} catch (Exception e) {
		} finally {
			// Runs even when the lookup throws, so pending IDs are cleared before the next resume.
			setPushNull();
		}
		// 推送要求切换到指定页签
		if (DemoMessageReceiver.PUSH_INITIATIVE != null || PushDemoReceiver.PUSH_INITIATIVE != null) {
			// Both markers are cleared before switching so one push switches tabs once; the click
			// on tab index 3 happens only while the main activity exists and is not finishing.
			DemoMessageReceiver.PUSH_INITIATIVE=null;
			PushDemoReceiver.PUSH_INITIATIVE=null;
			if (MainTabActivity.instance != null && MainTabActivity.mTabs[3] != null
					&& !MainTabActivity.instance.isFinishing()) {
				MainTabActivity.mTabs[3].performClick();
			}
		}
    }
    
    /**
     * Copies the pending ID from PushDemoReceiver into proId when one is present; the source is
     * left set until setPushNull clears it.
     */
    public boolean showPushsCreen() {
        boolean show = false;
        if (PushDemoReceiver.PUSH_PROJECTID != null) {
            proId = PushDemoReceiver.PUSH_PROJECTID;
            show = true;
        }

        return show;
    }
    /**
     * Same check as showPushsCreen, for the ID left by DemoMessageReceiver.
     */
    public boolean showPushsCreenXm() {
        boolean show = false;
        if (DemoMessageReceiver.PUSH_PROJECTID != null) {
            proId = DemoMessageReceiver.PUSH_PROJECTID;
            show = true;
        }
        return show;
    }
    
    /**
     * 清空推送的项目ID
     */
    public void setPushNull(){
    	if (PushDemoReceiver.PUSH_PROJECTID != null){
    		PushDemoReceiver.PUSH_PROJECTID = null;
    	}
    	if (DemoMessageReceiver.PUSH_PROJECTID != null){
    		DemoMessageReceiver.PUSH_PROJECTID = null;
    	}
    }
    
    @Override
    protected void init() {
        mtabs.add(iv_all);
        mtabs.add(iv_type);
        mtabs.add(iv_stage);
        mtabs.add(iv_area);

        mTabTexts.add(tv_all);
        mTabTexts.add(tv_type);
        mTabTexts.add(tv_stage);
        mTabTexts.add(tv_area);
        
        window = new AlertpopWindow(mActivity);	//初始化alertpopwindow控件
        // Resetting arrows and colours in the dismiss listener covers every dismissal of the
        // window, not only those started from onClick.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popdissmiss();
            }
        });
        
        FragmentTransaction trx = getChildFragmentManager()
                .beginTransaction();
        // Adding a fragment that is already added throws, so the add is skipped when the child is
        // still attached from an earlier init; show and commit still run either way.
        if (!newProjectFragment.isAdded()) {
            trx.add(R.id.index_fragment, newProjectFragment); // 加载搜索页面fragment
        }
        trx.show(newProjectFragment); // 显示搜索页面
        trx.commit();
    }

    /**
     * 刷新顶部图片
     * @param selectedPosition
     */
    private void updateTabs(int selectedPosition) {
        // Resets all four tabs to unselected, then marks selectedPosition, which must be 0 to 3;
        // for example, 2 highlights the stage tab.
        for (int i = 0; i < mtabs.size(); i++) {
            mtabs.get(i).setBackgroundResource(R.drawable.btn_pulldown);
            mTabTexts.get(i).setTextColor(getResources().getColor(R.color.six_gray));
        }
        mTabTexts.get(selectedPosition).setTextColor(
                getResources().getColor(R.color.global_color));
        mtabs.get(selectedPosition).setBackgroundResource(
                R.drawable.btn_pulldown_select);
    }

    @Override
    public void onWindowItemClick(int choseType, int itemCode, String itemName,
            int postion) {
        // Sets the child's page back to 1 and its fg and isSearch fields before the reload at the
        // end of this method.
        newProjectFragment.page = 1;//重新置为新的请求

        newProjectFragment.fg = true; //重新加载
        newProjectFragment.isSearch="1";
        switch (choseType) {
        case STAGE_CODE:
            //阶段
            if (postion == 0) {
                // Position 0 shows the placeholder label rather than the item name, but itemCode
                // is still stored as the stage filter.
                tv_stage.setText("项目类型");
            } else {
                tv_stage.setText(itemName);
            }
            newProjectFragment.jieduanCode = itemCode + "";
            position_stageshow = postion; // 搜索选择指定后，商务初始化上次选择的项

            break;
        // Relies on provinceList built by the last area tap. Position 0 is the added nationwide
        // entry with id -1, so picking it sends -1 and restores the placeholder label; position 1
        // maps to the first entry of areaList2.
        case AREA_CODE:
            //地区
            newProjectFragment.areaStr = provinceList.get(postion).id + ""; 
            if (postion == 0) {
                tv_area.setText("所在地区");
            } else {
                tv_area.setText(provinceList.get(postion).name);
            }
            position_areashow = postion; // 搜索选择指定后，商务初始化上次选择的项
            break;
        default:
            break;
        }
        // All three flags go back to true so the next tap on any tab opens its window again.
        isTypePopupWindows = true;
        isStatePopupWindows = true;
        isAreaPopupWindows = true;
        popdissmiss();
        // The child reloads before the window is dismissed; the dismissal then fires the listener
        // set in init, which calls popdissmiss again.
        newProjectFragment.getFillterNewProject(false, false);
        window.popDismiss();

    }

    /**
     * Puts the type, stage and area tabs back to down arrows and grey text; the all tab is left as
     * it is.
     */
    public void popdissmiss() {
        iv_type.setImageResource(R.drawable.arrow_down); // 关闭窗口时，设置图片
        iv_stage.setImageResource(R.drawable.arrow_down); // 关闭窗口时，设置图片
        iv_area.setImageResource(R.drawable.arrow_down);// 关闭窗口时，设置图片

        tv_type.setTextColor(getResources().getColor(R.color.six_gray));
        tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
        tv_area.setTextColor(getResources().getColor(R.color.six_gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_not_complete_360:
 			// Opens the purchase screen and hides the prompt, which stays hidden while this view
 			// lives.
 			Intent intent360 = new Intent(mActivity, BuyCerditsActivity.class);
 			mActivity.startActivity(intent360);
 			ll_no_complete_360.setVisibility(View.GONE); // 隐藏
 			break; 
        case R.id.rl_stage:
            //阶段

            iv_type.setImageResource(R.drawable.arrow_down); // 关闭三角窗口
            iv_area.setImageResource(R.drawable.arrow_down); // 关闭三角窗口

            tv_type.setTextColor(getResources().getColor(R.color.six_gray));
            tv_area.setTextColor(getResources().getColor(R.color.six_gray));
            // Tapping stage resets the other tabs' flags so their next tap starts from the closed
            // state.
            b_rl_type = true;
            b_rl_area = true;
            isTypePopupWindows = true;
            isAreaPopupWindows = true;
            // b_rl_stage drives only the highlight; the open or close decision below uses
            // isStatePopupWindows, and the opening branch sets the highlight again.
            if (b_rl_stage) {
                tv_stage.setTextColor(getResources().getColor(R.color.global_color));
                iv_stage.setImageResource(R.drawable.arrow_up);
                b_rl_stage = false;
            } else {
                tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
                iv_stage.setImageResource(R.drawable.arrow_down);
                b_rl_stage = true;
            }

            // Count type 2 is sent for stage taps and 3 for area taps, and only when
            // getRequestStatus allows it.
            if (getRequestStatus()) {
                RequestCount("2");
            }

			if (isStatePopupWindows) {
				isStatePopupWindows = false;
				if (tv_stage != null) {
					String temp = tv_stage.getText().toString().trim();
					// The placeholder label means nothing was picked, so the window marks its
					// unrestricted item as current instead.
					if ("项目类型".equals(temp)) {
						window.setCurrent("不限");
					} else {
						window.setCurrent(temp);
					}
				}

				// The window is rebuilt each time it opens, anchored to the search bar with the
				// stage item list, and this fragment is set again as its item listener.
				window.initAlertpopWindow(findViewById(R.id.search_action_bar),
						STAGE_CODE,
						StaticUtil.PROJECT_ITEM2, 2); // 初始化并显示
				UIUtils.setPopupWindowTouchModal(window, false);
				window.setOnWindowItemClickListener(this);
				window.popUP();
				tv_stage.setTextColor(getResources().getColor(R.color.global_color));
				iv_stage.setImageResource(R.drawable.arrow_up);
			} else {
				// A second tap closes the window and greys the tab.
				isStatePopupWindows = true;
				if (window != null) {
					window.dismiss();
					tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
					iv_stage.setImageResource(R.drawable.arrow_down);
				}

			}
            break;
        case R.id.rl_area:
            //地区

            iv_type.setImageResource(R.drawable.arrow_down); // 关闭三角窗口
            iv_stage.setImageResource(R.drawable.arrow_down); // 关闭三角窗口

            tv_type.setTextColor(getResources().getColor(R.color.six_gray));
            tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
            b_rl_type = true;
            b_rl_stage = true;
            isTypePopupWindows = true;
            isStatePopupWindows = true;

            if (b_rl_area) {
                tv_area.setTextColor(getResources().getColor(R.color.global_color));
                iv_area.setImageResource(R.drawable.arrow_up);
                b_rl_area = false;
            } else {
                tv_area.setTextColor(getResources().getColor(R.color.six_gray));
                iv_area.setImageResource(R.drawable.arrow_down);
                b_rl_area = true;
            }

            if (getRequestStatus()) {
                RequestCount("3");
            }

            // The area window opens only when the application has loaded its province list;
            // otherwise the tap only toggles highlight and flags.
            if (PartyAllianceApplication.areaList2 != null) {
                provinceList = new ArrayList<LocationData>();
                // A nationwide entry with id -1 is put first each time, so for N loaded provinces
                // both arrays hold N+1 entries; for example, 34 provinces give 35 items.
                provinceList.add(new LocationData(-1, "全国", 0, "A"));
                provinceList.addAll(PartyAllianceApplication.areaList2);
                areaList = new String[provinceList.size()];
                int i = 0;
                for (LocationData mLocationData : provinceList) {
                    areaList[i++] = mLocationData.name;
                }

				if (isAreaPopupWindows) {
					isAreaPopupWindows = false;
					if (tv_area != null) {
						String temp = tv_area.getText().toString().trim();
						// As with stage, the placeholder label preselects the nationwide item.
						if ("所在地区".equals(temp)) {
							window.setCurrent("全国");
						} else {
							window.setCurrent(temp);

						}
					}
					window.initAlertpopWindow(
							findViewById(R.id.search_action_bar),
							AREA_CODE, areaList, 2); // 初始化并显示
					UIUtils.setPopupWindowTouchModal(window, false);
					window.setOnWindowItemClickListener(this);
					window.popUP();
					tv_area.setTextColor(getResources().getColor(R.color.global_color));
					iv_area.setImageResource(R.drawable.arrow_up);
				} else {
					if (window != null) {
						// The flag is set back so the next tap opens the window again.
						isAreaPopupWindows = true;
					}
					window.DissMiss();

					tv_area.setTextColor(getResources().getColor(R.color.six_gray));
					iv_area.setImageResource(R.drawable.arrow_down);
				}
            }

            break;

        default:
            break;
        }

    }

    /*************************************筛选条件请求****************************************************/
    /**
     * 计数接口
     */
    public void RequestCount(String type){
    	// Sends the user key and the count type as request parameters.
    	RequestParams params = new RequestParams();
    	params.add("key", PartyAllianceApplication.getInstance_2().getUserKey()); // key
    	params.add("type", type);
    	
    	 // The handler is bound to MainTabActivity.instance rather than this fragment's activity;
    	 // parse errors in the reply are printed and otherwise dropped.
    	 HttpRequest.get("count_member/search_projects.do", params,false,new HttpRequest.HttpResponseHandler(MainTabActivity.instance){
             @Override
             public void onFailure(JSONObject response) {
                 // 数据请求失败时，调用此方法
                 super.onFailure(response);
             }
             @Override
             public void onSuccess(JSONObject response) {
                 // 数据请求成功时，调用此方法
                 super.onSuccess(response);
                   try {
                       String case_status = response.getString("status"); // 状态
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
             }
         });
    	
    }
    
    /**
     * 根据缓存的控制配置判断是否请求计数接口
     */
    public boolean getRequestStatus() {
    	
	 try {
         // Reads the cached control JSON; when nothing is cached the default text does not parse
         // as JSON, and the catch leads to false.
         String contralst = PartyAllianceApplication.getUserPreferences().getString("SavaJsonContrl", "");
         if (contralst!=null){
         	  JSONObject jsonObject = new JSONObject(contralst);
           JSONArray array = jsonObject.getJSONArray("datas");
             // An empty datas array falls through to true below, while a missing datas key throws
             // and ends in false.
             if (array!=null&&array.length()>0){
                 for(int i=0;i<array.length();i++){
                     JSONObject js = array.getJSONObject(i);
                     if (js!=null){
                         // A missing status or code in any entry throws and ends the whole check
                         // in false.
                         String status = js.getString("status");
                         String code = js.getString("code");
                         // Only an entry with code 1001 and status 1 allows counting; a non-empty
                         // array without such an entry gives false.
                         if ("1001".equals(code)&&"1".equals(status)){
                             return true;
                         }
                     }
                 }
                 return false;
             }
             return true;
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
     return false;
    }
    
}
