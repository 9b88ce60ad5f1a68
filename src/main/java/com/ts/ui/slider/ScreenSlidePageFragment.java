/*
 * Builds one page of an image slider. A factory stores an image path and a layout resource id in
 * the fragment's arguments. When the view is created, those values are read back, the layout is
 * inflated, and Picasso loads the image into the first ImageView child of the layout root. The
 * path is tried first as a URL, then as an integer resource id, and otherwise as a file path.
 */
package com.ts.ui.slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ScreenSlidePageFragment extends Fragment {

	
	public static final String KEY_PATH_IMAGE = "pathImage";  
	
	public static final String KEY_REF_LAYOUT = "refLayout";  	
	

	
	/**
	 * The values go into the arguments Bundle rather than instance fields, so they are there again
	 * when the system recreates the fragment.
	 */
	public static ScreenSlidePageFragment getNewInstance(String pathImage, int refLayout){
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		
		setBundleData(pathImage, refLayout, fragment);
		return fragment;
	}
	
	
	private static void setBundleData(String pathImage, int refLayout, ScreenSlidePageFragment fragment){
		Bundle args = new Bundle();
		args.putString(KEY_PATH_IMAGE, pathImage);
		args.putInt(KEY_REF_LAYOUT, refLayout);
		fragment.setArguments(args);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		String pathImage = getArguments().getString(KEY_PATH_IMAGE);
		int refLayout = getArguments().getInt(KEY_REF_LAYOUT);

		ViewGroup rootView = (ViewGroup) inflater.inflate(refLayout, null);

		try {
			
			try {
                // Only checks whether the path is a URL; otherwise falls back to a resource id or a file
				@SuppressWarnings("unused")
				URL url = new URL(pathImage);

				
				Picasso.with(rootView.getContext())
				.load(pathImage)
				.fit()
				.centerCrop()
				.into(getImageViewFromRoot(rootView));
				
			} catch (MalformedURLException e) {

				try {
					
					// A path that is not a URL but parses as an int, such as "42", is taken as a
					// drawable resource id.
					int ref = Integer.parseInt(pathImage);
					Picasso.with(rootView.getContext())
					.load(ref)
					.fit()
					.centerCrop()
					.into(getImageViewFromRoot(rootView));

				} catch (NumberFormatException e1) {
					
					// Anything else, such as "/sdcard/pics/a.png", is read as a local file.
					Picasso.with(rootView.getContext())
					.load(new File(pathImage))
					.fit()
					.centerCrop()
					.into(getImageViewFromRoot(rootView));
				}
			}
				
		} catch (Exception e) {
			// Any other exception is only logged, and the inflated layout is still returned
			// without an image.
			e.printStackTrace();
		}

		return rootView;
	}
	
	/**
	 * Only direct children of the root are searched, and the first ImageView found wins; an
	 * ImageView nested deeper is not found, and null is returned then.
	 */
	private ImageView getImageViewFromRoot(ViewGroup root){
		for(int i =0; i < root.getChildCount(); i++){
			View view = root.getChildAt(i);
			if(view instanceof ImageView){
				return (ImageView) view;
			}
		}
		
		return null;
	}
	
}
