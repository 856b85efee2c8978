// Replacement of the Ximalaya open SDK's SearchAlbumList (not served by any registry): one page of
// an album search, read from the stub server's /xm/search/albums answer.
package com.ximalaya.ting.android.opensdk.model.album;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumList {
    private final int totalCount;
    private final int totalPage;
    private final int currentPage;
    private final List<Album> albums = new ArrayList<>();

    public SearchAlbumList(JSONObject o) {
        totalCount = o.optInt("total_count");
        totalPage = o.optInt("total_page");
        currentPage = o.optInt("current_page");
        JSONArray arr = o.optJSONArray("albums");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject a = arr.optJSONObject(i);
                if (a != null) {
                    albums.add(new Album(a));
                }
            }
        }
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
