/*
 * Plain holder of a dislike reason; the id and name are stored as given, with no check for null or
 * empty.
 */
package com.bytedance.sdk.dp.model;

/**
 * A reason the user can give for not wanting an item: its id (sent back with the dislike) and the
 * name shown.
 */
public class FilterWord {

    private String mId;
    private String mName;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
