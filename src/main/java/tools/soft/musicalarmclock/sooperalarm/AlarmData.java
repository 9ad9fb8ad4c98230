/*
 * Parcelable value object for one alarm: its id, name, time as strings and as calendar hour and
 * minute, int flags, repeating days as a RepeatingDaysMap, and per-alarm settings such as volume,
 * ringtone, snooze minutes and walk steps. The full constructor turns an int code into the
 * RepeatingDaysMap and computes TimeLeft through TimePickerAndFormatter. The Parcel constructor
 * and writeToParcel share one fixed field order. hours, minutes, isAm and TimeLeft are not written
 * to the parcel, so copies made from a parcel hold null or 0 in those fields.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmData implements Parcelable {
	
	private long id;
	private String name;
	private String hours;
	private String minutes;
	private int isAm;
	private int isEnabled;
	private int vibrate;
	/**
	 * Null after the no-arg constructor; writeToParcel then writes 0, and the reader turns that
	 * into RepeatingDaysMap(0) rather than null.
	 */
	private RepeatingDaysMap repeatingDaysMap;
	private int calhour;
	private int calminute;
	private int challengeMode;
	/**
	 * Computed only by the full constructor, or set through setTimeLeft. It is not parcelled, so
	 * it is null in a copy read from a parcel.
	 */
	private String TimeLeft;
	private long time;
	private int volumelevel;
    private String ringtone;
    /**
     * These defaults hold only for the no-arg constructor; both other constructors assign every
     * one of them.
     */
    private int snoozeminutes = 2;
    private int walksteps = 20;
    private String smscallwhatsapp = "yny";
    private int soundsleepminutes = 15;
    private String contactUri = null;
    private String worddiffic = "e";
 
    /**
     * Leaves the strings without initializers null and repeatingDaysMap null, and keeps the field
     * defaults above.
     */
    AlarmData() {
    	vibrate = 0; 
    }

	AlarmData(long id, String name, String hours, String minutes,int repeatingDays,int isAm, int isEnabled, int vibrate, int challengeMode, int calhour, int calminute, long time, int volumelevel, String ringtone,int snoozemins, int walksteps, int soundsleepminutes, String smscallwhatsapp, String ContactAlarm, String worddiffic) {
		this.id = id;
		this.name = name;
		this.hours = hours;
		this.minutes = minutes;
		this.isAm = isAm;
		this.isEnabled = isEnabled;
		this.vibrate = vibrate;
		this.calhour = calhour;
		this.calminute = calminute;
		this.challengeMode = challengeMode;
		// The int code of repeating days is handed to RepeatingDaysMap; writeToParcel writes
		// getCoded() back in its place.
		this.repeatingDaysMap = new RepeatingDaysMap(repeatingDays);
		// Computed once from calhour and calminute, so it does not follow later changes to those
		// fields.
		this.TimeLeft = TimePickerAndFormatter.getinstance().getTimeLeftForAlarm(calhour, calminute);
		this.time = time;
		this.volumelevel = volumelevel;
		this.ringtone = ringtone;
		this.snoozeminutes = snoozemins;
		this.walksteps = walksteps;
		this.soundsleepminutes = soundsleepminutes;
		this.smscallwhatsapp = smscallwhatsapp;
		this.contactUri = ContactAlarm;
		this.worddiffic = worddiffic;
	}

	public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHour() {
		return hours;
	}

	public String getMinute() {
		return minutes;
	}
	
	public int getIsAm() {
		return isAm;
	}
	
	public int getIsEnabled() {
		return isEnabled;
	}
	
	public int getVibrate() {
		return vibrate;
	}
	
	public RepeatingDaysMap getRepeatingDaysMap() {
		return repeatingDaysMap;
	}
	
    public int getCalhour() {
		return calhour;
	}

	public int getCalminute() {
		return calminute;
	}
	
	public int getChallengeMode() {
		return challengeMode;
	}
	
    public String getTimeLeft() {
		return TimeLeft;
	}
	
    public long getTime() {
		return time;
	}
	
    public int getVolumelevel() {
		return volumelevel;
	}
	
    public String getRingtone() {
		return ringtone;
	}
 
    public int getSnoozeminutes(){
    	return snoozeminutes;
    }

    public int getWalksteps(){
    	return walksteps;
    }

    public int getSoundsleepminutes(){
    	return soundsleepminutes;
    }

    public String getSmscallwhatsapp(){
    	return smscallwhatsapp;
    }

    public String getContactUri(){
    	return contactUri;
    }

    public String getWorddiffic(){
    	return worddiffic;
    }
    
	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHour(String hour) {
		this.hours = hour;
	}
	
	public void setMinute(String minute) {
		this.minutes = minute;
	}
	
	public void setIsAm(int isAm) {
		this.isAm = isAm;
	}
	
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
	
	public void setRepeatingDaysMap(RepeatingDaysMap repeatingDaysMap) {
		this.repeatingDaysMap = repeatingDaysMap;
	}
	
	public void setIsEnabled(int isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
	
    public void setCalhour(int calhour) {
		this.calhour = calhour;
	}

	public void setCalminute(int calminute) {
		this.calminute = calminute;
	}
	
	public void setChallengeMode(int cmode) {
		this.challengeMode = cmode;
	}
	
	public void setTimeLeft(String TimeLeft) {
		this.TimeLeft = TimeLeft;
	}
	
    public void setTime(long time) {
		this.time = time;
	}
    
    public void setVolumelevel(int volumelevel) {
		this.volumelevel = volumelevel;
	}
    
    public void setSnoozeminutes(int snoozeminutes) {
		this.snoozeminutes = snoozeminutes;
	}

    public void setWalksteps(int walksteps) {
		this.walksteps = walksteps;
	}

    public void setSoundsleepminutes(int soundsleepminutes) {
		this.soundsleepminutes = soundsleepminutes;
	}

    public void setSmscallwhatsapp(String smscallwhatsapp) {
		this.smscallwhatsapp = smscallwhatsapp;
	}

    public void setContactUri(String contactUri) {
		this.contactUri = contactUri;
	}

    public void setWorddiffic(String worddiffic) {
		this.worddiffic = worddiffic;
	}
    
	/**
	 * Android rebuilds instances from parcels through this static field; createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<AlarmData> CREATOR = new Parcelable.Creator<AlarmData>() {
        public AlarmData createFromParcel(Parcel in) {
            return new AlarmData(in);
        }

        public AlarmData[] newArray(int size) {
            return new AlarmData[size];
        }
    };

    /**
     * Reads must match writeToParcel one for one in type and order; a field added to one must go
     * in at the same position in the other. The int after walksteps is read into snoozeminutes
     * again, matching the second snoozeminutes write.
     */
    public AlarmData(Parcel parcel) {
        id = parcel.readLong();
        isEnabled = parcel.readInt();
        calhour = parcel.readInt();
        calminute = parcel.readInt();
        vibrate = parcel.readInt(); 
        name = parcel.readString();
        repeatingDaysMap = new RepeatingDaysMap(parcel.readInt());
        time = parcel.readLong();
        volumelevel = parcel.readInt();
        ringtone = parcel.readString();
        challengeMode = parcel.readInt();
        snoozeminutes = parcel.readInt();
        walksteps = parcel.readInt();
        snoozeminutes = parcel.readInt();
        smscallwhatsapp = parcel.readString();
        contactUri = parcel.readString();
        worddiffic = parcel.readString();
        soundsleepminutes = parcel.readInt();
    }
    
	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	public int describeContents() {
        return 0;
    }
	
    /**
     * Writes 18 values in the order the Parcel constructor reads them, and snoozeminutes twice.
     */
    public void writeToParcel(Parcel p, int flags) {
    	System.out.println("-- Writing to parcel--" );
        p.writeLong(id);
        p.writeInt(isEnabled);
        p.writeInt(calhour);
        p.writeInt(calminute); 
        p.writeInt(vibrate);
        p.writeString(name);
        // The reader always expects the repeating days value here
        if (repeatingDaysMap != null)
            p.writeInt(repeatingDaysMap.getCoded());
        else
            p.writeInt(0);
        p.writeLong(time);
        p.writeInt(volumelevel);
        p.writeString(ringtone);
        p.writeInt(challengeMode);
        p.writeInt(snoozeminutes);
        p.writeInt(walksteps);
        p.writeInt(snoozeminutes);
        p.writeString(smscallwhatsapp);
        p.writeString(contactUri);
        p.writeString(worddiffic);
        p.writeInt(soundsleepminutes); 
    }
    
}
