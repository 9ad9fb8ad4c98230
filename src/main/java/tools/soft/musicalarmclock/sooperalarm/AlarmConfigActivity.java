/*
 * Builds one alarm record from the user's choices and saves it. onCreate sets up the views, the
 * challenge carousel and the ringtone list. It then fills alarmtobestored either from the
 * database, when MyAppContext's show-alarm flag marks an edit, or from the time passed in the
 * launching intent. Each control writes straight into that shared record. Repeat days are tracked
 * in allDaysFlag, the weekday and weekend totals and repeatigndaysmap together. Ringtone previews
 * arrive as EventBus events while the activity is started. The set button checks what the chosen
 * challenge mode needs before setAlarm stores and schedules the alarm and closes the screen.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tools.soft.musicalarmclock.R;

/**
 * Challenge cards report taps back here through the ChallengeClickListener callbacks:
 * onItemClicked, contactEvent, contactModeClicked, soundsleeperminutes and wordDifficulty. Each
 * callback writes into alarmtobestored. The two AdapterView callbacks have empty bodies.
 */
public class AlarmConfigActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ChallengeCardAdapter.genericViewHolder.ChallengeClickListener
{


    private final static String TAG = "AlarmConfigActivity";
    /**
     * Holds, for each day, the value the next tap on that day will store, indexed 0 for Monday to
     * 6 for Sunday as tvdays is filled. All start true, so the first tap on a day selects it. Each
     * tap flips its entry, which keeps it the opposite of that day's current state.
     */
    private boolean[] allDaysFlag = new boolean[]{true, true, true, true, true, true, true};
    private View AlarmConfigLayout;
    /**
     * Challenge settings handed to ChallengeCardAdapter so the cards can show them. It is filled
     * from the stored alarm only on the edit path in onCreate.
     */
    private AlarmMode AlarmModeDefault;


    private int calHour;
    private int calMinute;
    /**
     * The single record that every control writes into and that setAlarm saves. onCreate replaces
     * it with the database copy when an alarm is edited. The listeners read this field at click
     * time, so they act on the replacement.
     */
    private AlarmData alarmtobestored;

    private String FormattedTime;
    private FancyButton ivSetAlarm, ivCancelAlarm;
    private DatabaseHandler db;
    private View settingsLayoutParent;

    private ChallengeCardAdapter adap;
    private Ringtoneadapter ringadap;

    private String Hour12;
    private ImageButton ibvibrate;

    private String name, contactNumberName = null;
    /**
     * Challenge mode id of the carousel's centred card. On edit it is loaded from the stored alarm
     * and moved to the front of challengeOrder.
     */
    private int lastChallengeItemChosen = AlarmVariables.CLASSIC_ALARM_MODE;

    private String challenge;
    private TextView monday;
    private Uri defaultRingtoneUri;
    private String defaultRingtoneTitle, ringtoneUriSelected;
    private TextView tvalarmtime, tvalarmlabel;
    private TextView tvweekend, tvweekdays;
    private TextView tvSelectedRingtone;
    /**
     * The rows shown in the ringtone dialog. onCreate replaces this list with the result of
     * getDefaultRingtones. The adapter, onEvent and newRingtoneAddedFromBrowser all work on this
     * same instance, so their changes are shared.
     */
    private List<RingtoneData> list = new ArrayList();
    private ColorGenerator mGenerator = ColorGenerator.DEFAULT;
    private MediaPlayer mPlayer;
    private Dialog dialog;
    /**
     * The tone last previewed in the dialog. It is copied into the alarm only when the dialog's OK
     * image is pressed.
     */
    private Uri lastSelectedUri;
    private String lastselectedtitle;
    private RingtoneData rdnew, rdlast;
    /**
     * Index in list of the row currently marked selected. onEvent uses it to unmark that row
     * before marking the next one.
     */
    private int ringtoneLastSetPosition = 0;
    private Vibrator mVibrator;
    private int snoozeminutes = 2;
    /**
     * Day chips, index 0 Monday through 6 Sunday, filled in InitializeLayout.
     */
    private TextView[] tvdays = new TextView[7];
    private ImageView tvRingtoneok;
    private ImageView ivRingtonecancel;
    private boolean vibrateFlag = false;
    private ImageView ivbrowseringtone;
    private String Minute12;
    /**
     * Repeat-day state that setAlarm copies into the alarm. Indices 0 to 4 are the weekdays and 5
     * to 6 the weekend, matching tvdays.
     */
    private RepeatingDaysMap repeatigndaysmap;
    private int vibrateOn;
    private int volumeChosen = 60;
    /**
     * Count of weekdays selected, 0 to 5. weekendTotal counts weekend days, 0 to 2. Each flag is
     * true only when its total is full, and it drives the highlight of its group chip.
     */
    private int weekdayTotal = 0;
    private boolean weekdayflag = false;
    private int weekendTotal = 0;
    private boolean weekendflag = false;
    private ImageView ivWakeUpSong;
    private RecyclerView rvchallenge;
    private RecyclerView rvringtone;
    private SeekBar volumebar;
    /**
     * Challenge mode ids in carousel order. There are five entries when the demo card is shown and
     * four when it is not. On edit, onCreate rewrites them in place.
     */
    private int[] challengeOrder;


    /**
     * Every view field must already be found by InitializeLayout, since each listener is attached
     * by dereferencing one. onCreate calls this before loading an edited alarm. That works because
     * the handlers read alarmtobestored only when the user acts.
     */
    private void attachListeners()
    {
        System.out.println(TAG + "_attach Listeners ");

        tvalarmtime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.out.println(TAG + " Showing TIME PICKER DIALOG ");
                showTimePickerDialog();

            }
        });

        // Opens a label dialog prefilled with the current name. Save keeps the text only when
        // checkAlarmLabel finds a letter or digit. Otherwise the name becomes null and the
        // placeholder text comes back. For example, "   " clears the name, and " 7am " is kept as
        // typed.
        tvalarmlabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View w)
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(AlarmConfigActivity.this);
                View view = getLayoutInflater().inflate(R.layout.alarmlabel_layout, null);

                builder.setView(view);

                final FancyButton ivsavelabel = (FancyButton) view.findViewById(R.id.savelabel);
                final FancyButton ivcancellabel = (FancyButton) view.findViewById(R.id.cancellabel);
                final EditText text = (EditText) view.findViewById(R.id.labeledittext);

                String labelText = alarmtobestored.getName();

                if (labelText != null)
                {
                    text.setText(labelText);

                }

                // The dialog is created before the button listeners so both buttons can capture it
                // and dismiss it.
                final AlertDialog b = builder.create();


                ivsavelabel.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        System.out.println(" alarmlabel saved " + text.getText().toString());
                        if (checkAlarmLabel(text.getText().toString()))
                        {
                            alarmtobestored.setName(text.getText().toString());
                            tvalarmlabel.setText(text.getText().toString());
                        } else
                        {
                            alarmtobestored.setName(null);
                            tvalarmlabel.setText(" Wake Up Message ");
                        }

                        b.dismiss();
                    }
                });

                ivcancellabel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        b.dismiss();
                    }
                });

                b.show();
            }
        });

        ivWakeUpSong.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseRingtone();
            }
        });

        tvSelectedRingtone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseRingtone();
            }
        });


        // Toggles Saturday and Sunday together. The total becomes 2 or 0 to match the flag, and
        // both the group chip and the two day chips are repainted. changeAllDaysColor also sets
        // those days' allDaysFlag entries to the opposite of the new state, so a later single-day
        // tap undoes it.
        tvweekend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.out.println(TAG + " weekend touched ");
                //toggle the whole weekend
                weekendflag = !weekendflag;
                weekendTotal = (weekendflag ? 2 : 0);
                System.out.println(TAG + " -- WeekendTOTAL -- " + weekendTotal);
                changeTextViewColor((TextView) v, weekendflag);
                changeAllDaysColor((TextView) v, weekendflag);
                //set repeatingdaysmap
                for (int i = 5; i < 7; i++)
                {
                    repeatigndaysmap.set(i, weekendflag);
                }

            }
        });

        // Same as the weekend toggle, but for Monday to Friday: the total becomes 5 or 0 and
        // indices 0 to 4 are written.
        tvweekdays.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.out.println(TAG + " weekdays touched ");
                //toggle all weekdays
                weekdayflag = !weekdayflag;
                weekdayTotal = (weekdayflag ? 5 : 0);
                System.out.println(TAG + " -- WeekendTOTAL -- " + weekendTotal);
                changeTextViewColor((TextView) v, weekdayflag);
                changeAllDaysColor((TextView) v, weekdayflag);

                //set repeatingdaysmap
                for (int i = 0; i < 5; i++)
                {
                    repeatigndaysmap.set(i, weekdayflag);
                }

            }
        });


        // Each listener captures its own copy of the index in day, since the loop variable cannot
        // be used inside the anonymous class.
        for (int i = 0; i < 7; i++)
        {
            System.out.println(TAG + "Setting Listeners for all days ");
            final int day = i;
            tvdays[i].setOnClickListener(new View.OnClickListener()
            {


                @Override
                public void onClick(View v)
                {
                    System.out.println(TAG + " All days touched ");
                    System.out.println(TAG + " -- Day " + day + " selected -- " + allDaysFlag[day]);

                    //initially, all is false ie. no repeat
                    // set repeating days in repeatingdaysmap
                    repeatigndaysmap.set(day, allDaysFlag[day]);

                    //check for weekdays being set
                    if (day <= 4)
                    {
                        weekdayTotal = (allDaysFlag[day] == true ? weekdayTotal + 1 : weekdayTotal - 1);
                        System.out.println(TAG + " -- weekdayTotal -- " + weekdayTotal);
                    }

                    //check for weekendsS being set
                    if (day > 4)
                    {
                        weekendTotal = (allDaysFlag[day] == true ? weekendTotal + 1 : weekendTotal - 1);
                        System.out.println(TAG + " -- weekendTotal -- " + weekendTotal);
                    }

                    //set weekdays color
                    if (weekdayTotal == 5)
                    {
                        changeTextViewColor(tvweekdays, true);
                        weekdayflag = true;
                    } else
                    {
                        changeTextViewColor(tvweekdays, false);
                        weekdayflag = false;
                    }
                    //set weekend color
                    if (weekendTotal == 2)
                    {
                        changeTextViewColor(tvweekend, true);
                        weekendflag = true;
                    } else
                    {
                        changeTextViewColor(tvweekend, false);
                        weekendflag = false;
                    }


                    // The chip is painted with the state just stored, then the flag is flipped so
                    // the next tap reverses it. Swapping these two steps would paint each chip
                    // with the opposite state.
                    changeTextViewColor((TextView) v, allDaysFlag[day]);
                    allDaysFlag[day] = !allDaysFlag[day];
                }
            });
        }

        // Acts only on ACTION_DOWN and returns true to consume the whole gesture, so one press
        // toggles once. Turning vibration on gives a 500 ms buzz as feedback. The alarm stores 1
        // or 0, and the button tint shows the state.
        ibvibrate.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        System.out.println(TAG + "_vibrate on touch ");
                        vibrateFlag = !vibrateFlag;
                        int colorTint = (vibrateFlag ? Color.parseColor("#FFFFFF") : Color.parseColor("#455A64"));
                        v.setBackgroundTintList(ColorStateList.valueOf(colorTint));
                        if (vibrateFlag)
                        {
                            mVibrator.vibrate(500);
                            alarmtobestored.setVibrate(1);
                        } else
                        {
                            alarmtobestored.setVibrate(0);
                        }

                        break;
                }
                return true;
            }
        });


        //SET-ALARM button click
        ivSetAlarm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {

                    List<String> stringList = new ArrayList();
                    System.out.println(" -- adapter prosition -- " + alarmtobestored.getChallengeMode());

                    // Returns before hideDemoCard, so the demo card keeps being offered until a
                    // real mode is saved or prompted.
                    if(alarmtobestored.getChallengeMode()==AlarmVariables.DEMO_CARD)
                    {
                        AlertDialog.Builder builder=new AlertDialog.Builder(AlarmConfigActivity.this);
                        builder.setView(getLayoutInflater().inflate(R.layout.slide_left,null));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        return;
                    }

                    if (alarmtobestored.getChallengeMode() == AlarmVariables.SOUND_SLEEP_MODE && alarmtobestored.getContactUri() == null)
                    {
                        System.out.println(" -- No contact chosen -- ");
                        pickContactAlert();
                        // Marks the demo as seen even though nothing is saved on this path.
                        hideDemoCard();
                        return;
                    }

                    // After this call, SHOW_DEMO_CARD is no longer 1, so onCreate leaves the demo
                    // card out of the carousel next time.
                    hideDemoCard();

                    if (alarmtobestored.getChallengeMode() == AlarmVariables.SOUND_SLEEP_MODE && (!checkPermissionsForTextAlert()))
                    {
                        System.out.println(" -- no text alert permission -- ");
                        stringList.add(Manifest.permission.READ_CONTACTS);
                        stringList.add(Manifest.permission.SEND_SMS);
                        stringList.add(Manifest.permission.CALL_PHONE);
                        // Nothing is saved after the request returns. onRequestPermissionsResult
                        // does not call setAlarm, so the user has to press the set button again
                        // once the permissions are granted.
                        ActivityCompat.requestPermissions(AlarmConfigActivity.this, stringList.toArray(new String[stringList.size()]), AlarmVariables.REQUEST_ID_CONTACTS);

                        return;

                    }

                    // Uses the 24-hour calhour and calminute fields, not the formatted hour and
                    // minute strings.
                    Calendar calendarTargetTime = TimePickerAndFormatter.getinstance().CalculateTargetTime(alarmtobestored.getCalhour(), alarmtobestored.getCalminute());
                    setAlarm(calendarTargetTime);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                    System.out.println(" -- date parser exeption caught -- ");
                }
            }
        });

        ivCancelAlarm.setOnClickListener(new View.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v)
                                             {
                                                 AlarmConfigActivity.this.finish();
                                             }
                                         }
        );

        // The seek bar progress is stored directly as the alarm volume level. A new alarm starts
        // at 60 from InitializeLayout.
        volumebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                System.out.println(TAG + " -- progress changed -- " + progress);
                alarmtobestored.setVolumelevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    /**
     * Picks the day range by comparing the view's id with the weekend chip's id. The weekend
     * covers indices 5 and 6, and anything else covers 0 to 4. Each day is painted with weekflag,
     * and its allDaysFlag entry becomes !weekflag so the next single tap reverses the group
     * choice.
     */
    private void changeAllDaysColor(View v, boolean weekflag)
    {
        System.out.println(TAG + "_changeallDaysColor ");
        boolean weekends = false;
        if (v.getId() == tvweekend.getId())
        {
            weekends = true;

        } else
        {
            weekends = false;
        }

        int min = 5;
        int max = 7;
        if (!weekends)
        {
            max = 5;
            min = 0;
        }

        for (int i = min; i < max; i++)
        {


            changeTextViewColor(tvdays[i], weekflag);
            allDaysFlag[i] = !weekflag;
            System.out.println(TAG + " alldaysflag -- " + allDaysFlag[i]);
        }
    }

    /**
     * On paints the text white and bold. Off paints it in the second tint with a normal typeface.
     * The same two looks are used for both day and group chips.
     */
    private void changeTextViewColor(TextView v, boolean on)
    {
        System.out.println(TAG + "_highlight textview ");
        int sourceTextColor = getResources().getColor(R.color.colorAccent);
        int targetTextColor = 0;
        if (on)
        {
            targetTextColor = Color.parseColor("#FFFFFF");
            v.setTextColor(targetTextColor);
            v.setTypeface(Typeface.DEFAULT_BOLD);

        } else
        {
            targetTextColor = Color.parseColor("#455A64");
            v.setTextColor(targetTextColor);
            Typeface myTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            v.setTypeface(myTypeface);
        }

    }

    /**
     * Returns true as soon as one letter or digit is found. Null, empty, spaces only or
     * punctuation only give false. For example, " -- " is false and "a" is true.
     */
    private boolean checkAlarmLabel(String lb)
    {
        boolean validate = false;
        if (lb == null)
        {
            validate = false;
        } else
        {

            for (int i = 0; i < lb.length(); i++)
            {
                if (Character.isLetterOrDigit(lb.charAt(i)))
                {
                    validate = true;
                    break;
                }
            }
        }
        return validate;

    }

    /**
     * Builds a java.sql.Time from hour, minute and zero seconds, then formats only its time
     * fields. For example, 14 and 5 give "2:05" followed by the locale's PM marker.
     */
    private String getFormattedTime(int hr, int min)
    {
        System.out.println(TAG + " converting to 12hr format ");
        SimpleDateFormat simpleDateFormat = new
                SimpleDateFormat("h:mm a");
        return simpleDateFormat.format(new Time(hr, min, 0));
    }

    /**
     * Any stored value other than 1 makes isDemoCardVisible and onCreate treat the demo as seen.
     * commit writes the change synchronously.
     */
    private void hideDemoCard()
    {
        SharedPreferences sf = getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor spref = sf.edit();
        spref.putInt("SHOW_DEMO_CARD", 11);
        spref.commit();
    }

    private boolean isDemoCardVisible()
    {
        SharedPreferences sf = getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
        // An absent key reads as 1, so the demo card shows on first use.
        int showDemoCard = sf.getInt("SHOW_DEMO_CARD", 1);

        return (showDemoCard == 1 ? true : false);
    }

    /**
     * Completes and persists the record, then schedules it. The edit path keeps the alarm's id and
     * updates its row. The new path creates an id and inserts a row. setNextAlert runs only after
     * the database write, so it can see this alarm. The sticky AlarmAdded event carries the id and
     * whether this was an edit.
     */
    private void setAlarm(Calendar c) throws ParseException
    {
        long setId;

        //before adding to database, put remaining values to alarmobject
        //save whether alarm is enabled- ie default is true.
        alarmtobestored.setIsEnabled(1);
        alarmtobestored.setRepeatingDaysMap(repeatigndaysmap);

        // A repeating alarm stores time 0. A one-off alarm stores the absolute millisecond target
        // that the set button computed.
        if ((alarmtobestored.getRepeatingDaysMap()).isRepeatSet())
        {
            alarmtobestored.setTime(0);
        } else
        {
            alarmtobestored.setTime(c.getTimeInMillis());
        }

        if (MyAppContext.getinstance().getShowAlarmFlag())
        {
            //open this alarm set before
            //update database
            System.out.println(" -- what is saved -- " + alarmtobestored.getSnoozeminutes());
            System.out.println(TAG + " -- Editing an Old Alarm --- ");
            db.updateAlarmDetails(alarmtobestored);
            setId = alarmtobestored.getId();
        } else
        {
            System.out.println(" -- what is saved -- " + alarmtobestored.getSnoozeminutes());
            System.out.println(TAG + " -- Setting New Alarm --- ");
            setId = generateuniqueid();

            System.out.println(TAG + " new Alarmid generated --" + setId);
            alarmtobestored.setId(setId);
            db.addAlarm(alarmtobestored);
        }

        AlarmEnablerDisabler.setNextAlert(AlarmConfigActivity.this);

        // postSticky keeps the last event for subscribers that register later, such as a screen
        // that resumes after this activity finishes.
        EventBus.getDefault().postSticky(new AlarmAdded(setId, MyAppContext.getinstance().getShowAlarmFlag(), "ALARM_ADDED"));


        SharedPreferences sprefs = getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
        Date currentdate = null;
        Date dateSaved = null;
        SharedPreferences.Editor spref = sprefs.edit();
        Date now = new Date();
        // Formatting to dd/MM/yyyy and parsing it back drops the time of day. For example, 14:30
        // today becomes 00:00 today in the local zone.
        SimpleDateFormat sdfShortTime = new SimpleDateFormat("dd/MM/yyyy");
        String dateStrShortTime = sdfShortTime.format(now);
        currentdate = sdfShortTime.parse(dateStrShortTime);
        System.out.println(" -- current date -- " + currentdate);
        // A missing key reads as 0, so the first save ever finds a different date and stores
        // today's.
        long longdate = sprefs.getLong("THE_DATE", 0);
        dateSaved = new Date(longdate);
        System.out.println(" -- date from sprefs -- " + dateSaved);


        // Date.equals compares milliseconds, and currentdate is today's local midnight. They are
        // equal only when an earlier save on this same calendar day stored it. The first save of a
        // day records the date; every save finishes the activity.
        if (!dateSaved.equals(currentdate))
        {
            spref.putLong("THE_DATE", currentdate.getTime());
            spref.commit();
        } else
        {
            System.out.println(" full ad for the day shown ");
        }
        AlarmConfigActivity.this.finish();

    }

    /**
     * The Cancel button has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(AlarmConfigActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();

    }


    /**
     * Must run after setContentView, because every lookup here searches the inflated layout. It
     * also creates the database handler and a fresh AlarmData with volume 60, which the edit path
     * in onCreate later replaces.
     */
    public void InitializeLayout()
    {
        System.out.println(TAG + "-- Initializing Layout --");
        tvweekend = (TextView) findViewById(R.id.tvweekend);
        tvweekdays = (TextView) findViewById(R.id.tvweekdays);
        tvalarmlabel = (TextView) findViewById(R.id.tvalarmlabel);
        tvalarmtime = (TextView) findViewById(R.id.tvalarmtime);
        ibvibrate = (ImageButton) findViewById(R.id.ibvibrate);
        volumebar = (SeekBar) findViewById(R.id.volume_bar);
        rvchallenge = (RecyclerView) findViewById(R.id.rvChallenge);
        ivWakeUpSong = (ImageView) findViewById(R.id.ivWakeUpSong);
        tvSelectedRingtone = (TextView) findViewById(R.id.tvSelectedRingTone);
        ivSetAlarm = (FancyButton) findViewById(R.id.ivSetAlarm);
        ivCancelAlarm = (FancyButton) findViewById(R.id.ivCancelAlarm);
        settingsLayoutParent = findViewById(R.id.settingsLayoutParent);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        AlarmConfigLayout = findViewById(R.id.ConfigActivityLayout);
        db = new DatabaseHandler(AlarmConfigActivity.this);
        alarmtobestored = new AlarmData();
        alarmtobestored.setVolumelevel(60);
        AlarmModeDefault = new AlarmMode();
        Drawable d = tvalarmtime.getBackground();
        // Drawable alpha runs from 0 to 255, so 80 shows the time's background at roughly a third
        // of full opacity.
        d.setAlpha(80);
        tvalarmtime.setBackground(d);
        repeatigndaysmap = new RepeatingDaysMap(0);

        // Both arguments are FLAG_FULLSCREEN: the first is the value and the second is the mask of
        // flags to change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tvdays[0] = (TextView) findViewById(R.id.tvmonday);
        tvdays[1] = (TextView) findViewById(R.id.tvtuesday);
        tvdays[2] = (TextView) findViewById(R.id.tvwednesday);
        tvdays[3] = (TextView) findViewById(R.id.tvthursday);
        tvdays[4] = (TextView) findViewById(R.id.tvfriday);
        tvdays[5] = (TextView) findViewById(R.id.tvsaturday);
        tvdays[6] = (TextView) findViewById(R.id.tvsunday);

    }

    /**
     * Does nothing when no player exists. The player is released whether or not it is still
     * playing, and the field is cleared so playRingtone starts fresh. An IllegalStateException is
     * logged and not rethrown.
     */
    public void StopMusic()
    {
        System.out.println(TAG + " -- Music stop requested -- ");

        try
        {
            if (mPlayer != null)
            {
                System.out.println(TAG + " -- musicplayer is playing -- ");
                // The order stop, reset, release matters: the player cannot be used after release,
                // so each preview builds a new one. A preview that already ended is released too.
                if (mPlayer.isPlaying())
                    mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (IllegalStateException e)
        {
            Log.e(TAG, "STOP MUSIC illegalstate exception caught");
        }

    }

    /**
     * Logs when read access is missing, and returns the result of a second permission check.
     */
    public boolean checkPermissionsForReadStorage()
    {
        System.out.println(" check for permission granted -- storage ");
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            System.out.println(" -- read external storage permission not granted -- ");
        }
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when READ_CONTACTS, SEND_SMS and CALL_PHONE are all granted. Each missing
     * permission is logged separately.
     */
    public boolean checkPermissionsForTextAlert()
    {

        System.out.println(" check for permission granted -- textalert ");
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            System.out.println(" -- readcontacts permission not granted -- ");
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            System.out.println(" -- call phone permission not granted -- ");
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            System.out.println(" -- send sms permission not granted -- ");
        }
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Builds a new dialog on every call. Its adapter wraps the shared list, so selection changes
     * made by onEvent and newRingtoneAddedFromBrowser show up in it. ringadap is replaced each
     * time, and the other handlers use the current one.
     */
    public void chooseRingtone()
    {

        dialog = new Dialog(AlarmConfigActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());


        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // set the width full screen
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; //set the height full screen

        dialog.setContentView(R.layout.ringtonerecycler);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        tvRingtoneok = (ImageView) dialog.findViewById(R.id.tvRingtoneok);
        ivRingtonecancel = (ImageView) dialog.findViewById(R.id.ivRingtonecancel);
        ivbrowseringtone = (ImageView) dialog.findViewById(R.id.ivbrowseRingtone);

        rvringtone = (RecyclerView) dialog.findViewById(R.id.rvringtonelist);
        LinearLayoutManager llm = new LinearLayoutManager(AlarmConfigActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        rvringtone.setLayoutManager(llm);

        ringadap = new Ringtoneadapter(list);
        ringadap.unselectAllRingtones();
        rvringtone.setAdapter(ringadap);


        dialog.show();
        // The full-screen size is applied to the window after show().
        dialog.getWindow().setAttributes(lp);

        // Every way of closing the dialog, whether OK, cancel, back or an outside touch, ends here
        // and stops any preview.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                StopMusic();
            }
        });


        // Copies the previewed tone into the alarm only when both its title and URI are set.
        // Otherwise the alarm keeps its earlier ringtone and the dialog just closes.
        tvRingtoneok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.out.println(TAG + " -- Ringtone selected " + lastselectedtitle);
                if (lastselectedtitle != null && lastSelectedUri != null)
                {
                    tvSelectedRingtone.setText(lastselectedtitle);
                    defaultRingtoneTitle = lastselectedtitle;
                    defaultRingtoneUri = lastSelectedUri;
                    alarmtobestored.setRingtone(defaultRingtoneUri.toString());
                }
                dialog.dismiss();
            }
        });

        ivRingtonecancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // With storage access, stops the preview and opens the system audio picker with request
        // code 10, which onActivityResult handles. Without it, the permission is requested and the
        // user must tap browse again after granting it.
        ivbrowseringtone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.out.println(TAG + " Browse for more Ringtones ");
                List<String> stringList = new ArrayList();
                if (checkPermissionsForReadStorage())
                {
                    StopMusic();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 10);
                } else
                {
                    System.out.println(" -- no read storage permission -- ");
                    stringList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(AlarmConfigActivity.this, stringList.toArray(new String[stringList.size()]), AlarmVariables.REQUEST_EXTERNAL_STORAGE);
                    return;
                }
            }
        });
    }


    /**
     * The picker result comes back later in onActivityResult, so the log line after
     * showAllContacts still prints the previous contact name.
     */
    @Override
    public void contactEvent(int id)
    {
        switch (id)
        {
            case R.id.contactlistbutton:
                System.out.println(" -- start contact activity -- ");
                showAllContacts();
                System.out.println(" -- finish contact activity -- ");
                System.out.println(" contact after contact activity " + contactNumberName);
                break;

            case R.id.whatsthisbutton:
                explainSoundSleeper();
                break;
        }
    }

    /**
     * The smscallwhatsapp string is used as a fixed-length array of characters, one position per
     * contact method. AlarmVariables.SMS and AlarmVariables.CALL name the positions. One tap
     * replaces only the character at its own position. The stored string must already be long
     * enough for both indices, or the write throws.
     */
    @Override
    public void contactModeClicked(int id, char c)
    {
        String contactModeOld = alarmtobestored.getSmscallwhatsapp();
        System.out.println(" - contactmode old - " + contactModeOld);
        char[] contactModeChars = contactModeOld.toCharArray();
        if (id == R.id.sms)
        {
            contactModeChars[AlarmVariables.SMS] = c;
        } else if (id == R.id.call)
        {
            contactModeChars[AlarmVariables.CALL] = c;
        }
        String contactMode = String.valueOf(contactModeChars);
        System.out.println(" - contactmode new - " + contactMode);
        alarmtobestored.setSmscallwhatsapp(contactMode);
    }

    /**
     * Shows the explanation layout in a plain dialog that has no buttons of its own.
     */
    public void explainSoundSleeper()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(getLayoutInflater().inflate(R.layout.explainsound_sleeper, null));
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return;


    }

    /**
     * Returns the lower 64 random bits of a version-4 UUID. The value can be negative.
     */
    public long generateuniqueid()
    {
        UUID idOne = UUID.randomUUID();
        return idOne.getLeastSignificantBits();
    }

    /**
     * Returns null when the alarm-tone cursor is empty. Otherwise it returns the ringtones saved
     * in the database followed by every system alarm tone. As a side effect it sets
     * defaultRingtoneUri and defaultRingtoneTitle, which onCreate uses for a new alarm.
     */
    public List<RingtoneData> getDefaultRingtones()
    {
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor.getCount() == 0)
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }
        }

        // Default tone priority: the last tone selected in the database, then the system alarm
        // default, then the system ringtone default, and last a placeholder title with the default
        // alarm sound's settings URI.
        if (db.lastSlectedRingtone() != null)
        {
            defaultRingtoneUri = db.lastSlectedRingtone();
            Ringtone ringtone = RingtoneManager.getRingtone(AlarmConfigActivity.this, defaultRingtoneUri);
            defaultRingtoneTitle = ringtone.getTitle(AlarmConfigActivity.this);
            System.out.println(TAG + " -- default ringtone title --- " + defaultRingtoneTitle);
        } else
        {
            defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
            if (defaultRingtoneUri == null)
            {
                defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
                if (defaultRingtoneUri == null)
                {
                    defaultRingtoneTitle = " Default Ringtone ";
                    defaultRingtoneUri = Settings.System.DEFAULT_ALARM_ALERT_URI;
                } else
                {
                    Ringtone ringtone = RingtoneManager.getRingtone(AlarmConfigActivity.this, defaultRingtoneUri);
                    defaultRingtoneTitle = ringtone.getTitle(AlarmConfigActivity.this);
                }
            } else
            {
                Ringtone ringtone = RingtoneManager.getRingtone(AlarmConfigActivity.this, defaultRingtoneUri);
                defaultRingtoneTitle = ringtone.getTitle(AlarmConfigActivity.this);
            }
            System.out.println(TAG + " -- in here default ringtone title --- " + defaultRingtoneTitle);
            System.out.println(TAG + " -- in here default ringtone Uri --- " + defaultRingtoneUri);
        }
        List<RingtoneData> list1 = new ArrayList<RingtoneData>();

        list1 = db.getAllRingtones();
        // When rows exist the cursor starts before the first row, so moveToNext visits every row
        // from the first.
        while (cursor.moveToNext())
        {
            RingtoneData rd = new RingtoneData();
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String ringtoneUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            // Rows missing a title or URI are skipped.
            if (title != null && ringtoneUri != null)
            {
                System.out.println(TAG + " title of ringtone " + title);
                System.out.println(TAG + "URI of ringtone " + ringtoneUri);
                System.out.println(TAG + "ID column index " + id);
                // The URI column holds the collection's address, so the row id is appended to
                // point at one tone.
                Uri ringtoneUriAlarm = Uri.parse(ringtoneUri + "/" + id);
                rd.setName(title);
                rd.setUri(ringtoneUriAlarm);
                list1.add(rd);
            }
        }
        return list1;
    }

    /**
     * Previews are not started here. The picked tone becomes the pending choice for the OK button.
     * checkIfRingtoneIsPresent compares by title and returns -99 when no row matches. A match only
     * moves the selected position. A new tone is inserted at the top of the list, becomes the only
     * selected row in the database and takes position 0.
     */
    public void newRingtoneAddedFromBrowser(Uri uri)
    {
        System.out.println(TAG + "-- New Ringtone Addded -- ");
        ringadap.unselectAllRingtones();
        lastSelectedUri = uri;
        lastselectedtitle = RingtoneManager.getRingtone(AlarmConfigActivity.this, lastSelectedUri).getTitle(AlarmConfigActivity.this);
        rdnew = new RingtoneData();
        rdnew.setSelected(true);
        rdnew.setName(lastselectedtitle);
        rdnew.setUri(lastSelectedUri);
        //check if ringtone is existing before adding

        int position = ringadap.checkIfRingtoneIsPresent(rdnew.getName());
        if (position != -99)
        {
            ringtoneLastSetPosition = position;
        } else
        {
            list.add(0, rdnew);
            List<RingtoneData> listCheck = new ArrayList<>();
            listCheck = db.getAllRingtones();
            db.updateRingtoneToFalse();
            db.addRingtone(rdnew, AlarmConfigActivity.this);
            ringadap.notifyItemChanged(ringtoneLastSetPosition, rdlast);
            ringadap.notifyItemInserted(0);
            ringtoneLastSetPosition = 0;
        }


    }

    /**
     * Only RESULT_OK results are handled. Code 1 carries the picked URI in the ringtone picker's
     * extra, and code 10 carries it as the intent data from the audio picker. The contact request
     * reads the display name from the first row of the picked contact, shows it and stores the
     * contact URI string in the alarm.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    newRingtoneAddedFromBrowser(uri);
                    break;
                case 10:
                    uri = data.getData();
                    newRingtoneAddedFromBrowser(uri);
                    break;
                case AlarmVariables.PICK_CONTACT_REQUEST:
                    if (resultCode == RESULT_OK)
                    {
                        // Get the URI and query the content provider for the display name
                        Uri contactUri = data.getData();

                        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst())
                        {

                            contactNumberName = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            // The contact TextView is looked up in the activity's view tree at
                            // this point, not in InitializeLayout.
                            TextView tvcontact = (TextView) findViewById(R.id.contact);
                            tvcontact.setText(contactNumberName);
                            alarmtobestored.setContactUri(contactUri.toString());
                            System.out.println("Contact Name: " + contactNumberName);
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null)
                            cursor.close();
                    }
            }
        }

    }

    /**
     * Order matters here. The layout must exist before InitializeLayout, the views before
     * attachListeners, and the database before getDefaultRingtones. The default ringtone has to be
     * resolved before the new-alarm branch reads defaultRingtoneUri.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_config_layout);

        InitializeLayout();
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        rvchallenge.setLayoutManager(layoutManager);

        // Fixed size lets the RecyclerView skip a full re-layout when adapter contents change.
        rvchallenge.setHasFixedSize(true);
        // Center scroll is implemented in onScrollStateChanged
        rvchallenge.addOnScrollListener(new CenterScrollListener());

        System.out.println(" -- scrollstate -- " +rvchallenge.getScrollState());
        attachListeners();
        list = getDefaultRingtones();


        SharedPreferences sf = getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
        int showDemo = sf.getInt("SHOW_DEMO_CARD", 1);
        // The array size chosen here, five with the demo card and four without, is the size the
        // edit path later rewrites. Both reads use the same preference.
        if(showDemo==1)
        {
            challengeOrder=new int[]{AlarmVariables.DEMO_CARD,AlarmVariables.CLASSIC_ALARM_MODE,AlarmVariables.WORD_OF_THE_DAY_MODE,AlarmVariables.WALK_MODE,AlarmVariables.SOUND_SLEEP_MODE};
            System.out.println(" {13, 1, 2, 3, 4} ");
        }
        else
        {
            challengeOrder=new int[]{AlarmVariables.CLASSIC_ALARM_MODE,AlarmVariables.WORD_OF_THE_DAY_MODE,AlarmVariables.WALK_MODE,AlarmVariables.SOUND_SLEEP_MODE};
            System.out.println(" {1, 2, 3, 4} ");
        }


        if (MyAppContext.getinstance().getShowAlarmFlag())
        {
            Intent intent = this.getIntent();
            // A missing extra gives id 0.
            long id = intent.getLongExtra("alarmid", 0);

            System.out.println(TAG + " -- alarm to be displayed -- " + id);
            // Replaces the blank record from InitializeLayout, so every later control edits the
            // stored alarm.
            alarmtobestored = db.getAlarm(id);
            // Shows the stored hour and minute strings joined by a colon, followed by am or pm.
            tvalarmtime.setText((alarmtobestored.getHour()) + ":" + (alarmtobestored.getMinute()) + " " + (alarmtobestored.getIsAm() == 1 ? "am" : "pm"));
            repeatigndaysmap = alarmtobestored.getRepeatingDaysMap();
            // Repaints the day chips and rebuilds the counters and flags from the stored repeat
            // days.
            setTVDaysBasedOnBoolArray(repeatigndaysmap.getBooleanArray());
            Ringtone ringtone = RingtoneManager.getRingtone(AlarmConfigActivity.this, Uri.parse(alarmtobestored.getRingtone()));
            tvSelectedRingtone.setText(ringtone.getTitle(AlarmConfigActivity.this));

            if (alarmtobestored.getName() != null)
            {
                tvalarmlabel.setText(alarmtobestored.getName());
            }


            volumebar.setProgress(alarmtobestored.getVolumelevel());

            int colorTint=0;
            if (alarmtobestored.getVibrate() == 1)
            {
                colorTint=Color.parseColor("#FFFFFF");
                vibrateFlag = true;
            }else
            {
                colorTint=Color.parseColor("#455A64");
                vibrateFlag = false;
            }
            ibvibrate.setBackgroundTintList(ColorStateList.valueOf(colorTint));
            lastChallengeItemChosen = alarmtobestored.getChallengeMode();

            System.out.println(" -- snooze minutes retrieved -- " + alarmtobestored.getSnoozeminutes());
            // Copies the stored challenge settings into AlarmModeDefault so the cards open showing
            // them.
            AlarmModeDefault.setSnoozeMinutes(alarmtobestored.getSnoozeminutes());
            System.out.println(" -- walk minutes retrieved -- " + alarmtobestored.getWalksteps());
            AlarmModeDefault.setWalksteps(alarmtobestored.getWalksteps());
            AlarmModeDefault.setSoundsleepminutes(alarmtobestored.getSoundsleepminutes());
            AlarmModeDefault.setSmscallwhatsapp(alarmtobestored.getSmscallwhatsapp());
            AlarmModeDefault.setContactUri(alarmtobestored.getContactUri());
            AlarmModeDefault.setWordDiff(alarmtobestored.getWorddiffic());


            //remove last chosen from challenges array and put it as first
            int orderIndex=0;
            boolean demo=isDemoCardVisible();
            if(demo)
            {
                challengeOrder[orderIndex]=AlarmVariables.DEMO_CARD;
                orderIndex++;
                challengeOrder[orderIndex]=lastChallengeItemChosen;
                orderIndex++;
            }
            else
            {
                challengeOrder[orderIndex]=lastChallengeItemChosen;
                orderIndex++;
            }

            // the remaining three slots take the other challenges in order
            int endIndex=orderIndex+3;
            System.out.println(" last chosen "+lastChallengeItemChosen);
            for(int i=1;orderIndex<endIndex;i++)
            {
                if(i!=lastChallengeItemChosen)
                {
                    System.out.println(" -- in here -- Tamsin ");
                    challengeOrder[orderIndex]=i;
                    orderIndex++;
                }



            }

            // Logs only the first four slots, even when the array holds five.
            for(int k=0;k<4;k++)
            {
                System.out.println(" -- Tamsin order -- "+challengeOrder[k]);
            }

            adap = new ChallengeCardAdapter(AlarmModeDefault, AlarmConfigActivity.this,challengeOrder, AlarmConfigActivity.this);
            rvchallenge.setAdapter(adap);

        } else
        {
            // all settings have to be default
            adap = new ChallengeCardAdapter(AlarmModeDefault, AlarmConfigActivity.this,challengeOrder, AlarmConfigActivity.this);
            rvchallenge.setAdapter(adap);

            // HOUR and MINUTE are the 24-hour values and default to 0 when absent. FORMATTEDTIME
            // is parsed for the am or pm flag and the display hour and minute.
            Intent intent = this.getIntent();

            alarmtobestored.setCalhour(intent.getIntExtra("HOUR", 0));
            alarmtobestored.setCalminute(intent.getIntExtra("MINUTE", 0));
            FormattedTime = intent.getStringExtra("FORMATTEDTIME");
            alarmtobestored.setIsAm(TimePickerAndFormatter.getinstance().isAm(FormattedTime));
            String[] HourMinuteArray = TimePickerAndFormatter.getinstance().getHourMinuteFromFormattedTime(FormattedTime);
            alarmtobestored.setHour(HourMinuteArray[0]);
            alarmtobestored.setMinute(HourMinuteArray[1]);

            System.out.println(TAG + " -- Time chosen hour -- " + HourMinuteArray[0]);
            System.out.println(TAG + " -- Time chosen Minute -- " + HourMinuteArray[1]);
            System.out.println(TAG + " -- Formatted Time  -- " + FormattedTime);


            tvalarmtime.setText(FormattedTime);
            // Uses the default chosen by getDefaultRingtones, so a new alarm has a ringtone even
            // if the dialog is never opened.
            tvSelectedRingtone.setText(defaultRingtoneTitle);
            alarmtobestored.setRingtone(defaultRingtoneUri.toString());
        }

        // The adapter's view type at a position is that card's challenge mode id, so centring a
        // card sets the alarm's mode. The listener is added after the adapter is in place.
        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener()
        {
            @Override
            public void onCenterItemChanged(final int adapterPosition)
            {
                System.out.println(" -- item selected in carousel layout -- " + adapterPosition);
                lastChallengeItemChosen=adap.getItemViewType(adapterPosition);
                alarmtobestored.setChallengeMode(lastChallengeItemChosen);
            }
        });

    }

    /**
     * The four snooze buttons map to 2, 5, 10 and 0 minutes. For the walk seek arc, the position
     * argument carries the chosen step count rather than a list position.
     */
    @Override
    public void onItemClicked(int position, int id)
    {
        System.out.println(TAG + " -- on item clicked ChallengeClickListener -- " + position);
        switch (id)
        {
            case R.id.snooze1:
                System.out.println(" -- snooze btn 1 -- ");
                alarmtobestored.setSnoozeminutes(2);
                break;

            case R.id.snooze2:
                System.out.println(" -- snooze btn 2 -- ");
                alarmtobestored.setSnoozeminutes(5);
                break;

            case R.id.snooze3:
                System.out.println(" -- snooze btn 3 -- ");
                alarmtobestored.setSnoozeminutes(10);
                break;

            case R.id.snooze4:
                System.out.println(" -- snooze btn 4 -- ");
                alarmtobestored.setSnoozeminutes(0);
                break;
            case R.id.seekarc:
                System.out.println(" -- seekarc progress value -- " + position);
                alarmtobestored.setWalksteps(position);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Logs and defers to the superclass. Preview playback is stopped on dialog dismiss, not here.
     */
    @Override
    public void onPause()
    {
        System.out.println(" -- in playing -- ");
        super.onPause();

    }

    /**
     * Requests for contacts and for storage both end here. A denial shows either a rationale
     * dialog that can ask again or a hint to enable the permissions in settings, and nothing is
     * saved or opened after a grant.
     */
    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;
        switch (requestCode)
        {
            case AlarmVariables.REQUEST_ID_CONTACTS:
                // Indexes follow the order of the request: READ_CONTACTS, SEND_SMS, CALL_PHONE.
                // All three must be granted; a cancelled request gives no results and counts as denied.
                granted = (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED);
                if (!granted)
                {
                    System.out.println(" -- permission Denied -- textalert");

                    // The early return after a denial sits inside this API-level check. Below
                    // Marshmallow a denial falls through into the storage branch instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        System.out.println(" -- show permission rationale  --");
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE) ||
                                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) ||
                                shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS))
                        {
                            System.out.println(" -- show permission rationale 1 --");
                            //Show an explanation to the user *asynchronously* -- don't block
                            //this thread waiting for the user's response! After the user
                            //sees the explanation, try again to request the permission.
                            showMessageOKCancel("You need to allow access to these permissions to be able to use this Alarm mode ",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            {
                                                // The order here differs from the first request,
                                                // which does not affect the result because the check
                                                // needs all three grants.
                                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS}, AlarmVariables.REQUEST_ID_CONTACTS);
                                            }

                                        }
                                    });
                        } else
                        {
                            //never ask again selected or device policy prohibits the app from having that permission
                            System.out.println(" -- show permission rationale 2--");
                            showMessageOKCancel(" You have not granted required permissions to use this mode. Please go to \n" +
                                            "settings > Applications > DoozyAlarm \n and enable access ",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    });
                        }

                        return;
                    }
                } else
                {
                    System.out.println(" -- permission granted -- textalert");
                }
                // falls through to the storage result check
            case AlarmVariables.REQUEST_EXTERNAL_STORAGE:
                // On fall-through from the contacts case, index 0 holds the READ_CONTACTS result,
                // which is already granted on that path, so the branch only logs and breaks.
                granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (!granted)
                {
                    System.out.println(" -- permission Denied -- externalStorage");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        System.out.println(" -- show permission rationale  --");
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            System.out.println(" -- show permission rationale 1 --");
                            //Show an explanation to the user *asynchronously* -- don't block
                            //this thread waiting for the user's response! After the user
                            //sees the explanation, try again to request the permission.
                            showMessageOKCancel(" You need to grant this permission to be able to set external music as your ringtone ",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            {
                                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AlarmVariables.REQUEST_EXTERNAL_STORAGE);
                                            }

                                        }
                                    });
                        } else
                        {
                            //never ask again selected or device policy prohibits the app from having that permission
                            System.out.println(" -- show permission rationale 2--");
                            showMessageOKCancel(" You have not granted required permissions to use this mode. Please go to \n" +
                                            "settings > Applications > DoozyAlarm \n and enable access ",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    });
                        }

                    }

                    // A denial returns on every API level.
                    return;
                } else
                {
                    System.out.println(" -- permission granted -- externalStorage");
                }
                break;
        }


    }

    @Override
    public void onResume()
    {
        System.out.println(" -- on resume --");
        super.onResume();


    }

    /**
     * EventBus delivery is tied to the visible lifetime: registration here and removal in onStop.
     * Ringtone and stop events sent while the activity is stopped are not received.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's position indexes the shared list. Every selection is cleared in the adapter and
     * the database, then the old row is unmarked and the new row is marked and saved as selected.
     * Both rows are redrawn, the tone is remembered for OK and its preview starts. For example,
     * moving from row 0 to row 3 redraws rows 0 and 3 and sets ringtoneLastSetPosition to 3.
     */
    @Subscribe
    public void onEvent(RingToneEvent event)
    {

        System.out.println(TAG + " -- ringtone EVENT ----" + event.getPosition());
        ringadap.unselectAllRingtones();
        db.updateRingtoneToFalse();

        rdlast = list.get(ringtoneLastSetPosition);
        rdlast.setSelected(false);
        list.set(ringtoneLastSetPosition, rdlast);

        rdnew = list.get(event.getPosition());
        rdnew.setSelected(true);
        list.set(event.getPosition(), rdnew);

        db.updateRingtoneDataToTrue(rdnew);
        Uri uri = rdnew.getUri();
        ringadap.notifyItemChanged(ringtoneLastSetPosition, rdlast);
        ringadap.notifyItemChanged(event.getPosition(), rdnew);
        ringtoneLastSetPosition = event.getPosition();
        lastSelectedUri = uri;
        lastselectedtitle = RingtoneManager.getRingtone(AlarmConfigActivity.this, uri).getTitle(AlarmConfigActivity.this);
        System.out.println(TAG + " Uri to be played --- " + uri);
        playRingtone(uri);

    }

    /**
     * Lets other components end the preview without a reference to this activity.
     */
    @Subscribe
    public void onEvent(StopMusic m)
    {
        System.out.println(TAG + " -- Music stop requested from -- " + m.msg);
        StopMusic();
    }

    /**
     * On Marshmallow and later, both hint views are hidden but still take their space, since they
     * are set to INVISIBLE and not GONE.
     */
    public void pickContactAlert()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.pickcontactdialog, null);
        builder.setView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            TextView pickContactHint2 = (TextView) view.findViewById(R.id.pickcontacthint2);
            TextView pickContactHint1 = (TextView) view.findViewById(R.id.pickcontacthint1);
            pickContactHint1.setVisibility(View.INVISIBLE);
            pickContactHint2.setVisibility(View.INVISIBLE);

        }
        android.support.v7.app.AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * The preview plays on the music stream, so it follows the media volume and not the alarm
     * volume. Errors from setDataSource and prepare show a toast, and start is still called
     * afterward.
     */
    public void playRingtone(Uri uri)
    {
        System.out.println(TAG + " Uri to be played --- " + uri);
        // Each call stops the preview before it and creates a fresh player for the chosen URI.
        StopMusic();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


        try
        {
            mPlayer.setDataSource(
                    AlarmConfigActivity.this,
                    uri
            );
        } catch (IllegalArgumentException e)
        {
            Toast.makeText(getApplicationContext(), " Ringtone Location Error ", Toast.LENGTH_LONG).show();
        } catch (SecurityException e)
        {
            Toast.makeText(getApplicationContext(), " Ringtone Location Error ", Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e)
        {
            Toast.makeText(getApplicationContext(), " Ringtone Location Error ", Toast.LENGTH_LONG).show();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            mPlayer.prepare();
        } catch (IllegalStateException e)
        {
            Toast.makeText(getApplicationContext(), "Ringtone Location Error", Toast.LENGTH_LONG).show();
        } catch (IOException e)
        {
            Toast.makeText(getApplicationContext(), "Ringtone Location Error", Toast.LENGTH_LONG).show();
        }

        mPlayer.start();

        // The completion listener only stops the player. It is released by the next StopMusic
        // call, which dismissing the dialog or playing another tone triggers.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                mPlayer.stop();
            }
        });
    }


    /**
     * Expects at least seven entries in Monday-first order. The counters add to their current
     * values, which begin at 0 in a new activity. Group chips are lit once a count becomes full
     * and are never dimmed here. For example, Monday to Friday set with the weekend clear gives
     * weekdayTotal 5 and weekendTotal 0.
     */
    public void setTVDaysBasedOnBoolArray(boolean[] arr)
    {
        for (int i = 0; i < 7; i++)
        {
            changeTextViewColor(tvdays[i], arr[i]);
            // next tap on this day sets the opposite of its stored state
            allDaysFlag[i] = !arr[i];
            if (i <= 4 && arr[i] == true)
            {
                weekdayTotal++;
            }
            if (i > 4 && arr[i] == true)
            {
                weekendTotal++;
            }

            System.out.println(" weekdaytotal  -- " + weekdayTotal);
            System.out.println(" weekendtotal  -- " + weekendTotal);

            if (weekdayTotal == 5)
            {
                changeTextViewColor(tvweekdays, true);
                weekdayflag = true;
            }
            if (weekendTotal == 2)
            {
                changeTextViewColor(tvweekend, true);
                weekendflag = true;
            }
        }
    }

    /**
     * Opens the contact picker only when all three text-alert permissions are granted. Otherwise
     * it requests them, and the user has to tap the contact button again.
     */
    public void showAllContacts()
    {

        List<String> stringList = new ArrayList();

        if (checkPermissionsForTextAlert())
        {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, AlarmVariables.PICK_CONTACT_REQUEST);
        } else
        {
            System.out.println(" -- no text alert permission -- ");
            stringList.add(Manifest.permission.READ_CONTACTS);
            stringList.add(Manifest.permission.SEND_SMS);
            stringList.add(Manifest.permission.CALL_PHONE);
            ActivityCompat.requestPermissions(this, stringList.toArray(new String[stringList.size()]), AlarmVariables.REQUEST_ID_CONTACTS);
            return;

        }
    }

    /**
     * The picker opens at the alarm's stored 24-hour time and shows a 12-hour clock because the
     * last argument is false. A new alarm with no HOUR or MINUTE extra opens at 0:00.
     */
    public void showTimePickerDialog()
    {
        Calendar cal = Calendar.getInstance();
        int hour = 0;
        int minute = 0;
        hour = alarmtobestored.getCalhour();
        minute = alarmtobestored.getCalminute();

        System.out.println(TAG + " --- Current sys Time ----  " + hour + ":" + minute);

        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this,
                R.style.TimePicker,
                new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
                    {

                        System.out.println(TAG + "time in 24hr format " + selectedHour + ":" + selectedMinute);

                        FormattedTime = TimePickerAndFormatter.getinstance().getFormattedTime(selectedHour, selectedMinute);

                        System.out.println(TAG + " formatted_time " + FormattedTime);
                        String[] HourMinuteArray = TimePickerAndFormatter.getinstance().getHourMinuteFromFormattedTime(FormattedTime);
                        // Both time forms are kept in step. The 24-hour fields feed
                        // CalculateTargetTime, and the hour and minute strings with the am or pm
                        // flag are used for display.
                        alarmtobestored.setCalhour(selectedHour);
                        alarmtobestored.setCalminute(selectedMinute);
                        alarmtobestored.setHour(HourMinuteArray[0]);
                        alarmtobestored.setMinute(HourMinuteArray[1]);
                        alarmtobestored.setIsAm(TimePickerAndFormatter.getinstance().isAm(FormattedTime));
                        tvalarmtime.setText(FormattedTime);
                    }
                },
                hour,
                minute,
                false
        );

        timePickerDialog.show();
    }

    /**
     * The three buttons map to 10, 15 and 20 minutes, and any other id leaves the default of 15.
     */
    @Override
    public void soundsleeperminutes(int id)
    {
        int minutes = 15;
        switch (id)
        {
            case R.id.sound1:
                minutes = 10;
                break;
            case R.id.sound2:
                minutes = 15;
                break;
            case R.id.sound3:
                minutes = 20;
                break;
        }
        alarmtobestored.setSoundsleepminutes(minutes);
        System.out.println(" -- soundsleepminutes -- " + minutes);
    }

    /**
     * The three buttons store "e", "m" or "h", and any other id leaves "e".
     */
    @Override
    public void wordDifficulty(int id)
    {
        String difficulty = "e";
        switch (id)
        {
            case R.id.worddiffc1:
                difficulty = "e";
                break;
            case R.id.worddiffc2:
                difficulty = "m";
                break;
            case R.id.worddiffc3:
                difficulty = "h";
                break;

        }
        System.out.println(" difficulty selected -- " + difficulty);
        alarmtobestored.setWorddiffic(difficulty);
    }
}
