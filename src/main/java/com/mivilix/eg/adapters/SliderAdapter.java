/*
 * Feeds a vertical RecyclerView of home-page rows from a list of Slider objects, where every row
 * inflates the same layout and onBindViewHolder picks which of its parts to show by position. Row
 * 0 holds a ViewPager of the first slider's banners, and rows 3 and 6 hold an AdView switched on
 * by the first slider's advertising value. Every other row holds a horizontal RecyclerView of one
 * slider's products under that slider's name. A Timer drives the banner pager: its RemindTask
 * posts to a Handler, and each ViewHolder builds its own fragment pager adapter over the first
 * slider's banner list.
 */
package com.mivilix.eg.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.ImageFragment;
import com.mivilix.eg.models.Banner;
import com.mivilix.eg.models.Slider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.ViewHolder> {
    private ArrayList<Slider> sliders;
    public Activity activity;
    /**
     * Layout resource inflated for every row, whatever its position.
     */
    private int textViewResourceId;
    /**
     * The banner pager's timer; binding row 0 again cancels the one before.
     */
    private Timer timer;

    public SliderAdapter(Activity activity, int textViewResourceId, ArrayList<Slider> sliders) {
        this.sliders = sliders;
        this.activity = activity;
        this.textViewResourceId = textViewResourceId;


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(textViewResourceId, viewGroup, false);

        // Each holder gets the first slider's banners whatever row it will serve; get(0) relies on
        // getItemCount returning 0 for a null or empty list, so no holder is created then.
        ViewHolder vh = new ViewHolder(v, activity, sliders.get(0).getBanners());
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A new horizontal layout manager is attached on every bind, so a recycled holder's inner
        // list scrolls sideways whichever row type it showed before.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recyclerView.setLayoutManager(mLayoutManager);
        if (sliders.size() != 0)
            if (i == 0) {
                // With no banners the pager and its indicator are hidden instead, and row 0 shows
                // nothing.
                if (sliders.get(0).getBanners() != null && sliders.get(0).getBanners().size() > 0) {
                    viewHolder.pager.setVisibility(View.VISIBLE);
                    viewHolder.pageIndicator.setVisibility(View.VISIBLE);
                    viewHolder.pager.setAdapter(viewHolder.appSectionsPagerAdapter);
                    viewHolder.pageIndicator.setViewPager(viewHolder.pager);
                    // Only one timer runs per adapter: cancelling the previous one keeps rebinds
                    // of row 0 from stacking tasks that would each advance the pager.
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    // Ticks start at once and repeat every 5000 ms; the size passed is the banner
                    // count, so with 3 banners the pages go 0, 1, 2 and back to 0.
                    timer.scheduleAtFixedRate(new SliderAdapter.RemindTask(viewHolder.pager, sliders.get(0).getBanners().size()), 0, 5000);
                } else {
                    viewHolder.pager.setVisibility(View.GONE);
                    viewHolder.pageIndicator.setVisibility(View.GONE);
                }
                viewHolder.adView.setVisibility(View.GONE);
                viewHolder.recyclerView.setVisibility(View.GONE);
                viewHolder.sliderName.setVisibility(View.GONE);
            } else if (i == 3 || i == 6) {
                // The first slider's advertising value decides both ad rows; anything but the
                // exact string yes hides every part of the row and leaves it blank.
                if (sliders.get(0).getAdvertising().equals("yes")) {
                    // The holder's single AdRequest is reused each time this row is bound.
                    viewHolder.adView.loadAd(viewHolder.adRequest);
                    viewHolder.sliderName.setVisibility(View.GONE);
                    viewHolder.adView.setVisibility(View.VISIBLE);
                    viewHolder.recyclerView.setVisibility(View.GONE);
                } else {
                    viewHolder.sliderName.setVisibility(View.GONE);
                    viewHolder.adView.setVisibility(View.GONE);
                    viewHolder.recyclerView.setVisibility(View.GONE);
                }
                viewHolder.pager.setVisibility(View.GONE);
                viewHolder.pageIndicator.setVisibility(View.GONE);
            } else if (i > 6) {
                // Past row 6 the banner row and both ad rows come first, so row i shows slider i -
                // 3; row 7 shows slider 4.
                SingleSliderAdapter singleSliderAdapter;
                singleSliderAdapter = new SingleSliderAdapter(activity, null, R.layout.adapter_list_product_slider, sliders.get(i - 3).getProducts(), i - 3);
                viewHolder.recyclerView.setAdapter(singleSliderAdapter);
                // Slider names are parsed as HTML, so markup or entities in them render as styled
                // text.
                viewHolder.sliderName.setText(Html.fromHtml(sliders.get(i - 3).getSlider_name()));
                viewHolder.recyclerView.setVisibility(View.VISIBLE);
                viewHolder.sliderName.setVisibility(View.VISIBLE);
                viewHolder.adView.setVisibility(View.GONE);
                viewHolder.pager.setVisibility(View.GONE);
                viewHolder.pageIndicator.setVisibility(View.GONE);
            } else if (i > 3) {
                // Rows 4 and 5 sit after the banner row and the ad at row 3, so they show sliders
                // 2 and 3.
                SingleSliderAdapter singleSliderAdapter;
                singleSliderAdapter = new SingleSliderAdapter(activity, null, R.layout.adapter_list_product_slider, sliders.get(i - 2).getProducts(), i - 2);
                viewHolder.recyclerView.setAdapter(singleSliderAdapter);

                viewHolder.sliderName.setText(Html.fromHtml(sliders.get(i - 2).getSlider_name()));
                viewHolder.recyclerView.setVisibility(View.VISIBLE);
                viewHolder.sliderName.setVisibility(View.VISIBLE);
                viewHolder.adView.setVisibility(View.GONE);
                viewHolder.pager.setVisibility(View.GONE);
                viewHolder.pageIndicator.setVisibility(View.GONE);
            } else {
                // Rows 1 and 2 follow only the banner row, so they show sliders 0 and 1.
                SingleSliderAdapter singleSliderAdapter;
                singleSliderAdapter = new SingleSliderAdapter(activity, null, R.layout.adapter_list_product_slider, sliders.get(i - 1).getProducts(), i);
                viewHolder.recyclerView.setAdapter(singleSliderAdapter);
                viewHolder.sliderName.setText(Html.fromHtml(sliders.get(i - 1).getSlider_name()));
                viewHolder.recyclerView.setVisibility(View.VISIBLE);
                viewHolder.sliderName.setVisibility(View.VISIBLE);
                viewHolder.adView.setVisibility(View.GONE);
                viewHolder.pager.setVisibility(View.GONE);
                viewHolder.pageIndicator.setVisibility(View.GONE);
            }

        else {
            // Reached when the slider list is empty; the name and list keep their space as
            // INVISIBLE while the pager and indicator collapse.
            viewHolder.sliderName.setVisibility(View.INVISIBLE);
            viewHolder.recyclerView.setVisibility(View.INVISIBLE);
            viewHolder.pager.setVisibility(View.GONE);
            viewHolder.pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (sliders == null)
            return 0;
        else if (sliders.size() == 0)
            return 0;
        else
            // The banner row, a row a slider, and the ad rows 3 and 6 once the sliders reach them:
            // 1 slider gives 2 rows, 2 give 4, 3 give 5, and 4 or more give 3 rows more.
            return sliders.size() + (sliders.size() > 3 ? 3 : sliders.size() > 1 ? 2 : 1);
    }

    /**
     * Timer task that moves the banner pager one page forward on each tick and wraps to page 0
     * after the last.
     */
    class RemindTask extends TimerTask {
        private ViewPager pager;
        private int size;

        public RemindTask(ViewPager pager, int size) {
            this.pager = pager;
            this.size = size;
        }

        /**
         * The no-argument Handler binds to the looper of the thread that creates the task, the
         * main thread in onBindViewHolder, so page changes run there rather than on the Timer's
         * background thread.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // With size 4, page 3 gives 3 + 1 = 4, which is not below 4, so the pager goes
                // back to 0.
                if (pager.getCurrentItem() + 1 < size) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    pager.setCurrentItem(0);
                }
            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Holds the views of the shared row layout; every row type carries all of them, and binding
     * only switches their visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ArrayList<Banner> banners;
        Activity activity;
        RecyclerView recyclerView;
        TextView sliderName;
        AdView adView;
        AdRequest adRequest;
        ViewPager pager;
        CirclePageIndicator pageIndicator;
        AppSectionsPagerAdapter appSectionsPagerAdapter;

        public ViewHolder(View view, Activity activity, ArrayList<Banner> banners) {
            super(view);
            this.banners = banners;
            this.activity = activity;
            recyclerView = (RecyclerView) view.findViewById(R.id.lv);
            sliderName = (TextView) view.findViewById(R.id.slider_name);
            adView = (AdView) view.findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            pager = (ViewPager) view.findViewById(R.id.banners);
            pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            // The cast requires the adapter's activity to be an ActionBarActivity, whose support
            // fragment manager then owns the banner fragments.
            appSectionsPagerAdapter = new AppSectionsPagerAdapter(((ActionBarActivity) this.activity)
                    .getSupportFragmentManager(), this.banners);

        }
    }

    /**
     * Pager adapter that makes one ImageFragment per banner; FragmentStatePagerAdapter can destroy
     * and later recreate pages, so getItem builds a new fragment on each call.
     */
    public static class AppSectionsPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Banner> banners;
        private ArrayList<Fragment> fragments;


        public AppSectionsPagerAdapter(FragmentManager fm, ArrayList<Banner> banners) {
            super(fm);
            this.banners = banners;
        }

        @Override
        public Fragment getItem(int i) {
            ImageFragment imageFragment = new ImageFragment();
            Bundle args = new Bundle();
            // The fragment receives the banner as a Parcelable plus a flag marking it as a banner
            // image.
            args.putBoolean(ImageFragment.IS_BANNER, true);
            args.putParcelable(ImageFragment.BANNER, banners.get(i));
            imageFragment.setArguments(args);
            return imageFragment;

        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return Html.fromHtml(banners.get(position).getName());
        }

    }


}
