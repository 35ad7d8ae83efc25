/*
 * Hosts a project list fragment under a filter bar and lets the user narrow it by category (the
 * stage row) or by area through one shared AlertpopWindow. Tapping the stage or area row builds
 * that row's option names once from StaticUtil, opens the popup preselected on the row's current
 * label, and highlights the row; tapping the row again closes it. Picking an item writes the
 * filter onto newProjectFragment, resets it to page 1 and reloads it. Static open flags decide
 * whether a tap opens or closes the popup and are reset whenever it is dismissed. The label
 * TextViews, open flags and picked positions are static, so they are shared with any other
 * instance.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.data.AreaInfoDto;
import cn.melvono.partyalliance.data.Category;

import com.eltarix.myview.AlertpopWindow;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.UIUtils;

import java.util.ArrayList;

public class FindProjectInfationFragment extends BasePartyAllianceFragment implements  AlertpopWindow.OnWindowItemClickListener, View.OnClickListener{

    /**
     * Child fragment that shows the results; init adds it into R.id.index_fragment, and
     * onWindowItemClick sets its filter fields and calls its reload.
     */
    public ProjectFragment newProjectFragment = new ProjectFragment();
    /**
     * Single popup reused for both the stage and area lists; it stays null until init runs.
     */
    private AlertpopWindow window;
    /**
     * These codes are passed to initAlertpopWindow and come back as choseType in onWindowItemClick
     * to tell which list a pick came from; TYPE_CODE has no branch there.
     */
    public static final int STAGE_CODE = 12;
    private RelativeLayout rl_type, rl_stage, rl_all, rl_area;
    public static TextView tv_type, tv_stage, tv_all, tv_area;
    private ImageView iv_area, iv_stage;
    public static final int TYPE_CODE = 10;
    public static final int AREA_CODE = 11;
    
    /**
     * Index of the last picked item in each list, set in onWindowItemClick; all start at -1 before
     * any pick.
     */
    public static int position_typeshow = -1, position_stageshow = -1, position_areashow = -1;
    
    /**
     * Category names in StaticUtil.category order, so a popup position maps straight back to the
     * same category; built on the first stage tap and then reused.
     */
    private String[] satgeList;
    private String[] areaList;
    /**
     * StaticUtil.area with the 全国 entry moved to the front; areaList holds its names in the same
     * order, so position 0 is that entry when it exists.
     */
    private ArrayList<AreaInfoDto> provinceList;
    static int positoins = 0;
    
    public LinearLayout ll_header_nonet;
    public boolean isscore;
    public static boolean isshowNo_complete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into mView before calling super, and whatever super returns
        // becomes this fragment's view.
        mView = inflater.inflate(R.layout.fragment_find_project, container, false);
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initViews() {
        
        iv_area = (ImageView) findViewById(R.id.iv_area);
        iv_stage = (ImageView) findViewById(R.id.iv_stage);

        tv_type = (TextView) findViewById(R.id.btn_type);
        ll_header_nonet = (LinearLayout) findViewById(R.id.ll_base_noNet);
        tv_all = (TextView) findViewById(R.id.btn_all);
        tv_area = (TextView) findViewById(R.id.btn_area);
        tv_stage = (TextView) findViewById(R.id.btn_stage);
        
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_stage = (RelativeLayout) findViewById(R.id.rl_stage);

        rl_all.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_stage.setOnClickListener(this);
        
        // The no-network banner reflects the connection only at the moment views are initialised.
        if (!mActivity.hasNetwork()) {
            ll_header_nonet.setVisibility(View.VISIBLE);
        }else{
            ll_header_nonet.setVisibility(View.GONE);
        }
    }
    
    

    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initEvents() {
        
    }
    
 
    @Override
    public void onDestroy() {
        // The static labels are cleared only while tv_type is still this fragment's own button, so
        // labels that another instance has since assigned are left in place.
        if (mView != null && tv_type == findViewById(R.id.btn_type)) {
            tv_type = tv_stage = tv_all = tv_area = null;
        }
        super.onDestroy();
    }
    
    /**
     * b_rl_stage and b_rl_area flip on each tap of their row and choose whether the row is
     * highlighted with an up arrow or greyed with a down arrow.
     */
    boolean b_type = true,b_area = true, b_rl_stage = true, b_rl_area = true;
    
    @Override
    protected void init() {
        
        window = new AlertpopWindow(mActivity);
        // Any dismissal resets both open flags so the next tap on either row opens the popup
        // again, and greys all labels.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isStatePopupWindows = true;
                isAreaPopupWindows = true;
                popdissmiss();
            }
        });
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trx = fm.beginTransaction();
        // The isAdded check keeps a repeated init from adding the child fragment a second time.
        if (!newProjectFragment.isAdded()) {
            trx.add(R.id.index_fragment, newProjectFragment);
        }
        trx.show(newProjectFragment);
        trx.commit();
    }

    @Override
    public void onWindowItemClick(int choseType, int itemCode, String itemName, int position) {
        // Every pick restarts paging so the reload begins at the first page.
        newProjectFragment.page = 1;
        switch (choseType) {

            case AREA_CODE:
                newProjectFragment.areaid = provinceList.get(position).getAreaId()+"";
                // Position 0 means no area filter: areaid becomes -1 and the label returns to
                // 所在地区, which onClick later maps back to 全国 when preselecting.
                if(position==0){
                    newProjectFragment.areaid = "-1";
                    tv_area.setText("所在地区");
                }else{
                    tv_area.setText(provinceList.get(position).getAreaName());
                }
                position_areashow = position;
             break;
             
            case STAGE_CODE:
                tv_stage.setText(itemName);
                position_stageshow = position;
                // The same position indexes StaticUtil.category because satgeList was filled from
                // it in order.
                newProjectFragment.categoryId = StaticUtil.category.get(position).getCateogryId()+"";
                break;

        }
        // Both flags are reset before reloading so the next tap on either row opens rather than
        // closes.
        isStatePopupWindows = true;
        isAreaPopupWindows = true;
        popdissmiss();
        newProjectFragment.getNewProject(true);
        window.popDismiss();
    }
    
    /**
     * Puts both arrows down and greys all three labels; used on dismissal and after a pick.
     */
    public void popdissmiss(){
        iv_stage.setImageResource(R.drawable.arrow_down);
        iv_area.setImageResource(R.drawable.arrow_down);
        tv_type.setTextColor(getResources().getColor(R.color.six_gray));
        tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
        tv_area.setTextColor(getResources().getColor(R.color.six_gray));
    }
      
    /**
     * True means the next tap on the row opens its popup, false means it closes it.
     */
    static boolean isStatePopupWindows = true;
    static boolean isAreaPopupWindows = true;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           
            case R.id.rl_stage:
                // Opening the stage list resets the area row's arrow, colour and flags so a later
                // area tap opens again instead of closing.
                iv_area.setImageResource(R.drawable.arrow_down);
                tv_type.setTextColor(getResources().getColor(R.color.six_gray));
                tv_area.setTextColor(getResources().getColor(R.color.six_gray));
                
                b_rl_area = true;
                isAreaPopupWindows = true;
                if(b_rl_stage){
                    tv_stage.setTextColor(getResources().getColor(R.color.global_color));
                    iv_stage.setImageResource(R.drawable.arrow_up);
                    b_rl_stage = false;
                }else{
                    tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
                    iv_stage.setImageResource(R.drawable.arrow_down);
                    b_rl_stage = true;
                }
                
                // The popup preselects the row's current label; when the label reads 项目类型, 不限 is
                // preselected instead.
                if(isStatePopupWindows){
                    if (tv_stage != null) {
                        String text = tv_stage.getText().toString().trim();
                        if("项目类型".equals(text)){
                            window.setCurrent("不限");
                        }else{
                            window.setCurrent(text);
                        }

                    } else {
                        window.setCurrent("不限");
                    }
                    // Without category data nothing opens and isStatePopupWindows stays true.
                    if (StaticUtil.category != null) {
                        if (satgeList == null) {
                            satgeList = new String[StaticUtil.category.size()];
                            int index = 0;
                            for (Category data : StaticUtil.category) {
                                satgeList[index++] = data.getCategoryName();
                            }
                        }
                        window.initAlertpopWindow(findViewById(R.id.search_action_bar), STAGE_CODE, satgeList, 2);
                        UIUtils.setPopupWindowTouchModal(window, false);
                        window.setOnWindowItemClickListener(this);
                        window.popUP();
                        // Set after popUP, whose dismiss of an open popup resets both flags.
                        isStatePopupWindows = false;
                        tv_stage.setTextColor(getResources().getColor(R.color.global_color));
                        iv_stage.setImageResource(R.drawable.arrow_up);
                    }
                    
                    
                }else{
                    isStatePopupWindows = true;
                    if (null != window) {
                        window.dismiss();
                        tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
                        iv_stage.setImageResource(R.drawable.arrow_down);

                    }
                }

                
                break;
            case R.id.rl_area:
                // Mirrors the stage branch: the stage row's arrow, colour and flags are reset so a
                // later stage tap opens again.
                iv_stage.setImageResource(R.drawable.arrow_down);
                tv_type.setTextColor(getResources().getColor(R.color.six_gray));
                tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
                
                b_rl_stage = true;
                isStatePopupWindows = true;
                if(b_rl_area){
                    tv_area.setTextColor(getResources().getColor(R.color.global_color));
                    iv_area.setImageResource(R.drawable.arrow_up);
                    b_rl_area = false;
                }else{
                    tv_area.setTextColor(getResources().getColor(R.color.six_gray));
                    iv_area.setImageResource(R.drawable.arrow_down);
                    b_rl_area = true;
                }
                
                
                // The area popup opens only when PartyAllianceApplication.areaList2 is non-null,
                // although the list itself is built from StaticUtil.area.
                if (PartyAllianceApplication.areaList2 != null) {
                    if (provinceList == null) {
                        // This break leaves the switch, so with no area data only the highlight
                        // toggle above takes effect.
                        if(StaticUtil.area == null) break;
                        provinceList = new ArrayList<AreaInfoDto>();
                        // Each 全国 entry is inserted at index 0, e.g. [A, 全国, B] becomes [全国, A,
                        // B], which makes position 0 the no-filter choice in onWindowItemClick.
                        for (AreaInfoDto data : StaticUtil.area) {
                            if (data.getAreaName().equals("全国")) {
                                provinceList.add(0, data);
                            } else {

                                provinceList.add(data);
                            }

                        }
                    }

                    // Names are built once in provinceList order so popup positions index
                    // provinceList directly.
                    if (areaList == null) {
                        areaList = new String[provinceList.size()];
                        int index = 0;
                        for (AreaInfoDto data : provinceList) {
                            areaList[index++] = data.getAreaName();

                        }
                    }
                    
                    if(isAreaPopupWindows){
                        if (tv_area != null) {
                            String text = tv_area.getText().toString().trim();
                            // The label 所在地区, set when no area is chosen, maps to 全国 in the popup.
                            if("所在地区".equals(text)){
                                window.setCurrent("全国");
                            }else{
                                window.setCurrent(text);
                            }

                       } else {
                           window.setCurrent("全部");
                       }
                        window.initAlertpopWindow(findViewById(R.id.search_action_bar), AREA_CODE, areaList, 2);
                        UIUtils.setPopupWindowTouchModal(window, false);
                        window.setOnWindowItemClickListener(this);
                        window.popUP();
                        // Set after popUP, whose dismiss of an open popup resets both flags.
                        isAreaPopupWindows = false;
                        tv_area.setTextColor(getResources().getColor(R.color.global_color));
                        iv_area.setImageResource(R.drawable.arrow_up);
                    }else{
                        if (null != window) {
                            isAreaPopupWindows = true;
                        }
                        window.DissMiss();
                        tv_area.setTextColor(getResources().getColor(R.color.six_gray));
                        iv_area.setImageResource(R.drawable.arrow_down);
                    }
                    
                }
                break;
        }
    }

    
}
