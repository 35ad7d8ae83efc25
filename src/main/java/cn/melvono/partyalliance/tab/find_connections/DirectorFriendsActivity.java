/*
 * Titled 通讯录, this activity hosts a FriendsFragment and passes on the launching intent's "key"
 * extra as the fragment's argument.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.eltarix.myview.DialogLoading;

public class DirectorFriendsActivity extends BasePartyAllianceActivity {
	private String temp;
	private String content;
	
	private String ParamscurrentType;
	
	private String feedbackurl;
	private String types;
	private LinearLayout ll_layouts;
	
	private DialogLoading dialogloading;
	
	private RelativeLayout rl_pay_attention_to;
	private EditText feedback_edittxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.layout_directorfrsiends);
		setTitle("通讯录");
		FriendsFragment one = new FriendsFragment();
		Bundle bundle=new Bundle();
		// getStringExtra returns null when the intent lacks "key", so the fragment then gets a
		// null "key" argument.
		bundle.putString("key", getIntent().getStringExtra("key"));
		one.setArguments(bundle);
		// replace, not add, swaps out any fragment already in R.id.layout_fragment, including one
		// restored after recreation. The tag "MYFAVORITERPROJECT" lets the fragment be found
		// later.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_fragment, one, "MYFAVORITERPROJECT")
				.commit();

	}


	@Override
	protected void initEvents() {
	}


}
