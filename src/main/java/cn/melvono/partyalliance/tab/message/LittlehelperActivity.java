/*
 * Hosts two fragment pages in a ViewPager, switched by two radio-button tabs that each have an
 * underline image. onCreate runs in a set order: initViews finds the views, initPager needs
 * myPager, and initTitle needs the buttons and images and calls check(0) to highlight the first
 * tab. A tab click moves the pager with animation, and the pager calls back onPageSelected, which
 * recolors the tabs, so the highlight follows both clicks and swipes. onResume and onPause report
 * the page start and end to analytics.
 */
package cn.melvono.partyalliance.tab.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.LitthelpAnfationProjectFragment;
import cn.melvono.partyalliance.tab.find_projects.LittleHelpProjectFragment;
import cn.melvono.partyalliance.tab.find_projects.MyFragmentPagerAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LittlehelperActivity extends BasePartyAllianceActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private RadioGroup container;
    private ViewPager myPager;
    private RadioButton project;
    private RadioButton help;
    private RadioButton[] title;
    private ImageView[] title_img;
    private ImageView iv_huzhu;
    private ImageView iv_gongcheng;
    private List<Fragment> list;
    private MyFragmentPagerAdapter adapter;
    private LinearLayout ll_noNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_help_project);
        initViews();
        initPager();
        initTitle();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible spell is
        // recorded once.
        MobclickAgent.onPageStart("LittlehelperActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LittlehelperActivity");
    }

    private void initTitle() {
        // Index i in title and title_img must match pager page i: help and iv_huzhu are page 0,
        // project and iv_gongcheng page 1.
        title = new RadioButton[]{help, project};
        title_img = new ImageView[]{iv_huzhu, iv_gongcheng};
        for (int i = 0; i < title.length; i++) {
            title[i].setOnClickListener(this);
        }
        check(0);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view whose ID is not one of the two tabs keeps position 0 and sends the
        // pager to the first page.
        int position = 0;
        switch (v.getId()) {
            case R.id.radiobutton_huzhu:
                position = 0;
                break;
            case R.id.radiobutton_gongcheng:
                position = 1;
                break;
            default:
                break;
        }
        // Tabs are not recolored here; changing the page fires onPageSelected, which calls check.
        myPager.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        check(position);
    }

    private void check(int position) {
        for (int i = 0; i < title.length; i++) {
            // The selected tab gets blue text and a blue underline, the others dark text and a
            // white underline; for position 1, help turns dark and project turns blue.
            if (position != i) {
                title[i].setTextColor(getResources().getColor(R.color.black_333f53));
                title_img[i].setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                title[i].setTextColor(getResources().getColor(R.color.blue_00aeff));
                title_img[i].setBackgroundColor(getResources().getColor(R.color.blue_00aeff));
            }
        }
    }

    private void initPager() {
        list = new ArrayList<Fragment>();
        LitthelpAnfationProjectFragment attpj = new LitthelpAnfationProjectFragment();
        LittleHelpProjectFragment atthp = new LittleHelpProjectFragment();
        // Adding order sets page order: atthp is page 0 under the help tab, attpj page 1 under the
        // project tab.
        list.add(atthp);
        list.add(attpj);

        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        myPager.setAdapter(adapter);
        // Registering this activity is what makes swipes reach onPageSelected and keep the tab
        // highlight in step.
        myPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("项目小助手");
        ll_noNet = (LinearLayout) findViewById(R.id.ll_noNet);
        ll_noNet.setOnClickListener(this);
        container = (RadioGroup) findViewById(R.id.radiogroup_notice);
        project = (RadioButton) findViewById(R.id.radiobutton_gongcheng);
        help = (RadioButton) findViewById(R.id.radiobutton_huzhu);
        iv_gongcheng = (ImageView) findViewById(R.id.iv_gongcheng);
        iv_huzhu = (ImageView) findViewById(R.id.iv_huzhu);
        myPager = (ViewPager) findViewById(R.id.mypager);
    }

    @Override
    protected void initEvents() {
    }

}
