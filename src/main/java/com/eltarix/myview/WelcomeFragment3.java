/*
 * The last welcome page has one button. It opens LoginActivity, stores isLoaderWelcome as true in
 * the private "config" preferences and finishes the hosting activity.
 */
package com.eltarix.myview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;

public class WelcomeFragment3 extends Fragment {
	private SharedPreferences sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The preferences are fetched here because getActivity is only valid while the fragment
		 // is attached.
		 sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.welcome3_fragment,container, false);
		
		Button btn_enter_main = (Button) view.findViewById(R.id.btn_welocme3_enter_main);
		btn_enter_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				// commit writes synchronously, so the flag is saved before the activity finishes.
				sp.edit().putBoolean("isLoaderWelcome", true).commit();
				getActivity().finish();
			}
		});
		return view;
	}
	
}
