/*
 * Keeps alarms and ringtone choices in a local SQLite database with two tables, one row per alarm
 * and one row per ringtone, plus a rotating slot counter in shared preferences. Most methods open
 * the database through this helper, run one insert, query, update or delete, and close it before
 * returning, so callers hold no connection between calls. Reads rebuild AlarmData and RingtoneData
 * by column position, so each query's column list must keep the order those constructors expect.
 * Picking a ringtone clears the selected flag on every row and then sets it on one row.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String TAG = "tools.soft.musicalarmclock.sooperalarm.DatabaseHandler";

	/**
	 * Raising this number makes onUpgrade run on the next open, which drops both tables and
	 * recreates them empty, so all stored alarms and ringtones are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String ALARM_PREFERENCE = "alarmPreference";
	private static final String RINGTONE_TABLE = "ringtonelist";

	private static final String DATABASE_NAME = "alarmPreferenceDB";

	/**
	 * Nothing is opened here; the database file is created, and onCreate run, on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// *************************************************************************************
	// Column Names for alarm Table
	// *************************************************************************************

	private static final String ID_COLUMN = "_id";
	private static final String ALARM_NAME_COLUMN = "name";
	private static final String HOUR_COLUMN = "hours";
	private static final String MINUTE_COLUMN = "minutes";
	/**
	 * Holds the single integer from getRepeatingDaysMap().getCoded(); reads pass it back to
	 * AlarmData as an int.
	 */
	private static final String DAYS_BITMAP_COLUMN = "repeatingdaysmap";
	private static final String AM_COLUMN = "isam";
	private static final String ISENABLED_COLUMN = "isenabled";
	private static final String VIBRATE = "vibrate";
	private static final String CAL_HOUR = "calhour";
	private static final String CAL_MINUTE = "calminute";
	/**
	 * Read back with getLong, unlike the other numeric alarm columns, which are read with getInt.
	 */
	private static final String TIME = "time";
	private static final String VOLUME_LEVEL = "volumelevel";
	private static final String RINGTONE = "ringtone";
	private static final String SNOOZE_MINUTES = "snoozeminutes";
	private static final String WALK_STEPS = "walksteps";
	private static final String SOUND_SLEEP_MINUTES = "soundsleepminutes";
	private static final String CALL_SMS_WHATSAPP = "smscallwhatsapp";
	private static final String CONTACT_URI = "contacturi";
	private static final String WORD_DIFFIC = "worddiffic";
	private static final String CHALLENGE_MODE = "challengemode";

	// *************************************************************************************
	// Column Names for ring tone Table
	// *************************************************************************************
	private static final String RINGTONE_TITLE = "ringtonetitle";
	private static final String RINGTONE_URI = "ringtoneuri";
	/**
	 * Stored as 1 or 0; updateRingtoneDataToTrue clears it on every row before setting it on one
	 * id.
	 */
	private static final String RINGTONE_SELECTED = "isSelected";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key is declared INT rather than INTEGER, so _id is not an alias for the rowid and is
		// never filled in automatically; each insert must supply it. Types like String are not
		// SQLite keywords, so those columns get numeric affinity, and an hour stored as "07" can
		// come back as 7. This is why appendZeros pads hour and minute on every read.
		String CREATE_ALARM_TABLE = "CREATE TABLE  " + ALARM_PREFERENCE + " ( " + ID_COLUMN + " INT PRIMARY KEY,"+ HOUR_COLUMN + " String, "+ MINUTE_COLUMN + " String, " + DAYS_BITMAP_COLUMN + " INTEGER, "+ AM_COLUMN + " INTEGER, "+ ISENABLED_COLUMN + " INTEGER, "+ VIBRATE + " INTEGER, " + ALARM_NAME_COLUMN + " TEXT, "+ CAL_HOUR + " INTEGER, " + CAL_MINUTE + " INTEGER, " + TIME+ " INTEGER,"+ VOLUME_LEVEL + " INTEGER,"+ RINGTONE + " TEXT,"+ SNOOZE_MINUTES + " INTEGER,"+ WALK_STEPS + " INTEGER,"+ SOUND_SLEEP_MINUTES + " INTEGER,"+ CALL_SMS_WHATSAPP + " TEXT,"+ CONTACT_URI + " TEXT,"+ WORD_DIFFIC + " TEXT,"+ CHALLENGE_MODE + " INTEGER" +");";
		// Same rules as the alarm table: the caller supplies _id, and the title and uri columns
		// declared as String have numeric affinity.
		String CREATE_RINGTONE_TABLE = "CREATE TABLE  " + RINGTONE_TABLE+ " ( " + ID_COLUMN + " INT PRIMARY KEY,"+ RINGTONE_TITLE + " String, "+ RINGTONE_URI + " String, "+ RINGTONE_SELECTED + " INTEGER);";

		System.out.println(TAG + "-- table being created -- ");
		db.execSQL(CREATE_ALARM_TABLE);
		db.execSQL(CREATE_RINGTONE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all data; both tables are dropped, and onCreate rebuilds
		// them.
		db.execSQL("DROP TABLE IF EXISTS " + ALARM_PREFERENCE);
		db.execSQL("DROP TABLE IF EXISTS " + RINGTONE_TABLE);
		onCreate(db);
	}

	// **********************************************************
	// Crud operations for alarms
	// **********************************************************

	public long addAlarm(AlarmData alarm) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The caller's id becomes the key. Inserting an id that is already in the table breaks the
		// primary key, and insert then returns -1 rather than throwing.
		values.put(ID_COLUMN, alarm.getId());
		values.put(HOUR_COLUMN, alarm.getHour());
		values.put(MINUTE_COLUMN, alarm.getMinute());
		// The repeating days are stored as the single coded integer, not as separate columns.
		values.put(DAYS_BITMAP_COLUMN, alarm.getRepeatingDaysMap().getCoded());
		values.put(AM_COLUMN, alarm.getIsAm());
		values.put(ISENABLED_COLUMN, alarm.getIsEnabled());
		values.put(VIBRATE, alarm.getVibrate());
		values.put(ALARM_NAME_COLUMN, alarm.getName());
		values.put(CAL_HOUR, alarm.getCalhour());
		values.put(CAL_MINUTE, alarm.getCalminute());
		values.put(CHALLENGE_MODE, alarm.getChallengeMode());
		values.put(TIME, alarm.getTime());
		values.put(VOLUME_LEVEL, alarm.getVolumelevel());
		values.put(RINGTONE, alarm.getRingtone());
		values.put(SNOOZE_MINUTES, alarm.getSnoozeminutes());
		values.put(WALK_STEPS, alarm.getWalksteps());
		values.put(SOUND_SLEEP_MINUTES, alarm.getSoundsleepminutes());
		values.put(CALL_SMS_WHATSAPP, alarm.getSmscallwhatsapp());
		values.put(CONTACT_URI, alarm.getContactUri());
		values.put(WORD_DIFFIC, alarm.getWorddiffic());

		System.out.println(TAG + " --- alarm added in db ---" + alarm.getId()
				+ " " + alarm.getHour() + " " + alarm.getMinute() 
				+ " calhr " + alarm.getCalhour() + "cal minute "
				+ alarm.getCalminute());
		long id;
		// Returns the new row's rowid, which is separate from _id in this table, or -1 on failure.
		id = db.insert(ALARM_PREFERENCE, null, values);
		db.close();
		return id;

	}

	/**
	 * Left-pads a one-character value with a zero, so "7" becomes "07". Null, empty and
	 * two-character strings come back unchanged.
	 */
	public String appendZeros(String hourmindouble) {

		if (hourmindouble != null) {

			if (hourmindouble.length() == 1) {

				hourmindouble = "0" + hourmindouble;
				System.out.println(TAG + "-- Hour --" + hourmindouble);
			}
		}
		return hourmindouble;
	}

	/**
	 * Reads one alarm by _id. Values are taken by index: 0 id, 1 name, 2 hour, 3 minute, 4 days, 5
	 * am, 6 enabled, 7 vibrate, 8 challenge mode, 9 and 10 the cal hour and minute, 11 time, and
	 * so on through 19 word difficulty, matching the AlarmData constructor's parameter order.
	 */
	public AlarmData getAlarm(Long id) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(ALARM_PREFERENCE, new String[] { ID_COLUMN,
				ALARM_NAME_COLUMN, HOUR_COLUMN, MINUTE_COLUMN,
				DAYS_BITMAP_COLUMN, AM_COLUMN, ISENABLED_COLUMN, VIBRATE,
				CHALLENGE_MODE, CAL_HOUR, CAL_MINUTE, TIME, VOLUME_LEVEL,
				RINGTONE, SNOOZE_MINUTES, WALK_STEPS, SOUND_SLEEP_MINUTES,
				CALL_SMS_WHATSAPP, CONTACT_URI, WORD_DIFFIC }, ID_COLUMN + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// When no row has this id, moveToFirst returns false and the first cursor read below
		// throws, so callers must pass an id that exists.
		if (cursor != null) {

			cursor.moveToFirst();
		}

		System.out.println(TAG + " in db handler -- " + cursor.getLong(0));
		System.out.println(TAG + " in db handler -- " + cursor.getString(1));
		System.out.println(TAG + " in db handler -- " + cursor.getString(2));
		System.out.println(TAG + " in db handler -- " + cursor.getString(3));
		System.out.println(TAG + " in db handler -- " + cursor.getInt(4));
		System.out.println(TAG + " in db handler -- " + cursor.getInt(5));
		System.out.println(TAG + " in db handler -- " + cursor.getInt(6));
		System.out.println(TAG + " in db handler -- " + cursor.getInt(7));
		System.out.println(TAG + " in db handler -- " + cursor.getInt(8));
		System.out.println(TAG + " in db handler -- " + cursor.getInt(9));
		System.out.println(TAG + " in db handler -- " + cursor.getInt(10));
		System.out.println(TAG + " in db handler -- " + cursor.getLong(11));
		System.out.println(TAG + " in db handler -- " + cursor.getLong(12));
		System.out.println(TAG + " in db handler -- " + cursor.getString(13));

		// Hour and minute go through appendZeros because the numeric-affinity columns can return
		// them without a leading zero. Index 11 is read as a long and index 12 as an int.
		AlarmData alarm = new AlarmData(cursor.getLong(0),
				cursor.getString(1), appendZeros((cursor.getString(2))),
				appendZeros((cursor.getString(3))), cursor.getInt(4),
				cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),
				cursor.getInt(8), cursor.getInt(9), cursor.getInt(10),
				cursor.getLong(11), cursor.getInt(12), cursor.getString(13),
				cursor.getInt(14), cursor.getInt(15), cursor.getInt(16),
				cursor.getString(17), cursor.getString(18), cursor.getString(19));
		cursor.close();
		db.close();
		return alarm;
	}

	/**
	 * Returns every alarm row in table order, or an empty list when there are none. Each row is
	 * built exactly as in getAlarm, so the two column lists must change together.
	 */
	public List<AlarmData> getAllAlarms() {

		List<AlarmData> alarmList = new ArrayList<AlarmData>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT  "
				+ ID_COLUMN
				+ ", "
				+ ALARM_NAME_COLUMN
				+ ", "
				+ HOUR_COLUMN
				+ ", "
				+ MINUTE_COLUMN
				+ ", "
				+ DAYS_BITMAP_COLUMN
				+ ", "
				+ AM_COLUMN
				+ ", "
				+ ISENABLED_COLUMN
				+ ", "
				+ VIBRATE
				+ ",  "
				+ CHALLENGE_MODE
				+ " , "
				+ CAL_HOUR
				+ ", "
				+ CAL_MINUTE
				+ ", "
				+ TIME
				+ ", "
				+ VOLUME_LEVEL
				+ ", "
				+ RINGTONE
				+ ", "
				+ SNOOZE_MINUTES
				+ ", "
				+ WALK_STEPS
				+ ", "
				+ SOUND_SLEEP_MINUTES
				+ ", "
				+ CALL_SMS_WHATSAPP
				+ ", "
				+ CONTACT_URI
				+ ", " + WORD_DIFFIC + " FROM " + ALARM_PREFERENCE, null);

		// On an empty table moveToFirst is false, and control goes to the else branch, which still
		// closes the cursor and the database.
		if (cursor != null && cursor.moveToFirst()) {

			do {

				System.out
						.println(TAG + " in db handler -- " + cursor.getLong(0));
				System.out
						.println(TAG + " in db handler -- " + cursor.getString(1));
				System.out
						.println(TAG + " in db handler -- " + cursor.getString(2));
				System.out
						.println(TAG + " in db handler -- " + cursor.getString(3));
				System.out
						.println(TAG + " in db handler -- " + cursor.getInt(4));
				System.out
						.println(TAG + " in db handler -- " + cursor.getInt(5));
				System.out
						.println(TAG + " in db handler -- " + cursor.getInt(6));
				System.out
						.println(TAG + " in db handler -- " + cursor.getInt(7));
				System.out
						.println(TAG + " in db handler -- " + cursor.getInt(8));
				System.out
						.println(TAG + " in db handler -- " + cursor.getInt(9));
				System.out.println(TAG + " in db handler -- "
						+ cursor.getInt(10));
				System.out.println(TAG + " in db handler -- "
						+ cursor.getLong(11));
				System.out.println(TAG + " in db handler -- "
						+ cursor.getInt(12));
				System.out.println(TAG + " in db handler -- "
						+ cursor.getString(13));

				AlarmData alarm = new AlarmData(cursor.getLong(0),
						cursor.getString(1), appendZeros(cursor.getString(2)),
						appendZeros(cursor.getString(3)), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),
						cursor.getInt(8), cursor.getInt(9), cursor.getInt(10),
						cursor.getLong(11), cursor.getInt(12),
						cursor.getString(13), cursor.getInt(14),
						cursor.getInt(15), cursor.getInt(16),
						cursor.getString(17), cursor.getString(18),
						cursor.getString(19));

				alarmList.add(alarm);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return alarmList;
		} else {
			cursor.close();
			db.close();
			return alarmList;
		}
	}

	/**
	 * Runs one delete per listed id. Ids with no matching row change nothing, and an empty list
	 * just opens and closes the database.
	 */
	public void deleteAlarm(List<Long> alarmIds) {

		SQLiteDatabase db = getWritableDatabase();
		System.out.println(TAG + " -- DB handler --" + 0);
		for (int i = 0; i < alarmIds.size(); i++) {

			// The Long is concatenated into the where clause, so for 42 the clause is _id=42.
			db.delete(ALARM_PREFERENCE,
					ID_COLUMN + "=" + alarmIds.get(i), null);
		}
		db.close();
	}

	/**
	 * Counts rows by fetching the whole table with SELECT * and reading the cursor's count; the
	 * result is 0 for an empty table.
	 */
	public int getCount() {

		int length_of_table = 0;
		SQLiteDatabase db = getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + ALARM_PREFERENCE, null);
		if (cursor != null) {
			length_of_table = cursor.getCount();
			cursor.close();
		}
		System.out.println(TAG + " --- no of alarms in db --"	+ length_of_table);
		db.close();
		return length_of_table;
	}

	/**
	 * Overwrites every column of the row whose _id equals the given alarm's id. If no row has that
	 * id, update changes nothing and no row is added.
	 */
	public void updateAlarmDetails(AlarmData aUpdatedData) {

		System.out.println();
		// getReadableDatabase returns a writable database unless it can only be opened read-only,
		// so the update below normally goes through.
		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put(ID_COLUMN, aUpdatedData.getId());
		values.put(HOUR_COLUMN, aUpdatedData.getHour());
		values.put(MINUTE_COLUMN, aUpdatedData.getMinute());
		// Same coded integer as in addAlarm, so a round trip keeps the repeating days.
		values.put(DAYS_BITMAP_COLUMN, aUpdatedData.getRepeatingDaysMap()
				.getCoded());
		values.put(AM_COLUMN, aUpdatedData.getIsAm());
		values.put(ISENABLED_COLUMN, aUpdatedData.getIsEnabled());
		values.put(VIBRATE, aUpdatedData.getVibrate());
		values.put(ALARM_NAME_COLUMN, aUpdatedData.getName());
		values.put(CAL_HOUR, aUpdatedData.getCalhour());
		values.put(CAL_MINUTE, aUpdatedData.getCalminute());
		values.put(CHALLENGE_MODE, aUpdatedData.getChallengeMode());
		values.put(TIME, aUpdatedData.getTime());
		values.put(VOLUME_LEVEL, aUpdatedData.getVolumelevel());
		values.put(RINGTONE, aUpdatedData.getRingtone());
		values.put(SNOOZE_MINUTES, aUpdatedData.getSnoozeminutes());
		values.put(WALK_STEPS, aUpdatedData.getWalksteps());
		values.put(SOUND_SLEEP_MINUTES, aUpdatedData.getSoundsleepminutes());
		values.put(CALL_SMS_WHATSAPP, aUpdatedData.getSmscallwhatsapp());
		values.put(CONTACT_URI, aUpdatedData.getContactUri());
		values.put(WORD_DIFFIC, aUpdatedData.getWorddiffic());

		db.update(ALARM_PREFERENCE, values, ID_COLUMN + "="
				+ aUpdatedData.getId(), null);
		db.close(); // Closing database connection
	}

	/**
	 * Writes only the enabled column of one row and leaves the other columns untouched. The long
	 * goes into an INTEGER column, and reads take it back with getInt.
	 */
	public void updateisEnabledField(long id, long isEnabled) {

		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(ISENABLED_COLUMN, isEnabled);
		db.update(ALARM_PREFERENCE, values, ID_COLUMN + "=" + id, null);
		db.close();
	}

	// **********************************************************
	// Crud operations for ring tones
	// **********************************************************

	public long addRingtone(RingtoneData ringtoneData, Context context) {

		// The current time in milliseconds is both the row key and the value returned to the
		// caller.
		long ringtone_id = System.currentTimeMillis();

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ID_COLUMN, ringtone_id);
		values.put(RINGTONE_TITLE, ringtoneData.getName());
		// The Uri is stored as its string form, and reads turn it back with Uri.parse.
		values.put(RINGTONE_URI, ringtoneData.getUri().toString());
		// The boolean flag is stored as 1 or 0, the form the reads pass on as an int.
		values.put(RINGTONE_SELECTED, (ringtoneData.getisSelected() ? 1 : 0));

		db.insert(RINGTONE_TABLE, null, values);
		db.close();

		return ringtone_id;
	}

	/**
	 * Scans all ringtones and returns the URI of the last one, in query order, whose selected flag
	 * is set. It returns null when no flag is set or the table is empty.
	 */
	public Uri lastSlectedRingtone() {

		Uri lastlySelectedUri = null;

		List<RingtoneData> listofringtones = this.getAllRingtones();

		for (RingtoneData ringtoneData : listofringtones) {

			if (ringtoneData.getisSelected()) {

				lastlySelectedUri = ringtoneData.getUri();

			}

		}

		return lastlySelectedUri;
	}

	/**
	 * Reads one ringtone by id. With no matching row, moveToFirst fails and the reads below throw.
	 */
	public RingtoneData getRingtone(long selectedID) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(RINGTONE_TABLE, new String[] { ID_COLUMN,
				RINGTONE_TITLE, RINGTONE_URI, RINGTONE_SELECTED }, ID_COLUMN
				+ "=?", new String[] { String.valueOf(selectedID) }, null,
				null, null, null);
		cursor.moveToFirst();

		// The stored URI text is parsed back into a Uri, and the 0/1 flag is passed on as an int.
		RingtoneData selectedRingtone = new RingtoneData(cursor.getLong(0),
				cursor.getString(1), Uri.parse(cursor.getString(2)),
				cursor.getInt(3));
		cursor.close();
		db.close();
		return selectedRingtone;
	}

	/**
	 * Same pattern as getAllAlarms: every ringtone row in table order, or an empty list when there
	 * are none.
	 */
	public List<RingtoneData> getAllRingtones() {

		List<RingtoneData> ringtoneList = new ArrayList<RingtoneData>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT  " + ID_COLUMN + ", "
				+ RINGTONE_TITLE + ", " + RINGTONE_URI + ", "
				+ RINGTONE_SELECTED + " FROM " + RINGTONE_TABLE, null);

		if (cursor != null && cursor.moveToFirst()) {

			do {

				System.out
						.println(TAG + " in db handler -- " + cursor.getLong(0));
				System.out
						.println(TAG + " in db handler -- " + cursor.getString(1));
				System.out
						.println(TAG + " in db handler -- " + cursor.getString(2));
				// The flag column is printed through getString, so it shows as "1" or "0".
				System.out
						.println(TAG + " in db handler -- " + cursor.getString(3));

				RingtoneData requestRingtoneData = new RingtoneData(
						cursor.getLong(0), cursor.getString(1),
						Uri.parse(cursor.getString(2)), cursor.getInt(3));

				ringtoneList.add(requestRingtoneData);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return ringtoneList;
		} else {
			cursor.close();
			db.close();
			return ringtoneList;
		}
	}

	/**
	 * A null where clause makes the update apply to every row, which clears the selected flag on
	 * all ringtones. The database is left open, and updateRingtoneDataToTrue goes on to use the
	 * instance it already holds.
	 */
	public void updateRingtoneToFalse() {
		System.out.println(" -- updating all ringtones to null -- ");
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		// ContentValues binds false as 0, the value reads treat as not selected.
		values.put(RINGTONE_SELECTED, false);
		db.update(RINGTONE_TABLE, values, null, null);

	}

	/**
	 * Makes the given ringtone the only selected one: all flags are cleared first, then the flag
	 * is set on the row with the given id.
	 */
	public void updateRingtoneDataToTrue(RingtoneData aUpdatedRingtone) {

		System.out.println(" -- updating ringtone uri to true --");

		SQLiteDatabase db = this.getReadableDatabase();

		// Clearing has to come before the set; done the other way round, the row just marked would
		// be cleared too.
		updateRingtoneToFalse();

		ContentValues values = new ContentValues();
		values.put(RINGTONE_SELECTED, true);
		// SQLite column names are not case-sensitive, so _Id refers to the _id column.
		db.update(RINGTONE_TABLE, values,
				"_Id=" + aUpdatedRingtone.getId(),
				null);
		db.close(); // Closing database connection

	}

	/**
	 * Gives out slots 1 to 5 in turn from a counter kept in shared preferences. A missing or 0
	 * value gives 1, a stored 3 gives 4, and a stored 5 becomes 6, which wraps to 1. Each call
	 * commits the new value, so the next call continues from it.
	 */
	public int getRingtoneID(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				"SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();

		int nextRingToneNum = preferences.getInt(AlarmVariables.NEXT_RINGTONE,
				0);
		nextRingToneNum++;
		// Only the step to exactly 6 wraps; both branches then store the value that is returned.
		if (nextRingToneNum == 6) {
			nextRingToneNum = 1;
			prefEditor.putInt(AlarmVariables.NEXT_RINGTONE, nextRingToneNum);
			prefEditor.commit();
		} else {
			prefEditor.putInt(AlarmVariables.NEXT_RINGTONE, nextRingToneNum);
			prefEditor.commit();
		}

		System.out.println("Next RingTone Slot" + nextRingToneNum);

		return nextRingToneNum;
	}

}
