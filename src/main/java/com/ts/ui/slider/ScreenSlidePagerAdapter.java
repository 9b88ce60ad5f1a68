/*
 * Supplies the pager with one ScreenSlidePageFragment per image path, all built from the same
 * layout id.
 */
package com.ts.ui.slider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	private int _numPages;

	/**
	 * This field is static, so every adapter instance uses the layout id passed to the most recent
	 * constructor.
	 */
	private static int _refLayout;
	
	private List<String> _pathImages;
	
	public ScreenSlidePagerAdapter(List<String> pathImages ,FragmentManager fm, int refLayout) {
		super(fm);

		_pathImages = pathImages;
		
		// The count is taken once, so later changes to the list do not change getCount.
		_numPages = pathImages.size();
		
		ScreenSlidePagerAdapter._refLayout = refLayout;
	}

	@Override
	public Fragment getItem(int position) {
		return ScreenSlidePageFragment.getNewInstance(_pathImages.get(position), _refLayout);
	}

	@Override
	public int getCount() {
		return this._numPages;
	}

}
