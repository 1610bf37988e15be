/*
 * An EditText that loads its typeface from the app's fonts asset folder, applies the theme's text
 * and hint colors, and aligns text right under an Arabic default locale and left otherwise. The
 * one-argument constructor always uses fonts/3.ttf, while the XML constructors take the number
 * from the fontType attribute of the TextViewFont styleable. Each constructor skips all of this in
 * the layout editor's edit mode.
 */
package com.mivilix.eg.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.mivilix.eg.R;

import java.util.Locale;

public class EditTextFont extends EditText {

	public EditTextFont(Context context) {
		super(context);
		// Edit mode skips asset loading, so the layout preview draws with the default font and
		// colors.
		if (!isInEditMode()) {
			String fontName = "3";
			Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/" + fontName + ".ttf");
			setTypeface(tf);
			setHintTextColor(getResources().getColor(R.color.hint_theme));
			setTextColor(getResources().getColor(R.color.black_theme));
			if (Locale.getDefault().getLanguage().equals("ar"))
				this.setGravity(Gravity.RIGHT);
			else
				this.setGravity(Gravity.LEFT);
		}
	}
	
	public EditTextFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TextViewFont);
			// The fontType attribute, with 0 as the default. A value of 2
			// loads fonts/2.ttf, and that file must exist in assets.
			int fontType = a.getInt(R.styleable.TextViewFont_fontType, 0);
			// The TypedArray is recycled as soon as the value is read, since nothing later uses
			// it.
			a.recycle();
			String fontName = fontType + "";
			Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/" + fontName + ".ttf");
			setTypeface(tf);

			setHintTextColor(getResources().getColor(R.color.hint_theme));
			setTextColor(getResources().getColor(R.color.black_theme));
			// Only the language code is compared, so every Arabic region gets right alignment.
			if (Locale.getDefault().getLanguage().equals("ar"))
				this.setGravity(Gravity.RIGHT);
			else
				this.setGravity(Gravity.LEFT);
		}
	}

	public EditTextFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TextViewFont);
			int fontType = a.getInt(R.styleable.TextViewFont_fontType, 0);
			a.recycle();
			String fontName = fontType + "";
			Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/" + fontName + ".ttf");
			setTypeface(tf);
			setHintTextColor(getResources().getColor(R.color.hint_theme));
			setTextColor(getResources().getColor(R.color.black_theme));
			if (Locale.getDefault().getLanguage().equals("ar"))
				this.setGravity(Gravity.RIGHT);
			else
				this.setGravity(Gravity.LEFT);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
