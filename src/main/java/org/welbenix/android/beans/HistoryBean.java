/*
 * Serializable so that history lists can be written to disk and read on the next start; the tests
 * check that lastPosition and duration survive a restart.
 */
package org.welbenix.android.beans;

import java.io.Serializable;
import java.util.Date;

import org.welbenix.android.AppState.PlaybackType;

/** One entry of what was watched. */
public class HistoryBean implements Serializable {
    /**
     * A fixed id keeps entries stored on disk readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    public int chid;
    public String subId;
    public String name;
    public String subTitle;
    public Date date;
    public PlaybackType type;
    public String address;
    /**
     * Milliseconds, as is duration; the history list shows 60000 of 600000 as "01:00 / 10:00".
     */
    public int lastPosition;
    public int duration;
}
