/*
 * A bare activity that only runs the base onCreate and sets no content view.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import android.app.Activity;
import android.os.Bundle;

public class NotDevelop extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
