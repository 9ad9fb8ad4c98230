/*
 * Routes alarm broadcasts by action string. A kill notice turns the alarm's notification into a
 * "silenced" one, and a snooze cancel clears the saved snooze. An alert intent is rebuilt into
 * AlarmData from raw parcel bytes and launched. A regular alert is dropped if over thirty minutes
 * late; otherwise it picks a challenge screen by mode, permissions and sensors, updates snooze and
 * scheduling, starts the audio service and posts an ongoing notification keyed by the alarm id. A
 * quick alarm skips the staleness and mode checks and forces the lock-screen activity with an
 * overridden ringtone and volume.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

import tools.soft.musicalarmclock.R;

/**
 * 
 * AlarmReceiver is the broadcast receiver for all of the
 * alarm manager events. AlarmReceiver is also responsible 
 * for creating the notifications for ringing alarms and
 * updating the notifications for killed alarms through
 * {@link #updateNotification}.
 * 
 */

public class AlarmReceiver extends WakefulBroadcastReceiver {

	/** If the alarm is older than STALE_WINDOW seconds, ignore. */
   private final static int STALE_WINDOW = 30 * 60;

   /**
    * Each call looks the notification service up from the given context; nothing is cached between
    * broadcasts.
    */
   private NotificationManager getNotificationManager(Context context){
  	 return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
   
   /**
    * Posts an auto-cancelling "silenced after N minutes" notification under the alarm id cast to
    * int, the same id the ringing notification uses, so it takes that notification's place.
    */
   @SuppressWarnings("deprecation")
private void updateNotification(Context context, AlarmData alarm, int timeout) {
       NotificationManager nm = getNotificationManager(context);
       
       // A null alarm arrives when the kill broadcast carries no parcelable alarm extra; no
       // notification is posted then.
       if (alarm == null) {
           Logger.v("Cannot update notification for killer callback");
           return;
       }

       Intent viewAlarm = new Intent(context, MainActivity.class);
       viewAlarm.putExtra("alarm_id", alarm.getId());
       // The alarm id, narrowed to int, is the request code, giving each alarm its own
       // PendingIntent to open MainActivity with "alarm_id".
       PendingIntent intent =
           PendingIntent.getActivity(context, (int) alarm.getId(),
                   viewAlarm, 0);

       Notification.Builder nBuilder = new Notification.Builder(context);
                       
       nBuilder.setTicker(alarm.getName());
       nBuilder.setContentTitle("Super Alarm");
       nBuilder.setContentText("Alarm silenced after " + timeout + " minutes");
       nBuilder.setSmallIcon(R.drawable.stat_notify_alarm);
       nBuilder.setContentIntent(intent);
       nBuilder.setAutoCancel(true);
       
       // The ringing notification is ongoing, so it is cancelled explicitly before the replacement
       // is posted under the same id.
       nm.cancel((int) alarm.getId());
       nm.notify((int) alarm.getId(), nBuilder.build());
   }
   
   /**
    * Filled only in walk mode, and used only to test whether both sensors exist.
    */
   private SensorManager sensormanager;
   private Sensor countSensor, accsensor;
   /**
    * Set from the quick-alarm extra, then carried both inside the alarm and as a separate extra to
    * the play service.
    */
   private String quickAlarmRingtone;
	/**
	 * Returns true only when READ_CONTACTS, SEND_SMS and CALL_PHONE are all granted; the three
	 * checks before the final test only log which are missing. Sound-sleep mode uses this to
	 * choose the text alert screen.
	 */
	public  boolean checkPermissionsForTextAlert(Context context)
	{


		System.out.println(" check for permission granted -- textalert "  );
		if ( ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
			System.out.println(" -- readcontacts permission not granted -- ");
		}
		if ( ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
			System.out.println(" -- call phone permission not granted -- ");
		}
		if ( ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED){
			System.out.println(" -- send sms permission not granted -- ");
		}

		if ( ContextCompat.checkSelfPermission(context,

				Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(context,
						Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(context,
						Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}else
			return false;

	}
   
	/**
	 * Actions that match none of the three strings are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("alarm_terminated".equals(intent.getAction())) {
			// Update the notification if the alarm is killed.
			System.out.println(" -- Alarm killed broadcast --");
			// The timeout defaults to -1 when the extra is absent, and that number then appears in
			// the notification text.
			updateNotification(context, intent.getParcelableExtra("intent.extra.alarmdata"), intent.getIntExtra("alarm_killed_timeout", -1));
			return;
		} else if ("cancel_snooze".equals(intent.getAction())) {
			// Clear the saved snooze alert if the snooze is cancelled.
			AlarmEnablerDisabler.saveSnoozeAlert( context, -1, -1); 
			return; 
		}
		else if ("tools.soft.musicalarmclock.ALARM_ALERT".equals(intent.getAction())) {
			System.out.println(" -- AlarmAlertAction Broadcast Received -- ");
			SharedPreferences settings = context.getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
			settings.edit();

			// The status is only logged here; it does not affect which branch runs.
			int status = settings.getInt("ALARM_STATUS", -1);
			System.out.println(" -- alarm status preference value -- "  + status);

			// The alarm arrives as raw parcel bytes rather than as a parcelable extra, so it is
			// unmarshalled into a fresh Parcel and decoded with AlarmData's CREATOR.
			byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
			AlarmData alarm = null;
			if (data != null) {
				System.out.println(" -- data not null! -- ");
				Parcel in = Parcel.obtain();
				in.unmarshall(data, 0, data.length);
				// Unmarshalling leaves the position at the end of the data; the position is reset
				// to the start so the CREATOR reads from the first byte.
				in.setDataPosition(0);
				alarm = AlarmData.CREATOR.createFromParcel(in); //UnParse the Data
				in.recycle();
			}

			// Missing bytes end the handling here: no activity, sound or notification.
			if (alarm == null) {
				System.out.println(" -- AlarmReceiver failed to parse the alarm from the intent --- ");
				return;
			}

			long currentTime = System.currentTimeMillis();
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSS aaa");
			Logger.v("AlarmReceiver.onReceive() id " + alarm.getId() +
					" setFor " + df.format(new Date(alarm.getTime())));
			System.out.println("AlarmReceiver.onReceive() id " + alarm.getId() +
					" setFor " + df.format(new Date(alarm.getTime())));


			// An absent flag yields -1 and takes the regular path; only exactly 1 selects the
			// quick path.
			int quick_alarm = intent.getIntExtra("quick_alarm_flag", -1);
			if (quick_alarm != 1) {
				System.out.println(" challenge mode -- " + alarm.getChallengeMode());
				// STALE_WINDOW is in seconds, so it is scaled to milliseconds. For example, an
				// alarm set for 7:00:00.000 and received at 7:30:01 is 1,801,000 ms late, which
				// exceeds 1,800,000, so it is ignored.
				if (currentTime > alarm.getTime() + STALE_WINDOW * 1000L) { // ignore the alarm if it launches more than 30 minutes after its time
					Logger.v("AlarmReceiver ignoring stale alarm");
					System.out.println(" -- AlarmReceiver ignoring STALE alarm -- ");
				} else {
					// The wake lock is taken before the activity and service are started so the
					// device stays awake while they launch.
					WakeLock.acquire(context);
					context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					// The lock-screen alert is the default for unlisted modes and the fallback
					// when sound sleep lacks permissions or walk mode lacks a sensor.
					Class activityClass = AlarmAlertLockScreen.class;
					switch (alarm.getChallengeMode()) {
					case AlarmVariables.SOUND_SLEEP_MODE:
						if(checkPermissionsForTextAlert(context))
						{
							activityClass = AlarmTextAlert.class;
						}
						break;
					case AlarmVariables.WORD_OF_THE_DAY_MODE:
						activityClass = AlarmWordAlert.class;
						break;
					case AlarmVariables.WALK_MODE:
						sensormanager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
						// getDefaultSensor returns null when the device has no such sensor; the
						// walk alert needs both the step counter and the accelerometer.
						countSensor = sensormanager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
						accsensor = sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

						if(countSensor != null && accsensor != null) {
							activityClass = AlarmWalkAlert.class;
						}
						break;
					}

					System.out.println(" -- Class Chosen : " + activityClass.getName());
					Intent alarmIntent = new Intent(context, activityClass);
					alarmIntent.putExtra("intent.extra.alarmdata", alarm);
					// NEW_TASK is required to start an activity from a receiver context, which is
					// not an activity.
					alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					context.startActivity(alarmIntent);


					// Disable the snooze and set the next alarm if it repeats, otherwise disable it

					System.out.println(" -- Before starting play service --");
					System.out.println(" -- Disabling the snooze --");
					AlarmEnablerDisabler.disableSnoozeAlert(context, alarm.getId());
					// A repeating alarm gets its next occurrence scheduled; a one-shot alarm is
					// disabled so it will not fire again.
					if(alarm.getRepeatingDaysMap().isRepeatSet())
					{
						System.out.println(" -- Alarm Repeats--");
						AlarmEnablerDisabler.setNextAlert(context);

					}else {
						System.out.println(" -- Alarm Does not Repeat--");
						AlarmEnablerDisabler.enableAlarm(context, alarm.getId(), false);
					}


					System.out.println(" - Before starting play service --");
					//start playing alarm audio
					Intent playServiceIntent = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
					// Setting the package makes the action-based service intent resolve only
					// within this app.
					playServiceIntent.setPackage("tools.soft.musicalarmclock");
					playServiceIntent.putExtra("intent.extra.alarmdata", alarm);
					context.startService(playServiceIntent);

					System.out.println(" - After starting play service --");


					NotificationManager manager = getNotificationManager(context);
					Intent intent1 = new Intent(context, AlarmAlertLockScreen.class);
					intent1.putExtra("intent.extra.alarmdata", alarm);
					PendingIntent pendingintent = PendingIntent.getActivity(context, (int) alarm.getId(), intent1, 0);
					Notification.Builder builder = new Notification.Builder(context);
					builder.setAutoCancel(false);
					builder.setTicker(alarm.getName());
					builder.setContentTitle("Super Alarm");
					builder.setContentText("Open to dismiss or Snooze ");
					builder.setSmallIcon(R.drawable.stat_notify_alarm);
					builder.setContentIntent(pendingintent);
					// The notification is ongoing so it cannot be swiped away while the alarm
					// rings; updateNotification later replaces it under the same id.
					builder.setOngoing(true);
					Notification not = builder.build();
					not = builder.getNotification();
					not.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
					manager.notify((int) alarm.getId(), not);

					System.out.println(" - After starting play service notification  --");
				}

			} else {
				if (quick_alarm == 1) {
					System.out.println(" quick ALarm -- ");
					// Null if the broadcast carried no ringtone extra; the value overrides the
					// alarm's stored ringtone.
					quickAlarmRingtone = intent.getStringExtra("quick_alarm_ringtone");
					WakeLock.acquire(context);
					context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					Class activityClass = AlarmAlertLockScreen.class;

					System.out.println(" -- Class Chosen : " + activityClass.getName());


					Intent alarmIntent = new Intent(context, activityClass);
					alarm.setRingtone(quickAlarmRingtone);
					// Quick alarms use a fixed volume level of 80 instead of the stored one.
					alarm.setVolumelevel(80);
					System.out.println(" alarm quick ringtone -- " + alarm.getRingtone());
					alarmIntent.putExtra("intent.extra.alarmdata", alarm);
					alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					// The quick flag is forwarded to the activity and to the notification's
					// intent, along with the alarm.
					alarmIntent.putExtra("quick_alarm_flag", 1);
					context.startActivity(alarmIntent);

					System.out.println(" -- Before starting play service --");
					System.out.println(" - Before starting play service --");
					//start playing alarm audio
					Intent playServiceIntent = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
					playServiceIntent.setPackage("tools.soft.musicalarmclock");
					playServiceIntent.putExtra("intent.extra.alarmdata", alarm);
					playServiceIntent.putExtra("quick_alarm_ringtone", quickAlarmRingtone);
					context.startService(playServiceIntent);

					System.out.println(" - After starting play service --");


					NotificationManager manager = getNotificationManager(context);
					Intent intent1 = new Intent(context, AlarmAlertLockScreen.class);
					intent1.putExtra("intent.extra.alarmdata", alarm);
					intent1.putExtra("quick_alarm_flag", 1);
					PendingIntent pendingintent = PendingIntent.getActivity(context, (int) alarm.getId(), intent1, 0);
					Notification.Builder builder = new Notification.Builder(context);
					// Unlike the regular path, this one skips snooze and repeat scheduling, and
					// the notification uses a different title.
					builder.setAutoCancel(true);
					builder.setTicker(alarm.getName());
					builder.setContentTitle("Doozy Alarm");
					builder.setContentText(" Open to dismiss ");
					builder.setSmallIcon(R.drawable.stat_notify_alarm);
					builder.setContentIntent(pendingintent);
					builder.setOngoing(true);
					Notification not = builder.build();
					not = builder.getNotification();
					not.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
					manager.notify((int) alarm.getId(), not);

					System.out.println(" - After starting play service notification  --");
				}
			}

		}
	}
}
