/*
 * Holds one row's fields with plain getters and setters; only the two flag readers do any work,
 * comparing the stored strings with "TRUE". It is serialized inside BackupItem, so its fields are
 * part of the backup file's format.
 */
package com.belvinex.callblocker.model;

import java.io.Serializable;

/**
 * One blacklist entry (a number, a series or a word) or one logged block. The call and SMS flags
 * are kept as the strings "TRUE" and "FALSE", the form they have in the database.
 */
public class BlockItem implements Serializable {

    private int id;
    private String name;
    private String number;
    private String type;
    private String date;
    private String time;
    /**
     * Defaults to "FALSE", so a new item blocks nothing until a flag is set.
     */
    private String callBlocked = "FALSE";
    private String smsBlocked = "FALSE";
    private String pattern;
    private String blockCount;
    private String description;
    /**
     * selected and expanded are not transient, so a backup also keeps whatever values they held
     * when it was written.
     */
    private boolean selected;
    private boolean expanded;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCallBlocked() {
        // The match is exact and case-sensitive, so "true", null or any other value reads as not
        // blocked; calling equals on the constant also avoids a null failure.
        return "TRUE".equals(callBlocked);
    }

    public String getCallBlocked() {
        return callBlocked;
    }

    /**
     * Takes the string form; only "TRUE" makes isCallBlocked return true.
     */
    public void setCallBlocked(String callBlocked) {
        this.callBlocked = callBlocked;
    }

    public boolean isSmsBlocked() {
        return "TRUE".equals(smsBlocked);
    }

    public String getSmsBlocked() {
        return smsBlocked;
    }

    public void setSmsBlocked(String smsBlocked) {
        this.smsBlocked = smsBlocked;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(String blockCount) {
        this.blockCount = blockCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
