/*
 * Builds a RecyclerView of alarm challenge cards, one card for each mode code in an int array, and
 * maps each code to a view type. That view type chooses the layout to inflate and the widgets the
 * shared holder looks up. The adapter checks once whether the device has both a step counter and
 * an accelerometer, and that flag chooses between two walk layouts. The holder repeats the same
 * check before it wires the step arc. bindData copies the shared AlarmMode settings onto a card,
 * while onClick and the arc listener update the card at once and pass each choice to
 * ChallengeClickListener, which is where the choice leaves this class; onBindViewHolder depends on
 * onCreateViewHolder having built the holder with the same view type.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.triggertrap.seekarc.SeekArc;

import mehdi.sakout.fancybuttons.FancyButton;

import tools.soft.musicalarmclock.R;

/**
 * Every holder this adapter creates is a genericViewHolder, whatever its view type, so each cast
 * in onBindViewHolder matches what onCreateViewHolder returned.
 */
public class ChallengeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Used in the constructor to reach the sensor service, and handed to every holder for its
         * own sensor check and for the contact lookup.
         */
        public Context context;
        private SensorManager sensormanager;
        private Sensor countSensor;
        private Sensor accsensor;

        /**
         * Four entries: indexes 0 to 2 colour the level badges and index 3 colours the no-snooze
         * badge and label; all four hold the same string, so every badge gets the same colour.
         */
        private static String[] levelColours = {"#c3426e", "#c3426e", "#c3426e", "#c3426e"};

        /**
         * One settings object shared by every card; each bind reads only the part of it that
         * belongs to that card's view type.
         */
        private   AlarmMode alarmModeDetails;
        /**
         * Mode codes in display order; the array length is the item count, and the entry at a
         * position decides that card's view type.
         */
        private int[] AlarmModeTypes;

        private int[] cardColors = {R.color.lightprimarywhite, R.color.rounded_container_bg};

        /**
         * Starts true and is cleared in the constructor when either sensor is missing; nothing
         * else here changes it, so it holds for the adapter's whole life.
         */
        private boolean walksensoravaiable=true;



        private genericViewHolder.ChallengeClickListener challengeClickListener;
        /**
         * Queries the sensor service as soon as it runs, so the context passed in must already be
         * usable; getDefaultSensor returns null for a sensor the device lacks.
         */
        public ChallengeCardAdapter(AlarmMode alarmMode,genericViewHolder.ChallengeClickListener clickListener,int[] modes,Context context1){
            alarmModeDetails = alarmMode;
            this.challengeClickListener = clickListener;
            this.AlarmModeTypes=modes;
            this.context=context1;
            sensormanager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            countSensor = sensormanager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            accsensor= sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Both sensors are required, so a device that has a step counter but no accelerometer
            // still gets the unavailable walk layout.
            if(countSensor==null || accsensor==null)
            {
                walksensoravaiable=false;
            }


        }

        @Override
        public int getItemCount() {
            // The modes array must not be null; an empty array gives a list with no cards.
            return AlarmModeTypes.length;
        }

        // view types: 1 classic, 2 word of the day, 3 walk, 4 sound sleeper, 13 demo
        @Override
        public int getItemViewType(int pos)
        {
            // Each recognised mode code becomes its own view type, and any other code becomes the
            // classic type; for example, a code of 7 is not matched by any case, so it renders as
            // a classic card.
            int AlarmModeType = AlarmModeTypes[pos];

            System.out.println(" viewtype for pos "+pos+" modetype "+AlarmModeType);

            switch (AlarmModeType)
            {
                case AlarmVariables.WALK_MODE:
                    return AlarmVariables.WALK_MODE;

                case AlarmVariables.WORD_OF_THE_DAY_MODE:
                    return AlarmVariables.WORD_OF_THE_DAY_MODE;

                case AlarmVariables.SOUND_SLEEP_MODE:
                    return AlarmVariables.SOUND_SLEEP_MODE;

                case AlarmVariables.DEMO_CARD:
                    return AlarmVariables.DEMO_CARD;


                default:
                    return AlarmVariables.CLASSIC_ALARM_MODE;
            }

        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The view type decides which holder fields were looked up, so each branch below only
            // touches the widgets that its layout provided.
            int viewtype = getItemViewType(position);

            if(viewtype==AlarmVariables.CLASSIC_ALARM_MODE) {
                genericViewHolder heldView = (genericViewHolder) holder;
                heldView.bindData(alarmModeDetails, viewtype);
                // Drawable alpha runs from 0 to 255, so 220 leaves the card background about 86
                // percent opaque; the colour is applied after bindData, which only changes the
                // card's inner widgets.
                heldView.classicalarm.setBackgroundColor(Color.parseColor("#030612"));
                heldView.classicalarm.getBackground().setAlpha(220);
            }

            if(viewtype==AlarmVariables.WALK_MODE) {
                System.out.println(" -- creat view for walk -- ");
                 // The bind runs only when the sensors exist, because only then did the holder
                 // look up the step badge and the arc that bindData writes to.
                 if(walksensoravaiable) {
                     genericViewHolder heldView = (genericViewHolder) holder;
                     heldView.bindData(alarmModeDetails, viewtype);
                 }

                // The holder looks up walkalarm before its own sensor check, so this background
                // step runs for both walk layouts.
                genericViewHolder heldView = (genericViewHolder) holder;
                heldView.walkalarm.setBackgroundColor(Color.parseColor("#2D3E5E"));
                heldView.walkalarm.getBackground().setAlpha(220);
            }

            if(viewtype==AlarmVariables.WORD_OF_THE_DAY_MODE) {

                // The background is set before the bind here, unlike the other branches; the order
                // has no effect because the bind only changes the difficulty label.
                genericViewHolder heldView = (genericViewHolder) holder;
                heldView.wordoftheday.setBackgroundColor(Color.parseColor("#dde8f0"));
                heldView.wordoftheday.getBackground().setAlpha(220);
                heldView.bindData(alarmModeDetails, viewtype);
            }


            if(viewtype==AlarmVariables.SOUND_SLEEP_MODE)
            {
                genericViewHolder heldView = (genericViewHolder)holder;
                heldView.bindData(alarmModeDetails,viewtype);
                heldView.soundsleepalarm.setBackgroundColor(Color.parseColor("#030612"));
                heldView.soundsleepalarm.getBackground().setAlpha(220);
            }

            if(viewtype==AlarmVariables.DEMO_CARD)
            {
                genericViewHolder heldView = (genericViewHolder)holder;
                heldView.bindData(alarmModeDetails,viewtype);
                heldView.demoCard.setBackgroundColor(Color.parseColor("#030612"));
                heldView.demoCard.getBackground().setAlpha(220);
            }



        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each branch inflates with attachToRoot false so that RecyclerView attaches the view
            // itself; an unmatched type falls back to the classic layout, as getItemViewType does.
            System.out.println(" -- Create View type -- "+viewType);
            LayoutInflater inflater = null;
            View v = null;

            if(viewType==AlarmVariables.CLASSIC_ALARM_MODE)
            {
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.classicalarm, parent, false);
            }

            else if(viewType==AlarmVariables.WALK_MODE)
            {
                // This uses the adapter's flag, while the holder asks the sensor service again;
                // both read the same default sensors, so the layout and the wiring agree.
                if(walksensoravaiable){
                    inflater = LayoutInflater.from(parent.getContext());
                    v = inflater.inflate(R.layout.walk_mode, parent, false);
                }
                else{
                    inflater = LayoutInflater.from(parent.getContext());
                    v = inflater.inflate(R.layout.walkmodenotavailable, parent, false);
                }


            }
            else if(viewType==AlarmVariables.WORD_OF_THE_DAY_MODE) {
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.wordoftheday_mode, parent, false);

            }
            else if(viewType==AlarmVariables.SOUND_SLEEP_MODE)
            {
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.soundsleeper,parent,false);
            }
            else if(viewType==AlarmVariables.DEMO_CARD)
            {
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.demo_card,parent,false);
            }


            else
            {
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.classicalarm, parent, false);
            }



            // The view type is passed on so that the holder knows which ids exist in the inflated
            // layout.
            return new genericViewHolder(v, challengeClickListener,viewType, context);

        }



        /**
         * A single holder class serves every card kind. Only the fields for its own view type are
         * assigned and the rest stay null, and the holder acts as the click listener for its own
         * widgets.
         */
        public static class genericViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            protected CardView classicalarm;
            protected CardView walkalarm;
            protected CardView wordoftheday;

            protected CardView demoCard;

            protected CardView soundsleepalarm;



            /**
             * Receives every choice the user makes on a card; the holder updates its own labels
             * but never writes the choice back into AlarmMode.
             */
            ChallengeClickListener myclicklistener;
            private TextView stepstext;
            private TextView tostopalarmtext;
            private TextView tvwalkmodeinfo;

            protected ImageView stepcount;

            private SeekArc mSeekArc;

            protected TextView snoozeminutes;
            protected ImageView snooze1;
            protected ImageView snooze2;
            protected ImageView snooze3;
            protected ImageView snooze4;

            protected TextView wordDifficulty;
            protected ImageView difficutlyE;
            protected ImageView difficutlyM;
            protected ImageView difficutlyH;

            protected TextView sms;
            protected RadioButton radiocall;
            protected RadioButton radiosms;
            protected TextView call;
            protected TextView contact1;
            protected FancyButton contactlist;
            protected FancyButton whatsthis;
            protected TextView soundSleepMinutes;
            protected ImageView sound1;
            protected ImageView sound2;
            protected ImageView sound3;

            private Context context;

            private ColorGenerator mGenerator = ColorGenerator.DEFAULT;


            /**
             * Looks up and wires only the widgets of the layout that matches viewtype, and it
             * needs the context for the walk card's sensor check.
             */
            public genericViewHolder(View itemView,ChallengeClickListener clickListener, int viewtype, Context context1) {
                super(itemView);
                this.myclicklistener = clickListener;
                this.context=context1;

                if(viewtype==AlarmVariables.CLASSIC_ALARM_MODE){
                    classicalarm = (CardView) itemView.findViewById(R.id.classicalarm);
                    snoozeminutes = (TextView) itemView.findViewById(R.id.snoozeminutes);
                    snooze1=(ImageView)itemView.findViewById(R.id.snooze1);
                    snooze2=(ImageView)itemView.findViewById(R.id.snooze2);
                    snooze3=(ImageView)itemView.findViewById(R.id.snooze3);
                    snooze4=(ImageView)itemView.findViewById(R.id.snooze4);
                    // All four badges send their clicks to onClick, which tells them apart by view
                    // id.
                    snooze1.setOnClickListener(this);
                    snooze2.setOnClickListener(this);
                    snooze3.setOnClickListener(this);
                    snooze4.setOnClickListener(this);

                    // The badges read 2, 5 and 10 minutes, with "!" for no snoozing, matching the
                    // labels that onClick writes for snooze1 to snooze4.
                    TextDrawable twominute = TextDrawable.builder().beginConfig().bold().endConfig().buildRound("2", Color.parseColor(levelColours[0]));
                    TextDrawable fiveminute = TextDrawable.builder().beginConfig().bold().endConfig().buildRound("5", Color.parseColor(levelColours[1]));
                    TextDrawable tenminutes = TextDrawable.builder().beginConfig().bold().endConfig().buildRound("10", Color.parseColor(levelColours[2]));
                    TextDrawable Nosnoozing = TextDrawable.builder().beginConfig().bold().endConfig().buildRound("!", Color.parseColor(levelColours[3]));

                    snooze1.setImageDrawable(twominute);
                    snooze2.setImageDrawable(fiveminute);
                    snooze3.setImageDrawable(tenminutes);
                    snooze4.setImageDrawable(Nosnoozing);



                }

                else if(viewtype==AlarmVariables.WALK_MODE) {
                    // The sensors are looked up again here because the holder keeps no reference
                    // to the adapter's flag.
                    SensorManager sensor = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    Sensor countSensor = sensor.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    Sensor accsensor=sensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                    // Looked up before the sensor check so that the unavailable layout also gets
                    // its card background in onBindViewHolder.
                    walkalarm = (CardView) itemView.findViewById(R.id.walkalarm);

                    if (countSensor != null && accsensor != null)
                    {
                        walkalarm = (CardView) itemView.findViewById(R.id.walkalarm);

                        stepcount = (ImageView) itemView.findViewById(R.id.stepcount);

                        mSeekArc = (SeekArc) itemView.findViewById(R.id.seekarc);
                        // Starts the arc at the 15-step floor that the listener enforces; bindData
                        // later moves it to the stored step count.
                        mSeekArc.setProgress(15);
                        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                            @Override
                            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

                                // Any value under 15 is raised to 15 before it is reported. For
                                // example, dragging to 8 reports 15 and the badge shows 15, while
                                // the arc itself stays at 8. The arc's view id is sent so that the
                                // host can tell this from a badge click.
                                System.out.println(" -- progress -- "+progress);

                                // at least 15 steps
                                if(progress<15)
                                {
                                    progress=15;
                                }
                                myclicklistener.onItemClicked(progress,mSeekArc.getId());
                                TextDrawable set_text = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(String.valueOf(progress), Color.parseColor("#0288D1"));
                                stepcount.setImageDrawable(set_text);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekArc seekArc) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekArc seekArc) {

                            }
                        });

                    }

                }
                else  if(viewtype==AlarmVariables.WORD_OF_THE_DAY_MODE){

                    wordoftheday = (CardView) itemView.findViewById(R.id.wordoftheday);
                    wordDifficulty = (TextView) itemView.findViewById(R.id.worddifficutly);
                    difficutlyE = (ImageView) itemView.findViewById(R.id.worddiffc1);
                    difficutlyM = (ImageView) itemView.findViewById(R.id.worddiffc2);
                    difficutlyH = (ImageView) itemView.findViewById(R.id.worddiffc3);
                    // The E, M and H badges are the three difficulty choices, and onClick maps
                    // each of them to its label.
                    TextDrawable easy_level = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(" E ", Color.parseColor(levelColours[0]));
                    TextDrawable medium_lvl = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(" M ", Color.parseColor(levelColours[1]));
                    TextDrawable hard_lvl = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(" H ", Color.parseColor(levelColours[2]));

                    difficutlyE.setImageDrawable(easy_level);
                    difficutlyM.setImageDrawable(medium_lvl);
                    difficutlyH.setImageDrawable(hard_lvl);

                    difficutlyE.setOnClickListener(this);
                    difficutlyM.setOnClickListener(this);
                    difficutlyH.setOnClickListener(this);
                }

                else if(viewtype==AlarmVariables.DEMO_CARD)
                {
                    // The demo card has no controls, so only its container is looked up, for its
                    // background.
                    demoCard = (CardView)itemView.findViewById(R.id.democard);
                }
                else if(viewtype==AlarmVariables.SOUND_SLEEP_MODE)
                {
                    // In the sound sleep layout the sms and call text views take the clicks, while
                    // the radio buttons only show state that the code sets.
                    soundsleepalarm = (CardView) itemView.findViewById(R.id.soundsleepalarm);
                    sms = (TextView) itemView.findViewById(R.id.sms);
                    radiocall = (RadioButton) itemView.findViewById(R.id.radiocall);
                    radiosms = (RadioButton) itemView.findViewById(R.id.radiosms);
                    call = (TextView) itemView.findViewById(R.id.call);
                    contact1 = (TextView) itemView.findViewById(R.id.contact);
                    contactlist = (FancyButton) itemView.findViewById(R.id.contactlistbutton);
                    whatsthis = (FancyButton) itemView.findViewById(R.id.whatsthisbutton);
                    soundSleepMinutes = (TextView) itemView.findViewById(R.id.soundsleepminutes);
                    sound1 = (ImageView) itemView.findViewById(R.id.sound1);
                    sound2 = (ImageView) itemView.findViewById(R.id.sound2);
                    sound3 = (ImageView) itemView.findViewById(R.id.sound3);

                    // The badges read 10, 15 and 20 minutes, matching the labels that onClick
                    // writes for sound1 to sound3.
                    TextDrawable tenminutes = TextDrawable.builder().beginConfig().bold().endConfig().buildRound("10", Color.parseColor(levelColours[0]));
                    TextDrawable fifteenminutes = TextDrawable.builder().beginConfig().bold().endConfig().buildRound("15", Color.parseColor(levelColours[1]));
                    TextDrawable twentyminutes = TextDrawable.builder().beginConfig().bold().endConfig().buildRound("20", Color.parseColor(levelColours[2]));

                    sound1.setImageDrawable(tenminutes);
                    sound2.setImageDrawable(fifteenminutes);
                    sound3.setImageDrawable(twentyminutes);

                    sms.setOnClickListener(this);
                    call.setOnClickListener(this);
                    contactlist.setOnClickListener(this);
                    whatsthis.setOnClickListener(this);
                    sound1.setOnClickListener(this);
                    sound2.setOnClickListener(this);
                    sound3.setOnClickListener(this);
                }

            }


            /**
             * Every callback passes a view id, so the host must compare it with the R.id values to
             * know which control was used.
             */
            public interface ChallengeClickListener {

                /**
                 * Two card kinds call this: the walk arc sends (clamped step count, arc id), and
                 * classic clicks send (adapter position, clicked view id).
                 */
                public void onItemClicked(int progress, int idclicked);

                public void wordDifficulty(int id);

                public void contactEvent(int id);

                /**
                 * The mode is 'y' when the option is switched on and 'n' when it is switched off.
                 */
                public void contactModeClicked(int id, char mode);

                /**
                 * Receives the id of the sound badge that was clicked; the host turns that id into
                 * a minute value.
                 */
                public void soundsleeperminutes(int id);

            }

            /**
             * The viewtype passed must be the one the holder was built with, or the branch will
             * reach fields that were never looked up.
             */
            public void bindData(AlarmMode basicDetails, int viewtype) {

                if(viewtype==AlarmVariables.CLASSIC_ALARM_MODE)
                {

                    // Zero means snoozing is off; any other value is shown as a number, so 5 gives
                    // the text " 5 Minutes ".
                    if(basicDetails.getSnoozeMinutes()==0)
                    {
                        snoozeminutes.setText(" No Snoozing ");
                        snoozeminutes.setTextColor(Color.parseColor(levelColours[3]));
                    }
                    else
                    {
                        snoozeminutes.setText(" " + basicDetails.getSnoozeMinutes() + " Minutes ");

                        String snoozeColour;
                        switch (basicDetails.getSnoozeMinutes()) {

                            case 2:
                                snoozeColour = levelColours[0];
                                break;
                            case 5:
                                snoozeColour = levelColours[1];
                                break;
                            case 10:
                                snoozeColour = levelColours[2];
                                break;

                        }

                        snoozeminutes.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                }


                if(viewtype==AlarmVariables.WALK_MODE) {
                    System.out.println(" -- walk mode binding -- ");

                    // The step count goes to a string for the badge and is parsed back to an int
                    // for the arc; for example, 40 shows "40" on the badge and sets the arc to 40.
                    // A stored value under 15 is shown as it is, because the floor only applies
                    // inside the listener.
                    String stepsstr = String.valueOf(basicDetails.getWalksteps());
                    TextDrawable set_text = TextDrawable.builder().beginConfig().bold().endConfig().buildRound(stepsstr, Color.parseColor("#0288D1"));
                    stepcount.setImageDrawable(set_text);
                    mSeekArc.setProgress(Integer.parseInt(stepsstr));
                }

                if(viewtype==AlarmVariables.WORD_OF_THE_DAY_MODE) {

                    System.out.println(" -- bind view for word alert -- ");
                    // The stored difficulty must not be null; "e", "m" and "h" match in either
                    // case, and any other value leaves the label text as the layout set it.
                    String wordDiffchoosed = basicDetails.getWordDiff();


                    if (wordDiffchoosed.equalsIgnoreCase("e")) {
                        System.out.println(" -- in easy -- ");
                        wordDifficulty.setText(" EASY ");
                        wordDifficulty.setTextColor(Color.parseColor(levelColours[0]));



                    } else if (wordDiffchoosed.equalsIgnoreCase("m")) {
                        wordDifficulty.setText(" MEDIUM ");
                        wordDifficulty.setTextColor(Color.parseColor(levelColours[0]));


                    } else if (wordDiffchoosed.equalsIgnoreCase("h")) {
                        wordDifficulty.setText(" HARD ");
                        wordDifficulty.setTextColor(Color.parseColor(levelColours[0]));


                    }
                    wordDifficulty.setTextColor(Color.parseColor(levelColours[1]));

                }

                if(viewtype==AlarmVariables.SOUND_SLEEP_MODE) {

                    // The text is built directly from the stored value, so 15 shows as " 15
                    // Minutes ".
                    soundSleepMinutes.setText(" " + String.valueOf(basicDetails.getSoundsleepminutes()) + " Minutes ");

                    String soundColour;
                    switch (basicDetails.getSoundsleepminutes()) {

                        case 15:
                            soundColour = levelColours[0];
                            break;
                        case 20:
                            soundColour = levelColours[1];
                            break;
                        case 30:
                            soundColour = levelColours[2];
                            break;

                    }

                    soundSleepMinutes.setTextColor(Color.parseColor("#FFFFFF"));

                    System.out.println(" contactmodestring " + basicDetails.getSmscallwhatsapp());
                    // The string is indexed at AlarmVariables.SMS and AlarmVariables.CALL, so it
                    // must be long enough for both; only a 'y' changes the views, and any other
                    // character leaves the layout's default look.
                    String contactmodes = basicDetails.getSmscallwhatsapp();
                    System.out.println(" contactmodestring " + contactmodes);

                    // first char: sms, second char: call
                    if (contactmodes.charAt(AlarmVariables.SMS) == 'y') {
                        // A 'y' mode gets white bold text, the same look that onClick reads as the
                        // current state and turns into 'n' on the next click.
                        sms.setTextColor(Color.parseColor("#FFFFFF"));
                        radiosms.setChecked(false);
                        sms.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    if (contactmodes.charAt(AlarmVariables.CALL) == 'y') {
                        call.setTextColor(Color.parseColor("#FFFFFF"));
                        radiocall.setChecked(false);
                        call.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    // The stored contact URI is queried through the content resolver and the first
                    // row's display_name is shown; if no row comes back the contact text stays
                    // unchanged, and the cursor is closed either way.
                    if (basicDetails.getContactUri() != null) {
                        Cursor cursor = context.getContentResolver().query(Uri.parse(basicDetails.getContactUri()), null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                contact1.setText(cursor.getString(cursor.getColumnIndex("display_name")));
                            }
                            cursor.close();
                        }
                    }
                }


            }


            @Override
            public void onClick(View v) {
                // ViewHolder.getItemViewType returns the type the holder was created for, so each
                // block below only compares against widgets that were looked up for that type.
                int id = v.getId();


                if(getItemViewType()==AlarmVariables.WORD_OF_THE_DAY_MODE)
                {

                    // Each difficulty badge updates the label at once and passes its own view id
                    // on, leaving the host to store the level.
                    if(id==difficutlyE.getId())
                    {
                        System.out.println(" easy ");
                        wordDifficulty.setText(" EASY ");
                        wordDifficulty.setTextColor(Color.parseColor(levelColours[1]));
                        myclicklistener.wordDifficulty(id);
                    }

                    if(id==difficutlyM.getId())
                    {
                        System.out.println(" medium ");
                        wordDifficulty.setText(" MEDIUM ");
                        wordDifficulty.setTextColor(Color.parseColor(levelColours[1]));
                        myclicklistener.wordDifficulty(id);


                    }

                    if(id==difficutlyH.getId())
                    {
                        System.out.println(" hard ");
                        wordDifficulty.setText(" HARD ");
                        wordDifficulty.setTextColor(Color.parseColor(levelColours[1]));
                        myclicklistener.wordDifficulty(id);

                    }

                }

                if(getItemViewType()==AlarmVariables.SOUND_SLEEP_MODE)
                {
                    // Both buttons go to contactEvent, so the host has to use the id to tell
                    // showing contacts apart from showing the explanation.
                    if(id==contactlist.getId())
                    {
                        System.out.println(" -- show contacts -- ");
                        myclicklistener.contactEvent(id);
                    }

                    if(id==whatsthis.getId())
                    {
                        System.out.println(" -- whats the sound sleeper mode -- ");
                        myclicklistener.contactEvent(id);
                    }

                    // white text means the mode is off; clicking toggles it
                    if(id==sms.getId())
                    {
                        char smsmode;
                        // The text colour is the only record of the toggle state. White text turns
                        // into the other colour with the radio checked and normal weight, and
                        // reports 'n'. Any other colour turns back to white bold and reports 'y'.
                        // The test is an exact int match on the parsed colour.
                        if(sms.getCurrentTextColor()==Color.parseColor("#FFFFFF"))
                        {
                            sms.setTextColor(Color.parseColor("#c3426e"));
                            radiosms.setChecked(true);
                            sms.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            smsmode = 'n';
                        }
                        else
                        {
                            sms.setTextColor(Color.parseColor("#FFFFFF"));
                            radiosms.setChecked(false);
                            sms.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            smsmode = 'y';
                        }
                        myclicklistener.contactModeClicked(id, smsmode);
                    }

                    if(id==call.getId())
                    {
                        // The mode starts at 'n' and becomes 'y' only on the branch that switches
                        // the option back to white.
                        char callmode = 'n';
                        if(call.getCurrentTextColor()==Color.parseColor("#FFFFFF"))
                        {
                            call.setTextColor(Color.parseColor("#c3426e"));
                            radiocall.setChecked(true);
                            call.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                        else
                        {
                            call.setTextColor(Color.parseColor("#FFFFFF"));
                            radiocall.setChecked(false);
                            call.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            callmode = 'y';
                        }
                        myclicklistener.contactModeClicked(id, callmode);
                    }

                    // Each badge sets the minutes label locally and passes only its view id, so
                    // the host decides which minute value to store.
                    if(id==sound1.getId())
                    {
                        soundSleepMinutes.setText(" 10 Minutes ");
                        soundSleepMinutes.setTextColor(Color.parseColor("#FFFFFF"));
                        myclicklistener.soundsleeperminutes(id);
                    }
                    if(id==sound2.getId())
                    {
                        soundSleepMinutes.setText(" 15 Minutes ");
                        soundSleepMinutes.setTextColor(Color.parseColor("#FFFFFF"));
                        myclicklistener.soundsleeperminutes(id);
                    }
                    if(id==sound3.getId())
                    {
                        soundSleepMinutes.setText(" 20 Minutes ");
                        soundSleepMinutes.setTextColor(Color.parseColor("#FFFFFF"));
                        myclicklistener.soundsleeperminutes(id);
                    }
                }

                if(getItemViewType()==AlarmVariables.CLASSIC_ALARM_MODE)
                {
                    // Every click on a classic card is passed on before the label is updated,
                    // including clicks on widgets other than the snooze badges. getAdapterPosition
                    // can return RecyclerView.NO_POSITION while the item is being removed or
                    // moved.
                    myclicklistener.onItemClicked(getAdapterPosition(), id);

                    if(id==snooze1.getId())
                    {
                        snoozeminutes.setText(" 2 Minutes ");
                        snoozeminutes.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if(id==snooze2.getId())
                    {
                        snoozeminutes.setText(" 5 Minutes ");
                        snoozeminutes.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if(id==snooze3.getId())
                    {
                        snoozeminutes.setText(" 10 Minutes ");
                        snoozeminutes.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if(id==snooze4.getId())
                    {
                        // The fourth badge means no snoozing; it writes the same label that
                        // bindData shows for a stored value of zero.
                        snoozeminutes.setText(" No Snoozing ");
                        snoozeminutes.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }



            }

        }



        }
