package tools.soft.musicalarmclock.sooperalarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import java.io.IOException;

/**
 * Plays the ringing alarm's tone, looping on the alarm stream at the alarm's volume (0-100), and
 * vibrates when the alarm asks for it. AlarmReceiver starts it and the alert screens stop it, all
 * by the action tools.soft.musicalarmclock.ALARM_ALERT. A new start replaces the sound. An alarm
 * left ringing ALARM_TIMEOUT_MINUTES is silenced, and alarm_terminated tells AlarmReceiver and the
 * alert screen.
 */
public class AlarmSoundService extends Service {

    private static final long[] VIBRATE_PATTERN = {500, 500};
    /** The same window after which AlarmReceiver treats an alarm as stale. */
    private static final int ALARM_TIMEOUT_MINUTES = 30;

    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private AlarmData mAlarm;
    private final Handler mHandler = new Handler();

    private final Runnable mKiller = new Runnable() {
        @Override
        public void run() {
            System.out.println(" -- alarm rang too long, silenced -- ");
            stop();
            Intent killed = new Intent(AlarmVariables.ALARM_KILLED);
            killed.setPackage("tools.soft.musicalarmclock");
            killed.putExtra(AlarmVariables.ALARM_INTENT_EXTRA, mAlarm);
            killed.putExtra(AlarmVariables.ALARM_KILLED_TIMEOUT, ALARM_TIMEOUT_MINUTES);
            sendBroadcast(killed);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmData alarm = intent.getParcelableExtra(AlarmVariables.ALARM_INTENT_EXTRA);
        System.out.println(" -- alarm sound service started -- " + alarm.getRingtone());
        stop();
        play(alarm);
        mAlarm = alarm;
        mHandler.postDelayed(mKiller, ALARM_TIMEOUT_MINUTES * 60 * 1000L);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        System.out.println(" -- alarm sound service stopped -- ");
        stop();
        super.onDestroy();
    }

    private void play(AlarmData alarm) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(this, Uri.parse(alarm.getRingtone()));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            float volume = alarm.getVolumelevel() / 100f;
            mMediaPlayer.setVolume(volume, volume);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            Logger.e(" -- alarm tone could not be played -- ", e);
        }

        if (alarm.getVibrate() == 1) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Repeats the pattern from index 0 until cancelled
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    private void stop() {
        mHandler.removeCallbacks(mKiller);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }
}
