/*
 * Gives every activity a fixed setup order: onCreate calls beforeSetContentView, inflates the
 * subclass's getLayoutID layout with no parent view, installs it as the content view, then calls
 * afterSetContentView.
 */
package com.eltarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Activity基类
 * 
 */
public abstract class AbstractActivity extends Activity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		beforeSetContentView();
	    View mainLayout = LayoutInflater.from(this).inflate(getLayoutID(), null);
	    setContentView(mainLayout);
	    afterSetContentView();
	}
	
	@Override  
    protected void onStart() {
        super.onStart();
    }
	
	@Override  
    protected void onStop() {
        super.onStop();
    } 
	
	/**
	 * Runs before the layout is installed, so subclasses can still request window features here.
	 */
	public abstract void beforeSetContentView();
	
	public abstract void afterSetContentView();
	
	public abstract int getLayoutID();
}
