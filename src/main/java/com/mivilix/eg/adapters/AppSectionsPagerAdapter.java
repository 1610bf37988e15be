/*
 * Turns a list of sliders into pager pages, one per slider. Each page is a new GridFragment whose
 * arguments carry that slider's products under "products" and its id under "page". The tab title
 * is the slider name parsed as HTML. The page count is read from the list on each call.
 */
package com.mivilix.eg.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;

import com.mivilix.eg.fragments.GridFragment;
import com.mivilix.eg.models.Slider;

import java.util.ArrayList;

public class AppSectionsPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;
	private ArrayList<Slider> sliders;

	public AppSectionsPagerAdapter(FragmentManager fm,
			ArrayList<Slider> sliders) {
		super(fm);
		this.sliders = sliders;
	}

	@Override
	public Fragment getItem(int i) {
		// A fresh fragment is built on every call; FragmentStatePagerAdapter calls getItem only
		// when it needs to create the page for a position.
		GridFragment sliderFragment = new GridFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("products", sliders.get(i).getProducts());
		bundle.putString("page", sliders.get(i).getId());
		sliderFragment.setArguments(bundle);
		return sliderFragment;
	}

	@Override
	public int getCount() {
		return sliders.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Html.fromHtml(sliders.get(position).getSlider_name());
	}
}
