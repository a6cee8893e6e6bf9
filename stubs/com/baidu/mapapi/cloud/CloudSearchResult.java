/**
 * Stand-in for the Baidu map SDK's cloud search (com.baidu.mapapi.cloud, not served by any
 * registry): the result of a cloud (POI) search.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/** The result of a cloud (POI) search; a new one is empty, with status 0. */
public class CloudSearchResult {

    /** The server's status, 0 for success. */
    public int status;

    /** Reads the status from the server's reply; throws when "status" is missing. */
    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
