package tools.soft.musicalarmclock.sooperalarm;

import android.net.Uri;

/**
 * One alarm tone of the ringtone list: a stored row or a system alarm tone.
 */
public class RingtoneData {

    private long id;
    private String name;
    private Uri uri;
    private boolean isSelected;

    RingtoneData() {
    }

    /**
     * isSelected is 1 for the tone marked selected.
     */
    RingtoneData(long id, String name, Uri uri, int isSelected) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.isSelected = (isSelected == 1);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean getisSelected() {
        return isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
