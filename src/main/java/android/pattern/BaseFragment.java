package android.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments. A subclass inflates its layout into mView and then returns
 * super.onCreateView, which runs initViews, initEvents and init in that order and returns mView.
 */
public abstract class BaseFragment extends Fragment {

	protected BaseActivity mActivity;
	protected Context mContext;
	protected View mView;
	/** display width in pixels */
	protected int mScreenWidth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		if (activity instanceof BaseActivity) {
			mActivity = (BaseActivity) activity;
		}
		mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initViews();
		initEvents();
		init();
		return mView;
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public void showCustomToast(String text) {
		if (mActivity != null) {
			mActivity.showCustomToast(text);
		} else if (mContext != null) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}
}
