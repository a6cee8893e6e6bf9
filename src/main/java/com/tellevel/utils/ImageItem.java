package com.tellevel.utils;

import java.io.Serializable;

/**
 * A picked picture: the local file path that is uploaded.
 */
public class ImageItem implements Serializable {
    private String resultPath;

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }
}
