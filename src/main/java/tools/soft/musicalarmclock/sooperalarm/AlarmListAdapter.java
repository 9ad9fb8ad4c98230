/*
 * Backs a RecyclerView list of alarms: it binds each AlarmData in the list passed in to a row
 * inflated from the timelist layout, and it passes row taps and switch taps to a ClickListener.
 * Deletion is staged. addToUndoList records an alarm with its position before the row is removed,
 * UndoDelete puts the most recent entry back, and getToDeleteAlarmIdList drains every staged entry
 * into ids for permanent removal. Outside updates find a row by alarm id. The time-left text is
 * recomputed for a row whenever it binds, and for every row by updateUIevery60s.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tools.soft.musicalarmclock.R;

/*
  Adapter for the alarm list -- each item inflates its layout from timelist.xml
 */

public class AlarmListAdapter extends SelectableAdapter<AlarmListAdapter.timeViewHolder> {

    private List<AlarmData> alarmDataList; // the main list of alarms
    /**
     * Used as a stack of pairs, each an alarm and the index it had when it was staged, and the
     * last entry is restored first. The index is the one from staging time, and UndoDelete inserts
     * at that index in the list as it stands then.
     */
    private List<AbstractMap.SimpleEntry<AlarmData, Integer>> undoList = new ArrayList<AbstractMap.SimpleEntry<AlarmData, Integer>>();
    private timeViewHolder.ClickListener clickListener;
    private static final String TAG = "AlarmListAdapter";


    /**
     * The list is held by reference, so changes made through this adapter appear in the caller's
     * list and the other way round.
     */
    public AlarmListAdapter(List<AlarmData> alarmDataList, timeViewHolder.ClickListener clickListener) {
        this.alarmDataList = alarmDataList;
        this.clickListener = clickListener;
    }

    // removes consecutive elements, given starting pos & count
    private void removeRange(int positionStart, int itemCount) {
        // Removing at the same index itemCount times works because each removal shifts the later
        // elements left; with start 2 and count 3, the original indexes 2, 3 and 4 go.
        for (int i = 0; i < itemCount; ++i) {
            alarmDataList.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void UndoDelete() {

        // This is -1 when nothing is staged, but it is only used after the emptiness check.
        int position = undoList.size() - 1; // position of undo delete

        if (!isUndoListEmpty()) {

            final AbstractMap.SimpleEntry<AlarmData, Integer> entry = undoList.remove(position);
            final int itemPosition = entry.getValue();

            // Reinserting at the saved index moves the current occupant and every later item down
            // by one.
            alarmDataList.add(itemPosition, entry.getKey());

            // to notify adapter for insertion of data in list
            notifyItemInserted(itemPosition);
        }
    }

    // Add a new alarm to the last of list
    public void addToAlarmListInTheEnd(AlarmData alarmData) {
        alarmDataList.add(alarmData);
        notifyItemInserted(alarmDataList.size() - 1);
    }

    public void addToUndoList(int position) {
        // Must run before the row is removed, because it reads the alarm still at that position.
        undoList.add(new AbstractMap.SimpleEntry<AlarmData, Integer>(alarmDataList.get(position), position));
    }

    // update the enabled state of an alarm in the list
    public void alarmModified(final int position, int isEnabledMain) {
        System.out.println(TAG + " Alarm Updated --");

        // Only the in-memory object changes; nothing here writes to the database or reschedules an
        // alarm.
        alarmDataList.get(position).setIsEnabled(isEnabledMain); // update enabled state in list
        System.out.println(" modified NADIA -- time left " + alarmDataList.get(position).getTimeLeft());

        notifyItemChanged(position);
        System.out.println(" -- isEnabeledField -- " + alarmDataList.get(position).getTimeLeft());
    }

    // replace a modified alarm
    public void alarmModified(final int position, AlarmData alarmData) {

        System.out.println(TAG + " Alarm Updated --");

        // Removing and then inserting at the same index replaces the element and leaves the list
        // size unchanged.
        alarmDataList.remove(position);
        alarmDataList.add(position, alarmData);
        notifyItemChanged(position);
        // Time left is recomputed for the new data before the second change notice, so the row
        // shows the fresh value.
        calculateTimeleft(position);
        notifyItemChanged(position);
        System.out.println(" -- isEnabeledField -- " + alarmDataList.get(position).getIsEnabled());
    }

    // Calculate the time-left string
    public void calculateTimeleft(int position) {
        String timeleft = null;
        final AlarmData a = alarmDataList.get(position); // get the alarm object of data to be bound
        // get time remaining and set
        System.out.println(TAG + " -- in calculate time left -- " + position);
        System.out.println(TAG + " -- isEnabled -- " + alarmDataList.get(position).getIsEnabled());

        // Only an enabled alarm gets a countdown, built from its stored hour and minute. A
        // disabled one gets a single space, so the text view never holds null.
        if (a.getIsEnabled() == 1) {
            timeleft = TimePickerAndFormatter.getinstance().getTimeLeftForAlarm(a.getCalhour(), a.getCalminute()) + " left";
            System.out.println(" -- Nadia Enabeled --  " + timeleft);
        } else {
            timeleft = " ";
            System.out.println(" -- Nadia Disabeled  --  " + timeleft);

        }

        alarmDataList.get(position).setTimeLeft(timeleft);
        System.out.println(TAG + " -- timeleft -- " + alarmDataList.get(position).getTimeLeft());

    }

    public AlarmData getAlarmFromAlarmList(int position) {
        return alarmDataList.get(position);
    }

    /**
     * Linear scan on ids where the first match wins, so if ids repeat, the lowest position is
     * returned.
     */
    public int getAlarmPositoninAdapter(long alamID)
    {
        // Returns -1 when no item has the id; callers then change no row.
        for (int pos = 0; pos < alarmDataList.size(); pos++) { // Go through adapter items and
            // get data of item at position.
            if (alamID == alarmDataList.get(pos).getId()) {

                return pos;

            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return alarmDataList.size();
    }

    public List<Long> getToDeleteAlarmIdList() {

        final List<Long> result = new ArrayList<Long>();

        // Drains the stack from its end, so ids come out newest first. Afterwards UndoDelete has
        // nothing to restore, and an empty stack gives an empty list.
        while (!isUndoListEmpty()) {

            final long id = undoList.remove(undoList.size() - 1).getKey().getId();
            System.out.println(TAG + " -- id " + id);

            result.add(id);

        }
        return result;
    }


    public boolean isUndoListEmpty() {
        return undoList.size() == 0 ? true : false;
    }


    public void notifyAdapter(long _alarmid) {

        System.out.println(" -- notifying adapter of change -- ");

        int position = getAlarmPositoninAdapter(_alarmid);
        if (position != -1)
            notifyItemChanged(position);
    }


    @Override
    public void onBindViewHolder(final timeViewHolder holder, int position) {

        System.out.println(" -- in bind view --");

        final AlarmData alarmDataObject = alarmDataList.get(position); // get the alarm object of data to be bound

        // make my time from hours and minutes
        final String alarmTime_TO_displayInMainAlarmList = alarmDataObject.getHour()+":"+alarmDataObject.getMinute();

        System.out.println(TAG + "hour --"+alarmDataObject.getHour());
        System.out.println(TAG +" minute --"+alarmDataObject.getMinute());
        System.out.println(TAG+" Time in Adapter --"+alarmTime_TO_displayInMainAlarmList);

        // Only the value 1 shows am; any other value shows pm.
        final String amOrPm = alarmDataObject.getIsAm() == 1 ? "am" : "pm";

        holder.vtime.setText(alarmTime_TO_displayInMainAlarmList); // main time displayed on the alarmList
        holder.vtime.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD); // make bold
        holder.vampm.setText(amOrPm);

        holder.tvRepeatingDays.setText(alarmDataObject.getRepeatingDaysMap().convertToString(false));
        holder.tvalarmlabelonlist.setText(alarmDataObject.getName() != null ? trimName(alarmDataObject.getName()) : " ");
        System.out.println(" name nadia -- "+alarmDataObject.getName());

        if (alarmDataObject.getIsEnabled() == 1)
        {
            holder.fbutton.setImageResource(R.drawable.switchon);
            System.out.println(" in bind view time left  -- " + alarmDataObject.getTimeLeft());

        }
        // An enabled value other than 1 or 0 sets neither image, so the row keeps whatever image
        // its reused view last showed.
        if (alarmDataObject.getIsEnabled() == 0) {
            holder.fbutton.setImageResource(R.drawable.swichoff);

        }

        // Time left
        calculateTimeleft(position);
        // calculateTimeleft has just written into this same object, so this reads the newly
        // computed text.
        holder.tvTimeLeft.setText(alarmDataObject.getTimeLeft());


    }

    @Override
    public timeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while parent
        // still supplies the layout parameters.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timelist, parent, false);
        return new timeViewHolder(itemView, clickListener);
    }

    public void removeItem(int position) {
        alarmDataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * For deleting multiple items -- Undo action list implemented
     *
     * @param positions positions of the items to remove
     */

    public void removeItems(List<Integer> positions) {
        // Sorting in descending order means each removal leaves the smaller positions, still
        // pending, pointing at the right items. The caller's list is sorted in place and ends up
        // empty.
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });

        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                // Counts how many following positions each sit one below the previous. For
                // [5,4,3,1] the run 5,4,3 gives count 3 and removeRange(3,3); then 1 is removed on
                // its own.
                int count = 1; // number of consecutive positions

                // count the run of consecutive positions
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // The last position counted is the lowest in the run, so removal starts there.
                    removeRange(positions.get(count - 1), count);
                }

                // Drops the positions just handled from the front of the sorted list.
                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }


    /**
     * Only the local copy is switched off; an unknown id is ignored.
     */
    public void setOffAlarm(long _alarmid) {
        int position = getAlarmPositoninAdapter(_alarmid);
        if (position == -1)
            return;

        alarmDataList.get(position).setIsEnabled(0);

        notifyItemChanged(position);
    }


    public String trimName(String name)
    {
        // Keeps at most 15 characters. A 20-character name becomes its first 15 followed by " . .
        // .", and a name of 15 or fewer stays whole.
        String mylabel=name.substring(0, name.length() > 15?15:name.length());

        if(name.length() > 15){
            mylabel= mylabel + " . . .";
        }
        System.out.println(" nadia -- "+mylabel);

        return mylabel;
    }

    public void updateTimeLeftForAlarmId(long id, final String result) {

        int position = getAlarmPositoninAdapter(id); // Position of item with this id
        if (position == -1)
            return;
        // This text holds only until the row binds again, because onBindViewHolder recomputes it
        // through calculateTimeleft.
        alarmDataList.get(position).setTimeLeft(result);
        notifyItemChanged(position);
    }


    public void updateUIevery60s() {

        System.out.println(TAG + " updateUiEvery60s ");
        if (alarmDataList.size() != 0) // if there r alarms
        {
            System.out.println(" - alarmlistSize - " + alarmDataList.size());

            // Each notifyItemChanged rebinds the row, and binding recomputes time left again.
            for (int pos = 0; pos < alarmDataList.size(); pos++) // for every alarm calculate time left
            {
                calculateTimeleft(pos);
                notifyItemChanged(pos); // change the alarms time left
            }
        }
    }


    /**
     * Holds the views of one row; taps on the row layout and on the switch image both go to
     * onClick.
     */
    public static class timeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        protected TextView vtime;
        protected TextView vampm;
        protected LinearLayout lltimelist;
        protected TextView tvTimeLeft;
        protected TextView tvRepeatingDays;
        protected TextView tvalarmlabelonlist;
        ClickListener mylistener;


        private ImageView fbutton;

        public timeViewHolder(final View itemView, final ClickListener listener) {
            super(itemView);

            this.mylistener = listener;
            this.vtime = (TextView) itemView.findViewById(R.id.timedisplay12);
            this.vampm = (TextView) itemView.findViewById(R.id.ampm);
            fbutton = (ImageView) itemView.findViewById(R.id.alarmenable);

            this.lltimelist = (LinearLayout) itemView.findViewById(R.id.timelistLinearLayout);

            this.tvTimeLeft = (TextView) itemView.findViewById(R.id.tvtimeLeft);
            this.tvRepeatingDays = (TextView) itemView.findViewById(R.id.tvrepeatingDays);

            lltimelist.setOnClickListener(this);

            this.tvalarmlabelonlist = (TextView)itemView.findViewById(R.id.labelonlist);

            fbutton.setOnClickListener(this);


        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            System.out.println(" -- alarm Switch Checked -- ");

            if (buttonView.isChecked()) {
                System.out.println(" -- Switch Checked true so Enable alarm-- ");

                mylistener.AlarmSwitchToggled(true, getAdapterPosition());
            } else {
                System.out.println(" -- Switch Checked false so Disable alarm-- ");

                mylistener.AlarmSwitchToggled(false, getAdapterPosition());
            }
        }

        // item click and switch click handling
        @Override
        public void onClick(View v) {

            final int i = v.getId();
            switch (i) {

                case R.id.timelistLinearLayout:

                    if (mylistener != null) {

                        System.out.println(TAG + " -- item " + getAdapterPosition() + "  clicked --");
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item left
                        // the adapter before layout ran.
                        mylistener.onItemClicked(getAdapterPosition(), R.id.timelistLinearLayout);

                    }
                    break;

                case R.id.alarmenable:

                    System.out.println(" -- alarm Switch Clicked -- ");
                    System.out.println(" --  turn off -- ");

                    // A tap on the image always asks to turn the alarm off, whatever its current
                    // state.
                    mylistener.AlarmSwitchToggled(false, getAdapterPosition());
                    break;

            }
        }

        /**
         * Implemented by the screen that shows the list; each position it receives is an adapter
         * position.
         */
        public interface ClickListener {
            void onItemClicked(int position, int id);

            void AlarmSwitchToggled(boolean AlarmEnabeled, int position);

        }
    }


}
