/*
 * Hosts a CommissonAbout fragment in my_release under the tag "MYRELEASEPROJECT" and titles the
 * screen. On destroy it clears the static CommissonAbout.refesh flag, which the detail screen sets
 * whenever the user opens a chat.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.os.Bundle;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

public class RelativeMeActivity extends BasePartyAllianceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.myreleaseproject);
        CommissonAbout myfavoriter=new CommissonAbout();
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.my_release, myfavoriter, "MYRELEASEPROJECT").commit();
       mTopView.setTitle("与我相关");
    }

    @Override
    protected void initEvents() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommissonAbout.refesh=false;
    }

}
