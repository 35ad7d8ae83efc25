/*
 * Shows one of two list fragments in a single container, chosen by the title passed under the
 * "key" extra, and uses that title as the screen title as well. For "互助信息" it also offers a
 * right-hand button that opens EarnScoreActivity in release mode.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;

import com.umeng.analytics.MobclickAgent;

/*
* 根据传入的标题加载对应的Fragment
* */
public class EnginInformationActivity extends  BasePartyAllianceActivity{

    /**
     * Static reference to the latest created instance, also used as the Context for the
     * right-button Intent.
     */
    public static EnginInformationActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_engininformationactivity);
        String tittle = getIntent().getStringExtra("key");
        if(tittle!=null) {
            mTopView.setTitle(tittle);
            // Any other title sets the top-bar text but adds no fragment.
            switch (tittle) {
                case "互助信息":
                    FindProjectFragment myfavoriter = new FindProjectFragment();
                    // After a recreation the fragment manager restores the fragment already tagged
                    // with the title, so a new one is added only on first creation.
                    if (savedInstanceState == null)
                        getSupportFragmentManager().beginTransaction().add(R.id.my_favorite, myfavoriter, tittle).commit();
                    // Only this title shows the right-hand button.
                    mTopView.setRightText("发布");
                    break;
                case "工程信息":
                    FindProjectInfationFragment myfavorite = new FindProjectInfationFragment();
                    if (savedInstanceState == null)
                        getSupportFragmentManager().beginTransaction().add(R.id.my_favorite, myfavorite, tittle).commit();
                    break;
            }
        }
        instance = this;
    }




    @Override
    protected void initEvents() {
    }


    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        // Opens EarnScoreActivity with the "release" and "Release_project" extras and logs an
        // analytics event first.
        Intent intents = new Intent(instance, EarnScoreActivity.class);
        intents.putExtra("release","release");
        intents.putExtra("Release_project","Hold_gold");
        MobclickAgent.onEventValue(instance, "EarnScoreActivity", null,2147483644);
        startActivity(intents);
    }
}
