/*
 * On each broadcast, reads the shared ALARM_STATUS preference. When it equals 99, logs a restart
 * notice, reads the stored ALARM_TO_BE_RESTARTED value and sets FLAG_INCLUDE_STOPPED_PACKAGES on
 * the received intent.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println(" -- check Alarm status Broadcast Received -- ");
		SharedPreferences settings = context.getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
		// A missing preference yields -1, so nothing happens.
		int status = settings.getInt("ALARM_STATUS", -1);

		
		if(status == 99)
		{
			System.out.println(" -- Alarm Task was Removed Restart service -- ");
			settings.getLong("ALARM_TO_BE_RESTARTED", -1L);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
		
	}
}
