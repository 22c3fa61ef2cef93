/*
 * Serves pages straight from the list it was given, not a copy; every element must be a Fragment
 * or getItem throws ClassCastException, and the page count follows the list's current size.
 */
package com.melsara.sdk.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个 Fragment
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
	private final List fragments;

	public FragmentTabAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
