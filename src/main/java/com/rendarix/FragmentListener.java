package com.rendarix;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface FragmentListener {

    public void launchActivity(Class<?> cls, Bundle bundle);

    public void replaceFragment(Fragment fragment, int layout);

    public void setFragment(ToolbarListener fragment);

    /**
     * headerVisibility is a View visibility (View.VISIBLE, View.INVISIBLE or View.GONE) for the
     * header line under the title.
     */
    public void customizeToolbar(String leftIcon,String title,String icon,
                                 boolean isTwoTitles, int headerVisibility);
}
