/*
 * Part of a small working replacement for the photo picker me.crosswall.photo.pick, which can't be
 * had here.
 */
package me.crosswall.photo.pick;

public class PickConfig {
    public static final int MODE_SINGLE_PICK = 1;
}
