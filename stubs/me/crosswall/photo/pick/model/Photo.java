/*
 * Part of a small working replacement for the photo picker me.crosswall.photo.pick, which can't be
 * had here: a photo file on the device.
 */
package me.crosswall.photo.pick.model;

public class Photo {

    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
