// Replacement of the Ximalaya open SDK's Album (not served by any registry): one album of a search
// result, read from the stub server's JSON.
package com.ximalaya.ting.android.opensdk.model.album;

import org.json.JSONObject;

public class Album {
    private final long id;
    private final String albumTitle;
    private final String albumIntro;
    private final String coverUrlLarge;
    private final long playCount;
    private final long includeTrackCount;
    private final Announcer announcer;

    public Album(JSONObject o) {
        id = o.optLong("id");
        albumTitle = text(o, "album_title");
        albumIntro = text(o, "album_intro");
        coverUrlLarge = text(o, "cover_url_large");
        playCount = o.optLong("play_count");
        includeTrackCount = o.optLong("include_track_count");
        JSONObject a = o.optJSONObject("announcer");
        announcer = a == null ? null : new Announcer(a);
    }

    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key, "");
    }

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }
}
