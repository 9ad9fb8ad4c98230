/*
 * Holds one alarm's mode settings as mutable fields that start at fixed defaults and are read and
 * written through getters and setters that do no checks.
 */
package tools.soft.musicalarmclock.sooperalarm;

/*
Per-alarm mode settings
 */

public class AlarmMode {

    /**
     * Stays null until set, so callers reading it must handle null.
     */
    private String contactUri=null ;
    private String smscallwhatsapp="yny";
    private String wordDiff="e";
    private int walksteps=20;
    private int SnoozeMinutes=2;
    private int soundsleepminutes=15;

     /**
      * Package-private, so only classes in this package create instances, and every field starts
      * at its default.
      */
     AlarmMode()
    {}

    public String getContactUri() {
        return contactUri;
    }

    public String getSmscallwhatsapp() {
        return smscallwhatsapp;
    }

    public int getSnoozeMinutes() {
        return SnoozeMinutes;

    }

    public int getSoundsleepminutes() {
        return soundsleepminutes;
    }

    public int getWalksteps() {
        return walksteps;
    }

    public String getWordDiff() {
        return wordDiff;
    }

    public void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    public void setSmscallwhatsapp(String smscallwhatsapp) {
        this.smscallwhatsapp = smscallwhatsapp;
    }

    public void setSnoozeMinutes(int snoozeMinutes) {
        SnoozeMinutes = snoozeMinutes;
    }

    public void setSoundsleepminutes(int soundsleepminutes) {
        this.soundsleepminutes = soundsleepminutes;
    }

    public void setWalksteps(int walksteps) {
        this.walksteps = walksteps;
    }

    public void setWordDiff(String wordDiff) {
            this.wordDiff = wordDiff;
        }

}
