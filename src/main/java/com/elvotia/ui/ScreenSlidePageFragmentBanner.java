/*
 * Pager page showing one Banner image: getNewInstance stores the banner in the fragment's
 * arguments, onCreateView reads it back, and onActivityCreated loads its image. The close icon
 * hides the whole shared slider container, not just this page.
 */
package com.elvotia.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.elvotia.core.AppContext;
import com.elvotia.core.MainActivity;
import com.elvotia.juaneda.R;
import com.elvotia.preload.Banner;
import com.squareup.picasso.Picasso;
import com.ts.ui.properties.Listener;
import com.ts.ui.properties.UIProperties;

public class ScreenSlidePageFragmentBanner extends Fragment
{

	public static final String KEY_BANNER = "banner";
	private Banner _banner;
	private ImageView iv_banner;
	private ImageView iv_close;

	public static Fragment getNewInstance(Banner banner, int refLayout)
	{
		ScreenSlidePageFragmentBanner fragment = new ScreenSlidePageFragmentBanner();
		setBundleData(banner, fragment);
		return fragment;
	}

	private static void setBundleData(Banner banner, ScreenSlidePageFragmentBanner fragment)
	{
		Bundle bundle = new Bundle();
		// The banner travels as a Serializable in the arguments Bundle, so it is available again
		// when the system recreates the fragment.
		bundle.putSerializable(KEY_BANNER, banner);
		fragment.setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_banner = (Banner) getArguments().getSerializable(KEY_BANNER);
		return inflater.inflate(R.layout.fragment_slider, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		new UIProperties(this).initViews().addListenerViews();
		// Any exception while starting the image load is printed, and the page stays without an
		// image.
		try {
			Picasso
				.with(AppContext.getContext())
				.load(_banner._filePhotoImage)
				.fit()
				.centerInside()
				.into(iv_banner);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Listener("iv_close")
	private void closeSlider() {
		// Static container held by MainActivity; the check skips hiding while it has not been
		// assigned.
		if (MainActivity.rl_banner_slider != null) {
			MainActivity.rl_banner_slider.setVisibility(View.GONE);
		}
	}
}
