/*
 * Full-screen alarm alert that appears over the lock screen and stops the alarm only when the user
 * taps the letters of a scrambled word in the right order. onCreate reads the alarm extra, sets a
 * word-length range from its difficulty and calls updateLayout, which inflates the view and calls
 * readfromCSV; that picks the day's row from an asset CSV and passes it to setData. The web path
 * (fetchWebPage, then formatWebResponse on success or readfromCSV on error) ends in the same
 * setData. setData fills the text views and calls setJumble, which cuts one word out of the
 * definition text; displayWordJumble then shows its letters as shuffled tiles. onClick checks each
 * tap against jumbleWord through jumbeledorder and calls dismiss(false) once the whole word is
 * entered. The shared state that carries data between these steps is jumbleWord, jumbeledorder,
 * formedwrd and the minLength/maxLength range.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import tools.soft.musicalarmclock.R;

public class AlarmWordAlert extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key; when it is true, onCreate does not add the turn-screen-on and
	 * keep-screen-on window flags.
	 */
	protected static final String SCREEN_OFF = "screen_off";

	/**
	 * Alarm parcel from the launching intent; it is replaced in onNewIntent and compared by id in
	 * mReceiver.
	 */
	protected AlarmData mAlarm;
	private int mVolumeBehavior;
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	/**
	 * Snooze length in minutes; onCreate overwrites it with the alarm's own snooze minutes.
	 */
	private int DEFAULT_SNOOZE = 5;
	private TextView wordtitle;
	private TextView worddef;
	private TextView wordpronoun;
	private TextView wordexample;
	private LinearLayout wordjumblelayout;
	private LinearLayout wordjumblelayout2;
	private TextView solvedword;
	final CountDownLatch cdl = new CountDownLatch(1);
	/**
	 * Letters tapped so far in the current attempt; it is reset to empty after any wrong tap.
	 */
	String formedwrd = "";
	/**
	 * Permutation of 0..length-1. The tile at position i shows jumbleWord.charAt(jumbeledorder[i])
	 * and has view id i+2, so onClick maps a tap back to its letter.
	 */
	private int jumbeledorder[];
	private String worddiffic;

	/**
	 * Inclusive length range for the word cut out by setJumble; onCreate sets it from the
	 * difficulty and setJumble widens it after repeated misses.
	 */
	private int minLength;
	private int maxLength;


	private int index = 0;
	private ColorGenerator mGenerator = ColorGenerator.DEFAULT;
	private String jumbleWord;



	/**
	 * Listens for "alarm_terminated" broadcasts and closes this alert only when the broadcast
	 * carries the same alarm id; dismiss(true) just finishes, leaving notification and stored
	 * status untouched.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlarmData alarm = intent
					.getParcelableExtra("intent.extra.alarmdata");
			if (alarm == null) {
				return;
			}
			if (mAlarm.getId() == alarm.getId()) {
				dismiss(true);
			}
		}
	};

	/**
	 * On a failed request it logs the error and falls back to the asset CSV, so the screen still
	 * reaches setData.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				System.out.println(" -- web request error --");
				String errormsg = error.getMessage();
				System.out.println(" -- msg -- " + errormsg);

				// fall back to the offline word list
				try {
					readfromCSV();
				} catch (IOException e) {

					e.printStackTrace();
					System.out
							.println(" -- exception caught in csv Reader -- "); 
				}

			}
		};
	}

	/**
	 * Should be called when the web page has been fetched.
	 * 
	 * @return
	 */
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				String decodedResponse = null;
				System.out.println(" -- web request response --");
				try {
					// Turns each character into ISO-8859-1 percent escapes and decodes those bytes
					// as UTF-8, so text whose UTF-8 bytes were read as Latin-1 characters is
					// rebuilt; if a charset is unsupported, decodedResponse stays null.
					decodedResponse = URLDecoder.decode(
							URLEncoder.encode(response, "iso8859-1"),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				formatWebResponse(decodedResponse);

			}
		};
	}

	/*
	 * Closes the alert. When the user dismissed it (killed is false), the
	 * notification is cleared, the alarm service stopped and the alarm status saved.
	 */
	private void dismiss(boolean killed) {

		System.out.println(" -- DISMISS button pressed -- ");

		// Only a solved word (killed false) clears the notification keyed by the alarm id, marks
		// stop as pressed, stops the alert service and stores ALARM_STATUS 11; a close from the
		// receiver only finishes.
		if (!killed) {
			System.out.println(" -- DISMISS button pressed again -- ");
			if (mAlarm != null)
				getNotificationManager().cancel((int) mAlarm.getId());

			Intent i = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
			// setPackage makes the service intent explicit, which newer Android versions require
			// for stopService.
			i.setPackage("tools.soft.musicalarmclock");
			MyAppContext.getinstance().setStopPressed(true);
			stopService(i);

			SharedPreferences prefs = getSharedPreferences(
					"SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("ALARM_STATUS", 11);
			ed.commit();
		}
		finish(); // Stop the activity
	}

	private String title;
	private String definition;
	private String pronoun;
	protected Document doc;
	protected Document doctmp;


	/**
	 * Method to format web response received from merriam-webster.com
	 * 
	 * @param decdRes
	 */
	private void formatWebResponse(String decdRes) {
		// line breaks are kept as "$13$" markers while parsing
		decdRes = decdRes.replace("<br/>", "$13$"); 
		// Definition paragraphs come from "wod-definition-container", pronunciation from
		// "word-attributes" and the title from the h1 inside "quick-def-box".
		doc = Jsoup.parse(decdRes);
		Elements dominfo = doc.getElementsByClass("wod-definition-container");
		Elements dompronoun = doc.getElementsByClass("word-attributes");
		StringBuffer tmpStr1 = new StringBuffer();
		// The last <p> is skipped and the second-to-last is treated as the example. With 5
		// paragraphs, indices 0–2 are appended as they are, index 3 is rewritten and index 4 is
		// dropped.
		for (int D = 0; D < dominfo.select("p").size() - 1; D++) {
			String tmp = dominfo.select("p").get(D).text(); 							
			if (D == dominfo.select("p").size() - 2) {
				StringBuffer tmpInLoop = new StringBuffer();
				for (int g = 0; g < tmp.length(); g++) {
					System.out.println(" -- in loop -- ");
					char c = tmp.charAt(g);
					if (c == '\"') {
						System.out.println(" -- quote found -- ");
						// A quote before position 6 is just left out, while a later one ends the
						// example. For `"Hi" she said "x"` the quotes at 0 and 3 are skipped and
						// the one at 14 stops the copy, leaving `Hi she said `.
						if (g > 5) { 
							System.out.println(" -- breaking -- ");
							break;
						}
					} else {
						tmpInLoop.append(c);
					}

				}
				System.out.println(" -- tmp in loop -- " + tmp);
				// The markers become newlines below, giving a blank line, an "example" heading and
				// the example text.
				tmp = "$13$"
						+ "$13$"
						+ "example" + "$13$"
						+ tmpInLoop.toString()
						+ "$13$";
			}

			System.out.println("-- tmp -- " + tmp);
			tmpStr1.append(tmp);
		}
		System.out.println(" -- meaning -- " + tmpStr1);
		String definitionText = tmpStr1.toString().replace("$13$",
				"\n");
		StringBuffer tmpStr = new StringBuffer();
		Elements h1Ele = doc.getElementsByClass("quick-def-box");
		Elements H1Ele = h1Ele.select("h1");

		String tmpH1 = H1Ele.text();
		title = tmpH1;
		// Strips '?' characters from the definition, since the jumble word is cut from this text.
		definitionText = checkForSpecialCharacterAndReplce(definitionText);
		String pronoun = dompronoun.text();

		// Same three-element shape as a CSV row [title, definition, pronoun], so both sources feed
		// the jumble from the definition.
		setData(new String[] { title, definitionText, pronoun });

	}


	/*
	 * Returns the system notification manager.
	 */

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	private void setTitle() {
		TextView textView = (TextView) findViewById(R.id.alertTitle);

		if (mAlarm != null)
			textView.setText(mAlarm.getName());

	}

	/**
	 * Do this when snooze is pressed
	 */
	private void snooze() {

		// Snoozing stores the same ALARM_STATUS value as a solved dismissal.
		SharedPreferences prefs = getSharedPreferences(
				"SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("ALARM_STATUS", 11);
		ed.commit();

		int snoozeMinutes = DEFAULT_SNOOZE;

		// For 5 minutes this is now + 300000 ms; the time is persisted through
		// AlarmEnablerDisabler, keyed by alarm id.
		final long snoozeTime = System.currentTimeMillis() + (1000 * 60 * snoozeMinutes);

		System.out.println("-- alarmd Id for snoozing -- " + mAlarm.getId());

		// saves snooze alerts persistently 
		AlarmEnablerDisabler.saveSnoozeAlert(AlarmWordAlert.this,mAlarm.getId(), snoozeTime);

		String msg = "Snoozed for " + snoozeMinutes + " minutes ";

		Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
		cancelSnooze.setAction("cancel_snooze");
		cancelSnooze.putExtra("alarm_id", mAlarm.getId());
		PendingIntent sender = PendingIntent.getBroadcast(this,
				(int) mAlarm.getId(), cancelSnooze, 0);

		Logger.v(msg);

		// show toast
		MyAppContext.getinstance().setStopPressed(true);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

		Intent i = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
		i.setPackage("tools.soft.musicalarmclock");
		stopService(i);

		finish(); // Stop the activity

	}

	/**
	 * Inflates the word_mode layout, sets the greeting and loads the word of
	 * the day from the offline list.
	 */
	
	private void updateLayout() {

		System.out.println(" -- AlarmALertlock screen Class -- updateLayout ");
		//create a new inflater
		LayoutInflater inflater = LayoutInflater.from(this);
	    //inflate the view from xml
		View view = inflater.inflate(R.layout.word_mode, null);
	    //set content view
		setContentView(view);

		// Fullscreen hides the status bar while the alert is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View wake = findViewById(R.id.wakeupscreen);
		TextView wakemsg = (TextView) findViewById(R.id.wakeupmsg);
		wordtitle = (TextView) findViewById(R.id.wordtitle);
		worddef = (TextView) findViewById(R.id.worddefiniton);
		wordpronoun = (TextView) findViewById(R.id.wordpronoun);
		wordexample = (TextView) findViewById(R.id.wordexample);
		Calendar dt = Calendar.getInstance();
		int curhr = dt.get(Calendar.HOUR_OF_DAY);
		String time_greetings = "";

		// The three ranges cover hours 0–23, so one background and greeting is always set; for
		// example, hour 14 takes the afternoon branch.
		if (curhr >= 0 && curhr < 12) { 
			wake.setBackgroundResource(R.drawable.bcsun1);
			time_greetings = " Good Morning ";
			wakemsg.setText(time_greetings);
		} else if (curhr >= 12 && curhr < 16) { // 12 noon to 4 pm
			wake.setBackgroundResource(R.drawable.bcsky1);
			time_greetings = " Good Afternoon ";
			wakemsg.setText(time_greetings);
		} else if (curhr >= 16 && curhr < 24) { // 4 pm to midnight
			wake.setBackgroundResource(R.drawable.bc1);
			time_greetings = " Good Evening ";
			wakemsg.setText(time_greetings);
		}

		wordjumblelayout = (LinearLayout) findViewById(R.id.wordjumblelayout);
		wordjumblelayout2 = (LinearLayout) findViewById(R.id.wordjumblelayout2);
		solvedword = (TextView) findViewById(R.id.solvedword);
		solvedword.setAllCaps(true);

		try {
			System.out.println("-- read from offline --");
			// setData runs inside this call, so the text views and jumble layouts found above must
			// already be assigned.
			readfromCSV();

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(" -- exception caught in csv Reader -- "); 

		}

		setTitle();

	}

	// following method will generate unique random numbers between 0 and max
	// like 0,1,9,8,7,2,5,3
	public int[] UniqueRandomNumbers(int max) {
		// Fills 0..max-1 and shuffles it with Collections.shuffle, so each index appears exactly
		// once; max 0 gives an empty array.
		ArrayList list = new ArrayList();
		int uniqueRandomNumbers[] = new int[max];
		for (int i = 0; i < max; i++)
			list.add(new Integer(i));
		Collections.shuffle(list);
		for (int i = 0; i < max; i++) {
			System.out.println(list.get(i));
			uniqueRandomNumbers[i] = (Integer) list.get(i);
		}
		return uniqueRandomNumbers;
	}

	/**
	 * method to filter the occurrence of ? in word
	 * 
	 * @param str
	 *            : word to be processed.
	 * @return formatted string(? removed).
	 */
	public String checkForSpecialCharacterAndReplce(String str) {

		// Every '?' becomes a space, for example "caf?" becomes "caf ", which also ends a word for
		// setJumble.
		str = str.replace("?", " ");

		return str;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();

		// volume, camera and focus keys are consumed so they do not reach the
		// system
		boolean returnval = true;
		// Returning true consumes volume, camera and focus keys so their default handling never
		// runs while the alert is up; all other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			returnval = true;
			break;
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:

			returnval = true;
			break;
		default:
			returnval = super.dispatchKeyEvent(event);
		}

		return returnval;
	}

	public void displayWordJumble(String wordJumble) {

		System.out.println(" -- displaying word jumble --");
		final ImageView[] imageViews = new ImageView[wordJumble.length()];
		// 35 dp is converted to pixels for the screen density, so at density 2.0 each tile is 70
		// px; the 10-unit margins are raw pixels.
		int dimension = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
						.getDisplayMetrics());
		LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
				dimension, dimension);
		imageparams.setMargins(10, 10, 10, 10);
		jumbeledorder = UniqueRandomNumbers(wordJumble.length());
		for (int i = 0; i < wordJumble.length(); i++) {

			ImageView imageView = new ImageView(this);
			// Ids start at 2; onClick subtracts 2 to index jumbeledorder.
			imageView.setId(i + 2);

			imageView.setLayoutParams(imageparams);
			imageView.requestLayout();
			imageView.setImageDrawable(TextDrawable.builder().beginConfig()
					.toUpperCase()
					.bold()
					.endConfig()
					.buildRound(
							String.valueOf(wordJumble.charAt(jumbeledorder[i])),
							mGenerator.getRandomColor()));
			imageView.setOnClickListener(this);
			// Tiles 0–5 fill the first row and the rest go to the second, so an 8-letter word
			// shows as 6 + 2.
			if (i > 5) {

				wordjumblelayout2.addView(imageView);

			} else {

				wordjumblelayout.addView(imageView);
			}

			imageViews[i] = imageView;
		}
	}

		public void fetchWebPage() {
		System.out.println(" -- Fetching web page ---");
		// Volley runs the request off the main thread and delivers either listener's result on the
		// main thread, where views can be updated.
		StringRequest myReq = new StringRequest(Request.Method.GET,
				"http://www.merriam-webster.com/word-of-the-day",
				createMyReqSuccessListener(), createMyReqErrorListener());
		MyAppContext.getinstance().getRequestQueue(this).add(myReq);

	}

		public boolean isOnline() {
		Runtime runtime = Runtime.getRuntime();
		try {
			// One ping; exit code 0 means a reply came back. The call blocks until ping exits, and
			// any exception returns false.
			Process ipProcess = runtime
					.exec("/system/bin/ping -c 1 8.8.8.8");
			int exitValue = ipProcess.waitFor();
			return (exitValue == 0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isPackageSame() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The first in the list of RunningTasks is always the foreground task.
		ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(
				1).get(0);

		String foregroundTaskPackageName = foregroundTaskInfo.topActivity
				.getPackageName();
		// True when any activity of this app's package is in the foreground task.
		if (foregroundTaskPackageName.equals(getPackageName())) {

			System.out.println(" -- package name match --"
					+ this.getLocalClassName());
			return true;
		} else {
			System.out.println(" -- package name DO NOT match --"
					+ this.getLocalClassName());
			return false;
		}

	}

	public boolean isActivityOnTop() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The first in the list of RunningTasks is always the foreground task.
		ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(
				1).get(0);

		ComponentName cn = foregroundTaskInfo.topActivity;

		// Stricter than isPackageSame: matches only when this exact activity class is on top.
		if (cn.getClassName().equals(getComponentName().getClassName()) ) {

			System.out.println(" -- package ON TOP --" + cn.getClassName());
			System.out.println(" -- package name match --" + this.getLocalClassName());
			return true;
		} else {
			System.out.println(" -- package ON TOP --" + cn.getClassName());
			System.out.println(" -- package name DO NOT match --" + this.getLocalClassName());
			return false;
		}

	}

	@Override
	public void onBackPressed() {
		// Back is swallowed so the alert cannot be left without solving or snoozing.
		System.out.println(" -- AlarmALertlock screen Class -- Back Pressed -- Do nothing ");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		System.out.println(" -- AlarmALertlock screen Class -- on Create ");

		mAlarm = getIntent().getParcelableExtra("intent.extra.alarmdata");
		if (mAlarm != null) {
			DEFAULT_SNOOZE = mAlarm.getSnoozeminutes();

			worddiffic = mAlarm.getWorddiffic();
			System.out.println(" -- word difficulty level -- " + worddiffic);

			// Ranges by difficulty code: e is 3–4, m is 5–7, h is 8–11 letters. Any other code
			// leaves both at their default 0.
			if (worddiffic.equalsIgnoreCase("e")) {
				minLength = 3;
				maxLength = 4;
			}
			if (worddiffic.equalsIgnoreCase("m")) {
				minLength = 5;
				maxLength = 7;
			}
			if (worddiffic.equalsIgnoreCase("h")) {
				minLength = 8;
				maxLength = 11;
			}

		}

		mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);

		// requestWindowFeature has to run before setContentView, which happens later inside
		// updateLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Window win = getWindow();

		// Lets the alert show above the lock screen and dismisses a non-secure keyguard.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// Turn on the screen and keep it on unless launched with the screen
		// off.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		updateLayout();

		// Registered after the layout exists; onDestroy unregisters it, keeping the pair balanced.
		registerReceiver(mReceiver, new IntentFilter(
				"alarm_terminated"));

	}

	@Override
	public void onClick(View v) {

		System.out.println(" - alphabet clocked -- " + v.getId());
		// Tile id 4 maps to jumbeledorder[2], the index of that tile's letter in jumbleWord.
		formedwrd = formedwrd
				+ String.valueOf(jumbleWord.charAt(jumbeledorder[v.getId() - 2]));

		// Checks each tap as a prefix. For "cat", tapping c then t gives "ct" against "ca", so it
		// is wrong and the attempt resets.
		String subStr = jumbleWord.substring(0, formedwrd.length());

		System.out.println(" - formed word - " + formedwrd);
		System.out.println(" - substring in title - " + subStr);

		if (!formedwrd.equals(subStr)) {

			// The message toggles between the two texts on successive wrong taps, so each new
			// mistake visibly changes the label.
			if ((solvedword.getText()).equals(" WRONG! ")) { 
				solvedword.setText(" WRONG AGAIN! ");
			} else {
				solvedword.setText(" WRONG! ");
			}
			System.out.println("-  wrong entry -- ");

			formedwrd = "";

		} else {
			System.out.println(" formed word --- " + formedwrd);
			solvedword.setText(formedwrd);
		}

		// Tiles stay clickable and letters are compared, not tiles, so for "tee" either e tile
		// works for the second and third letters.
		if (formedwrd.length() != jumbleWord.length())
			return;

		// Reaching full length after passing every prefix check means the word was entered, which
		// counts as a user dismissal.
		if (formedwrd.equals(jumbleWord)) {
			System.out
					.println(" -- correct word matched so stop alarm -- " + formedwrd);
			dismiss(false);
		}

		else {
			formedwrd = "";
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(" -- AlarmALertlock screen ondestroy() --");
		Logger.v("AlarmAlert.onDestroy()");

		// This needs to be called whenever the activity gets destroyed.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println(" -- AlarmALertlock screen Class -- onNewIntent ");
		Logger.v("AlarmAlert.OnNewIntent()");
		// A relaunch swaps the alarm and refreshes only the title; the current word and jumble
		// stay.
		mAlarm = intent.getParcelableExtra("intent.extra.alarmdata");
		setTitle();

	}

	@Override
	protected void onStop() {

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		Boolean screenOn = false;

		// isInteractive exists from API 20; older versions use isScreenOn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			screenOn = pm.isInteractive();
		} else {
			screenOn = pm.isScreenOn();
		}
		// Stopped while the screen is on, the alert stops the alarm service with stop-not-pressed
		// and finishes. Stopped because the screen turned off, it stays.
		if (screenOn) {
			super.onStop();
			System.out.println(" --AlarmALertlock screen onStop() --");
			Intent i = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
			i.setPackage("tools.soft.musicalarmclock");
			MyAppContext.getinstance().setStopPressed(false);
			stopService(i);
			finish();

		} else {
			super.onStop();
		}
	}

	public void readfromCSV() throws IOException {

		ArrayList<String[]> tmp = new ArrayList<String[]>();
		/*
		 * use inputStream instead of file to read from /assets folder
		 */
		InputStream inputStream = getAssets().open("words.csv");
		CSVReader csvReader = new CSVReader(new InputStreamReader(inputStream)); // establishing the reader
		// Each row must have at least three columns, since indices 0–2 are read below.
		List<String[]> list = csvReader.readAll(); // read all
		csvReader.close();

		SharedPreferences prefs = getSharedPreferences(
				"SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		
		// Index of the current row; -1 when nothing is stored yet.
		int numberofword = prefs.getInt("WORD_NUMBER", -1);
		
		System.out.println("-- WORD_NUMBER -- " + numberofword);
		

		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		// today's date without the time of day
		Date curdate = null;
		try {
			// Format-then-parse drops the time of day, so 07:30 and 22:10 of the same day give
			// equal Dates.
			curdate = sdf.parse(sdf.format(today));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println(" -- current date -- " + curdate);

		// -1 means nothing is stored yet. An index past the end means the list got shorter. Either
		// way the first row is shown, and stored so later alerts that day show it too.
		if (numberofword == -1 || ((numberofword) >= list.size())) { // first time or past the end of the list
			System.out.println(" -- first_time_creating/Reseting WORD_NUMBER -- "); 
			ed.putInt("WORD_NUMBER", 0);
			ed.putLong("THE_WORD_DATE", curdate.getTime());
			ed.commit();
			numberofword = 0;

		} else {

			// move to the next word once per day
			Date sprefdate = new Date(prefs.getLong("THE_WORD_DATE", 0)); 
			System.out.println(" -- date from sprefs -- " + sprefdate);
			if (!sprefdate.equals(curdate)) { 
				System.out.println(" Monics in word -- ");
				numberofword = numberofword + 1;
				if (numberofword >= list.size()) {
					numberofword = 0;
				}
				ed.putInt("WORD_NUMBER", numberofword);
				ed.commit();

			}

			// The date is saved on every run, so further alerts the same day keep the same word.
			ed.putLong("THE_WORD_DATE", curdate.getTime());
			ed.commit();

		}

		String[] wrd = list.get(numberofword);

		for (int j = 0; j < 3; j++) {
			wrd[j] = wrd[j].replace("$13$", "\n"); 
		}
		

		// Each row is [title, definition, pronoun] with "$13$" already turned into newlines.
		setData(wrd);

	}

	public void setData(String[] wordofday) {
		// title(word) def pronoun
		System.out.println(" -- title -- " + wordofday[0]);
		System.out.println(" -- meaning -- " + wordofday[1]);
		System.out.println(" -- pro -- " + wordofday[2]);
		wordtitle.setText(wordofday[0]);
		worddef.setText(wordofday[1]);
		wordpronoun.setText(wordofday[2]);
		// Only the definition is searched for the jumble word.
		setJumble(wordofday[1]);
	}

	/**
	 * Counts consecutive misses across recursive setJumble calls; it is reset only when the range
	 * widens.
	 */
	private int retryNumber = 0;

	/*
	 * Picks the word around a random position of the text and shows it as a
	 * jumble. If its length is out of range it retries, widening the range
	 * after every 30 attempts.
	 */
	public void setJumble(String Fromweb) {

		String word_rht = "";
		String word_lht = "";

		Random rand = new Random();

		// Fromweb must be non-empty; nextInt(0) throws IllegalArgumentException.
		int randomNum = rand.nextInt(Fromweb.length());
		System.out.println(" random number -- " + randomNum);

		// The word grows right from randomNum and left from randomNum-1 until a space, newline or
		// non-letter. In "a quick fox" with randomNum 4, right gives "ick", left gives "qu", so
		// the word is "quick".
		for (int i = randomNum; i < Fromweb.length(); i++) {

			char ch = Fromweb.charAt(i);
			if (ch == ' ' || ch == '\n') {
				break;
			}
			if (!Character.isAlphabetic(ch)) {
				break;
			}

			word_rht = word_rht + Fromweb.charAt(i);
			System.out.println(" -- alpha right -- " + Fromweb.charAt(i));

		}

		for (int i = randomNum - 1; i >= 0; i--) {
			char ch = Fromweb.charAt(i);
			if (ch == ' ' || ch == '\n') {
				break;
			}
			if (!Character.isAlphabetic(Fromweb.charAt(i))) {
				break;
			}

			word_lht = Fromweb.charAt(i) + word_lht;
			System.out.println(" -- alpha left -- " + Fromweb.charAt(i));

		}

		jumbleWord = word_lht + word_rht;
		// On the 31st consecutive miss, max grows by one (up to 12) and min drops by one (down to
		// 3). Medium goes from 5–7 to 4–8, then 3–9. Each miss recurses, so the stack grows with
		// misses.
		if (jumbleWord.length() < minLength
				|| jumbleWord.length() > maxLength) {
			System.out.println(" -- calling setjumble again -- ");
			retryNumber++;
			System.out.println(" -- retry number -- " + retryNumber);
			if (retryNumber > 30) {
				if (maxLength < 12) {
					maxLength++;
				} else {
					maxLength = 12;
				}
				if (minLength > 3) {
					minLength--;
				} else {
					minLength = 3;
				}
				retryNumber = 0;
				System.out.println(" -- maxlength -- " + maxLength);
				System.out.println(" -- minLength -- " + minLength);
			}

			setJumble(Fromweb);
		} else {
			System.out.println("-- jumbleWord -- " + jumbleWord);
			// Only a word inside the range reaches the tiles, becoming the word onClick checks.
			displayWordJumble(jumbleWord);
		}

	}
}
