/*
 * A plain bean whose fields are filled only as far as each caller chooses. RelatedEpFragment sets
 * just id, name, image, status, year and keywords, leaving the rest 0 or null. It also travels as
 * the "your_obj" argument of RelatedEpFragment, which sends only its relatedID.
 */
package com.brivelin.animelek.model;

import java.io.Serializable;

/**
 * One anime as the lists and its detail screen show it. Serializable, so it travels in a Bundle.
 */
public class EpisodesEntity implements Serializable {
    int id;
    String name;
    /**
     * DatesEpisdoesListAdapter treats the text "null" or an empty string here as no picture; it
     * must not be null there.
     */
    String image;
    String status;
    /**
     * DatesEpisdoesListAdapter shows this in the row's txv_episodes slot.
     */
    String year;
    String keywords;
    String epName;
    int favorate;
    String age;
    double rank;
    String genres;
    String story;
    /**
     * Sent by RelatedEpFragment as RELATEDID to fetch the anime of the same group.
     */
    int relatedID;
    /**
     * Used by DatesEpisdoesListAdapter both as the header id and as the index into R.array.days,
     * so it must be in range there.
     */
    int day;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getEpName() {
        return epName;
    }

    public void setEpName(String epName) {
        this.epName = epName;
    }

    public int getFavorate() {
        return favorate;
    }

    public void setFavorate(int favorate) {
        this.favorate = favorate;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public int getRelatedID() {
        return relatedID;
    }

    public void setRelatedID(int relatedID) {
        this.relatedID = relatedID;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
