package com.tellevel.server.model;

import java.io.Serializable;

/**
 * A category entry (first or second level), filled by Gson. Also used for the supplier type,
 * where typeId and typeName are set by hand.
 */
public class OneTypeEntity implements Serializable {
    private int gcId;
    private String gcName;
    private int typeId;
    private String typeName;

    public int getGcId() {
        return gcId;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    public String getGcName() {
        return gcName;
    }

    public void setGcName(String gcName) {
        this.gcName = gcName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
