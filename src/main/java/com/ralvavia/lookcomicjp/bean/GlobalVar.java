package com.ralvavia.lookcomicjp.bean;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens: the playlist and its album, the track playing, and the clips that
 * VideoAty and VideoZjAty page through.
 */
public class GlobalVar {
    public static List<Track> mList = new ArrayList<>();
    public static long album_id;
    public static int position;
    public static String whatPlay;
    public static List<Object> objects = new ArrayList<>();
    public static List<Object> objects_zj = new ArrayList<>();
}
