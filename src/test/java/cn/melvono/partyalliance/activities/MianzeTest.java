/*
 * Checks that the agreement link on the SMS login screen and the one on the registration phone
 * step both open `MianzeActivity`. The page must show its title, and its content must begin with
 * the agreement heading. The same login activity serves both paths: after it has started the SMS
 * screen, its register button is tapped for the second check.
 */
package cn.melvono.partyalliance.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;

public class MianzeTest extends AppTestBase {

	@Test
	public void theAgreementLinksOfSmsLoginAndRegistrationOpenTheDisclaimer() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.go_fast_login).performClick();
		SmsLoginActivity sms = follow(SmsLoginActivity.class, nextStarted(login));
		sms.findViewById(R.id.member_agreement).performClick();
		MianzeActivity page = follow(MianzeActivity.class, nextStarted(sms));
		assertTrue(shows(page, "免责声明"));
		String text = ((TextView) page.findViewById(R.id.mianze_content)).getText().toString();
		assertTrue(text, text.startsWith("乙方联盟会员协议与免责声明"));

		login.findViewById(R.id.regist).performClick();
		RegistFristPhoneActivity regist = follow(RegistFristPhoneActivity.class, nextStarted(login));
		regist.findViewById(R.id.mianze).performClick();
		follow(MianzeActivity.class, nextStarted(regist));
	}
}
