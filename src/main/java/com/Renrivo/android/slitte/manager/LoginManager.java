/*
 * Connects the login SDK with the app's stored state and background services. getSession sets up a
 * Facebook session, reusing a stored access token; login, logout, checkin and requestPermissions
 * pass straight to TobitLoginManager. Its results come back as bus events: a successful login
 * stores the user's Facebook data and starts the tab, InterCom and QR-code loads, and logout
 * removes that data, clears InterCom tables and reloads tabs and the QR code. Each handler then
 * posts an app-level event (login result, check-in, permission change, show or hide the check-in
 * item) for the UI.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Renrivo.android.database.manager.DBInterComManager;
import com.Renrivo.android.sdk.TobitLoginManager;
import com.Renrivo.android.sdk.events.OnCheckInDoneEvent;
import com.Renrivo.android.sdk.events.OnLoginDoneEvent;
import com.Renrivo.android.sdk.events.OnLogoutDoneEvent;
import com.Renrivo.android.sdk.events.OnPermissionRequestDone;
import com.Renrivo.android.sdk.facebook.FacebookManager;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnCheckedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnRequestPermissionsChangedEvent;
import com.Renrivo.android.slitte.events.OnShowCheckinItem;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.facebook.Session;
import com.facebook.SessionState;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class LoginManager {

	/* Singleton Instance */
	private static LoginManager INSTANCE = null;

	/* Variables */
	private TobitLoginManager m_tobitLoginManager;

	/**
	 * The instance registers on the bus first so it can receive the SDK's done events that
	 * TobitLoginManager triggers.
	 */
	private LoginManager() {
		EventBus.getInstance().register(this);

		m_tobitLoginManager = new TobitLoginManager(SlitteApp.getAppContext());
	}

	/* returns the Singleton Instance of the Manager */
	public static LoginManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LoginManager();
		}
		return INSTANCE;
	}

	/**
	 * Does nothing when a session is already active; otherwise it restores one from the saved
	 * bundle, falls back to a new session, applies the token stored at login and opens it for
	 * reading only if a cached token was loaded.
	 */
	public void getSession(Activity _activity, Bundle _bundle) {
		Session session = Session.getActiveSession();
		if (session == null) {

			if (_bundle != null) {
				session = Session.restoreSession(_activity, null,
						FacebookManager.DEFAULT_CALLBACK, _bundle);
			}
			if (session == null) {
				session = new Session(_activity);
			}

			String oldAccessToken = Preferences.getPreference(
					SlitteApp.getAppContext(),
					"facebook_access_token", null);
			FacebookManager.reuseOldAccessToken(session, oldAccessToken,
					FacebookManager.DEFAULT_CALLBACK);
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(_activity)
						.setCallback(FacebookManager.DEFAULT_CALLBACK));
			}
		}
	}

	public void login(Activity _activity) {
		// The login screen is shown with an empty bundle.
		Bundle bundle = new Bundle();

		m_tobitLoginManager.showLoginScreen(_activity, bundle);
	}

	public void logout() {
		m_tobitLoginManager.logout();
	}

	public void requestPermissions(Activity _activity, ArrayList<String> _permissions)
	{
		m_tobitLoginManager.requestPermissions(_activity, _permissions);
	}
	
	public void checkin(Activity _activity) {

		// Both SlitteApp.getLocation() and SlitteApp.getLocationData() must be non-null here, or
		// this call throws a NullPointerException.
		m_tobitLoginManager.checkIn(_activity, SlitteApp
				.getLocation().getFaceBookId(), "Test", SlitteApp
				.getLocationData().getLatitude(), SlitteApp.getLocationData()
				.getLongitude());
	}

	@Subscribe
	public void onLoginDoneEvent(OnLoginDoneEvent _event) {
		// Preferences are written only for a successful login that carries a user; these are the
		// same keys removed again on logout.
		if (_event.isSuccess() && _event.getUser() != null) {
			Preferences.setPreference(SlitteApp.getAppContext(),
					"facebook_access_token", _event.getUser()
							.getFacebookAccessToken());
			Preferences.setPreference(SlitteApp.getAppContext(),
					"facebook_id", _event.getUser()
							.getFacebookID());
			Preferences.setPreference(SlitteApp.getAppContext(),
					"facebook_firstname", _event.getUser()
							.getFacebookFirstName());
			Preferences.setPreference(SlitteApp.getAppContext(),
					"facebook_lastname", _event.getUser()
							.getFacebookLastName());

			// The tab timestamp is reset to 0 before the tab reload, the same as on logout.
			Preferences.setPreference(SlitteApp.getAppContext(),
					"PREF_TAPP_TIMESTAMP", 0L);

			// load all tabs
			SlitteApp
					.getAppContext()
					.startService(
							SlitteDataService.DataIntentFactory
									.createDataRequestIntent(Globals.eDataTypes.Tabs));

			// load intercom threads
			Intent loadInterComThreadsIntent = new Intent(
					SlitteApp.getAppContext(), SlitteDataService.class);
			// Only the presence of the SLITTE_INTERCOM key matters to this request; its value is
			// an empty string.
			loadInterComThreadsIntent.putExtra(
					"SLITTE_INTERCOM", "");
			SlitteApp.getAppContext().startService(loadInterComThreadsIntent);

			// start a request for the QR Code
			Intent qrWidgetIntent = new Intent(SlitteApp.getAppContext(),
					QRCodeUpdateService.class);
			SlitteApp.getAppContext().startService(qrWidgetIntent);

			// post event to show the checkin button
			EventBus.getInstance().post(new OnShowCheckinItem(true));
		}

		// Posted for failed logins too, carrying the success flag, so listeners hear about every
		// login attempt.
		EventBus.getInstance().post(new OnLoggedInEvent(_event.isSuccess()));
	}

	@Subscribe
	public void onLogoutDoneEvent(OnLogoutDoneEvent _event) {
		// Removes the Facebook keys stored at login plus the payment flag, and resets the admin
		// flag and the tab timestamp.
		Preferences.removePreference(SlitteApp.getAppContext(),
				"facebook_access_token");
		Preferences.removePreference(SlitteApp.getAppContext(),
				"facebook_id");
		Preferences.removePreference(SlitteApp.getAppContext(),
				"facebook_firstname");
		Preferences.removePreference(SlitteApp.getAppContext(),
				"facebook_lastname");
		Preferences.removePreference(SlitteApp.getAppContext(),
				"net_payment_activated");
		Preferences.setPreference(SlitteApp.getAppContext(),
				"PREFERENCES_USER_IS_PAGE_ADMIN", false);
		Preferences.setPreference(SlitteApp.getAppContext(),
				"PREF_TAPP_TIMESTAMP", 0L);

		// Delete all InterCom Threads
		DBInterComManager.getInstance().cleanInterComTables();

		// Account data is cleared so nothing from the logged-out user stays in
		// ActiveCardResManager.
		ActiveCardResManager.getInstance().setAccountData(null);

		// post event to hide the checkin button
		EventBus.getInstance().post(new OnShowCheckinItem(false));

		// start a request for the QR Code
		Intent qrWidgetIntent = new Intent(SlitteApp.getAppContext(),
				QRCodeUpdateService.class);
		SlitteApp.getAppContext().startService(qrWidgetIntent);

		// load all tabs
		SlitteApp
				.getAppContext()
				.startService(
						SlitteDataService.DataIntentFactory
								.createDataRequestIntent(Globals.eDataTypes.Tabs));
	}

	@Subscribe
	public void onCheckInDoneEvent(OnCheckInDoneEvent _event) {
		// A finished check-in both reports itself and hides the check-in button.
		EventBus.getInstance().post(new OnCheckedInEvent());

		// post event to hide the checkin button
		EventBus.getInstance().post(new OnShowCheckinItem(false));
	}

	@Subscribe
	public void onPermissionRequestDone(OnPermissionRequestDone _event)
	{
		// Passes the SDK's success flag on as an app-level event.
		EventBus.getInstance().post(new OnRequestPermissionsChangedEvent(_event.isSuccess()));
	}
}
