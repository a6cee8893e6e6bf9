/*
 * Holds one headline text in acName, its only field.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * A home page headline entry.
 */
public class ListSeafoodNews implements Serializable {
    private String acName;

    public String getAcName() {
        return acName;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }
}
