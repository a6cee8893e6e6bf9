/*
 * Holds one progress entry of an order, a message and its time, with no logic of its own.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One log line of the order progress.
 */
public class OrderSchedule implements Serializable {
    private String logMessage;
    /**
     * Time as text, shown as sent.
     */
    private String logTime;

    public String getLogMessage() {
        return logMessage;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }
}
