/*
 * Plain mutable holder with public fields; the detail screen writes index as episodes play.
 */
package com.bytedance.sdk.dp;

/**
 * A drama (a short series) as hosts see it: its id, title, type (its category), cover, episode
 * count, the episode the user is at and whether it is finished (status 0) or still updating.
 */
public class DPDrama {
    public long id;
    public String title;
    public String type;
    public String coverImage;
    public int status;
    public int total;
    public int index;
}
