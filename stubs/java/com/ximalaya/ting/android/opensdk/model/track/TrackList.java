// Replacement of the Ximalaya open SDK's TrackList (not served by any registry): one page of an
// album's sounds, read from the stub server's /xm/albums/browse answer.
package com.ximalaya.ting.android.opensdk.model.track;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TrackList {
    private final List<Track> tracks = new ArrayList<>();

    public TrackList(JSONObject o) {
        JSONArray arr = o.optJSONArray("tracks");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject t = arr.optJSONObject(i);
                if (t != null) {
                    tracks.add(new Track(t));
                }
            }
        }
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
