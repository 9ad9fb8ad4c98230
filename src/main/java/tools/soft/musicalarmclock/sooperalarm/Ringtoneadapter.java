/*
 * Shows the ringtone list in a RecyclerView, one tappable TextView row per RingtoneData. The
 * adapter keeps the caller's list by reference, so the caller edits that list and then notifies.
 * Selection lives in each item's flag: clearing every flag with unselectAllRingtones and setting
 * one is how a single row gets highlighted. The view holder does not handle taps itself; it posts
 * the position on the default EventBus for whoever listens.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tools.soft.musicalarmclock.R;

/**
 * Adapter for the ringtone list -- each row shows a tone's name, marked when it is selected. A tap
 * posts a RingToneEvent with the row's position.
 */
public class Ringtoneadapter extends RecyclerView.Adapter<Ringtoneadapter.ringtoneViewHolder> {

    private List<RingtoneData> ringtoneList;

    public Ringtoneadapter(List<RingtoneData> ringtoneList) {
        this.ringtoneList = ringtoneList;
    }

    /**
     * Position of the first tone with this name, or -99 when there is none.
     */
    public int checkIfRingtoneIsPresent(String name) {
        // Linear scan by exact name, so duplicate names resolve to the lowest position. For
        // example, "Calm Dawn" in [Bright Morning, Calm Dawn] gives 1.
        for (int pos = 0; pos < ringtoneList.size(); pos++) {
            if (ringtoneList.get(pos).getName().equals(name)) {
                return pos;
            }
        }
        return -99;
    }

    public void unselectAllRingtones() {
        for (RingtoneData ringtoneData : ringtoneList) {
            ringtoneData.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ringtoneList.size();
    }

    @Override
    public void onBindViewHolder(ringtoneViewHolder holder, int position) {
        RingtoneData ringtoneData = ringtoneList.get(position);
        holder.name.setText(ringtoneData.getName());
        // Unselected rows are set transparent explicitly, since a recycled view would otherwise
        // keep an earlier row's highlight.
        holder.name.setBackgroundColor(ringtoneData.getisSelected() ? Color.parseColor("#C3426E") : Color.TRANSPARENT);
    }

    @Override
    public ringtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_row, parent, false);
        return new ringtoneViewHolder(itemView);
    }

    public static class ringtoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView name;

        public ringtoneViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows rows inserted above. RecyclerView
            // gives NO_POSITION (-1) while the row is being removed or a layout is pending.
            EventBus.getDefault().post(new RingToneEvent(getAdapterPosition()));
        }
    }
}
