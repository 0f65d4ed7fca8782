/*
 * Pairs a title-bar tag with the fragment shown under it; both are fixed by the constructor and
 * only read afterwards, so an entry never changes.
 */
package com.jalmemex.Maroon5.view;

import androidx.fragment.app.Fragment;

/**
 * One entry of MainActivity's fragment history: the title-bar tag and the fragment shown under it.
 */
public class FragmentNavigation {

    private String tag;
    private Fragment fragment;

    public FragmentNavigation(String tag, Fragment fragment) {
        this.tag = tag;
        this.fragment = fragment;
    }

    public String getTag() {
        return tag;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
