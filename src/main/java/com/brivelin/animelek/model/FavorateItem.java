/*
 * Pairs an int type with an episode id; Database.getContentFavorateValues stores type in the type
 * column and ep_id in the value column.
 */
package com.brivelin.animelek.model;

public class FavorateItem {
    public enum FavorateType{
        TYPE,
        EP_ID
    }
    private int type;
    private int ep_id;

    public FavorateItem(int type, int ep_id) {
        this.type = type;
        this.ep_id = ep_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEp_id() {
        return ep_id;
    }

    public void setEp_id(int ep_id) {
        this.ep_id = ep_id;
    }
}
