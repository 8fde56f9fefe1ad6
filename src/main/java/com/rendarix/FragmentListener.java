package com.rendarix;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface FragmentListener {

    public void launchActivity(Class<?> cls, Bundle bundle);

    public void replaceFragment(Fragment fragment, int layout);

    public void setFragment(ToolbarListener fragment);

    /**
     * drawerLayout is an int flag; the forgot-password screen passes 8.
     */
    public void customizeToolbar(String leftIcon,String title,String icon,
                                 boolean isTwoTitles, int drawerLayout);
}
