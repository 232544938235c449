package com.selbelio.in.domain;

/**
 * A drawer row: its title and icon; icon is -1 when the row has none.
 */
public class NavigationItem {

    private String title;

    private int icon;

    public NavigationItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
