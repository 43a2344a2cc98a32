/*
 * Shows a screen with four top tabs over one fragment container and a cancel button that closes
 * it. which holds the selected tab and prevous holds the one before it; a tap records both,
 * changes the highlight on the two tab views, and then makes showFragment show the fragment tagged
 * for the new tab while hiding the current one. Fragments are created lazily, once per tab, and
 * found again by tag. When the intent's "id" extra is 1, another MineFragment replaces the
 * container contents and is put on the back stack.
 */
package com.bm.starin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.fragment.MineFragment;

public class MineActivity extends BaseActivity implements View.OnClickListener {

	private ImageView star_cancel;
	private RelativeLayout rl_top_1, rl_top_2, rl_top_3, rl_top_4;
	private static final String TAG = "MineManagement";
	private Fragment currentFragment;
	/**
	 * Selected tab from 1 to 4; showFragment builds the fragment tag from it.
	 */
	private int which = 1;
	private int prevous = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		rl_top_1 = (RelativeLayout) findViewById(R.id.rl_top_1);
		rl_top_2 = (RelativeLayout) findViewById(R.id.rl_top_2);
		rl_top_3 = (RelativeLayout) findViewById(R.id.rl_top_3);
		rl_top_4 = (RelativeLayout) findViewById(R.id.rl_top_4);

	}

	@Override
	public void init() {
		// The fragment for tab 1 is shown first, so the id replacement below goes on top of it and
		// can be undone with back.
		showFragment();
		int id = getIntent().getIntExtra("id", 0);
		if (id == 1) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_container, new MineFragment())
					.addToBackStack(null).commit();
		}

	}

	@Override
	public void addListeners() {
		star_cancel.setOnClickListener(this);
		rl_top_1.setOnClickListener(this);
		rl_top_2.setOnClickListener(this);
		rl_top_3.setOnClickListener(this);
		rl_top_4.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.star_cancel:
			finish();
			break;
		case R.id.rl_top_1:
			prevous = which;
			which = 1;
			showHighLight((RelativeLayout) view);
			break;
		case R.id.rl_top_2:
			prevous = which;
			which = 2;
			showHighLight((RelativeLayout) view);
			break;
		case R.id.rl_top_3:
			prevous = which;
			which = 3;
			showHighLight((RelativeLayout) view);
			break;
		case R.id.rl_top_4:
			prevous = which;
			which = 4;
			showHighLight((RelativeLayout) view);
			break;
		default:
			break;
		}

	}

	@SuppressLint("ResourceAsColor") private void showHighLight(RelativeLayout view) {

		// Tapping the selected tab again changes nothing, because prevous was just set to that
		// same tab.
		if (prevous == which) {
			// Same tab tapped again
			return;
		} else {

			// Each tab layout must have its TextView as child 0 and its indicator ImageView as
			// child 1, or these casts fail.
			TextView txt = (TextView) view.getChildAt(0);
			ImageView bg = (ImageView) view.getChildAt(1);
			txt.setTextColor(getResources().getColor(R.color.black));
			bg.setVisibility(View.VISIBLE);

			hideHighLight();

			showFragment();
		}
	}
	
	@SuppressLint("ResourceAsColor") private void hideHighLight() {
		RelativeLayout view = null;
		// prevous is one of 1 to 4 whenever showHighLight reaches this call, because it is only
		// called after a tab click has set which to a different tab.
		switch (prevous) {
		case 1:
			view = rl_top_1;
			break;
		case 2:
			view = rl_top_2;
			break;
		case 3:
			view = rl_top_3;
			break;
		case 4:
			view = rl_top_4;
			break;
		default:
			break;
		}
		TextView txt = (TextView) view.getChildAt(0);
		ImageView bg = (ImageView) view.getChildAt(1);
		txt.setTextColor(getResources().getColor(R.color.black));
		bg.setVisibility(View.GONE);
	}

	private void showFragment() {
		// Tags are TAG plus the tab number, e.g. "MineManagement2", so a tab's fragment is created
		// only once and reused on later visits.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG + which);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (fragment == null) {
			switch (which) {
			case 1:
				fragment = new MineFragment();
				break;

			case 2:
				fragment = new MineFragment();
				break;
			case 3:
				fragment = new MineFragment();
				break;
			case 4:
				fragment = new MineFragment();
				break;
			default:
				break;
			}
			fragmentTransaction.add(R.id.fl_container, fragment, TAG + which);
		}
		// On the first call currentFragment is null and the fragment is only added; after that,
		// the current fragment is hidden rather than removed, so it keeps its state.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
		currentFragment = fragment;

	}
}
