package tools.soft.musicalarmclock.sooperalarm;

/**
 * Posted on EventBus to stop a playing preview, or by FetchNewWord once its word is read.
 */
public class StopMusic {

    public String msg;

    StopMusic(String msg) {
        this.msg = msg;
    }
}
