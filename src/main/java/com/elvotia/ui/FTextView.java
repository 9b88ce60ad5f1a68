/*
 * TextView that draws text in one of three bundled typefaces, chosen by the fontName XML attribute
 * or later by setFont. A static block loads all three from the assets fonts folder once, into a
 * map shared by every instance and keyed by file name. The XML attribute names a constant of this
 * class, and reflection turns it into that constant's value, which is the map key.
 */
package com.elvotia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvotia.core.AppContext;
import com.elvotia.juaneda.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Extender de TextView para poder tener mas de una tipografía
 *
 */

public class FTextView extends TextView {
	
	private static final String defaultFont = "normal";
	
	// Lista de fonts
	public static final String normal = "NeoSansPro-Regular.ttf";
	public static final String bold = "NeoSansPro-Medium.ttf";
	public static final String italicBold = "NeoSansPro-BoldItalic.ttf";

	/**
	 * Keys are the asset file names; the null values are replaced by the static block below.
	 */
	private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>() {
		private static final long serialVersionUID = -4924968191131642463L;
		{
			put(normal, null);
			put(bold, null);
			put(italicBold, null);
		}
	};

	static {
		for (Map.Entry<String, Typeface> entry : fonts.entrySet())
			entry.setValue(Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/" + entry.getKey()));
	}

	public FTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			init(attrs);
	}
	
	public FTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			init(attrs);
	}

	public FTextView(Context context) {
		super(context);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FTextView);
		if (hasBeenSpecifiedAnyFont(typedArray.getIndexCount()))
			setChosenFont(typedArray);
		else
			setTypeface(getFontByName(defaultFont));
		typedArray.recycle();
	}

	private void setChosenFont(TypedArray typedArray) {
		for (int index = 0; index < typedArray.getIndexCount(); index++) {
			int attr = typedArray.getIndex(index);
			switch (attr) {
				case R.styleable.FTextView_fontName:
					setTypeface(getFontByName(typedArray.getString(attr)));
					break;
			}
		}
	}

	// The font name is the name of one of the font constants declared above
	private Typeface getFontByName(String fontName) {
		// Regular face is the fallback when no declared field has the given name; "bold" finds the
		// field bold, whose value "NeoSansPro-Medium.ttf" keys the medium face.
		Typeface tf = fonts.get(normal);
		for (Field field : FTextView.class.getDeclaredFields()) {
			try {
				if (field.getName().equals(fontName)) {
					tf = fonts.get(field.get(this));
					break;
				}
			} catch (Exception e) {

			}
		}
		return tf;
	}

	/**
	 * Unlike the XML attribute, this takes the file name itself, e.g. FTextView.bold; an unknown
	 * name keeps the current typeface.
	 */
	public void setFont(String font) {
		Typeface tf = fonts.get(font);
		if (tf != null) {
			setTypeface(tf);
		}
	}
	
	private boolean hasBeenSpecifiedAnyFont(int indexCount) {
		return indexCount > 0;
	}
}
