/*
 * Finds a word with its definition and pronunciation and returns them to the calling activity as a
 * result. On start, a background thread checks connectivity by running a single ping. When the
 * ping succeeds, the word is scraped from a web page through a Volley request; otherwise, and also
 * when that request fails, the next row of a bundled CSV file is used. Both paths, once the lookup
 * succeeds, post a StopMusic event on EventBus, and this activity receives it on the main thread,
 * puts the three strings into the result intent and finishes.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import au.com.bytecode.opencsv.CSVReader;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FetchNewWord extends Activity{

	/**
	 * These three fields are written by the lookup paths and read in onEvent, where they become
	 * the WORD_TITLE, WORD_DEF and WORD_PRO extras.
	 */
	private String wordtitle;
	private String wordpronoun;
	private String worddef;
	protected Document doc;

	/**
	 * Counts the device as online only when the ping process exits with 0, meaning one packet got
	 * a reply. A failure to start it or an interrupt counts as offline. The call blocks until ping
	 * ends.
	 */
	public boolean isOnline() {

		Runtime runtime = Runtime.getRuntime();
		try {
			Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
			int exitValue = ipProcess.waitFor();
			return (exitValue == 0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		wordtitle = " A ";
		wordpronoun = " C ";
		worddef = " D ";
		// Registration comes before the thread starts, so the event the thread posts finds this
		// subscriber.
		EventBus.getDefault().register(this);

		// isOnline blocks until ping exits, so the word is looked up off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOnline()) {

					System.out.println("-- read from online --");
					// Returns at once; the event is posted later from one of the Volley listeners.
					fetchWebPage();

				} else {

					try {
						System.out.println("-- read from offline --");
						readfromCSV();
						EventBus.getDefault().post(new StopMusic("wordread"));
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println(" -- exception caught in csv Reader -- ");
					}
				}
			}
		}).start();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops EventBus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A fresh counter starts at 1, so row 0 is skipped; it grows by one per call and starts again
	 * at 1 past the last row. Columns are title, definition, pronunciation.
	 */
	public void readfromCSV() throws IOException {

		String nextLine[];

		List<String[]> readfromfile = new ArrayList<String[]>();

		// The whole file is read into memory before a row is picked.
		CSVReader reader = new CSVReader(new InputStreamReader(getAssets()
				.open("words.csv")));
		while ((nextLine = reader.readNext()) != null) {

			readfromfile.add(nextLine);
		}
		reader.close();

		SharedPreferences preferences = this.getSharedPreferences(
				"SUPER_ALARM_PREFERENCES", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();

		int wordnumber = preferences.getInt("WORD_NUMBER", -1);

		if (wordnumber == -1 || wordnumber >= readfromfile.size()) { // first time or past the end of the list

			System.out.println(" -- first time creating WORD_NUMBER -- ");
			prefEditor.putInt("WORD_NUMBER", 1);
			prefEditor.commit();
			wordnumber = 1;
		}

		// For example, with 10 rows and a stored 10, the reset above sets 1, so row 1 is used and
		// 2 is stored.
		String[] infodata = readfromfile.get(wordnumber);
		wordtitle = infodata[0];
		worddef = infodata[1];
		wordpronoun = infodata[2];

		prefEditor.putInt("WORD_NUMBER", (wordnumber + 1));
		prefEditor.commit();
	}

	public void fetchWebPage() {

		System.out.println(" -- Fetching web page ---");

		// Adds a GET to the shared request queue; Volley hands the answer to one of the two
		// listeners below.
		MyAppContext.getinstance().getRequestQueue(this)
				.add(
						new StringRequest(Request.Method.GET,
								"http://www.merriam-webster.com/word-of-the-day",
								createMyReqSuccessListener(),
								createMyReqErrorListener()));

	}

	// Posted from the lookup thread; the result is set and the screen closed on the main thread.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(StopMusic event) {

		System.out.println(event.msg);

		Intent resultintent = new Intent();
		resultintent.putExtra("WORD_TITLE", wordtitle);
		resultintent.putExtra("WORD_DEF", worddef);
		resultintent.putExtra("WORD_PRO", wordpronoun);
		// The caller receives result code 13 with the word in three extras.
		setResult(13, resultintent);

		finish();

	}

	private Response.Listener<String> createMyReqSuccessListener() {
		
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				
				System.out
						.println(" -- web request response --");

				String stringresult = null;
				try {
					// Encoding as ISO-8859-1 escapes and decoding as UTF-8 turns each character
					// back into a byte and reads the bytes as UTF-8, which repairs UTF-8 text that
					// was read as Latin-1.
					stringresult = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Breaks are marked with $13$ before parsing, because Jsoup's text() would
				// otherwise fold them into spaces.
				stringresult = stringresult.replace("<br/>", "$13$");

				doc = Jsoup.parse(stringresult);

				Elements dominfo = doc
						.getElementsByClass("wod-definition-container");

				Elements dompronoun = doc
						.getElementsByClass("word-attributes");

				StringBuffer sbt = new StringBuffer();

				// Every paragraph except the last is taken, each followed by a $13$ marker that
				// later becomes a newline.
				for (int j = 0; j < (dominfo.select("p").size() - 1); j++) {

					String tmp = dominfo.select("p").get(j).text();

					// The second-to-last paragraph is cut at a quote found after its first characters
					if(j==((dominfo.select("p").size())-2)){

						StringBuffer sbt2 = new StringBuffer();
						
						for(int l=0; l<tmp.length();l++){
							
							System.out.println(" -- in loop -- ");
							char n = tmp.charAt(l);
							
							// Quotes are always dropped, but only a quote after index 5 ends the
							// copy. For "A" is "B", the quotes at 0 and 2 are skipped, the one at
							// 7 stops the loop, and the text becomes A is .
							if(n=='"'){
								System.out.println(" -- quote found -- ");
								if(l>5){
									System.out.println(" -- breaking -- ");
									break;
								}
							}else{							
							sbt2.append(n);
							}

						}

						System.out.println(" -- tmp in loop -- " + tmp);
						tmp = sbt2.toString();
					}

					System.out.println("-- tmp -- " + tmp);
					sbt.append(tmp + "$13$");

				}

				System.out.println(" -- meaning -- " + sbt);

				String chkstring = sbt.toString();

				// Each marker becomes a newline, so the definition has one paragraph per line,
				// with a trailing newline.
				String tmpword = chkstring.replace("$13$", "\n");
				
				sbt = new StringBuffer();

				// The title is the h1 inside the quick-def box, and the pronunciation is the text
				// of the word-attributes elements.
				Elements todaysdata = doc
						.getElementsByClass("quick-def-box").select("h1");

				String titleofWord = todaysdata.text();
				wordtitle = titleofWord;
				worddef = tmpword;
				wordpronoun = dompronoun.text();
				// Posting the event hands control to onEvent on the main thread, which returns the
				// result.
				EventBus.getDefault().post(new StopMusic("wordfetched"));

			}
		};
	}
	

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out
						.println(" -- web request error --");
				System.out.println(" -- msg -- " + error.getMessage());
				
				try {
					// A failed request falls back to the next CSV row, so the activity can still
					// return a word.
					readfromCSV();
					EventBus.getDefault().post(new StopMusic("wordread"));
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println(" -- exception caught in csv Reader -- ");
				}

			}
		};
	}

}
