package com.mivilix.eg.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.ImageFragment;
import com.mivilix.eg.imageloading.WebCachedImageView;
import com.mivilix.eg.views.FullScreenActivity;

import java.util.ArrayList;

/**
 * The product's image strip; tapping an image opens it in FullScreenActivity.
 */
public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ViewHolder> {
    private final Activity activity;
    private final Fragment fragment;
    private final int textViewResourceId;
    private final ArrayList<String> images;

    public ImageSliderAdapter(Activity activity, Fragment fragment, int textViewResourceId, ArrayList<String> images) {
        this.activity = activity;
        this.fragment = fragment;
        this.textViewResourceId = textViewResourceId;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(textViewResourceId, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final String image = images.get(position);
        viewHolder.image.setImageUrl(image);
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FullScreenActivity hands its extras to an ImageFragment, which shows IMAGE.
                Intent intent = new Intent(activity, FullScreenActivity.class);
                intent.putExtra(ImageFragment.IMAGE, image);
                fragment.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        WebCachedImageView image;

        public ViewHolder(View view) {
            super(view);
            image = (WebCachedImageView) view.findViewById(R.id.product_image);
        }
    }
}
