/*
 * Keeps the hosting application and activity, cast to this app's types, once the fragment is
 * attached, and holds one loading dialog that is created lazily and shared by the show and hide
 * calls. The three init hooks do nothing here.
 */
package cn.melvono.partyalliance.activities;

import android.app.Activity;
import android.pattern.BaseFragment;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;

import com.eltarix.myview.DialogLoading;

public class BasePartyAllianceFragment extends BaseFragment {
	protected PartyAllianceApplication mApplication;
	protected BasePartyAllianceActivity mActivity;
	protected DialogLoading dialogloading;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mApplication = (PartyAllianceApplication) activity.getApplication();
		// The cast throws ClassCastException if the host activity is not a
		// BasePartyAllianceActivity.
		mActivity = (BasePartyAllianceActivity) activity;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}
	public DialogLoading getLoading() {
		// The first call creates the dialog and later calls reuse it.
		if (dialogloading == null)
			dialogloading = new DialogLoading();
		return dialogloading;
	}
	public void showProgressDialog(String waitMsg) {
		getLoading().createLoadingDialog(getActivity(), waitMsg);
	}

	public void hideProgressDialog() {
		// If no dialog was ever shown, dialogloading is still null and nothing happens.
		if (dialogloading != null)
			dialogloading.disMiss();
	}

}
