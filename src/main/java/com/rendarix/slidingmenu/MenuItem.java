package com.rendarix.slidingmenu;

/**
 * Entry of the sliding menu: its title and its icon-font glyph.
 */
public class MenuItem {

    private String title;
    /**
     * The icon is the glyph text itself, not a resource id. The adapter sets it as TextView text.
     */
    private String icon;

    public MenuItem(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
