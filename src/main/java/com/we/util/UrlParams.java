package com.we.util;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * A set of static utility functions to simplify extracting parameters from
 * URL strings.
 */
public class UrlParams {
    /**
     * Parse a URL query and fragment parameters into a key-value bundle.
     *
     * @param url the URL to parse
     * @return a dictionary bundle of keys and values
     */
    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            Bundle b = parseQuery(u.getQuery());
            // Fragment pairs are added after query pairs, so on a duplicate key the fragment value
            // wins.
            b.putAll(parseQuery(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            // A malformed URL yields an empty bundle rather than an exception.
            return new Bundle();
        }
    }

    /**
     * Parse a query string into a key-value bundle.
     *
     * @param query the query string to parse
     * @return a dictionary bundle of keys and values
     */
    public static Bundle parseQuery(String query) {
        Bundle b = new Bundle();
        if (query != null) {
            String[] ps = query.split("&");
            for (String p: ps) {
            	String[] ss = p.split("=", 2);
                // URLDecoder.decode(String) uses the platform default charset and turns '+' into a
                // space. A key without "=" gets an empty value.
                b.putString(URLDecoder.decode(ss[0]), ss.length > 1 ? URLDecoder.decode(ss[1]) : "");
            }
        }
        return b;
    }

}
