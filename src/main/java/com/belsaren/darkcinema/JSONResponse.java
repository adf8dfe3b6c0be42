/*
 * Gson fills this class from posts.json by matching JSON keys to field names, and keys that are
 * absent leave fields null. getAndroid returns the same allmovie array as getMovies.
 */
package com.belsaren.darkcinema;

public class JSONResponse {

    private Blog[] allgenre;
    private Blog[] series;
    private  Blog[] allmovie;
    private Blog[] allepisode;
    private Blog[] allbook;


    public Blog[] getMovies() {
        return allmovie;
    }

    public Blog[] getGenre() {
        return allgenre;
    }

    public Blog[] getSeries() {
        return series;
    }

    public Blog[] getAllEpisode() {
        return allepisode;
    }

    public Blog[] getAndroid() {
        return allmovie;
    }



}
