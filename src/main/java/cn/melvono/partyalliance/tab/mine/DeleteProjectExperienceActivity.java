/*
 * Bare activity on the shared base class, supplying only an empty initEvents hook.
 */
package cn.melvono.partyalliance.tab.mine;

import cn.melvono.partyalliance.BasePartyAllianceActivity;

public class DeleteProjectExperienceActivity extends BasePartyAllianceActivity  {

    @Override
    protected void initEvents() {


    }

}
