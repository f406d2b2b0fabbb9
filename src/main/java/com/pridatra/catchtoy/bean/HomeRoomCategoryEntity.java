/*
 * Read-only tab entry filled from JSON; id is an int, so a missing id reads as 0.
 */
package com.pridatra.catchtoy.bean;

/**
 * A toy category, one tab of Home: {id (the toy type the toy list asks for), name}.
 */
public class HomeRoomCategoryEntity {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
