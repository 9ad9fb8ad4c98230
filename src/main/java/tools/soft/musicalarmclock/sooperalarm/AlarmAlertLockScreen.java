/*
 * Shows a full-screen alarm over the lock screen and lets the user snooze or dismiss it. onCreate
 * reads the alarm from the "intent.extra.alarmdata" extra, takes its snooze minutes, sets the
 * window flags and calls updateLayout. updateLayout picks colours by hour and wires either snooze
 * and dismiss buttons or a single quick dismiss button. Snooze and dismiss both set the
 * stop-pressed flag in MyAppContext, stop the alert service and finish; onStop reads that flag and
 * stops the service itself only when the screen is on and no button was pressed. A matching
 * "alarm_terminated" broadcast closes the screen, and onNewIntent swaps in a newly delivered alarm
 * and rebuilds the layout.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import tools.soft.musicalarmclock.R;

public class AlarmAlertLockScreen extends Activity {

	/**
	 * Parsed into mVolumeBehavior during onCreate.
	 */
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	/**
	 * Boolean intent extra key; when it is true, onCreate leaves out the turn-screen-on and
	 * keep-screen-on window flags.
	 */
	protected static final String SCREEN_OFF = "screen_off";

	protected AlarmData mAlarm;
	private int mVolumeBehavior;
	private PulsatorLayout pulsator;
	/**
	 * Minutes added to the current time by snooze(). onCreate and onNewIntent replace it with the
	 * alarm's snooze minutes, and a value of 0 switches updateLayout to the quick dismiss layout.
	 */
	private int DEFAULT_SNOOZE = 5;
	/**
	 * Read from the "quick_alarm_flag" extra by updateLayout, which uses -1 when the extra is
	 * absent; only the value 1 selects the quick dismiss layout.
	 */
	private int isQuickAlarm = -1;
	private TextView wakeupmsg;

	// Closes this screen when the shown alarm has been terminated elsewhere
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlarmData alarm = intent.getParcelableExtra("intent.extra.alarmdata");
			// Only a broadcast carrying the same alarm id as the one shown closes the screen.
			// dismiss(true) then just finishes, because the sender has already dealt with the
			// notification and the service.
			if (alarm != null && mAlarm.getId() == alarm.getId()){
				dismiss(true);
			}
		}
	};

	/**
	 * With killed false, the pressed-button path runs: it marks stop pressed, cancels this alarm's
	 * notification, stops the alert service and stores ALARM_STATUS 11. With killed true, it only
	 * finishes.
	 */
	private void dismiss(boolean killed) {
		System.out.println(" -- DISMISS button pressed -- ");
		// The service told us that the alarm has been killed, do not modify
		// the notification or stop the service.
		if (!killed) {        	
			System.out.println(" -- DISMISS button pressed again -- ");
			// This must happen before finish(): onStop reads the flag and, while it is true, skips
			// its own stopService and finish.
			MyAppContext.getinstance().setStopPressed(true);  //Stop button is pressed first
			// Cancel the notification and stop playing the alarm
			NotificationManager nm = getNotificationManager();
			// Notification ids are the alarm id cast to int, the same id snooze uses, so this also
			// clears a snoozed notification for this alarm. A screen opened without an alarm has none.
			if (mAlarm != null)
				nm.cancel((int)mAlarm.getId());

			Intent serviceAlert = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
			// The package restricts the action intent to this app, which stopService requires for
			// service intents on newer Android versions.
			serviceAlert.setPackage("tools.soft.musicalarmclock");
			stopService(serviceAlert);

			SharedPreferences settings = getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);

			SharedPreferences.Editor ed = settings.edit();
			ed.putInt("ALARM_STATUS", 11);
			// commit() writes synchronously, so the status is stored before finish() runs.
			// snooze() writes the same value 11.
			ed.commit();
		}
		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Looks up alertTitle in the layout that is currently inflated; with no alarm, the layout's
	 * own title text stays.
	 */
	private void setTitle() {
		TextView title = (TextView)findViewById(R.id.alertTitle);
		if (mAlarm != null)
			title.setText(mAlarm.getName());
	}

	/**
	 * Stores the status, records the snooze time, posts a "Snoozed" notification, then marks stop
	 * pressed and stops the service before finishing. This order keeps onStop from acting a second
	 * time.
	 */
	private void snooze() {
		SharedPreferences settings = getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = settings.edit();
		ed.putInt("ALARM_STATUS", 11);
		ed.commit();

		final int snoozeMinutes = DEFAULT_SNOOZE;
		// For example, with 5 snooze minutes this is now + 1000 * 60 * 5 = now + 300000 ms.
		final long snoozeTime = System.currentTimeMillis()
				+ (1000 * 60 * snoozeMinutes);

		System.out.println("-- alarmd Id for snoozing -- "+mAlarm.getId());

		// Passes the alarm id and the absolute snooze time in milliseconds to
		// AlarmEnablerDisabler.
		AlarmEnablerDisabler.saveSnoozeAlert(this, mAlarm.getId(), snoozeTime);

		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("cancel_snooze");
		intent.putExtra("alarm_id", mAlarm.getId());
		// Tapping the notification broadcasts "cancel_snooze" with this alarm id to AlarmReceiver.
		// Using the alarm id as the request code gives each alarm its own PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int)mAlarm.getId(), intent, 0);  

		NotificationManager nm = getNotificationManager();  
		Notification n = new Notification.Builder(this)  
		.setContentTitle("Super Alarm")  
		.setContentText("Alarm Snoozed")  
		.setContentIntent(pendingIntent)  
		.setSmallIcon(R.drawable.stat_notify_alarm).build();
		// FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_ONGOING_EVENT
		// keeps the user from swiping it away.
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;

		// The notification id is the same id dismiss() cancels, so a later dismissal of this alarm
		// also clears it.
		nm.notify((int)mAlarm.getId(),n);   
		// Tell the user how long snooze is for
		String snoozeInfoText = "Snoozed for "
				+ snoozeMinutes + " minutes ";
		Logger.v(snoozeInfoText);
		// Set before finish() for the same reason as in dismiss(): onStop must see it.
		MyAppContext.getinstance().setStopPressed(true);
		Toast.makeText(this, snoozeInfoText, Toast.LENGTH_LONG).show();

		Intent serviceAlert = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
		serviceAlert.setPackage("tools.soft.musicalarmclock");
		stopService(serviceAlert);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallow volume, camera and focus keys while the alarm is shown
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			return true;
		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Looks at the top activity of the first task returned by getRunningTasks(1). It returns true
	 * when that activity belongs to this app's package, even if it is a different activity.
	 */
	public boolean isPackageSame() {
		ActivityManager mngr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = mngr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0); 
		ComponentName br = runningTaskInfo.topActivity;
		if (br.getPackageName().equals(getPackageName())){
			System.out.println(" -- package name match --"+getLocalClassName());
			return true;
		}
		else{
			System.out.println(" -- package name DO NOT match --"+getLocalClassName());
			return false;
		}
	}

	/**
	 * Compares the top activity's class name with this activity's class name.
	 */
	public boolean isActivityOnTop() {
		ActivityManager mngr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = mngr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0); 
		ComponentName br = runningTaskInfo.topActivity;
		// Full class names are compared, so another activity of this same app being on top gives
		// false.
		if (br.getClassName().equals(getComponentName().getClassName())){
			System.out.println(" -- package ON TOP --"+br.getClassName());
			System.out.println(" -- package name match --"+getLocalClassName());
			return true;
		}
		else{
			System.out.println(" -- package ON TOP --"+br.getClassName());
			System.out.println(" -- package name DO NOT match --"+getLocalClassName());
			return false;
		}
	}

	/**
	 * Skips super.onBackPressed(), so the back key cannot close the alarm. Only the buttons, the
	 * terminated broadcast or onStop can close it.
	 */
	@Override
	public void onBackPressed() {
		System.out.println(" -- AlarmALertlock screen Class -- Back Pressed -- Do nothing ");
		return;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println(" -- AlarmALertlock screen Class -- on Create ");
		// The alarm may be absent. In that case DEFAULT_SNOOZE keeps its field default of 5.
		mAlarm = getIntent().getParcelableExtra("intent.extra.alarmdata");
		if (mAlarm != null)
			DEFAULT_SNOOZE = mAlarm.getSnoozeminutes();
		// A stop pressed on an earlier alarm must not keep onStop from stopping this one.
		MyAppContext.getinstance().setStopPressed(false);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //Hides the top status bar

		mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);

		// requestWindowFeature must run before any content is set, and updateLayout calls
		// setContentView further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// FLAG_SHOW_WHEN_LOCKED draws the screen above the keyguard, and FLAG_DISMISS_KEYGUARD
		// removes a keyguard that has no secure lock.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
		|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		// Turn the screen on unless the starter asked to keep it off.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			window.addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		updateLayout();

		// Register to get the alarm terminated intent.
		IntentFilter filter = new IntentFilter("alarm_terminated");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mReceiver, filter);
		// Installs MyHandler as the process-wide default for uncaught exceptions on any thread
		// that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new MyHandler(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(" -- AlarmALertlock screen ondestroy() --");
		Logger.v("AlarmAlert.onDestroy()");
		unregisterReceiver(mReceiver);
	}

	/**
	 * Runs from both onCreate and onNewIntent. Each call inflates a fresh layout, rebinds every
	 * view and re-reads the quick flag from getIntent(), so the previous buttons and listeners are
	 * replaced.
	 */
	private void updateLayout() {
		System.out.println(" -- AlarmALertlock screen Class -- updateLayout ");
		LayoutInflater inflater = LayoutInflater.from(this);
		final Intent startIntent = getIntent();
		isQuickAlarm  = startIntent.getIntExtra("quick_alarm_flag", -1);
		setContentView(inflater.inflate(R.layout.alarmalert, null));
		FancyButton snoozebutton  = (FancyButton) findViewById(R.id.snooze);
		View pulsatoralarmalert = findViewById(R.id.wakeupscreen);
		pulsator = (PulsatorLayout) findViewById(R.id.pulsatoralarmalert);
		wakeupmsg = (TextView) findViewById(R.id.wakeupmsg); 
		FancyButton quickalarmdismiss  = (FancyButton) findViewById(R.id.quickalarmdismiss);
		FancyButton dismiss  = (FancyButton) findViewById(R.id.dismiss);

		// Background and colours depend on the time of day
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);

		// The three ranges 0–11, 12–15 and 16–23 cover every HOUR_OF_DAY value, so exactly one
		// branch runs. For example, 14:30 gives hours 14 and the afternoon colours.
		if (hours >= 0 && hours < 12)    
		{
			pulsatoralarmalert.setBackgroundResource(R.drawable.bcsun1);	
			pulsator.setColor(Color.parseColor("#FFAB00"));			
			wakeupmsg.setText(" Good Morning ");
			wakeupmsg.setTextColor(Color.parseColor("#6D4C41"));
			// TextClock exists only from API 17 (JELLY_BEAN_MR1), so its colour is set only there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){ 
				
				final TextClock clock = (TextClock) findViewById(R.id.textClock);
				clock.setTextColor(Color.parseColor("#6D4C41"));   
			}
			((TextView)findViewById(R.id.alertTitle)).setTextColor(Color.parseColor("#6D4C41"));
		
			snoozebutton.setBackgroundColor(Color.parseColor("#6D4C41"));
			snoozebutton.setBorderColor(Color.parseColor("#E65100"));
			dismiss.setBackgroundColor(Color.parseColor("#6D4C41"));
			dismiss.setBorderColor(Color.parseColor("#E65100"));  
			quickalarmdismiss.setBackgroundColor(Color.parseColor("#6D4C41"));
			quickalarmdismiss.setBorderColor(Color.parseColor("#E65100"));
			
		}
		else if (hours >= 12 && hours < 16)    
		{
			pulsatoralarmalert.setBackgroundResource(R.drawable.bcsky1);
			pulsator.setColor(Color.parseColor("#FFD740"));
			wakeupmsg.setText(" Good Afternoon ");
			wakeupmsg.setTextColor(Color.parseColor("#9E9E9E")); 
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){ 
				final TextClock clock = (TextClock) findViewById(R.id.textClock);
				clock.setTextColor(Color.parseColor("#9E9E9E"));   
			}
			((TextView)findViewById(R.id.alertTitle)).setTextColor(Color.parseColor("#9E9E9E"));
			snoozebutton.setBackgroundColor(Color.parseColor("#607D8B"));
			snoozebutton.setBorderColor(Color.parseColor("#CFD8DC"));
			dismiss.setBackgroundColor(Color.parseColor("#607D8B"));
			dismiss.setBorderColor(Color.parseColor("#CFD8DC"));  
			quickalarmdismiss.setBackgroundColor(Color.parseColor("#607D8B"));
			quickalarmdismiss.setBorderColor(Color.parseColor("#CFD8DC"));
			
		}
		else if (hours >= 16 && hours < 24)    
		{
			pulsatoralarmalert.setBackgroundResource(R.drawable.bc1);
			pulsator.setColor(Color.parseColor("#CFD8DC"));
			wakeupmsg.setText(" Good Evening ");
			wakeupmsg.setTextColor(Color.parseColor("#455A64"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){ 
				final TextClock clock = (TextClock) findViewById(R.id.textClock);
				clock.setTextColor(Color.parseColor("#455A64"));
			}	
			((TextView)findViewById(R.id.alertTitle)).setTextColor(Color.parseColor("#455A64"));
			snoozebutton.setBackgroundColor(Color.parseColor("#455A64"));
			snoozebutton.setBorderColor(Color.parseColor("#607D8B"));
			dismiss.setBackgroundColor(Color.parseColor("#455A64"));
			dismiss.setBorderColor(Color.parseColor("#607D8B"));  
			quickalarmdismiss.setBackgroundColor(Color.parseColor("#455A64"));
			quickalarmdismiss.setBorderColor(Color.parseColor("#607D8B"));
		}

		pulsator.setCount(8);
		pulsator.setDuration(4000);
		pulsator.start();
		// With 0 snooze minutes, snooze() would set the snooze time to the current moment. Here
		// only the quick dismiss button is offered instead.
		if (isQuickAlarm == 1 || DEFAULT_SNOOZE == 0){
			snoozebutton.setVisibility(View.INVISIBLE);
			// INVISIBLE hides the buttons but keeps their space in the layout.
			findViewById(R.id.dismiss).setVisibility(View.INVISIBLE);
			quickalarmdismiss.setVisibility(View.VISIBLE);
			quickalarmdismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(" -- Dismissed!! -- ");
					// Clears the quick alarm flag in MyAppContext, then takes the normal dismiss
					// path.
					MyAppContext.getinstance().setisquickAlarmSet(false);
					dismiss(false);
				}
			});
		}
		else{
			snoozebutton.requestFocus();
			snoozebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(" -- Snoozed!! -- ");
					snooze();
				}
			});
			dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(" -- Dismissed!! -- ");
					dismiss(false);
				}
			});
		}

		// Must come after setContentView, because it looks up alertTitle in the newly inflated
		// layout.
		setTitle();   
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println(" -- AlarmALertlock screen Class -- onNewIntent ");
		Logger.v("AlarmAlert.OnNewIntent()");
		// Take the alarm delivered with the new intent, with its snooze minutes and buttons; an
		// intent without one keeps the alarm shown.
		AlarmData new_alarm = intent.getParcelableExtra("intent.extra.alarmdata");
		if (new_alarm != null) {
			mAlarm = new_alarm;
			DEFAULT_SNOOZE = mAlarm.getSnoozeminutes();
		}
		// Must precede updateLayout, which reads quick_alarm_flag through getIntent(); without it,
		// the old intent's flag would decide the buttons.
		setIntent(intent);
		updateLayout();
	}

	@Override
	protected void onStop() {
        PowerManager pm =
                (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        boolean isInteractive = false;

        // isInteractive exists from API 20 (KITKAT_WATCH); older versions use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            isInteractive = pm.isInteractive();
        else
            isInteractive = pm.isScreenOn();

		if (isInteractive && !MyAppContext.getinstance().getStopPressed()){
			// super.onStop() is called on both branches, as Android requires of every onStop
			// override.
			super.onStop();

			System.out.println(" --AlarmALertlock screen onStop() --");

			Intent serviceAlert = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
			serviceAlert.setPackage("tools.soft.musicalarmclock"); 
			MyAppContext.getinstance().setStopPressed(false);
			stopService(serviceAlert);

			finish();
		}
		else{
			super.onStop();
		}

	}
}
