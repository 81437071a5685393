/*
 * Holds one comment as a plain bean: each setter stores its argument unchanged, with no checks,
 * and unset fields stay 0 or null. The time is kept as a String, so any parsing or formatting is
 * left to whoever reads it.
 */
package com.brivelin.animelek.model;

/**
 * One comment on an episode, with its like and dislike counts.
 */
public class CommentModel {
    int id;
    int epid;
    int userid;
    String time;
    String content;
    String username;
    String profilePicture;
    /**
     * like and dislikes are separate counts; nothing here keeps them non-negative or relates one
     * to the other.
     */
    int like;
    int dislikes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEpid() {
        return epid;
    }

    public void setEpid(int epid) {
        this.epid = epid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }
}
