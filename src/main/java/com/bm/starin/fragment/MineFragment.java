package com.bm.starin.fragment;

import android.support.v4.app.Fragment;

/**
 * The tab page that MineActivity and AllCardActivity create. Nothing starts MineActivity, and
 * AllCardActivity never shows its fragments, so the page has no view.
 */
public class MineFragment extends Fragment {
}
