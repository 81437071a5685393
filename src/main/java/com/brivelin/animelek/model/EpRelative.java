/*
 * Serializable data holder for one related item: an id, a name, two image strings, three URL
 * strings, a filer string and an int check flag, each with a plain getter and setter.
 */
package com.brivelin.animelek.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances travel through Java serialization, for example as a
 * Serializable Intent extra.
 */
public class EpRelative implements Serializable {
    int id;
    String name;
    String image300, image170;
    String hdurl;
    String sdurl;
    String otherurl;
    /**
     * Starts null and stays null until setFiler is called.
     */
    String filer = null;
    int check;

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

    public String getImage300() {
        return image300;
    }

    public void setImage300(String image300) {
        this.image300 = image300;
    }

    public String getImage170() {
        return image170;
    }

    public void setImage170(String image170) {
        this.image170 = image170;
    }

    public String getHdurl() {
        return hdurl;
    }

    public void setHdurl(String hdurl) {
        this.hdurl = hdurl;
    }

    public String getSdurl() {
        return sdurl;
    }

    public void setSdurl(String sdurl) {
        this.sdurl = sdurl;
    }

    public String getOtherurl() {
        return otherurl;
    }

    public void setOtherurl(String otherurl) {
        this.otherurl = otherurl;
    }

    public String getFiler() {
        return filer;
    }

    public void setFiler(String filer) {
        this.filer = filer;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
