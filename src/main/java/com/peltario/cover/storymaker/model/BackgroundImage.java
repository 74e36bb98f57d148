package com.peltario.cover.storymaker.model;

/**
 * One entry of the background list: an image drawable (name and resource id, hex "") or a colour
 * (hex like "#00897B", name "" and resource id 0).
 */
public class BackgroundImage {
    private final String name;
    private final int resId;
    private final String hex;

    public BackgroundImage(String name, int resId, String hex) {
        this.name = name;
        this.resId = resId;
        this.hex = hex;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getHex() {
        return hex;
    }

    public boolean isColor() {
        // Only the hex decides the kind, so hex must never be null or this throws. An image entry
        // must pass "" and a colour entry a non-empty hex.
        return !hex.isEmpty();
    }
}
