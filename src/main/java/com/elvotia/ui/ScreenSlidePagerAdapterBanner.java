/*
 * Pager adapter that creates one banner fragment per list entry on demand. The page count is the
 * list size at construction, so the list must not shrink afterwards, and later additions are not
 * shown.
 */
package com.elvotia.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvotia.preload.Banner;

import java.util.List;

public class ScreenSlidePagerAdapterBanner extends FragmentStatePagerAdapter
{
	private List<Banner> _banners;
	private static int _refLayout;
	private int _numPages;

	public ScreenSlidePagerAdapterBanner(List<Banner> banners, FragmentManager fm, int refLayout) {
		super(fm);
		_banners = banners;
		_numPages = banners.size();
		_refLayout = refLayout;
	}
	
	@Override
	public Fragment getItem(int position) {
		return ScreenSlidePageFragmentBanner.getNewInstance(_banners.get(position), _refLayout);
	}

	@Override
	public int getCount() {
		return _numPages;
	}
}
