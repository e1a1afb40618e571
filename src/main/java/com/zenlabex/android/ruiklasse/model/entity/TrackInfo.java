/*
 * Public fields describing one audio track, its cover URL and an int duration.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class TrackInfo {
    public String path;
    public String title;
    public String album;
    public String artist;
    public String genre;
    public int duration;
    public String coverUrl;
}
