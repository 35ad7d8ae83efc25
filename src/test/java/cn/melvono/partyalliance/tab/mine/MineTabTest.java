package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

public class MineTabTest extends MineLogin {

	@Test
	public void theTabShowsNamePointsAndCompleteness() throws Exception {
		member = newMember("abc123");
		member.fields.put("jifen", 120);
		member.fields.put("gongsi", "华建集团");
		member.fields.put("vipLevel", 2);
		MainTabActivity main = login(member.userName, "abc123");
		// the login answer said 120; the tab asks the server again
		member.fields.put("jifen", 150);
		main.findViewById(R.id.tab_5).performClick();
		idleFor(100);
		final TextView points = (TextView) main.findViewById(R.id.vip_jifen);
		waitFor(() -> points.getText().toString().equals("当前积分: 150 积分"));
		assertEquals("李四", ((TextView) main.findViewById(R.id.tv_my_name)).getText().toString());
		assertEquals("初级会员", ((TextView) main.findViewById(R.id.vip_degree_name)).getText().toString());
		// company and real name are filled: 4 of 6 items are missing
		assertEquals("个人资料有4/6未完善", ((TextView) main.findViewById(R.id.tv_persion_data)).getText().toString());
		// change password, check update and quit live in MySetting; the tab shows none of them
		for (int id : new int[] { R.id.rl_change_password, R.id.rl_checkverson, R.id.btn_quit }) {
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		}
	}
}
