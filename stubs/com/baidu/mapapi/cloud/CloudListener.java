/**
 * Stand-in for the Baidu map SDK's cloud search (com.baidu.mapapi.cloud, not served by any
 * registry): receives search results.
 */
package com.baidu.mapapi.cloud;

/** Gets each cloud search result with its error code (0 = success). */
public interface CloudListener {

    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);

    void onGetCloudRgcResult(CloudRgcResult result, int error);
}
