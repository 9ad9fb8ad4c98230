/*
 * Full-screen alert activity shown when an alarm rings. It reads the alarm from the launching
 * intent, looks up the phone number of the alarm's chosen contact, and posts a delayed task that
 * texts or calls that contact unless the user stops or snoozes first. Snooze and dismiss each stop
 * the ringtone service, write the alarm status preference and finish. A stop flag and a snooze
 * flag held in MyAppContext let those buttons silence the delayed task. A receiver registered in
 * onCreate and unregistered in onDestroy closes the screen when the same alarm is killed
 * elsewhere.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import mehdi.sakout.fancybuttons.FancyButton;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import tools.soft.musicalarmclock.R;

public class AlarmTextAlert extends Activity {

	/**
	 * Parsed in onCreate into mVolumeBehavior, giving 2.
	 */
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	/**
	 * Intent extra key. When the extra is true, onCreate adds only the show-when-locked and
	 * dismiss-keyguard flags and does not wake the screen.
	 */
	protected static final String SCREEN_OFF = "screen_off";

	/**
	 * Comes from the launching intent and is replaced by onNewIntent. It can be null. onCreate
	 * guards its contact lookup, but snooze reads the id directly, so snoozing expects an alarm.
	 */
	protected AlarmData mAlarm;
	private int mVolumeBehavior;

	/**
	 * Default snooze minutes
	 */
	private int DEFAULT_SNOOZE = 5;
	private int RingForMinutes=1;
	private PulsatorLayout pulsator;
	private TextView wakeupmsg;
	private Runnable contactFriend;
	/**
	 * Created in onCreate on the main thread, so contactFriend runs on the UI thread and can call
	 * dismiss and show toasts.
	 */
	private Handler mHandler;
	/**
	 * Delay in minutes before the friend is contacted. For example, 3 gives 180000 ms in onCreate.
	 */
	private int Soundsleepminutes;
	private String alertwakeupmsg = " Hey there, your friend is still sleeping. Doozy Alarm tried waking up your friend but seems like your friend is a sound sleeper. Please wake up your friend.";
	/**
	 * Set from the first two characters of the alarm's sms/call/whatsapp string in onCreate.
	 */
	private boolean sendCall=false,sendText=false;
	/**
	 * Holds the last number found for the contact. It stays null when the contact has no number or
	 * the alarm is null.
	 */
	private String phonenumber;
	/**
	 * Reacts to ALARM_KILLED broadcasts. Only an intent carrying an alarm whose id equals this
	 * screen's alarm closes it, through dismiss(true), which leaves the ringtone and preferences
	 * alone.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlarmData alarmData = intent.getParcelableExtra(AlarmVariables.ALARM_INTENT_EXTRA);
			if (alarmData != null) {
				long id = alarmData.getId();
				if ((mAlarm.getId()==(id)) ) {
					 dismiss( true);

				}

			}
		}

	};
	/**
	 * this is called when a second alarm is triggered while a previous alert
	 * window is still active.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println(" -- AlarmALertlock screen Class -- onNewIntent ");

		if (AlarmVariables.DEBUG) Logger.v("AlarmAlert.OnNewIntent()");

		// Only the alarm and its title are replaced. The pending contactFriend, the phone number
		// and the sendText/sendCall choices still come from the alarm that created the activity.
		mAlarm = intent.getParcelableExtra(AlarmVariables.ALARM_INTENT_EXTRA);

		setTitle();



	}

	/**
	 * Dismisses the alert
	 *
	 * @param killed
	 *            {@code true} means the alarm was already killed elsewhere,
	 *            so only the activity is closed
	 */
	private void dismiss(final boolean killed) {

		System.out.println(" -- DISMISS button pressed -- ");

		// This is set on both paths before anything else, so a contactFriend that runs later takes
		// its reset branch instead of contacting anyone.
		MyAppContext.getinstance().setStopPressed(true);

		if (!killed) {
			System.out.println(" -- DISMISS button pressed again -- ");

			 // Of dismiss's two paths, only this one drops the pending contactFriend. With
			 // killed=true it stays queued but is neutralised by the flag above.
			 mHandler.removeCallbacksAndMessages(null);

			final NotificationManager nm = getNotificationManager();
			// The snooze notification uses the alarm id as its id, so this also clears a snooze
			// notification. A screen opened without an alarm has none.
			if (mAlarm != null)
				nm.cancel((int) mAlarm.getId());

			// stop the ringtone service
			final Intent playerIntent = new Intent(AlarmVariables.ALARM_ALERT_ACTION);
			// The package makes the service intent explicit. Android 5.0 and later refuse implicit
			// intents for stopService.
			playerIntent.setPackage("tools.soft.musicalarmclock");
			MyAppContext.getinstance().setStopPressed(true);
			stopService(playerIntent);

			SharedPreferences alarmpreferences = getSharedPreferences(AlarmVariables.PREFERENCE_TABLE, Context.MODE_PRIVATE);
			SharedPreferences.Editor alarmpreferencesED = alarmpreferences.edit();
			// Stores WALK_MODE + 8, that is 3 + 8 = 11, the same value snooze writes.
			alarmpreferencesED.putInt(AlarmVariables.ALARM_STATUS, ((AlarmVariables.WALK_MODE)+8));
			alarmpreferencesED.commit();
		}
		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Set the title from the current alarm
	 */
	private void setTitle() {
		// The view exists only after updateLayout has inflated the layout. With a null alarm the
		// title keeps its previous text.
		TextView tv = (TextView) findViewById(R.id.alertTitle);
		if (mAlarm != null)
			tv.setText(mAlarm.getName());
	}

	/**
	 * Sets both the snooze and stop flags, so a pending contactFriend only resets them. For
	 * example, with DEFAULT_SNOOZE 5 the snooze time saved is now + 300000 ms. The notification id
	 * and the PendingIntent request code are both the alarm id cast to int. Tapping the
	 * notification broadcasts CANCEL_SNOOZE with that id to AlarmReceiver.
	 */
	private void snooze() {
		MyAppContext.getinstance().setSnoozePrressed(true);
		SharedPreferences alarmpreferences = getSharedPreferences(AlarmVariables.PREFERENCE_TABLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor alarmpreferencesED = alarmpreferences.edit();
		alarmpreferencesED.putInt(AlarmVariables.ALARM_STATUS, ((AlarmVariables.WALK_MODE)+8));
		alarmpreferencesED.commit();

		int snoozeMinute  = DEFAULT_SNOOZE;
		final String snoozeTimeActual = " for "+ String.valueOf(snoozeMinute) + " minutes ";

		// Int arithmetic: 5 * 60000 = 300000 fits easily before it is widened by the addition to
		// the long clock value.
		long time = (System.currentTimeMillis() + (DEFAULT_SNOOZE * 60000));
		System.out.println("-- alarmd Id for snoozing -- "+mAlarm.getId());
		AlarmEnablerDisabler.saveSnoozeAlert(AlarmTextAlert.this, mAlarm.getId(), time);

		Intent cancelSnooze
				= new Intent(AlarmTextAlert.this, AlarmReceiver.class);
		cancelSnooze.setAction(AlarmVariables.CANCEL_SNOOZE);
		cancelSnooze.putExtra(AlarmVariables.ALARM_ID, mAlarm.getId());
		PendingIntent pendingIntent
				= PendingIntent.getBroadcast(AlarmTextAlert.this, (int) mAlarm.getId(), cancelSnooze, 0);
		NotificationManager mNotificationManager
				= getNotificationManager();
		Notification.Builder mBuilder =
				new Notification.Builder(AlarmTextAlert.this);
		mBuilder.setContentTitle("Super Alarm");
		mBuilder.setContentText("Alarm Snoozed");
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setSmallIcon(R.drawable.stat_notify_alarm);

		mBuilder.build();
		Notification mNotification = mBuilder.getNotification();
		// FLAG_ONGOING_EVENT keeps the user from swiping the notification away. FLAG_AUTO_CANCEL
		// removes it once it is tapped.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify((int) mAlarm.getId(),
				mNotification);


		String displaysnoozedtext = "Snoozed" + snoozeTimeActual;
		Logger.v(displaysnoozedtext);

		MyAppContext.getinstance().setStopPressed(true);

		// With the default this shows "Snoozed for 5 minutes ".
		Toast.makeText(AlarmTextAlert.this, displaysnoozedtext, Toast.LENGTH_LONG).show();
		final Intent playerIntent = new Intent(AlarmVariables.ALARM_ALERT_ACTION);
		playerIntent.setPackage("tools.soft.musicalarmclock");
		stopService(playerIntent);


		// Finish the alert activity
		finish();

	}


	/**
	 * Back is ignored while the alert is showing.
	 */
	@Override
	public void onBackPressed() {
		System.out.println(" -- AlarmALertlock screen Class -- Back Pressed -- Do nothing ");

	}

	/**
	 * Order matters here. requestWindowFeature must run before setContentView, which is why
	 * updateLayout comes after the window setup. The receiver is registered last, once the layout
	 * exists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println(" -- AlarmALertlock screen Class -- on Create ");

		mAlarm = getIntent().getParcelableExtra(AlarmVariables.ALARM_INTENT_EXTRA);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mHandler = new Handler();
		// A stop pressed on an earlier alarm must not spare this one.
		MyAppContext.getinstance().setStopPressed(false);
		// Contacts the friend if the alarm is neither stopped nor snoozed in time
		contactFriend = new Runnable() {
			@Override
			public void run() {

				// Contacts only when neither button was used. Otherwise it clears both flags so
				// the next alarm starts unflagged.
				if((!MyAppContext.getinstance().getStopPressed()) && (!MyAppContext.getinstance().getSnoozePressed())){
					System.out.println(" -- contactFriend Runnable -- ");
					if(sendText){
						sendText();
					}
					if(sendCall){
						makeCall();
					}
					// Dismissing with false stops the ringtone, clears the notification and writes
					// the status, as the dismiss button does.
					dismiss(false);
				}else{
					MyAppContext.getinstance().setSnoozePrressed(false);
					MyAppContext.getinstance().setStopPressed(false);
				}

			}
		};


		if(mAlarm != null){
			ContentResolver cr = getContentResolver();

			// The alarm's contact URI points at one Contacts row, so only the first row is read
			// for its id and phone flag.
			Cursor cursor = cr.query(Uri.parse(mAlarm.getContactUri()), null, null, null, null);
			if (cursor.moveToFirst()) {
				String contactId =
						cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

				String hasPhone = cursor.getString( cursor.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ) );
				// HAS_PHONE_NUMBER is "1" when the contact has at least one number. Only then is
				// the Phone table queried by contact id.
				if ( Integer.valueOf(hasPhone) == 1 ) {

					// You have a number now query it
					Cursor numbers = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null );
					// Each row overwrites phonenumber, so a contact with two numbers ends with the
					// second one returned.
					while ( numbers.moveToNext() ) {

						phonenumber = numbers.getString( numbers.getColumnIndex(
								ContactsContract.CommonDataKinds.Phone.NUMBER ) );

					}
					numbers.close();
				}
			}
			cursor.close();


			Soundsleepminutes =mAlarm.getSoundsleepminutes();
			String smsandwhatsapp = mAlarm.getSmscallwhatsapp();
			System.out.println(" -- char at 0 --  "+smsandwhatsapp.charAt(AlarmVariables.SMS));
			System.out.println(" -- char at 1 --  "+smsandwhatsapp.charAt(AlarmVariables.CALL));
            // Index SMS is 0 and CALL is 1, so for example "yn" enables only the text. The string
            // needs at least two characters. The WHATSAPP index 2 is not read here.
            if(smsandwhatsapp.charAt(AlarmVariables.SMS)=='y'){
                sendText = true;
            }
			if(smsandwhatsapp.charAt(AlarmVariables.CALL)=='y'){
				sendCall = true;
			}

			System.out.println("RingForminutes in ms -- "+ Soundsleepminutes);
			// The delay is 60 * 1000 * minutes in int milliseconds, for example 10 minutes gives
			// 600000. With 0 the task runs as soon as the main loop reaches it. Nothing is
			// scheduled when the alarm is null.
			mHandler.postDelayed(contactFriend, 60 * 1000 * Soundsleepminutes);
		}

		mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);
		// Turn on the screen unless we are being launched from the AlarmAlert
		// subclass as a result of the screen turning off.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}


		// Must run after requestWindowFeature, because it calls setContentView.
		updateLayout();

		// Register to get the alarm killed intent.
		registerReceiver(mReceiver, new IntentFilter(AlarmVariables.ALARM_KILLED));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.out.println(" -- AlarmALertlock screen ondestroy() --");

		if (AlarmVariables.DEBUG)
			Logger.v("AlarmAlert.onDestroy()");
		// No longer care about the alarm being killed.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Inflates the alert layout and themes it by the hour of day. Hours 0–11 give morning, 12–15
	 * afternoon and 16–23 evening, which covers every HOUR_OF_DAY value. For example, 14:30 picks
	 * the afternoon colours. It also wires the snooze and dismiss buttons.
	 */
	private void updateLayout() {

		System.out.println(" -- AlarmALertlock screen Class -- updateLayout ");

		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(inflater.inflate(R.layout.alarmalert, null));


		View alarmalertlayout = findViewById(R.id.wakeupscreen);
		pulsator = (PulsatorLayout) findViewById(R.id.pulsatoralarmalert);
		wakeupmsg = (TextView)findViewById(R.id.wakeupmsg);

		FancyButton snoozeButton = (FancyButton) findViewById(R.id.snooze);
		FancyButton dismissButton = (FancyButton)findViewById(R.id.dismiss);
		// Only coloured here. No click listener is set on it in this method.
		final FancyButton quickalarmbutton = (FancyButton)findViewById(R.id.quickalarmdismiss);

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour >= 0 && hour < 12 ) {
			alarmalertlayout.setBackgroundResource(R.drawable.bcsun1);
			pulsator.setColor(Color.parseColor("#FFAB00"));
			wakeupmsg.setText(" Good Morning ");
			wakeupmsg.setTextColor(Color.parseColor("#6D4C41"));
			TextClock clock = (TextClock)findViewById( R.id.textClock ) ;
			clock.setTextColor(Color.parseColor("#6D4C41"));
			TextView notifyClassic = (TextView)findViewById(R.id.alertTitle);
			notifyClassic.setTextColor(Color.parseColor("#6D4C41"));
			snoozeButton.setBackgroundColor(Color.parseColor("#6D4C41"));
			snoozeButton.setBorderColor(Color.parseColor("#E65100"));
			dismissButton.setBackgroundColor(Color.parseColor("#6D4C41"));
			dismissButton.setBorderColor(Color.parseColor("#E65100"));
			quickalarmbutton.setBackgroundColor(Color.parseColor("#6D4C41"));
			quickalarmbutton.setBorderColor(Color.parseColor("#E65100"));

		}else if (hour >= 12 && hour < 16) {
			alarmalertlayout.setBackgroundResource(R.drawable.bcsky1);
			pulsator.setColor(Color.parseColor("#FFD740"));
			wakeupmsg.setText(" Good Afternoon ");
			wakeupmsg.setTextColor(Color.parseColor("#9E9E9E"));
			TextClock clock = (TextClock)findViewById( R.id.textClock ) ;
			clock.setTextColor(Color.parseColor("#9E9E9E"));
			TextView notifyClassic = (TextView)findViewById(R.id.alertTitle);
			notifyClassic.setTextColor(Color.parseColor("#9E9E9E"));
			snoozeButton.setBackgroundColor(Color.parseColor("#607D8B"));
			snoozeButton.setBorderColor(Color.parseColor("#CFD8DC"));
			dismissButton.setBackgroundColor(Color.parseColor("#607D8B"));
			dismissButton.setBorderColor(Color.parseColor("#CFD8DC"));
			quickalarmbutton.setBackgroundColor(Color.parseColor("#607D8B"));
			quickalarmbutton.setBorderColor(Color.parseColor("#CFD8DC"));
		}else if (hour >= 16 && hour < 24) {
			alarmalertlayout.setBackgroundResource(R.drawable.bc1);
			pulsator.setColor(Color.parseColor("#CFD8DC"));
			wakeupmsg.setText(" Good Evening ");
			wakeupmsg.setTextColor(Color.parseColor("#455A64"));

			TextClock clock = (TextClock)findViewById( R.id.textClock ) ;
			clock.setTextColor(Color.parseColor("#455A64"));

			TextView notifyClassic = (TextView)findViewById(R.id.alertTitle);
			notifyClassic.setTextColor(Color.parseColor("#455A64"));


			snoozeButton.setBackgroundColor(Color.parseColor("#455A64"));
			snoozeButton.setBorderColor(Color.parseColor("#607D8B"));
			dismissButton.setBackgroundColor(Color.parseColor("#455A64"));
			dismissButton.setBorderColor(Color.parseColor("#607D8B"));
			quickalarmbutton.setBackgroundColor(Color.parseColor("#455A64"));
			quickalarmbutton.setBorderColor(Color.parseColor("#607D8B"));

		}


		// CHALLENGE_COUNT 4 gives 8 pulse rings, each cycle lasting 4000 ms.
		pulsator.setCount(AlarmVariables.CHALLENGE_COUNT*2);
		pulsator.setDuration(4000);
		pulsator.start();


		// Set the buttons

		snoozeButton.requestFocus();


		snoozeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				System.out.println(" -- Snoozed!! -- ");
				snooze();

			}
		});
		// Fetches the same view as dismissButton. The full dismiss path runs, which also drops the
		// pending contactFriend.
		findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(" -- Dismissed!! -- ");
				dismiss( false  );

			}
		});


		// Called after setContentView so the alertTitle view exists.
		setTitle();

	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes both the down and up events of these keys, so they never reach
		// the system volume or camera handling.
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN :
			case KeyEvent.KEYCODE_VOLUME_UP :
			case KeyEvent.KEYCODE_CAMERA :
			case KeyEvent.KEYCODE_FOCUS :
				// Swallow hardware keys while the alert is showing
				return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs when the activity stops. If the screen is on, the user has left the alert: the ringtone
	 * and the pending contactFriend are stopped and the activity finishes. If the screen is off,
	 * for example when locked, the alarm keeps ringing and the friend is still contacted later.
	 * super.onStop is called on both branches, as Activity requires.
	 */
	@Override
	protected void onStop() {
		//Do NOT stop the alarm if screen is locked
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isScreenOn = false;
		// isInteractive exists from API 20. Older devices fall back to isScreenOn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// If API Level 20 then check screen state like this
			isScreenOn = powerManager.isInteractive();
		} else {
			// If API Level below 20 check screen state like this
			isScreenOn =  powerManager.isScreenOn();
		}
		if (isScreenOn){
			super.onStop();
			System.out.println(" --AlarmALertlock screen onStop() --");

			final Intent playerIntent = new Intent(AlarmVariables.ALARM_ALERT_ACTION);
			playerIntent.setPackage("tools.soft.musicalarmclock");
			// This clears the stop flag instead of setting it. The user has left the alert, so the
			// pending contactFriend is removed and nobody is contacted.
			mHandler.removeCallbacks(contactFriend);
			MyAppContext.getinstance().setStopPressed(false);
			stopService(playerIntent);

			finish();
		} else {
			super.onStop();
		}

	}

	/**
	 * Reports whether the top activity of the most recent task belongs to this app's package.
	 */
	public boolean isPackageSame(){
		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);

		if( foregroundTaskInfo.topActivity.getPackageName().equals( getPackageName() ) ) {
			System.out.println(" -- package name match --" + getLocalClassName());

			return true;
		} else {
			System.out.println(" -- package name DO NOT match --" + getLocalClassName());

			return false;
		}
	}

	/**
	 * Unlike isPackageSame, this matches the exact activity class, not just the package.
	 */
	public boolean isActivityOnTop(){
		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
		ComponentName currentActivity = foregroundTaskInfo.topActivity;

		// Compares the top activity's class name with this activity's class name.
		if ( currentActivity.getClassName().equals( getComponentName().getClassName() )) {
			System.out.println(" -- package ON TOP --" + currentActivity.getClassName());
			System.out.println(" -- package name match --" + getLocalClassName());
			return true;
		} else {
			System.out.println(" -- package ON TOP --" + currentActivity.getClassName());
			System.out.println(" -- package name DO NOT match --" + getLocalClassName());
			return false;
		}
	}


	/**
	 * ACTION_CALL dials immediately without the dialer's confirmation step, which is why
	 * CALL_PHONE must be granted.
	 */
	public void makeCall(){
		System.out.println(" making call ---");
		String dial = "tel:" + phonenumber;

		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(dial));

		// Without CALL_PHONE permission, or when the contact has no number, no call is placed and
		// nothing is reported.
		if (phonenumber != null && ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED) {

				// Permission is granted
				startActivity(intent);
		}

	}

	/**
	 * No sent or delivery intents are passed, so "Message Sent" only means the SmsManager accepted
	 * the request. A failure is shown as a toast with the exception message and does not stop the
	 * call or the dismiss that follow in contactFriend.
	 */
	public void sendText() {
		System.out.println(" sending text -- ");

		try {
			SmsManager smsManager = SmsManager.getDefault();
			System.out.println(" phone number -- "+phonenumber);
			smsManager.sendTextMessage(phonenumber, null, alertwakeupmsg, null, null);
			Toast.makeText(getApplicationContext(), "Message Sent",
					Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

	}

}
