/*
 * Plain holder pairing a support Fragment with its page title and an int icon, each set through
 * its own setter.
 */
package com.mivilix.eg.models;

import android.support.v4.app.Fragment;

/**
 * One page of a pager: its fragment, title and icon.
 */
public class FragmentTabModel {

    private Fragment fragment;
    private String title;
    private int icon;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
