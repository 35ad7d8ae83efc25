package com.eltarix.myview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvono.partyalliance.R;

/**
 * Welcome page 1: a static guide picture; the pager moves on by swiping.
 */
public class WelcomeFragment1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.welcome1_fragment, container, false);
	}

}
