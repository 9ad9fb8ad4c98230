package tools.soft.musicalarmclock.sooperalarm;

/**
 * Posted on EventBus when a row of the ringtone list is tapped.
 */
public class RingToneEvent {

    private int position;

    RingToneEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
