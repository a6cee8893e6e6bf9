/*
 * Holds two texts, a promise's name and its remark, with no logic. Both stay null when the reply
 * lacks them, so display code should check them before use.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * Name and description of a service promise, filled by Gson.
 */
public class ServiceInfo implements Serializable {
    private String serviceName;
    private String serviceRemark;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceRemark() {
        return serviceRemark;
    }

    public void setServiceRemark(String serviceRemark) {
        this.serviceRemark = serviceRemark;
    }
}
