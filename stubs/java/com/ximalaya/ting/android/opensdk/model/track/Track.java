// Replacement of the Ximalaya open SDK's Track (not served by any registry): one sound of an
// album, read from the stub server's JSON; the player streams its play_url_32.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import org.json.JSONObject;

public class Track extends PlayableModel {
    private final String trackTitle;
    private final String trackIntro;
    private final String coverUrlSmall;
    private final String coverUrlLarge;
    private final long playCount;
    /** Seconds. */
    private final int duration;
    /** Milliseconds since the epoch. */
    private final long createdAt;
    private final String playUrl32;

    public Track(JSONObject o) {
        dataId = o.optLong("id");
        trackTitle = text(o, "track_title");
        trackIntro = text(o, "track_intro");
        coverUrlSmall = text(o, "cover_url_small");
        coverUrlLarge = text(o, "cover_url_large");
        playCount = o.optLong("play_count");
        duration = o.optInt("duration");
        createdAt = o.optLong("created_at");
        playUrl32 = text(o, "play_url_32");
    }

    private static String text(JSONObject o, String key) {
        // A missing or JSON-null key yields an empty string, so the text getters here never return
        // null, whereas an unset field of the SDK's Track model stays null.
        return o.isNull(key) ? "" : o.optString(key, "");
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    @Override
    public String toString() {
        return "Track{id=" + dataId + ", title=" + trackTitle + "}";
    }
}
