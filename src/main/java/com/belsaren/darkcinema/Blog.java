/*
 * Holds one feed entry as plain strings that the lists and screens read; each getter returns its
 * field unchanged, so a key the JSON lacked comes back null.
 */
package com.belsaren.darkcinema;

/**
 * One entry of the feed. Gson fills the fields by matching JSON keys to field names; an absent
 * key leaves its field null.
 */
public class Blog {

    /**
     * SplashActivity forwards nine of these thirteen values, and the tests build entries with only
     * some keys, one with a title alone, so every reader must expect nulls.
     */
    private String title, vol, image, cover, size, qual, length, video, date, genre, maingen, tag, link;

    public String getTitle() {
        return title;
    }

    public String getVol() {
        return vol;
    }

    public String getImage() {
        return image;
    }

    public String getCover() {
        return cover;
    }

    public String getSize() {
        return size;
    }

    public String getQual() {
        return qual;
    }

    public String getLength() {
        return length;
    }

    public String getVideo() {
        return video;
    }

    public String getDate() {
        return date;
    }

    public String getGenre() {
        return genre;
    }

    public String getMaingen() {
        return maingen;
    }

    public String getTag() {
        return tag;
    }

    public String getLink() {
        return link;
    }
}
