/*
 * Plain holder of a group's key, number and type, filled through setters after the no-arg
 * constructor.
 */
package com.evmenia.vssq.bean;

/**
 * A community group number of one type, as stored in qq_group_info.
 */
public class GroupInfo {
    private String group_key;
    private String group_number;
    /**
     * An int, so a type that was never set reads as 0.
     */
    private int type;

    public GroupInfo() {
    }

    public String getGroup_key() {
        return group_key;
    }

    public void setGroup_key(String group_key) {
        this.group_key = group_key;
    }

    public String getGroup_number() {
        return group_number;
    }

    public void setGroup_number(String group_number) {
        this.group_number = group_number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
