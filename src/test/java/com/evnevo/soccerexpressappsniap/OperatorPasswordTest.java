package com.evnevo.soccerexpressappsniap;

import static com.evnevo.soccerexpressappsniap.OperatorSmsTest.login;
import static com.evnevo.soccerexpressappsniap.OperatorSmsTest.next;
import static com.evnevo.soccerexpressappsniap.OperatorSmsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new operator password by SMS (the server's outbox), from the login screen. Own class, as
 * they change the server's accounts.
 */
public class OperatorPasswordTest extends AppTestBase {

	/** From the Leagues SMS button to the login, then to the password screen behind intButtonId. */
	static Activity passwordScreen(int intButtonId) {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		idleUntil(() -> main.lwLeagueWindow != null, 20000);
		main.lwLeagueWindow.btnSms.performClick();
		return open(next(main), intButtonId);
	}

	/** Asks for a new password for strPhone, confirms the SMS notice, logs in with the password that the SMS brings. */
	static Activity newPasswordAndLogin(Activity screen, String strPhone) {
		((EditText) screen.findViewById(R.id.textPhone)).setText(strPhone);
		int intShown = ShadowDialog.getShownDialogs().size();
		screen.findViewById(R.id.btn_Confirm).performClick();
		idleUntil(() -> ShadowDialog.getShownDialogs().size() > intShown, 5000);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.receive_sms), shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity login = next(screen);
		assertTrue(login instanceof ThreeLoginActivity);
		List<String> vtSms = server.getSmsOutbox();
		String strSms = vtSms.get(vtSms.size() - 1);
		assertTrue(strSms, strSms.startsWith(strPhone + " "));
		OperatorSmsTest.fill(login, strPhone, strSms.substring(strPhone.length() + 1));
		return open(login, R.id.btn_Login);
	}

	@Test
	public void firstOrForgottenPasswordUnlocksTheAccount() {
		Activity screen = passwordScreen(R.id.btn_firstOrForget);
		assertTrue(screen instanceof ThreeFirstOrForgetActivity);
		// 66789012 is locked by three wrong passwords
		assertTrue(newPasswordAndLogin(screen, "66789012") instanceof SettingActivity);
	}

	@Test
	public void changePassword() {
		Activity screen = passwordScreen(R.id.btn_changePassword);
		assertTrue(screen instanceof ThreeChangePasswordActivity);
		Activity setting = newPasswordAndLogin(screen, "61234567");
		assertTrue(texts(setting).contains("Logged in as 61234567"));
		Activity login = startActivity(new Intent(setting, ThreeLoginActivity.class));
		assertEquals(setting.getString(R.string.three_error_1002), login(login, "61234567", "111111"));
	}

	@Test
	public void passwordBySmsChecks() throws Exception {
		Activity screen = startActivity(new Intent(RuntimeEnvironment.getApplication(), ThreeFirstOrForgetActivity.class));
		String strPhone = screen.getString(R.string.three_error_phone), strNotSub = screen.getString(R.string.three_error_notsub);
		int intSent = server.getSmsOutbox().size();
		String[][] cases = { { "6123456", strPhone }, { "6123456a", strPhone }, { "99999999", strNotSub }, { "63456789", strNotSub } };
		for (String[] c : cases)
			assertEquals(c[0], c[1], confirm(screen, c[0]));
		// the click returns before the reply, whose notice follows
		int intShown = ShadowDialog.getShownDialogs().size();
		((EditText) screen.findViewById(R.id.textPhone)).setText("61234567");
		screen.findViewById(R.id.btn_Confirm).performClick();
		assertEquals(intShown, ShadowDialog.getShownDialogs().size());
		assertEquals(screen.getString(R.string.receive_sms), OperatorSmsTest.alertAfter(intShown));
		// a failed request after a sent one is not shown as sent
		Runnable restore = OperatorSmsTest.unreachable();
		try {
			assertEquals(strNotSub, confirm(screen, "61234567"));
		} finally {
			restore.run();
		}
		assertEquals(intSent + 1, server.getSmsOutbox().size());
		// Back returns to the login
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(next(screen) instanceof ThreeLoginActivity);
	}

	static String confirm(Activity screen, String strPhone) {
		((EditText) screen.findViewById(R.id.textPhone)).setText(strPhone);
		return OperatorSmsTest.click(screen, R.id.btn_Confirm);
	}
}
