/*
 * Builds the settings screen: onCreate wires each row to a handler, and updateViews redraws the
 * labels from the shared state held in rat. updateViews runs from onResume and after each sign-in
 * or sign-out. The Facebook and Weibo sign-in methods take an optional follow-up Runnable, which
 * shareToFriend uses to share right after signing in. A language change saves the choice, reloads
 * resources and restarts the main screen. The push checkboxes store their preference and call
 * registerPush, which starts C2DM registration when it is needed.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evnevo.AndroidApp.Intent.ChooserDialog;
import com.google.android.c2dm.C2DMessaging;
import com.evnevo.soccerexpressappsniap.facebook.BaseRequestListener;
import com.evnevo.soccerexpressappsniap.facebook.DialogError;
import com.evnevo.soccerexpressappsniap.facebook.Facebook;
import com.evnevo.soccerexpressappsniap.facebook.FacebookError;
import com.evnevo.soccerexpressappsniap.weibo.net.Weibo;
import com.evnevo.soccerexpressappsniap.weibo.net.WeiboDialogListener;
import com.evnevo.soccerexpressappsniap.weibo.net.WeiboException;
import com.evnevo.soccerexpressappsniap.weibo.net.WeiboParameters;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The settings: language, the operator (3) login and its SMS services, My Teams, Facebook and
 * Weibo sign-in with the bet game account and its push choices, remove ads, and the information,
 * contact and share entries.
 */
public class SettingActivity extends _AbstractActivity
{
	/**
	 * The company's Facebook page, the one the rooms' Like button is for.
	 */
	public static final String FACEBOOK_FANS_PAGE_URL = "https://www.facebook.com/examplepage";
	/**
	 * Parallel with LANGUAGE_NAMES: index i here is the locale code whose display name is at index
	 * i there, so both arrays must keep the same order and length.
	 */
	static final String[] LANGUAGES = {"zh_TW", "zh_CN", "en_US"};
	/**
	 * String resource ids, resolved with getString at display time so the names follow the current
	 * resources.
	 */
	static final int[] LANGUAGE_NAMES = {R.string.setting_langvalue_zhtw, R.string.setting_langvalue_zhcn, R.string.setting_langvalue_enus};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseLanguage();
			}
		});
		findViewById(R.id.btnThreeLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same button toggles: signed in means sign out, otherwise open the operator
				// login screen.
				if(rat.getThreeLoginStatus())
				{
					// Signing out clears the operator token and phone number.
					rat.setTokentoPreferences(null);
					// Both values are cleared so updateViews hides the "logged in" line and
					// relabels the button as login.
					rat.setUsernametoPreferences(null);
					showMessage(getString(R.string.three_logged_out));
					updateViews();
				}
				else
				{
					startThreeLogin();
				}
			}
		});
		findViewById(R.id.btnThreeInfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ThreeInfoDialog dialog = new ThreeInfoDialog(SettingActivity.this, R.style.transparentDialogStyle);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}
		});
		findViewById(R.id.btnGoalsSms).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The SMS lists need the operator login; without it the login screen opens
				// instead, and the user taps again after returning (onResume refreshes the
				// labels).
				if(rat.getThreeLoginStatus()) startActivity(new Intent(_self, GoalSmsLeagueListActivity.class));
				else startThreeLogin();
			}
		});
		findViewById(R.id.btnOddsSms).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(rat.getThreeLoginStatus()) startActivity(new Intent(_self, OddsSmsLeagueListActivity.class));
				else startThreeLogin();
			}
		});
		findViewById(R.id.btnCustomTeam).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(_self, CustomTeamLeagueListActivity.class));
			}
		});
		findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Signing out asks for confirmation first; signing in goes straight to the
				// authorize dialog with no follow-up action.
				if(rat.getFacebook().isSessionValid()) confirm(R.string.setting_remind_logout_facebook, new Runnable() {
					public void run() {
						logoutFacebook();
					}
				});
				else loginFacebook(null);
			}
		});
		findViewById(R.id.btnWeibo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(rat.getWeibo().isSessionValid()) confirm(R.string.setting_remind_logout_weibo, new Runnable() {
					public void run() {
						// Clearing the token and saving the session stores the sign-out;
						// updateViews then shows the login label.
						rat.getWeibo().setAccessToken(null);
						rat.saveWeiboSession();
						showMessage(getString(R.string.setting_weibo_logout_success));
						updateViews();
					}
				});
				else loginWeibo(null);
			}
		});
		findViewById(R.id.btnBetPlayerAccount).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty UID means there is no bet game account yet, so the user is asked to
				// sign in. The value is used without a null check.
				String strUID = rat.getSoccerBetGameUserUID();
				if(strUID.length() > 0)
				{
					Intent intent = new Intent(_self, FBPlayerInfoActivity.class);
					intent.putExtra(FBPlayerInfoActivity.EXTRA_FACEBOOKUID, strUID);
					intent.putExtra(FBPlayerInfoActivity.EXTRA_FACEBOOK_VIEW, FBPlayerInfoActivity.EXTRA_FACEBOOK_VIEW_MY);
					startActivity(intent);
				}
				else
				{
					chooseLogin();
				}
			}
		});
		CheckBox cbChat = (CheckBox)findViewById(R.id.CheckBoxChat);
		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not write the preference back or call registerPush.
		cbChat.setChecked(rat.getChatRoomPush());
		cbChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rat.setChatRoomPush(isChecked);
				// Turning a push on may start registration. Turning it off only stores the
				// preference; nothing is unregistered here.
				registerPush();
			}
		});
		CheckBox cbBet = (CheckBox)findViewById(R.id.CheckBoxBet);
		cbBet.setChecked(rat.getBetRoomPush());
		cbBet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rat.setBetRoomPush(isChecked);
				registerPush();
			}
		});
		// Covers a push that was already on from an earlier run while this run has no registration
		// token yet.
		registerPush();
		findViewById(R.id.btnRemoveAds).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(_self, RemoveAdsActivity.class));
			}
		});
		findViewById(R.id.btnFacebookFansPage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_FANS_PAGE_URL)));
			}
		});
		findViewById(R.id.btnUserGuide).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_self, CommonWebActivity.class);
				intent.putExtra(CommonWebActivity.EXTRA_URL, getString(R.string.help_url));
				startActivity(intent);
			}
		});
		findViewById(R.id.btnContactUs).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.setting_contactus_email)});
				ChooserDialog.showEMailChooser(SettingActivity.this, intent, getString(R.string.setting_contactus));
			}
		});
		findViewById(R.id.btnShareToFriend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareToFriend();
			}
		});
		setShowText(R.id.btnAboutUs, R.string.setting_aboutus, R.string.setting_text_aboutus);
		setShowText(R.id.btnTNC, R.string.setting_tnc, R.string.setting_text_tnc);
		setShowText(R.id.btnPrivacy, R.string.setting_privacy, R.string.setting_text_privacy);
		View btnDebug = findViewById(R.id.btnDebug);
		// The debug row, which shows the device id and C2DM token, is visible only in debug
		// builds.
		btnDebug.setVisibility(ResourceTaker.ISDEBUG ? View.VISIBLE : View.GONE);
		btnDebug.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessage("Device ID: " + rat.getDeviceId() + "\nC2DM: " + rat.getC2DRegisterToken());
			}
		});
	}

	/**
	 * Also after returning from the operator login, which leaves this screen open.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		updateViews();
	}

	/**
	 * Shows the current language and the sign-in and remove-ads states.
	 */
	void updateViews()
	{
		// Scans for the entry matching the current locale. If none matches, txtLanguage keeps
		// whatever text it already had.
		for(int i = 0; i < LANGUAGES.length; i++)
		{
			if(LANGUAGES[i].equals(rat.getCurrentLang())) ((TextView)findViewById(R.id.txtLanguage)).setText(LANGUAGE_NAMES[i]);
		}

		// Read once so the user line, the spacer and the button label all reflect the same login
		// state.
		boolean bnThree = rat.getThreeLoginStatus();
		TextView txtThreeUser = (TextView)findViewById(R.id.settingThreeLoginUser);
		// The text is set even when the line is hidden, so it is already correct when it becomes
		// visible.
		txtThreeUser.setText(getString(R.string.three_title_logged_in) + " " + rat.getUsernameFromPreferences());
		txtThreeUser.setVisibility(bnThree ? View.VISIBLE : View.GONE);
		// The spacer and the user line are shown alternately, keeping the row layout when no one
		// is signed in.
		findViewById(R.id.settingThreeLoginSpace).setVisibility(bnThree ? View.GONE : View.VISIBLE);
		((TextView)findViewById(R.id.ThreeLoginButton)).setText(bnThree ? R.string.three_logout : R.string.three_login);

		((TextView)findViewById(R.id.btnFacebook)).setText(rat.getFacebook().isSessionValid()
				? getString(R.string.facebook) + ": " + getString(R.string.three_logout) : getString(R.string.setting_facebookconnect));
		((TextView)findViewById(R.id.btnWeibo)).setText(rat.getWeibo().isSessionValid() ? R.string.setting_weibo_logout : R.string.setting_weibo_login);

		((TextView)findViewById(R.id.removeAdsTitle)).setText(rat.bnRemoveAds
				? getString(R.string.remove_ads_expiry) + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(rat.getRemoveAdsExpiryFromPreferences()))
				: getString(R.string.remove_ads));
	}

	/**
	 * Pushes reach this device once C2DM has registered it (C2DMReceiver then sends the id to the
	 * server): asked for while a room's push is on and this run has no registration yet.
	 */
	void registerPush()
	{
		// Registers only while no token exists and at least one room push is on. Example: chat on,
		// bet off, token null registers; both off, or any token present, does nothing.
		if(rat.getC2DRegisterToken() == null && (rat.getChatRoomPush() || rat.getBetRoomPush())) C2DMessaging.register(_self, ResourceTaker.c2dmAccount);
	}

	void startThreeLogin()
	{
		// The section visit is logged before the login screen opens.
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_H3G_LOGIN);
		startActivity(new Intent(_self, ThreeLoginActivity.class));
	}

	/**
	 * Same choice as on first start; the main screen is then built again in the new language.
	 */
	void chooseLanguage()
	{
		CharSequence items[] = new CharSequence[LANGUAGES.length];
		// Stays -1 when the current locale is not in LANGUAGES, so the dialog then opens with no
		// row checked.
		int intCurrentLang = -1;
		for(int i = 0; i < LANGUAGES.length; i++)
		{
			items[i] = getString(LANGUAGE_NAMES[i]);
			if(LANGUAGES[i].equals(rat.getCurrentLang())) intCurrentLang = i;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setting_language);
		builder.setSingleChoiceItems(items, intCurrentLang, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				dialogInterface.dismiss();
				// Picking the language already in use just closes the dialog, with no restart.
				if(LANGUAGES[item].equals(rat.getCurrentLang())) return;
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "set language: " + LANGUAGES[item]);
				// Order matters: set, log, save as default, then update resources before starting
				// MainActivity2, so the rebuilt screen loads strings in the new language.
				rat.setCurrentLang(LANGUAGES[item]);
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_APPLANG, LANGUAGES[item]);
				rat.saveCurrentLanguageAsDefault();
				rat.updateResources(getResources());
				Intent intent = new Intent(_self, MainActivity2.class);
				// CLEAR_TOP removes activities above an existing MainActivity2; finish also closes
				// this screen so no old-language settings page is left behind.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		builder.show();
	}

	/**
	 * rnThen, when given, runs once signed in, in place of the success message.
	 */
	void loginFacebook(final Runnable rnThen)
	{
		// Asks for the publish_stream and offline_access permissions. The callbacks below cover
		// success, Facebook errors, dialog errors and cancel.
		rat.getFacebook().authorize(this, new String[] {"publish_stream", "offline_access"}, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				// Loads the signed-in user's data, then refreshes the labels before the follow-up
				// or the success message.
				rat.requestUserData(SettingActivity.this);
				updateViews();
				if(rnThen != null) rnThen.run();
				else showMessage(getString(R.string.setting_facebook_login_success));
			}

			public void onFacebookError(FacebookError e) {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "facebook login fail", e);
				showMessage(getString(R.string.setting_facebook_login_fail));
			}

			public void onError(DialogError e) {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "facebook login fail", e);
				showMessage(getString(R.string.setting_facebook_login_fail));
			}

			// A cancelled sign-in shows nothing and leaves the state unchanged.
			public void onCancel() {
			}
		});
	}

	void logoutFacebook()
	{
		// The loading dialog stays up until one of the listener callbacks dismisses it.
		showLoading(getString(R.string.loading_win_title), getString(R.string.setting_facebook_logouting), null);
		rat.getFacebookAsyncRunner().logout(this, new BaseRequestListener() {
			public void onComplete(String response, Object state) {
				// The session is saved after the logout request completes, so the stored state
				// matches the signed-out session.
				rat.saveFacebookSession();
				dismissLoading();
				showMessage(getString(R.string.setting_facebook_logout_success));
				// The label refresh is posted through _handler so the view changes run on the
				// handler's thread, not on the thread that delivered the callback.
				_handler.post(new Runnable() {
					public void run() {
						updateViews();
					}
				});
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "facebook logout fail", e);
				dismissLoading();
				showMessage(getString(R.string.setting_facebook_logout_fail));
			}
		});
	}

	/**
	 * The Weibo user is fetched on a worker thread, since that request blocks; rnThen, when given,
	 * runs on that thread once signed in, in place of the success message.
	 */
	void loginWeibo(final Runnable rnThen)
	{
		rat.getWeibo().authorize(this, new WeiboDialogListener() {
			public void onComplete(Bundle values) {
				// Both the user-data request and rnThen run on this new thread, which lets a
				// blocking follow-up such as shareOnWeibo run here directly.
				new Thread() {
					public void run() {
						rat.weiboRequestUserData(SettingActivity.this);
						if(rnThen != null) rnThen.run();
						else showMessage(getString(R.string.setting_weibo_login_success));
						// Views are touched only in this posted Runnable, not on the worker
						// thread.
						_handler.post(new Runnable() {
							public void run() {
								updateViews();
							}
						});
					}
				}.start();
			}

			// Dialog errors show the failure message without logging; Weibo exceptions below are
			// also logged in debug builds.
			public void onError(com.evnevo.soccerexpressappsniap.weibo.net.DialogError e) {
				showMessage(getString(R.string.setting_weibo_login_fail));
			}

			public void onCancel() {
			}

			public void onWeiboException(WeiboException e) {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "weibo login fail", e);
				showMessage(getString(R.string.setting_weibo_login_fail));
			}
		});
	}

	/**
	 * The bet game needs a Facebook or a Weibo account; the user picks which to sign in with.
	 */
	void chooseLogin()
	{
		// The chooser layout supplies the two clickable rows, one per sign-in service.
		View vwChooser = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_chooser_dailog, null);
		// Kept final so both row handlers can dismiss it before starting the sign-in.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.chooseloginmethod).setView(vwChooser).create();
		vwChooser.findViewById(R.id.facebookLinearLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				loginFacebook(null);
			}
		});
		vwChooser.findViewById(R.id.weiboLinearLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				loginWeibo(null);
			}
		});
		dialog.show();
	}

	/**
	 * On the user's Facebook wall or Weibo (signing in first when needed), or by e-mail.
	 */
	void shareToFriend()
	{
		CharSequence items[] = {getString(R.string.setting_sharetofriend_option_facebook), getString(R.string.weibo_share_dialog_title), getString(R.string.setting_sharetofriend_option_email)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setting_sharetofriend);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Indices follow the items array: 0 is Facebook, 1 is Weibo, 2 is e-mail.
				if(item == 0)
				{
					shareOnFacebook();
				}
				else if(item == 1)
				{
					// With a valid session, the blocking shareOnWeibo runs on its own thread.
					// Otherwise it becomes loginWeibo's follow-up, which already runs on that
					// method's worker thread.
					if(rat.getWeibo().isSessionValid()) new Thread() {
						public void run() {
							shareOnWeibo();
						}
					}.start();
					else loginWeibo(new Runnable() {
						public void run() {
							shareOnWeibo();
						}
					});
				}
				else
				{
					// The message/rfc822 type limits the chooser to mail apps. Subject and body
					// come from string resources.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_sharetofriend_option_email_subject));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_sharetofriend_option_email_body));
					ChooserDialog.showEMailChooser(SettingActivity.this, intent, getString(R.string.setting_sharetofriend));
				}
			}
		});
		builder.show();
	}

	void shareOnFacebook()
	{
		// Not signed in: sign in with this method as the follow-up, so it runs again once the
		// session is valid. A failed or cancelled sign-in never runs the follow-up, so there is no
		// repeat loop.
		if(!rat.getFacebook().isSessionValid())
		{
			loginFacebook(new Runnable() {
				public void run() {
					shareOnFacebook();
				}
			});
			return;
		}
		Bundle params = new Bundle();
		params.putString("message", getString(R.string.setting_sharetofriend_option_facebook_msg));
		// Posts the message to the user's own feed via "me/feed". The result messages reuse the
		// Weibo send strings.
		rat.getFacebookAsyncRunner().request("me/feed", params, "POST", new BaseRequestListener() {
			public void onComplete(String response, Object state) {
				showMessage(getString(R.string.weibo_send_sucess));
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "facebook share fail", e);
				showMessage(getString(R.string.weibo_send_failed));
			}
		}, null);
	}

	/**
	 * Blocking: call on a worker thread.
	 */
	void shareOnWeibo()
	{
		try
		{
			WeiboParameters wp = new WeiboParameters();
			// The status reuses the same share text as the Facebook post.
			wp.add("status", getString(R.string.setting_sharetofriend_option_facebook_msg));
			// Sends the status update to the Weibo API endpoint built from Weibo.SERVER, using the
			// stored access token. Any WeiboException is caught below and reported with the
			// failure message.
			rat.getWeibo().request(this, Weibo.SERVER + "statuses/update.json", wp, "POST", rat.getWeibo().getAccessToken());
			showMessage(getString(R.string.weibo_send_sucess));
		}
		catch(WeiboException e)
		{
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "weibo share fail", e);
			showMessage(getString(R.string.weibo_send_failed));
		}
	}

	/**
	 * Binds a row to SettingShowTextActivity. The title and content ids are resolved when clicked,
	 * so the text follows the language in use at that moment.
	 */
	void setShowText(int intViewId, final int intTitle, final int intContent)
	{
		findViewById(intViewId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_self, SettingShowTextActivity.class);
				intent.putExtra(SettingShowTextActivity.EXTRA_TITLE, getString(intTitle));
				intent.putExtra(SettingShowTextActivity.EXTRA_CONTENT, getString(intContent));
				startActivity(intent);
			}
		});
	}

	void confirm(int intMessage, final Runnable rnConfirmed)
	{
		// rnConfirmed runs only from the positive button. The negative button has no listener, so
		// it just closes the dialog.
		new AlertDialog.Builder(this).setMessage(intMessage)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					rnConfirmed.run();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	/**
	 * Any thread: the message dialog is posted.
	 */
	void showMessage(String strMessage)
	{
		// An empty title is passed, so only the message text is shown.
		showError("", strMessage);
	}
}
