package tools.soft.musicalarmclock.sooperalarm;

public class AlarmVariables {

    /**
     * Name of the SharedPreferences file that holds ALARM_STATUS.
     */
    public static final String PREFERENCE_TABLE= "SUPER_ALARM_PREFERENCES";

    /**
     * Action to check for Alarm status & current alarm status
     */
    public static final String ALARM_CHECKSTATUS_ACTION = "check_alarm_status";
    /**
     * AlarmData object passed to the alert activity
     */
    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarmdata";

    /**
     * Alarm modes
     */
    public static final int CLASSIC_ALARM_MODE = 1;
    public static final int WORD_OF_THE_DAY_MODE = 2;
    /**
     * The alert screens store WALK_MODE + 8, which is 11, under ALARM_STATUS.
     */
    public static final int WALK_MODE = 3;
    public static final int SOUND_SLEEP_MODE = 4;

    /**
     * This string is used to and from a intent. It is the key of the Encoded string, that store all the information about the Alarm
     */
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

    /**
     * Intent extra key for the alarm id
     */
    public static final String ALARM_ID = "alarm_id";

    /**
     * Preference key for the current alarm status
     */
    public static final String ALARM_STATUS = "ALARM_STATUS";
    public static final String ALARM_TO_BE_RESTARTED = "ALARM_TO_BE_RESTARTED";
    /**
     * Action that cancels a snoozed alarm
     */
    public static final String CANCEL_SNOOZE = "cancel_snooze";
    public static final String QUICK_ALARM_RINGTONE = "quick_alarm_ringtone";

    /**
     * This stores the next ringtone to be played during Quick Alarm
     */
    public static String NEXT_RINGTONE;
    public static final String QUICK_ALARM_FLAG = "quick_alarm_flag";

    public static final int QUICK_ALARM_PENDING_INTENT = 4;
    public static final String ALARM_QUICK_ALERT="quick_alert";
    /**
     * This string is used to store the minutes for snoozing the Alarm
     */
    public static final String SNOOZE_TIME = "SNOOZE_MINUTES";
    /**
     * This string is used to store the ID of the Alarm to be snoozed
     */
    public static final String SNOOZE_ID = "ALARM_ID_FOR_SNOOZING";
    public static final int REQUEST_ID_CONTACTS=1;
    public static final int REQUEST_EXTERNAL_STORAGE=2;
    public static final String ALARM_WORD_ALERT="tools.soft.ems.sooperalarm.AlarmWordAlert";
    /**
     * This is the action for Alarm Alert
     */
    public static final String ALARM_ALERT_ACTION = "tools.soft.musicalarmclock.ALARM_ALERT";
    /**
     * This string is used for storing the days of week that the Alarm set
     */
    public static final String DAYS_OF_WEEK = "daysofweek";
    /**
     * Broadcast action that makes a matching alert close with dismiss(true).
     */
    public static final String ALARM_KILLED = "alarm_terminated";
    public static final String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";

    /**
     * Index positions in the alarm's contact-flag string. The alert reads index 0 for text and
     * index 1 for call.
     */
    public static final int WHATSAPP  = 2;
    public static final int CALL  = 1;
    public static final int SMS  = 0;

    public static final int FB_LOGIN_REQUEST = 12;



    public static final int PLACE_PICKER_REQUEST = 13;
    public static final int DEMO_CARD = 13;
    public static final int PICK_CONTACT_REQUEST = 14;
    /**
     * The alert pulsator runs twice this count, giving 8 pulses.
     */
    public static final int CHALLENGE_COUNT  = 4;

    public static final String BUZZ1 = "buzz1";

    public static final String BUZZ2 = "buzz2";
    public static final String BUZZ3 = "buzz3";
    public static final String BUZZ4 = "buzz4";
    public static final String BUZZ5 = "buzz5";
    public static final String BUZZ6 = "buzz6";
    /**
     * Gates the Logger.v calls in the alert lifecycle methods.
     */
    static final boolean DEBUG = true;

}
