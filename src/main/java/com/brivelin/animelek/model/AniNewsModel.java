package com.brivelin.animelek.model;

/**
 * One news article: its title, picture and the address of its page.
 */
public class AniNewsModel {
    String title;
    String image;
    String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
