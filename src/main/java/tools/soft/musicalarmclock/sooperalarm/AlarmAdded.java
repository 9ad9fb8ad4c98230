/*
 * Holds an alarm id and an event code, plus an optional updated flag; neither constructor sets the
 * alarm field.
 */
package tools.soft.musicalarmclock.sooperalarm;

public class AlarmAdded {
	public long alarm_id;
	public boolean isAlarmUpdated;
	public AlarmData alarm; 
	public String Event_CODE;
	AlarmAdded(long alarm_id, String event_code) {
		this.alarm_id = alarm_id;
		this.Event_CODE = event_code;
	}
	
	AlarmAdded(long alarm_id, boolean isAlarmUpdated, String event_code) {
		this.alarm_id = alarm_id;
		this.isAlarmUpdated = isAlarmUpdated;
		this.Event_CODE = event_code;
	}	
}
