package cn.melvono.partyalliance.tab.message;

import android.os.Bundle;
import android.pattern.util.HttpRequest;

import cn.melvono.partyalliance.PartyAllianceApplication;

/**
 * 五金: the server's hardware page, shown in the app's web screen (SignedActivity) with the
 * user's key.
 */
public class AdActivity extends SignedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("banner") == null) {
			getIntent().putExtra("banner", HttpRequest.BASE_URL + "ad/wujin.do?key="
					+ PartyAllianceApplication.getInstance_2().getUserKey());
		}
		if (getIntent().getStringExtra("title") == null) {
			getIntent().putExtra("title", "五金");
		}
		super.onCreate(savedInstanceState);
	}
}
