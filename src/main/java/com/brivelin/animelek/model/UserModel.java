/*
 * The current user, kept in Commons.userModel. AnimeCloudApplication fills id, username, email,
 * profilePicture and uniqid from saved preferences at start. SettingFragment replaces it with a
 * fresh instance, all fields 0 or null, on log out.
 */
package com.brivelin.animelek.model;

/**
 * The signed-in user. confirmcode is 0 until the account is activated.
 */
public class UserModel {
    int id;
    String username;
    String email;
    String profilePicture;
    String uniqid;
    /**
     * Not among the fields restored at start, so after a restart it stays 0 until set again.
     */
    int confirmcode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public int getConfirmcode() {
        return confirmcode;
    }

    public void setConfirmcode(int confirmcode) {
        this.confirmcode = confirmcode;
    }
}
