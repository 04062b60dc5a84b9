/*
 * Robolectric tests for LoginActivity, RegisterActivity and AgreementActivity. The login tests
 * check what a successful login stores: the token, the nickname and the saved user name and hashed
 * password. They also check the error shown on each empty field and the toast for a wrong
 * password. The registration tests fill the four fields and press the register button. Validation
 * stops at the first bad field, a good form creates a user on ApiServer using the captcha the
 * server issued, and a failed attempt fetches a new captcha. The last test covers the agreement
 * links, hiding the keyboard and the back button.
 */
package com.fenvirex.jiapinghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvirex.jiapinghui.Tools.MD5;
import com.fenvirex.jiapinghui.Tools.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class LoginRegisterTest extends AppTestBase {

	private static EditText field(android.app.Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.setText(text);
		return field;
	}

	/**
	 * Builds a fresh RegisterActivity for each call, fills user name, password, confirmation and
	 * code in that order, and presses register. The activity is returned so the caller can read
	 * field errors from it.
	 */
	private static RegisterActivity register(String userName, String passWord, String second, String code) {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		field(register, R.id.yong_hu_ming_et, userName);
		field(register, R.id.mi_ma_et, passWord);
		field(register, R.id.que_ren_mi_ma_ed, second);
		field(register, R.id.yan_zheng_ma_et, code);
		click(register.findViewById(R.id.zhu_ce_bt));
		return register;
	}

	@Test
	public void loginStoresTokenProfileAndSavedLoginThenFinishes() {
		// login() comes from the base class and returns the LoginActivity it drove.
		LoginActivity login = login("demo", "123456");
		// The nickname from the profile is kept in a static field on TAplication.
		assertEquals("小嘉", TAplication.nikeName);
		assertTrue(PreferencesUtils.getBoolean(login, "login", false));
		assertEquals("demo", PreferencesUtils.getString(login, "user_name"));
		// The saved password is the MD5 hash of the typed one, not the plain text.
		assertEquals(MD5.MyMD5("123456"), PreferencesUtils.getString(login, "passWord"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndToastsWrongPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The user name is checked before the password, so with both empty only the user name
		// field gets an error.
		click(login.findViewById(R.id.bt_login));
		assertEquals("用户名不能为空", ((EditText) login.findViewById(R.id.et_user_name)).getError().toString());
		field(login, R.id.et_user_name, "demo");
		click(login.findViewById(R.id.bt_login));
		assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.et_pass_word)).getError().toString());
		// No toast appears, which means neither empty-field case sent a request.
		assertNull(ShadowToast.getTextOfLatestToast());

		field(login, R.id.et_pass_word, "654321");
		click(login.findViewById(R.id.bt_login));
		assertEquals("用户名或密码错误", toast());
		// After a failed login the token is still the empty string, and the screen stays open.
		assertEquals("", TAplication.token);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerButtonCarriesTypedUserName() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		field(login, R.id.et_user_name, "newbie");
		click(login.findViewById(R.id.bt_register));
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		// The captured intent is replayed into RegisterActivity to check that the typed user name
		// arrives prefilled.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		assertEquals("newbie", ((EditText) register.findViewById(R.id.yong_hu_ming_et)).getText().toString());
	}

	@Test
	public void registrationWithCaptchaCreatesUserAndFinishes() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		EditText userName = field(register, R.id.yong_hu_ming_et, "newbie");
		userName.requestFocus();
		// Moving focus from the user name field to the password field triggers the captcha fetch.
		// The wait ends when the captcha image has a background.
		register.findViewById(R.id.mi_ma_et).requestFocus();
		waitFor(() -> register.findViewById(R.id.yan_zheng_ma_imageView).getBackground() != null);

		field(register, R.id.mi_ma_et, "abcdef");
		field(register, R.id.que_ren_mi_ma_ed, "abcdef");
		// ApiServer.captcha returns the code the server issued for this user name.
		field(register, R.id.yan_zheng_ma_et, ApiServer.captcha("newbie"));
		click(register.findViewById(R.id.zhu_ce_bt));
		assertEquals("注册成功", toast());
		assertTrue(register.isFinishing());
		// The server starts with two users, so the new user is at index 2 and its password is
		// stored as an MD5 hash.
		assertEquals(3, ApiServer.state().getJSONArray("users").length());
		assertEquals(MD5.MyMD5("abcdef"), ApiServer.state().getJSONArray("users").getJSONObject(2).getString("password"));
	}

	@Test
	public void registrationStopsAtFirstBadFieldWithItsMessage() {
		// Each call uses a new screen. The message is compared exactly as the activity sets it.
		assertEquals("户名名不能为空", ((EditText) register("", "", "", "").findViewById(R.id.yong_hu_ming_et)).getError());
		assertEquals("密码不能为空", ((EditText) register("u1", "", "", "").findViewById(R.id.mi_ma_et)).getError());
		// The confirmation field reuses the password field's message.
		assertEquals("密码不能为空", ((EditText) register("u1", "123456", "", "").findViewById(R.id.que_ren_mi_ma_ed)).getError());
		assertEquals("验证码不能为空", ((EditText) register("u1", "123456", "123456", "").findViewById(R.id.yan_zheng_ma_et)).getError());
		// Five characters fail the length check, which runs before the match check. Both checks
		// report through a toast instead of a field error.
		register("u1", "12345", "12345", "1");
		assertEquals("密码不能少于6位数", ShadowToast.getTextOfLatestToast());
		// Six characters against seven pass the length check and then fail the match check.
		register("u1", "123456", "1234567", "1");
		assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// None of these forms made the server issue a captcha for "u1".
		assertNull(ApiServer.captcha("u1"));
	}

	@Test
	public void existingUserAndWrongCodeToastAndFetchNewCaptcha() {
		register("demo", "123456", "123456", "0000");
		assertEquals("用户已存在……", toast());
		// After the "user exists" refusal, a fresh captcha is requested for the same name.
		waitFor(() -> ApiServer.captcha("demo") != null);

		// The toast shadow is cleared so the next toast() cannot return the previous text.
		ShadowToast.reset();
		register("newbie", "123456", "123456", "wrong");
		assertEquals("验证码错误，请重新输入！", toast());
		waitFor(() -> ApiServer.captcha("newbie") != null);
	}

	@Test
	public void captchaNeedsUserNameAndLinksKeyboardAndBackWork() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		EditText userName = (EditText) register.findViewById(R.id.yong_hu_ming_et);
		userName.requestFocus();
		register.findViewById(R.id.mi_ma_et).requestFocus();
		// Leaving an empty user name field sets its error at once.
		assertEquals("用户名不能为空", userName.getError());
		// Asking for a new captcha without a user name raises a toast and no request.
		click(register.findViewById(R.id.yan_zheng_ma_huan_yi_zhang));
		assertEquals("请先输入用户名和密码！", ShadowToast.getTextOfLatestToast());

		// The service agreement link and the privacy link both open AgreementActivity.
		for (int link : new int[] { R.id.service_agreement, R.id.privacy_policy }) {
			click(register.findViewById(link));
			assertEquals(AgreementActivity.class.getName(),
					shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		}
		AgreementActivity agreement = Robolectric.setupActivity(AgreementActivity.class);
		assertTrue(shadowOf(agreement.getWindow().getDecorView()).innerText().contains("隐私政策"));

		InputMethodManager imm = (InputMethodManager) register.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(userName, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// Tapping the outermost layout hides the keyboard that was shown for the user name field.
		click(register.findViewById(R.id.zuiWaiCengLL));
		assertFalse(shadowOf(imm).isSoftInputVisible());
		click(register.findViewById(R.id.im_title_left));
		assertTrue(register.isFinishing());
	}
}
