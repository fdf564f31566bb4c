/*
 * Stand-in for the iSeries Toolbox: a message that a program call returns.
 */
package com.ibm.as400.access;

public class AS400Message {
    private String id;
    private String text;

    public AS400Message(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getID() {
        return id;
    }

    public String getText() {
        return text;
    }
}
