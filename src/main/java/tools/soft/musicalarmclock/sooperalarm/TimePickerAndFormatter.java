/*
 * Provides alarm time arithmetic and text formatting through one lazily created shared instance.
 * CalculateTargetTime turns a picked hour and minute into their next future occurrence, and
 * getTimeLeftForAlarm subtracts the current time from that and passes the gap to
 * getDurationBreakdown for a readable countdown. getFormattedTime and
 * getHourMinuteFromFormattedTime convert between hour and minute values and 12-hour text.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.content.Context;
import android.text.format.DateFormat;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimePickerAndFormatter {

    private String TAG=TimePickerAndFormatter.class.getSimpleName();
    private static TimePickerAndFormatter globalSingletonContext;

    private TimePickerAndFormatter(){

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized TimePickerAndFormatter getinstance() {
        if ( globalSingletonContext == null ) {
            globalSingletonContext = new TimePickerAndFormatter();
        }
        return globalSingletonContext;
    }



    /**
     * Copies the current time, sets the clock fields and zeroes the seconds; if that moment is not
     * after now, it moves to tomorrow, so picking 14:30 at exactly 14:30 yields tomorrow's 14:30.
     */
    public Calendar CalculateTargetTime(int hour,int minute){

        Calendar c = Calendar.getInstance();
        Calendar calendar;
        calendar=(Calendar)c.clone();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int compare=calendar.compareTo(c);
        if(compare<=0){
            calendar.add(Calendar.DATE, 1);
        }

        return calendar;
    }


    /**
     * Returns epoch milliseconds for now plus the given minutes, e.g. 5 adds 300000.
     */
    public long calculateQuickAlarm(int min){

        Calendar c = Calendar.getInstance();

        long startMillis = c.getTimeInMillis();


        long endMillis = min * 60 * 1000;


        return startMillis + endMillis;
    }

    public  String getDurationBreakdown(long millis) {
        // Negative input throws; zero falls through to the less-than-a-minute text.
        if(millis < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        System.out.println( "-- TIME-- " + millis);
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);
        System.out.println("-- TIME-- " + millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        System.out.println("-- TIME-- " + millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        System.out.println("-- TIME-- " + millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        StringBuilder sb = new StringBuilder(64);

        if(days!=0){
            sb.append(days);
            sb.append(days == 1 ? " day ":" days ");
        }

        if(hours!=0){
            sb.append(hours);
            sb.append(hours == 1 ? " Hour ":" Hours ");
        }

        if(minutes!=0){
            sb.append(minutes);
            sb.append(minutes == 1 ? " Minute ":" Minutes ");
        }

        // With no hours, the builder is cleared, dropping any day and minute text, and gets the
        // next whole minute instead: 4 min 20 s gives less than 5 Minutes. With no hours and no
        // minutes, less than a minute is appended.
        if(hours==0 && minutes>=1L){
            sb=sb.delete(0, sb.length());
            sb.append(" less than "+String.valueOf(1L+minutes)+" Minutes ");
        }else if(hours==0 && minutes==0){
            sb.append(" less than "+"a minute ");
        }


        return(sb.toString());
    }


    public String getFormattedTime(int hourofDay,int minute ){
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        System.out.println(TAG+" converting to 12hr format ");
        // The java.sql.Time constructor takes hour, minute and second here, so 13 and 5 format as
        // 1:05 with the locale's PM marker.
        return sdf.format(new Time(hourofDay, minute, 0));
    }

    /**
     * Expects the h:mm a shape, so 1:05 PM yields 1 and 05; text without a colon or a space makes
     * substring throw.
     */
    public String[] getHourMinuteFromFormattedTime(String formattedTime){

        int timeColonPos=formattedTime.indexOf(':');
        int amPmSpacePos=formattedTime.indexOf(' ');

        String[] returnArray=new String[2];
        returnArray[0]=formattedTime.substring(0,timeColonPos);
        returnArray[1]=formattedTime.substring(timeColonPos+1,amPmSpacePos);

        return returnArray;
    }

    public String getTimeLeftForAlarm(int pickedHour,int pickedMinute) {

        Calendar calendarAlarmTime=CalculateTargetTime(pickedHour, pickedMinute);

        // The current time is read after the target is built, so the gap is the time still left
        // before the alarm.
        long timeinMilSec = calendarAlarmTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        System.out.println("== "+timeinMilSec+" == ");
        return getDurationBreakdown(timeinMilSec);
    }


    static final String M24 = "kk:mm";

    private static final String DM24 = "E k:mm";

    private static final String M12 = "h:mm aa";

    private static final String DM12 = "E h:mm aa";

    /**
     * Reports the device's user setting for 24-hour clock display.
     */
    static boolean get24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public int isAm(String hourAmString){

        int returnValue=0;

        System.out.println(TAG+"-- isAm --"+hourAmString);

        // Null or any a or A counts as AM, so am gives 1 and PM gives 0.
        if(hourAmString==null || hourAmString.contains("a") || hourAmString.contains("A")){

            returnValue=1;	//AM is true

        }else{

            returnValue=0;

        }
        System.out.println(TAG+ "-- isAm value --"+returnValue);
        return returnValue;
    }
}
