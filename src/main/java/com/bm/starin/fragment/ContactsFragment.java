package com.bm.starin.fragment;

import android.support.v4.app.Fragment;

/**
 * Put in WelcomeActivity's content container once its permissions are granted. It has no view,
 * so the splash stays visible until the activity moves on.
 */
public class ContactsFragment extends Fragment {

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }
}
