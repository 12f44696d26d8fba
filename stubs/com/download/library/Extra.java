// Replacement for AgentWeb's Downloader (com.download.library): what a download is (address, headers, retries, limits).
package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extra {
    String url, userAgent, contentDisposition, mimetype;
    final Map<String, String> headers = new LinkedHashMap<>();
    int retry = 3;
    long blockMaxTime = 10 * 60 * 1000L;
    boolean quickProgress, enableIndicator, autoOpen;

    public String getUrl() { return url; }
}
