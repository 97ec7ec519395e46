/*
 * Shows in-app Crouton messages and the welcome notification raised by beacons. BeaconHandler
 * stores the message text through setBeaconNotiMessage, and showWelcomeNoti later builds a
 * notification from it, with a wearable page showing the given QR bitmap. The first
 * showWelcomeNoti also registers a receiver for the notification's delete broadcast and starts a
 * repeating alarm that restarts QRCodeUpdateService; when the user dismisses the notification, the
 * receiver cancels that alarm, sets the app's delete flag and unregisters itself.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlitteSplashScreenActivity;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;
import com.Renrivo.android.slitte.widget.WidgetProvider;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class NotificationManager {

	/* Singleton Instance */
	private static NotificationManager INSTANCE = null;

	/**
	 * Computed once when the class loads, from the locationid resource plus 5243, so the app
	 * context must exist before this class is first used.
	 */
	public final static int NOTI_WELCOME = SlitteApp.getAppContext()
			.getResources().getInteger(R.integer.locationid) + 5243;
	private final static String NOTI_DELETED_ACTION = "WELCOME_DELETED_INTENT";

	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;
	private PendingIntent notiDeleteIntent;

	private String m_beaconNotiMessage;

	private NotificationManager() {
		Logger.enter();

		alarmMgr = (AlarmManager) SlitteApp.getAppContext().getSystemService(
				Context.ALARM_SERVICE);

		Intent intent = new Intent(NOTI_DELETED_ACTION);
		// Broadcast when the user removes the welcome notification, which triggers the receiver
		// below once it is registered.
		notiDeleteIntent = PendingIntent.getBroadcast(
				SlitteApp.getAppContext(), 0, intent, 0);
	}

	/* returns the Singleton Instance of the Manager */
	public static NotificationManager getInstace() {
		if (INSTANCE == null) {
			INSTANCE = new NotificationManager();
		}

		return INSTANCE;
	}

	public void showCrouton(Activity _activity, String _strMessage) {
		// Uses Style.INFO when no style is given.
		showCrouton(_activity, _strMessage, Style.INFO);
	}

	public void showCrouton(Activity _activity, String _strMessage,
			Style _style) {
		Logger.enter();

		Crouton.showText(_activity, _strMessage, _style);
	}

	public void setBeaconNotiMessage(String _message) {
		// Stored until the next showWelcomeNoti, which uses it as ticker and content text; a null
		// value leaves the notification without text.
		m_beaconNotiMessage = _message;
	}

	public void showWelcomeNoti(Bitmap _qrCode) {
		Logger.enter();

		// android-wear
		// Create builder for first page notification
		PendingIntent pi = PendingIntent.getActivity(SlitteApp.getAppContext(),
				0, new Intent(SlitteApp.getAppContext(),
						SlitteSplashScreenActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);// android-wear

		// The second wear page shows only the QR code as its background, with no icon.
		NotificationCompat.WearableExtender qrCodeExtender = new NotificationCompat.WearableExtender()
				.setHintHideIcon(true)
				.setHintShowBackgroundOnly(true)
				.setBackground(_qrCode);
		
		final Notification qrPageNotification = new NotificationCompat.Builder(
				SlitteApp.getAppContext()).extend(qrCodeExtender).build();

		// create wear extender with another page
		NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()// android-wear
				.setHintHideIcon(true).setBackground(
						BitmapFactory.decodeResource(SlitteApp
								.getAppContext().getResources(),
								R.drawable.push)).addPage(qrPageNotification);// android-wear

		NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(// android-wear
				SlitteApp.getAppContext());// android-wear
		notiBuilder.setContentTitle(SlitteApp.getAppContext().getResources()
				.getString(R.string.location_name));
		notiBuilder.setTicker(m_beaconNotiMessage);
		notiBuilder.setContentText(m_beaconNotiMessage);
		notiBuilder.setSmallIcon(R.drawable.push);
		notiBuilder.setWhen(System.currentTimeMillis());
		// Vibrates only while no alarm has been set up; alarmIntent is set below and never reset
		// to null, so later calls update quietly.
		if (alarmIntent == null) {
			notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		notiBuilder.setAutoCancel(false);
		notiBuilder.setContentIntent(pi);
		notiBuilder.extend(wearableExtender);// android-wear
		notiBuilder.setDeleteIntent(notiDeleteIntent);

		// Gets a reference to the service
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) SlitteApp
				.getAppContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// The fixed id makes each call replace the previous welcome notification instead of adding
		// another.
		notificationManager.notify(NOTI_WELCOME, notiBuilder.build());

		// On the first call only: the receiver is registered and the QR service is scheduled to
		// run right away and then every QR_CODE_UPDATE_INTERVAL milliseconds, waking the device if
		// needed.
		if (alarmIntent == null) {
			Intent intent = new Intent(SlitteApp.getAppContext(),
					QRCodeUpdateService.class);
			alarmIntent = PendingIntent.getService(SlitteApp.getAppContext(),
					0, intent, 0);

			SlitteApp.getAppContext().registerReceiver(receiver,
					new IntentFilter(NOTI_DELETED_ACTION));

			alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime(),
					WidgetProvider.QR_CODE_UPDATE_INTERVAL, alarmIntent);
		}

	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the periodic QR updates once the notification is dismissed, and unregistering
			// means this runs at most once per registration.
			alarmMgr.cancel(alarmIntent);
			SlitteApp.setDeleteBeaconNoti(true);
			SlitteApp.getAppContext().unregisterReceiver(this);
		}
	};
}
