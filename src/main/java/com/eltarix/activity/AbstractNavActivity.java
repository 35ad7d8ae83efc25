/*
 * Wires a NavigationView into the AbstractActivity setup order. The title bar is removed before
 * the layout is set. Once the layout exists, the subclass's getNavigationViewId view is looked up
 * and registered for clicks. Clicks of type 0 go to onNavLeftBtnClick, which presses back by
 * default. Clicks of type 2 go to onNavRightBtnClick, which does nothing by default.
 */
package com.eltarix.activity;

import android.view.View;
import android.view.Window;

import com.eltarix.myview.NavigationView;

public abstract  class AbstractNavActivity extends AbstractActivity 
						implements NavigationView.OnNavViewItemClickListener {

	protected NavigationView navigationView;
	
	@Override
	public void beforeSetContentView() {
		// requestWindowFeature is accepted only before content is set, and the base onCreate
		// guarantees that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void afterSetContentView() {
		int id = getNavigationViewId();
		// The id must name a NavigationView in the inflated layout, or the cast fails.
		navigationView = (NavigationView) findViewById(id);
		navigationView.setOnNavViewItemClickListener(this);
	}

	@Override
	public void onNavViewItemClick(NavigationView nav, View view, int type) {
		// 0: left button, 2: right button
		switch (type) {
		case 0:
			onNavLeftBtnClick(view);
			break;
		case 2:
			onNavRightBtnClick(view);
			break;
		}
		
	}
	
	public void onNavLeftBtnClick(View view) {
		onBackPressed();
	}
	
	public void onNavRightBtnClick(View view) {
		
	}
	
	public abstract int getNavigationViewId();

}
