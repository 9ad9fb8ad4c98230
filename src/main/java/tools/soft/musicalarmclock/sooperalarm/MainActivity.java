/*
 * Runs the alarm clock's main screen, which lists saved alarms from DatabaseHandler in a
 * RecyclerView through AlarmListAdapter and opens AlarmConfigActivity to create or edit them. It
 * also runs a one-off quick alarm: the user picks a minute count, the trigger time is stored in
 * the MyAppContext singleton, a broadcast is scheduled with AlarmManager, and a CountDownTimer
 * shows the remaining time in the clock label. Shared state lives in MyAppContext flags and in the
 * SUPER_ALARM_PREFERENCES keys buzz1 to buzz5. The lifecycle sets the call order: onCreate builds
 * views and the refresh runnables, onStart registers for EventBus, onResume rebuilds the list and
 * starts the runnables and countdown, and onPause and onStop undo these. Multi-delete runs in a
 * support action mode, and ads are loaded at creation or resume and shown when another screen
 * opens.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import tools.soft.musicalarmclock.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AlarmListAdapter.timeViewHolder.ClickListener {


    /*Constants*/
    public static final String ALARM_ALERT_ACTION = "tools.soft.musicalarmclock.ALARMALERT";
    private static final String TAG = "MainActivity";
    /**
     * Holds the 12-hour string from the time picker; set together with Hour and Minute in
     * onTimeSet and passed on as an extra.
     */
    private String FormattedTime12hr;
    private Dialog quickdialog, editQuickdialog;
    private SimpleDateFormat simpleDateFormat;
    private Calendar calander;

    private ImageView alarmadd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;
    private int Hour, Minute, countDb;
    private DatabaseHandler db;
    private AlarmListAdapter adap;
    private ActionMode mActionMode;
    private ImageView ibdeletebutton;
    /**
     * One callback instance is reused for every delete action mode started from ibdeletebutton.
     */
    private myActionModeCallback actionModeCallback = new myActionModeCallback();
    private PulsatorLayout pulsator;
    private TextView tvquickAlerttime;
    private ImageButton ibquickplaybutton;
    private ImageView ibquickalarm;
    private TextView tvQuicktext;
    private RecyclerView recycview;
    private SharedPreferences mPrefs;
    /**
     * Quick alarm countdown; a new timer replaces it on each updateQuickAlertTime call, and it is
     * cancelled on pause, on a new quick alarm and by the stop button.
     */
    private CountDownTimer ct;
    private CountDownTimer ctclock;
    /**
     * List position of the alarm last opened for editing, read when an ALARM_ADDED event reports
     * an update so the right row is replaced.
     */
    private int oldAlarmPosition;
    private View addalarmrip;
    private ShowcaseView showcaseView;
    private Timer _timer = new Timer();

    /*Handlers for Main Activity*/
    Runnable updateRunner, updateClockRunner;
    /**
     * Clock label refresh period; updateClockRunner reposts itself every 1000 ms.
     */
    int clockdelay = 1000; //milliseconds
    /**
     * List refresh period; updateRunner calls adap.updateUIevery60s every 60000 ms.
     */
    int delay = 60000;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread and
     * may touch views.
     */
    private Handler h = new Handler();
    private ColorGenerator mGenerator = ColorGenerator.DEFAULT;

    /**
     * Creates the AdMob interstitial with the unit id from resources; only the close callback does
     * work, the rest just call super.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Loads a new ad after one is closed so showAdmobIntrestitial has a loaded ad
                // ready the next time.
                loadAdmobInterstitial();  // Load next Intertestial on close Admob intestial

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });   // Admob InterstitialAd

    }

    /**
     * Called on every onResume, so each resume replaces the previous Facebook interstitial object
     * with a fresh unloaded one; load errors are only logged.
     */
    private void initFBInterstitial(Context context) {


        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error", adError.getErrorMessage() + "");
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }
        });  // FB InterstitialAd

    }

    /**
     * The null check makes this a no-op if called before initAdmobInterstitial.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {

            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Requests an ad only when the current object has none loaded, so repeated calls do not start
     * duplicate loads.
     */
    private void loadFBInterstitial() {

        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Binds each asset view by id, fills the text assets, sets the first image and the optional
     * logo, and registers the ad with the view last so the filled views are what the ad tracks.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView((TextView) adView.findViewById(R.id.contentad_headline));
        adView.setImageView((ImageView) adView.findViewById(R.id.contentad_image));
        adView.setBodyView((TextView) adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView((TextView) adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView((ImageView) adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView((TextView) adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        //fetching the first image from native image list.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // With an empty image list the image view is left as inflated.
        if (images.size() > 0)
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space so the layout does not shift
            // between ads.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Shows only an already loaded ad; otherwise nothing happens and the new screen opens without
     * an ad.
     */
    private void showAdmobIntrestitial() {

        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    //Google Main Content Ad.
    private void showGOOGLEAdvance() {

        // Requests a native content ad; when it arrives it is inflated from ad_content into
        // fl_adplaceholder, and a failure is only logged with its error code.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {

                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAdView(ad, adView);
                // Clearing the placeholder first means a second loaded ad replaces the first
                // instead of stacking below it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video assets start with sound because setStartMuted is false.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("rina", "Failed to load native ad:: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Flips the row's selection and then either ends the action mode when no row is left selected
     * or shows the selected count as its title, so mActionMode must be active when this is called.
     */
    private void toggleSelection(int position) {
        System.out.println(TAG + " -- in toggle position -- " + position);
        adap.toggleSelection(position);
        int selected_items_count = adap.getSelectedItemCount();
        if (selected_items_count == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(selected_items_count));
            mActionMode.invalidate();
        }
    }

    /**
     * Flips the alarm's enabled value, then updates the model, the database row, the adapter row
     * and finally the scheduled alarm through AlarmEnablerDisabler.
     */
    @Override
    public void AlarmSwitchToggled(boolean isChecked, int alarmposition) {
        System.out.println(TAG + "-- AlarmSwitch Toggled -- " + alarmposition);

        AlarmData alarmData = adap.getAlarmFromAlarmList(alarmposition);
        System.out.println(TAG + "alarm Enabled -- alarmid " + alarmData.getId());

        int enabled = alarmData.getIsEnabled();
        // 1 becomes 0 and any other value becomes 1, so a stored 0 turns into 1.
        if (enabled == 1)
            enabled = 0;
        else
            enabled = 1;
        alarmData.setIsEnabled(enabled);

        //update the value in DB here
        db.updateisEnabledField(alarmData.getId(), enabled);
        //update the value in adapter list here
        adap.alarmModified(alarmposition, enabled);
        //call Manager.
        boolean tobeEnabled = ((enabled == 1) ? true : false);
        AlarmEnablerDisabler.enableAlarm(MainActivity.this, alarmData.getId(), tobeEnabled);

    }

    /**
     * Rebuilds the quick alarm PendingIntent with the same action and request code used in
     * setQuickAlarm so AlarmManager.cancel matches it; the flag is cleared first so the clock
     * label resumes showing the time.
     */
    public void cancelQuickAlarm() {
        System.out.println(" -- cancel quick alarm -- ");
        MyAppContext.getinstance().setisquickAlarmSet(false);
        Intent intent = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // FLAG_CANCEL_CURRENT also cancels the existing PendingIntent itself, not just the
        // AlarmManager entry.
        PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this, AlarmVariables.QUICK_ALARM_PENDING_INTENT, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Cancels one scheduled broadcast per id; an empty list does nothing after the log line, while
     * a null list fails at size().
     */
    public void deletePendingIntents(List<Long> toDeleteAlarmIdList) {
        System.out.println(TAG + " -- Cancel no. of Pending Intents --" + toDeleteAlarmIdList.size());
        for (int i = 0; i < toDeleteAlarmIdList.size(); i++) {
            long alarmId = toDeleteAlarmIdList.get(i);
            Intent intent = new Intent(ALARM_ALERT_ACTION);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("alarmid", alarmId);
            // The id is cast to int for the request code, so id 42 becomes code 42, and ids beyond
            // int range are truncated; the alarmid extra plays no part in matching.
            PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this.getBaseContext(), (int) alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }

    /**
     * Fallback order: the ringtone last picked in the database, then the system alarm tone, then
     * the system ringtone, and last the default alarm sound's settings URI.
     */
    public Uri getDefaultRingtone() {   ///get recently selected Music Alert
        Uri alertTone = null;
        if (db.lastSlectedRingtone() != null) {
            alertTone = db.lastSlectedRingtone();
        } else {
            alertTone = RingtoneManager.getActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_ALARM);
            if (alertTone == null) {
                alertTone = RingtoneManager.getActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_RINGTONE);
            }
            if (alertTone == null) {
                alertTone = Settings.System.DEFAULT_ALARM_ALERT_URI;
            }
        }
        // Only the database branch could return null here, since the last fallback is a constant
        // settings URI.
        System.out.println(" default ringtone --- " + alertTone.toString());
        return alertTone;
    }

    /**
     * Hides and disables the add and quick alarm buttons while the delete action mode is open;
     * validateAddAlarmButton restores both.
     */
    public void invalidateAddAlarmButton() {
        System.out.println(TAG + "-- Hide Add Alarm and quick alarm Button");
        alarmadd.setVisibility(View.INVISIBLE);
        alarmadd.setClickable(false);
        ibquickalarm.setVisibility(View.INVISIBLE);
        ibquickalarm.setClickable(false);
    }

    /**
     * Handles the five minute buttons of the quick alarm dialog and the showcase button, each time
     * closing the dialog, stopping any running countdown and setting a new quick alarm.
     */
    @Override
    public void onClick(View v) {
        if (quickdialog != null)
            quickdialog.dismiss();
        // ct exists only once a quick alarm has started a countdown, so it is cancelled only while
        // the flag is set; this keeps two timers from writing the same label.
        if (MyAppContext.getinstance().getisquickAlarmSet()) {
            ct.cancel();
        }
        // Used when the clicked id matches no buzz button, so the showcase button hides the
        // showcase and then sets a 5-minute quick alarm.
        int buzzminutes = 5;
        switch (v.getId()) {
            case R.id.buzz1:
                // Preference defaults 2, 5, 10, 15 and 30 must match those in showQuickAlarmDialog
                // and showEditBuzzWindow so the minutes set equal the labels shown.
                buzzminutes = mPrefs.getInt("buzz1", 2);
                break;
            case R.id.buzz2:
                buzzminutes = mPrefs.getInt("buzz2", 5);
                break;
            case R.id.buzz3:
                buzzminutes = mPrefs.getInt("buzz3", 10);
                break;
            case R.id.buzz4:
                buzzminutes = mPrefs.getInt("buzz4", 15);
                break;
            case R.id.buzz5:
                buzzminutes = mPrefs.getInt("buzz5", 30);
                break;
            case R.id.showcase_button:
                showcaseView.hide();
        }
        System.out.println(" - buzzminutes clicked - " + buzzminutes);
        setQuickAlarm(buzzminutes);
    }


    /**
     * Builds the ad slots, views, database, list adapter and click handlers; the two refresh
     * runnables are only created here and first run in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showGOOGLEAdvance();
        initAdmobInterstitial(MainActivity.this);  // Load Admob Intertestial first
        loadAdmobInterstitial();

        recycview = (RecyclerView) findViewById(R.id.cardList);
        ibdeletebutton = (ImageView) findViewById(R.id.ibdeletebutton);
        ibquickalarm = (ImageView) findViewById(R.id.quickalarm);

        alarmadd = (ImageView) findViewById(R.id.alarmaddbutton);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alarmadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(TAG + " Alarm add button clicked");
                showTimePickerDialog();
            }
        });
        tvquickAlerttime = (TextView) findViewById(R.id.quicktime);

        ibquickplaybutton = (ImageButton) findViewById(R.id.quickplayButton);
        tvQuicktext = (TextView) findViewById(R.id.quicktext);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        db = new DatabaseHandler(this);
        // Starting list, loaded from the database; onResume replaces this adapter with a fresh
        // one.
        adap = new AlarmListAdapter(db.getAllAlarms(), this);
        recycview.setAdapter(adap);
        recycview.setLayoutManager(mLayoutManager);
        recycview.setItemAnimator(new DefaultItemAnimator());
        mPrefs = getSharedPreferences("SUPER_ALARM_PREFERENCES",
                MODE_PRIVATE);
        pulsator = (PulsatorLayout) findViewById(R.id.pulsator);
        pulsator.start();
        ibdeletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(TAG + " -- delete alarm requested ---");
                // Marks delete mode for onItemClicked and starts the action mode only if none is
                // open, so repeated taps do not stack modes.
                MyAppContext.getinstance().setMultipleDeleteFlag(true);
                if (mActionMode == null) {
                    mActionMode = startSupportActionMode(actionModeCallback);
                }
            }
        });
        ibquickalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(TAG + " -- quick alarm requested ---");
                showQuickAlarmDialog();
            }
        });
        // Stop button: cancels the scheduled quick alarm and its countdown, hides the stop
        // controls and returns the pulsator to its idle 3-pulse, 6000 ms look.
        ibquickplaybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelQuickAlarm();
                ct.cancel();
                ibquickplaybutton.setVisibility(View.INVISIBLE);
                tvQuicktext.setVisibility(View.INVISIBLE);
                pulsator.setCount(3);
                pulsator.setDuration(6000);
            }
        });

        // Refreshes the alarm rows through the adapter, then schedules itself again after delay
        // ms.
        updateRunner = new Runnable() {
            @Override
            public void run() {
                adap.updateUIevery60s();
                h.postDelayed(this, delay);
            }

        };
        // Redraws the clock label each second; updateCurrentTime does nothing while a quick alarm
        // countdown owns the label.
        updateClockRunner = new Runnable() {
            @Override
            public void run() {
                updateCurrentTime();
                h.postDelayed(this, clockdelay);

            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Cancels the activity's Timer when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        _timer.cancel();
    }

    /**
     * Sticky subscription, so an event posted while this activity was stopped, for example while
     * AlarmConfigActivity was in front, is delivered on registration in onStart.
     */
    @Subscribe(sticky = true)
    public void onEvent(AlarmAdded alarmAdded) {
        switch (alarmAdded.Event_CODE) {
            case "ALARM_ADDED":
                // A new alarm is appended to the list; an updated one replaces the row at
                // oldAlarmPosition, which onItemClicked recorded.
                if (!alarmAdded.isAlarmUpdated) {
                    //ADD new item at end
                    AlarmData alarmData = db.getAlarm(alarmAdded.alarm_id);
                    System.out.println(TAG + " -- NEW Alarm added  -- " + alarmAdded.alarm_id);
                    adap.addToAlarmListInTheEnd(alarmData);

                } else {  //ALARM updated
                    //replace at given position
                    System.out.println(TAG + " -- OLD Alarm Updated  -- " + alarmAdded.alarm_id);
                    AlarmData alarmData = db.getAlarm(Long.valueOf(alarmAdded.alarm_id));
                    adap.alarmModified(oldAlarmPosition, alarmData);
                }
                break;
            case "ALARM_RANG":
                // A rung alarm is shown as off and its database row set to disabled.
                adap.setOffAlarm(alarmAdded.alarm_id);
                db.updateisEnabledField(alarmAdded.alarm_id, 0L);
                break;

        }
        // Removing the sticky event keeps it from being delivered again at the next onStart;
        // events with other codes are removed the same way.
        EventBus.getDefault().removeStickyEvent(alarmAdded);
    }


    /**
     * In delete mode a tap moves the row to the undo list and removes it; otherwise a tap on the
     * row layout opens its settings, and other view ids are ignored.
     */
    @Override
    public void onItemClicked(int position, int viewId) {
        if (mActionMode != null && MyAppContext.getinstance().getMultipleDeleteFlag()) {
            adap.addToUndoList(position);
            adap.removeItem(position);
        } else if (viewId == R.id.timelistLinearLayout) {
            MyAppContext.getinstance().setShowAlarmFlag(true);
            System.out.println(TAG + " - open alarm details for alarm no - " + position);
            // Saved before leaving so the ALARM_ADDED update event can replace this row on return.
            oldAlarmPosition = position;
            Intent intent = new Intent(MainActivity.this, AlarmConfigActivity.class);
            AlarmData alarmData = adap.getAlarmFromAlarmList(position);
            intent.putExtra("alarmid", alarmData.getId());
            startActivity(intent);

            // The interstitial appears over the newly started settings screen if one is loaded.
            showFBInterstitial();  // Show FAcebook intertestial.

        }
    }

    /**
     * The settings item is consumed with no action; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the countdown and both refresh loops; the quick alarm time stays in MyAppContext, so
     * onResume rebuilds an accurate countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (MyAppContext.getinstance().getisquickAlarmSet()) {
            ct.cancel();
        }
        h.removeCallbacks(updateRunner);
        h.removeCallbacks(updateClockRunner);
    }

    /**
     * Re-creates the Facebook ad, reloads the list from the database to pick up changes made in
     * other screens, starts the list refresh, restores the quick alarm display if one is set, and
     * finally starts the clock loop.
     */
    @Override
    public void onResume() {
        super.onResume();


        initFBInterstitial(MainActivity.this); // load FB intertestial
        loadFBInterstitial();
        System.out.println(" -- MainActivity -- ON RESUME () ---");
        // A new adapter replaces the old one, so selection and undo state held by the previous
        // adapter no longer apply.
        adap = new AlarmListAdapter(db.getAllAlarms(), this);
        recycview.setAdapter(adap);
        if (MyAppContext.getinstance().getShowAlarmFlag())
            MyAppContext.getinstance().setShowAlarmFlag(false);


        updateRunner.run();

        if (MyAppContext.getinstance().getisquickAlarmSet()) {
            System.out.println(" -- quick alarm set -- ");
            updateQuickAlertTime(2);
            // 12 pulses at 3000 ms is the active look, matching setQuickAlarm; 3 pulses at 6000 ms
            // is the idle look.
            pulsator.setCount(12);
            pulsator.setDuration(3000);
            MyAppContext.getinstance().setisquickAlarmSet(true);
            ibquickplaybutton.setVisibility(View.VISIBLE);
            tvQuicktext.setVisibility(View.VISIBLE);
        } else {
            ibquickplaybutton.setVisibility(View.INVISIBLE);
            tvQuicktext.setVisibility(View.INVISIBLE);
        }
        updateClockRunner.run();
    }

    /**
     * Registration is paired with unregistering in onStop, so events are received only while the
     * activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the active visuals and flag, computes the trigger time, stores it in MyAppContext,
     * schedules a broadcast carrying the quick flag, the ringtone URI string and the marshalled
     * AlarmData, then starts the countdown.
     */
    public void setQuickAlarm(int buzzminutes) {
        pulsator.setCount(12);
        pulsator.setDuration(3000);
        ibquickplaybutton.setVisibility(View.VISIBLE);
        tvQuicktext.setVisibility(View.VISIBLE);
        MyAppContext.getinstance().setisquickAlarmSet(true);
        // Stored in MyAppContext so the countdown can be recomputed from the current time after a
        // pause.
        long quickalarmtime = TimePickerAndFormatter.getinstance().calculateQuickAlarm(buzzminutes);
        MyAppContext.getinstance().setQuickAlarmTime(quickalarmtime);
        PendingIntent sender;
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        System.out.println(" -- set quick alarm -- ");
        Intent intent = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("quick_alarm_flag", 1);
        intent.putExtra("quick_alarm_ringtone", getDefaultRingtone().toString());
        AlarmData alarmData = new AlarmData();
        alarmData.setTime(quickalarmtime);
        alarmData.setVolumelevel(7);
        // The AlarmData is sent as raw parcel bytes rather than a Parcelable extra; the receiver
        // must read them back in the field order of AlarmData.writeToParcel.
        Parcel out = Parcel.obtain();
        alarmData.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra("intent.extra.alarm_raw", out.marshall());
        // marshall has already copied the bytes out, so the parcel can go back to the pool.
        out.recycle();
        // Same action and request code as cancelQuickAlarm; FLAG_CANCEL_CURRENT replaces any
        // earlier quick alarm intent, so only one quick alarm is pending at a time.
        sender = PendingIntent.getBroadcast(MainActivity.this, AlarmVariables.QUICK_ALARM_PENDING_INTENT, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP takes a wall clock time in milliseconds and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, quickalarmtime, sender);
        updateQuickAlertTime(3);

    }

    /**
     * Shows the five stored minute values for editing and saves them on the save button; any
     * dismissal reopens the quick alarm dialog so it shows the new numbers.
     */
    public void showEditBuzzWindow() {
        editQuickdialog = new Dialog(this);
        editQuickdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(editQuickdialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        final SharedPreferences preferences = getSharedPreferences("SUPER_ALARM_PREFERENCES",
                MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        editQuickdialog.setContentView(R.layout.editbuzzminutes);
        editQuickdialog.setCancelable(true);
        editQuickdialog.setCanceledOnTouchOutside(true);
        final EditText editBuzz1 = (EditText) editQuickdialog.findViewById(R.id.editText1);
        final EditText editBuzz2 = (EditText) editQuickdialog.findViewById(R.id.editText2);
        final EditText editBuzz3 = (EditText) editQuickdialog.findViewById(R.id.editText3);
        final EditText editBuzz4 = (EditText) editQuickdialog.findViewById(R.id.editText4);
        final EditText editBuzz5 = (EditText) editQuickdialog.findViewById(R.id.editText5);
        editBuzz1.setText(String.valueOf(preferences.getInt("buzz1", 2)));
        editBuzz2.setText(String.valueOf(preferences.getInt("buzz2", 5)));
        editBuzz3.setText(String.valueOf(preferences.getInt("buzz3", 10)));
        editBuzz4.setText(String.valueOf(preferences.getInt("buzz4", 15)));
        editBuzz5.setText(String.valueOf(preferences.getInt("buzz5", 30)));
        editQuickdialog.show();

        FancyButton saveedit = (FancyButton) editQuickdialog.findViewById(R.id.savebuzz);
        saveedit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // values above 180 minutes are capped at 180; with a field left empty nothing is
                // saved and the dialog stays open
                int e1, e2, e3, e4, e5;
                try {
                    e1 = Integer.parseInt(editBuzz1.getText().toString()) > 180 ? 180 : Integer.parseInt(editBuzz1.getText().toString());
                    e2 = Integer.parseInt(editBuzz2.getText().toString()) > 180 ? 180 : Integer.parseInt(editBuzz2.getText().toString());
                    e3 = Integer.parseInt(editBuzz3.getText().toString()) > 180 ? 180 : Integer.parseInt(editBuzz3.getText().toString());
                    e4 = Integer.parseInt(editBuzz4.getText().toString()) > 180 ? 180 : Integer.parseInt(editBuzz4.getText().toString());
                    e5 = Integer.parseInt(editBuzz5.getText().toString()) > 180 ? 180 : Integer.parseInt(editBuzz5.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                editor.putInt("buzz1", e1);
                editor.putInt("buzz2", e2);
                editor.putInt("buzz3", e3);
                editor.putInt("buzz4", e4);
                editor.putInt("buzz5", e5);
                // commit writes synchronously before dismiss, whose listener reopens the quick
                // dialog and reads these same keys.
                editor.commit();
                editQuickdialog.dismiss();
            }
        });
        // Registered after show, and runs on any dismissal: save, back or an outside touch.
        editQuickdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showQuickAlarmDialog();
            }
        });
    }

    /**
     * Shows the Facebook interstitial only if it has finished loading; otherwise nothing happens.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Each call builds a new dialog and stores it in quickdialog, labels the five buttons with
     * round text drawables of the stored minutes, and routes their clicks to onClick(View).
     */
    public void showQuickAlarmDialog() {
        quickdialog = new Dialog(this);
        quickdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(quickdialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        quickdialog.setContentView(R.layout.quickalarm);
        quickdialog.setCancelable(true);
        quickdialog.setCanceledOnTouchOutside(true);
        quickdialog.show();
        quickdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        final SharedPreferences preferences = getSharedPreferences("SUPER_ALARM_PREFERENCES",
                MODE_PRIVATE);
        // Same keys and defaults as onClick, so the number on each button is the minute count it
        // sets.
        int alarmtime1 = preferences.getInt("buzz1", 2);
        int alarmtime2 = preferences.getInt("buzz2", 5);
        int alarmtime3 = preferences.getInt("buzz3", 10);
        int alarmtime4 = preferences.getInt("buzz4", 15);
        int alarmtime5 = preferences.getInt("buzz5", 30);
        System.out.println(" -- showquick -- " + alarmtime1);
        ImageView quick_button1 = (ImageView) quickdialog.findViewById(R.id.buzz1);
        ImageView quick_button2 = (ImageView) quickdialog.findViewById(R.id.buzz2);
        ImageView quick_button3 = (ImageView) quickdialog.findViewById(R.id.buzz3);
        ImageView quick_button4 = (ImageView) quickdialog.findViewById(R.id.buzz4);
        ImageView quick_button5 = (ImageView) quickdialog.findViewById(R.id.buzz5);
        ImageView editBuzzMinutes = (ImageView) quickdialog.findViewById(R.id.editBuzzMinutes);
        TextDrawable drawable1 = TextDrawable.builder()
                .beginConfig()
                .bold()
                .endConfig()
                .buildRound(String.valueOf(alarmtime1), Color.parseColor("#4527A0"));
        TextDrawable drawable2 = TextDrawable.builder()
                .beginConfig()
                .bold()
                .endConfig()
                .buildRound(String.valueOf(alarmtime2), Color.parseColor("#283593"));
        TextDrawable drawable3 = TextDrawable.builder()
                .beginConfig()
                .bold()
                .endConfig()

                .buildRound(String.valueOf(alarmtime3), Color.parseColor("#3F51B5"));
        TextDrawable drawable4 = TextDrawable.builder()
                .beginConfig()
                .bold()
                .endConfig()
                .buildRound(String.valueOf(alarmtime4), Color.parseColor("#1565C0"));
        TextDrawable drawable5 = TextDrawable.builder()
                .beginConfig()
                .bold()
                .endConfig()
                .buildRound(String.valueOf(alarmtime5), Color.parseColor("#2196F3"));
        quick_button1.setImageDrawable(drawable1);
        quick_button2.setImageDrawable(drawable2);
        quick_button3.setImageDrawable(drawable3);
        quick_button4.setImageDrawable(drawable4);
        quick_button5.setImageDrawable(drawable5);

        quick_button1.setOnClickListener(MainActivity.this);
        quick_button2.setOnClickListener(MainActivity.this);
        quick_button3.setOnClickListener(MainActivity.this);
        quick_button4.setOnClickListener(MainActivity.this);
        quick_button5.setOnClickListener(MainActivity.this);
        editBuzzMinutes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this dialog before the edit dialog opens; saving or dismissing the edit
                // dialog opens a fresh quick dialog.
                quickdialog.dismiss();
                showEditBuzzWindow();
            }
        });

    }

    /**
     * Opens a 12-hour time picker at the current time; a chosen time is passed to
     * AlarmConfigActivity as HOUR, MINUTE and FORMATTEDTIME extras, after which the AdMob
     * interstitial is shown if loaded.
     */
    public void showTimePickerDialog() {
        final Calendar calender = Calendar.getInstance();
        final int HOUR = calender.get(Calendar.HOUR_OF_DAY);
        final int MINUTE = calender.get(Calendar.MINUTE);
        System.out.println(TAG + " --- Current sys Time ----  " + HOUR + ":" + MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int SelectedMinutes) {
                System.out.println(TAG + "time in 24hr format " + selectedHour + ":" + SelectedMinutes);
                String formatted_time = TimePickerAndFormatter.getinstance().getFormattedTime(selectedHour, SelectedMinutes);
                System.out.println(TAG + " formatted_time " + formatted_time);
                /*Format the time in AM/PM and call the next dialog*/
                Hour = selectedHour;
                Minute = SelectedMinutes;
                FormattedTime12hr = formatted_time;

                // A null formatted time opens nothing.
                if (FormattedTime12hr != null) {
                    Intent i = new Intent(MainActivity.this, AlarmConfigActivity.class);
                    i.putExtra("HOUR", Hour);
                    i.putExtra("MINUTE", Minute);
                    i.putExtra("FORMATTEDTIME", FormattedTime12hr);
                    startActivity(i);
                    showAdmobIntrestitial(); // Show admob Intertestial to user...

                }
            }
        }, HOUR, MINUTE, false);
        mTimePicker.show();
    }

    /**
     * Writes the current time as 12-hour "hh : mm" without AM or PM, so 14:05 shows "02 : 05"; it
     * leaves the label alone while a quick alarm countdown is running.
     */
    public void updateCurrentTime() {
        if (!MyAppContext.getinstance().getisquickAlarmSet()) {
            System.out.println(" -- current time  -- ");
            simpleDateFormat = new SimpleDateFormat("hh : mm");
            calander = Calendar.getInstance();
            System.out.println(" time -- " + calander.getTime());
            tvquickAlerttime.setText(simpleDateFormat.format(System.currentTimeMillis()));
        }
    }

    /**
     * Starts a one-second countdown for the stored quick alarm time minus now, so after a pause it
     * resumes with the true remaining time; only runs while the quick alarm flag is set.
     */
    public void updateQuickAlertTime(int step) {
        if (MyAppContext.getinstance().getisquickAlarmSet()) {
            System.out.println(" -- in here ---");
            // If the stored time has already passed the duration is zero or negative, and
            // CountDownTimer then calls onFinish right away.
            ct = new CountDownTimer(MyAppContext.getinstance().getQuickAlarmTime() - System.currentTimeMillis(), 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Whole minutes, then the leftover seconds. For example 125000 ms shows
                    // "2 : 5", with no zero padding.
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished - TimeUnit.MINUTES.toMillis(minutes));

                    tvquickAlerttime.setText(String.valueOf(minutes) + " : " + String.valueOf(seconds));

                }

                @Override
                public void onFinish() {
                    System.out.println(" -- finishin -- ");
                    pulsator.setCount(3);
                    pulsator.setDuration(6000);
                    ibquickplaybutton.setVisibility(View.INVISIBLE);
                    tvQuicktext.setVisibility(View.INVISIBLE);
                    MyAppContext.getinstance().setisquickAlarmSet(false);
                    updateCurrentTime();

                }
            };
            ct.start();

        }

    }

    /**
     * Makes the add and quick alarm buttons visible and clickable again once delete mode ends.
     */
    public void validateAddAlarmButton() {
        System.out.println(TAG + " -- Show Alarm and quickalarm Button -- ");
        alarmadd.setVisibility(View.VISIBLE);
        alarmadd.setClickable(true);
        ibquickalarm.setVisibility(View.VISIBLE);
        ibquickalarm.setClickable(true);
    }

    /**
     * Drives delete mode: creation hides the add buttons and shows the delete menu, the menu item
     * undoes deletions one by one, and exit permanently deletes the removed alarms and restores
     * the buttons.
     */
    private class myActionModeCallback implements ActionMode.Callback {
        private final String TAG = myActionModeCallback.class.getSimpleName();

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            invalidateAddAlarmButton();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_deletemultiple, menu);
            mode.setTitle("Touch to Delete");

            return true;
        }

        // Called each time the action mode is shown, after onCreateActionMode
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed, so it is not redrawn.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // While the undo list has entries each press restores one; with nothing left to undo
            // the press ends delete mode.
            switch (item.getItemId()) {
                case R.id.action1:
                    if (!adap.isUndoListEmpty()) {
                        System.out.println(TAG + "-- UNDO delete action in CAB -- ");
                        adap.UndoDelete();
                        return true;
                    } else
                        mode.finish(); // Action picked, so close the CAB
                    return false;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The adapter collects ids of rows removed in delete mode; a non-null list is passed
            // to AlarmEnablerDisabler.deleteAlarm for permanent deletion.
            List<Long> toDeleteAlarmIdList = adap.getToDeleteAlarmIdList();
            //databasecall here to delete permanently
            if (toDeleteAlarmIdList != null) {
                System.out.println(TAG + " -- Final Delete Call to DB BEGAN --");
                AlarmEnablerDisabler.deleteAlarm(MainActivity.this, toDeleteAlarmIdList);
                mActionMode = null;
                System.out.println(TAG + " -- Final Delete Call to DB END --");
            }
            // Clearing the flag makes row taps open alarm settings again instead of removing rows.
            MyAppContext.getinstance().setMultipleDeleteFlag(false);
            mode.finish();
            validateAddAlarmButton();
        }
    }
}
