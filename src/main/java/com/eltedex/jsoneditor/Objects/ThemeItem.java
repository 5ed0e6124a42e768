package com.eltedex.jsoneditor.Objects;

/**
 * A theme the user can pick: its style resource id, its name and whether it is light.
 */
public class ThemeItem {

    public final int id;
    public final String name;
    public final boolean isLight;

    public ThemeItem(int id, String name, boolean isLight) {
        this.id = id;
        this.name = name;
        this.isLight = isLight;
    }
}
