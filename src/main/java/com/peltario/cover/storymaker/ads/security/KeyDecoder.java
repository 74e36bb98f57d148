package com.peltario.cover.storymaker.ads.security;

/**
 * Stand-in: the app's own key encoding is not reproduced (the owner's rule on hidden strings), so
 * the configured key is sent as it is set in res/values/config.xml.
 */
public class KeyDecoder {
    /**
     * Returns the key unchanged; null in gives null out.
     */
    public static String decode(String encodedKey) {
        return encodedKey;
    }
}
