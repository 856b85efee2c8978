// Replacement of the Ximalaya open SDK's Announcer (not served by any registry): the host of an
// album, read from the stub server's "announcer" object; Serializable so it fits in an Intent.
package com.ximalaya.ting.android.opensdk.model.album;

import org.json.JSONObject;

import java.io.Serializable;

public class Announcer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String nickname;

    public Announcer(JSONObject o) {
        id = o.optLong("id");
        nickname = o.isNull("nickname") ? "" : o.optString("nickname", "");
    }
}
