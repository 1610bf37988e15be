package com.mivilix.eg.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilix.eg.MainActivity;
import com.mivilix.eg.R;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.fragments.WishListFragment;
import com.mivilix.eg.imageloading.WebCachedImageView;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.Slider;
import com.mivilix.eg.views.CategoryActivity;
import com.mivilix.eg.views.FullScreenActivity;
import com.mivilix.eg.views.GalleryActivity;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.SearchResultsActivity;

import java.util.ArrayList;

/**
 * Binds a list of products to rows inflated from a caller-chosen layout. Each row shows either a
 * product or, when the product's loading marker is non-null, a spinning placeholder. Clicks go to
 * an OnItemClick host, wish and alarm flags are read and written through DataBase, and image taps
 * open a full-screen or gallery screen.
 */
public class SingleSliderAdapter extends RecyclerView.Adapter<SingleSliderAdapter.ViewHolder> {

    private ArrayList<Slider> sliders;
    /**
     * Layout resource inflated for every row. The views that layout contains decide which optional
     * controls the holder finds and binds.
     */
    private int textViewResourceId;
    private int group;

    /**
     * Backing list. Adapter positions index straight into it, and a null list yields zero rows.
     */
    private ArrayList<Product> products;
    private Fragment fragment = null;
    /**
     * Receives item, remove and wish-removal callbacks. It is the fragment when one was given,
     * otherwise the activity.
     */
    private OnItemClick onItemClick;
    /**
     * Supplies the DataBase context, resources and startActivity. Its exact class name also picks
     * which screen's updateCartWish is called.
     */
    private Activity activity;


    /**
     * Whichever of fragment or activity is chosen as the callback host must implement OnItemClick,
     * or the cast throws ClassCastException during construction.
     */
    public SingleSliderAdapter(Activity activity, Fragment fragment, int textViewResourceId, ArrayList<Product> products,int group) {
        this.products = products;
        this.fragment = fragment;
        this.activity = activity;
        this.group = group;
        this.textViewResourceId = textViewResourceId;
        if (fragment != null) {
            onItemClick = (OnItemClick) fragment;
        } else {
            onItemClick = (OnItemClick) activity;
        }
    }
    /**
     * Returns the base adapter's value, so rows carry no id derived from the product.
     */
    @Override
    public long getItemId(int position) {

       return super.getItemId(position);
    }

    @Override
    public SingleSliderAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type inflates the same layout. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(textViewResourceId, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Holders are recycled, so each branch sets the visibility of both the product and loading
     * sections explicitly. Otherwise a row last used as a placeholder would keep showing the
     * spinner.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

            // A null loading marker means a real product; any non-null value makes this row a
            // placeholder.
            if (products.get(position).isLoading() == null) {

                // Layouts without a loading section skip this. clearAnimation stops the infinite
                // rotation that the placeholder branch may have left on this recycled holder.
                if (viewHolder.loadingLin != null) {
                    viewHolder.loading.clearAnimation();
                    viewHolder.loading.setVisibility(View.GONE);
                    viewHolder.loadingLin.setVisibility(View.GONE);
                }
                if (viewHolder.productLin != null) {
                    viewHolder.productLin.setVisibility(View.VISIBLE);
                }


                // The name is run through Html.fromHtml, so markup and entities in it are
                // rendered, not shown literally.
                viewHolder.productName.setText(Html.fromHtml(products.get(position).getName()));
                viewHolder.productImage.setImageUrl(products.get(position).getImage());
                // A non-null count marks a cart-style row: it shows the count and a remove button.
                // Only rows without a count get the wish-button handling in the else branch.
                if (products.get(position).getCount() != null) {

                    viewHolder.productCount.setVisibility(View.VISIBLE);
                    viewHolder.productCount.setText(products.get(position).getCount());

                    viewHolder.productRemove.setVisibility(View.VISIBLE);
                    viewHolder.productRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id string is parsed to int at click time, so a non-numeric id
                            // throws NumberFormatException here.
                            onItemClick.setOnRemoveClick(Integer.valueOf(products.get(position).getId()));
                        }
                    });
                } else {
                    if (viewHolder.addToWish != null) {
                        // Wish state is read from the database at bind time to pick the
                        // background: edit_text_bg means the product is in the wish list,
                        // edit_text_bg_5 means it is not.
                        boolean isWish = new DataBase(activity.getApplicationContext()).checkProductWish(products.get(position));

                        if (isWish)
                            viewHolder.addToWish.setBackgroundResource(R.drawable.edit_text_bg);
                        else
                            viewHolder.addToWish.setBackgroundResource(R.drawable.edit_text_bg_5);

                        viewHolder.addToWish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // State is re-read on every click instead of reusing the bind-time
                                // value, so repeated taps keep toggling correctly without the row
                                // being rebound.
                                boolean isWish = new DataBase(activity.getApplicationContext()).checkProductWish(products.get(position));

                                if (isWish) {
                                    //remove
                                    new DataBase(activity.getApplicationContext()).removeProductWish(Integer.parseInt(products.get(position).getId()));
                                    viewHolder.addToWish.setBackgroundResource(R.drawable.edit_text_bg_5);
                                    // Only removal notifies the host through setOnRemoveWishList;
                                    // adding a product does not.
                                    onItemClick.setOnRemoveWishList();
                                } else {
                                    //add
                                    new DataBase(activity.getApplicationContext()).addProductWish(products.get(position));
                                    viewHolder.addToWish.setBackgroundResource(R.drawable.edit_text_bg);
                                }
                                // Class names are compared exactly, so a subclass of any of these
                                // four activities matches none of them and gets no updateCartWish
                                // call.
                                if (activity.getClass().getName().equals(MainActivity.class.getName())) {
                                    MainActivity mainActivity = (MainActivity)activity;
                                    mainActivity.updateCartWish();
                                }
                                if (activity.getClass().getName().equals(CategoryActivity.class.getName())) {
                                    CategoryActivity categoryActivity = (CategoryActivity)activity;
                                    categoryActivity.updateCartWish();
                                }
                                if (activity.getClass().getName().equals(ProductActivity.class.getName())) {
                                    ProductActivity productActivity = (ProductActivity)activity;
                                    productActivity.updateCartWish();
                                }
                                if (activity.getClass().getName().equals(SearchResultsActivity.class.getName())) {
                                    SearchResultsActivity searchResultsActivity = (SearchResultsActivity)activity;
                                    searchResultsActivity.updateCartWish();
                                }

                            }
                        });
                    }

                }
                // The alarm section is bound only in layouts that contain the alarm button. When
                // an alarm is set, the old price and both dates are shown if an old-price date
                // exists.
                if (viewHolder.addToAlarm != null) {
                    boolean isAlarm = new DataBase(activity.getApplicationContext()).checkProductAlarm(products.get(position));

                    if (isAlarm) {
                        viewHolder.addToAlarm.setBackgroundResource(R.drawable.edit_text_bg);
                        // With an empty old-price date the comparison views are hidden, but their
                        // texts are still filled in below.
                        if (!products.get(position).getPrice2date().equals("")){
                            viewHolder.oldPrice.setVisibility(View.VISIBLE);
                            viewHolder.oldPriceDate.setVisibility(View.VISIBLE);
                            viewHolder.todayPriceDate.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.oldPrice.setVisibility(View.GONE);
                            viewHolder.oldPriceDate.setVisibility(View.GONE);
                            viewHolder.todayPriceDate.setVisibility(View.GONE);
                        }

                        viewHolder.oldPriceDate.setText(products.get(position).getPrice2date());
                        viewHolder.oldPrice.setText(Html.fromHtml(products.get(position).getPrice2()) + " EGP");
                        viewHolder.todayPriceDate.setText(Html.fromHtml(products.get(position).getPricedate()));
                        viewHolder.oldPrice.setTextColor(Color.GRAY);
                        // The strike-through flag is ORed into the existing paint flags, so the
                        // other flags are kept.
                        viewHolder.oldPrice.setPaintFlags(viewHolder.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }else {
                        viewHolder.addToAlarm.setBackgroundResource(R.drawable.edit_text_bg_5);

                        viewHolder.oldPrice.setVisibility(View.GONE);
                        viewHolder.oldPriceDate.setVisibility(View.GONE);
                        viewHolder.todayPriceDate.setVisibility(View.GONE);
                    }

                    // A tap toggles the stored alarm by writing 0 or 1, then refreshes the host
                    // fragment in both cases. The adapter must have been built with a
                    // WishListFragment for this cast to succeed.
                    viewHolder.addToAlarm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isAlarm = new DataBase(activity.getApplicationContext()).checkProductAlarm(products.get(position));

                            if (isAlarm) {
                                //remove
                                new DataBase(activity.getApplicationContext()).setProductAlarm(products.get(position),0);
                                viewHolder.addToAlarm.setBackgroundResource(R.drawable.edit_text_bg_5);
                                WishListFragment wishListFragment = (WishListFragment) fragment;
                                wishListFragment.setOnRemoveWishList();

                            } else {
                                //add
                                new DataBase(activity.getApplicationContext()).setProductAlarm(products.get(position),1);
                                viewHolder.addToAlarm.setBackgroundResource(R.drawable.edit_text_bg);
                                WishListFragment wishListFragment = (WishListFragment) fragment;
                                wishListFragment.setOnRemoveWishList();

                            }

                        }
                    });
                }

                // The product's images are copied into a fresh ArrayList, with a null list treated
                // as empty. One image, for example ["a"], opens FullScreenActivity with that URL;
                // two or more open GalleryActivity with the whole list. With none, the zoom button
                // is hidden and nothing is started.
                viewHolder.productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> images = new ArrayList<String>();
                        if (products.get(position).getImages() != null) {
                            images.addAll(products.get(position).getImages());
                        }
                        if (images.size() == 1) {
                            Intent go = new Intent(activity, FullScreenActivity.class);
                            go.putExtra("PRODUCT_NAME", products.get(position).getName());
                            go.putExtra("PRODUCT_id", products.get(position).getId());
                            go.putExtra("PRODUCT_link", products.get(position).getLink());
                            go.putExtra("image", images.get(0));
                            activity.startActivity(go);
                        } else if (images.size() != 0) {
                            Intent go = new Intent(activity, GalleryActivity.class);
                            go.putExtra("images", images);
                            go.putExtra("PRODUCT_NAME", products.get(position).getName());
                            go.putExtra("PRODUCT_id", products.get(position).getId());
                            go.putExtra("PRODUCT_link", products.get(position).getLink());
                            activity.startActivity(go);
                        }else{
                            viewHolder.productZoom.setVisibility(View.INVISIBLE);
                        }
                        // This runs in all three cases, including when no screen was started.
                        if (activity.getClass().getName().equals(MainActivity.class.getName())) {
                            MainActivity mainActivity = (MainActivity)activity;
                            mainActivity.unActiveOnResume();
                        }
                    }
                });
                // Same routing as an image tap, except that with no images nothing happens and
                // MainActivity is not notified.
                viewHolder.productZoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> images = new ArrayList<String>();
                        if (products.get(position).getImages() != null) {
                            images.addAll(products.get(position).getImages());
                        }
                        if (images.size() == 1) {
                            Intent go = new Intent(activity, FullScreenActivity.class);
                            go.putExtra("image", images.get(0));
                            go.putExtra("PRODUCT_NAME", products.get(position).getName());
                            go.putExtra("PRODUCT_id", products.get(position).getId());
                            go.putExtra("PRODUCT_link", products.get(position).getLink());
                            activity.startActivity(go);
                        } else if (images.size() != 0) {
                            Intent go = new Intent(activity, GalleryActivity.class);
                            go.putExtra("images", images);
                            go.putExtra("PRODUCT_NAME", products.get(position).getName());
                            go.putExtra("PRODUCT_id", products.get(position).getId());
                            go.putExtra("PRODUCT_link", products.get(position).getLink());
                            activity.startActivity(go);
                        }
                    }
                });
                // The view button and the whole row report the same id, name and link to the host.
                if (viewHolder.viewProduct != null) {
                    viewHolder.viewProduct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Product pro = products.get(position);
                            int id = Integer.valueOf(pro.getId());

                            onItemClick.setOnItemClick(id, pro.getName(), pro.getLink());
                        }
                    });
                }
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Product pro = products.get(position);
                        int id = Integer.valueOf(pro.getId());
                        onItemClick.setOnItemClick(id, pro.getName(), pro.getLink());

                    }
                });
                // Both Java null and the literal string "null" mean there is no special price.
                // With a special price, the regular price is struck through in gray and the
                // discount is shown. For example, price "200" and special "150" give (200 - 150) *
                // 100 / 200 = 25, shown as "25%". Both strings must parse as floats, or
                // Float.parseFloat throws.
                if (products.get(position).getSpecial() != null && !products.get(position).getSpecial().equals("null")) {
                    viewHolder.specialPrice.setVisibility(View.VISIBLE);
                    viewHolder.specialPercantage.setVisibility(View.VISIBLE);
                    viewHolder.productPrice.setText(Html.fromHtml(products.get(position).getPrice()) + " EGP");
                    viewHolder.productPrice.setTextColor(Color.GRAY);
                    viewHolder.productPrice.setPaintFlags(viewHolder.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.specialPrice.setText(Html.fromHtml(products.get(position).getSpecial()) + " EGP");
                    // discount as a rounded percentage of the regular price
                    viewHolder.specialPercantage.setText(Math.round((Float.parseFloat(products.get(position).getPrice()) - Float.parseFloat(products.get(position).getSpecial())) * 100 / Float.parseFloat((products.get(position).getPrice()))) + "%");
                } else {
                    // INVISIBLE keeps the space of the special-price views in the layout. Only
                    // specialPrice is null-checked, so any layout that has it must also have the
                    // percentage view.
                    if (viewHolder.specialPrice != null) {
                        viewHolder.specialPrice.setVisibility(View.INVISIBLE);
                        viewHolder.specialPercantage.setVisibility(View.INVISIBLE);
                    }

                    viewHolder.productPrice.setText(Html.fromHtml(products.get(position).getPrice()) + " EGP");
                    viewHolder.productPrice.setTextColor(activity.getResources().getColor(R.color.black_theme));
                    // AND NOT clears the strike-through that a recycled holder may still carry
                    // from a discounted product, and the theme colour replaces the gray.
                    viewHolder.productPrice.setPaintFlags(viewHolder.productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // With no images there is nothing to zoom into, so the button is removed from the
                // layout, and shown again when the holder is bound to a product with images.
                if (products.get(position).getImages() == null || products.get(position).getImages().size() == 0) {
                    viewHolder.productZoom.setVisibility(View.GONE);
                } else {
                    viewHolder.productZoom.setVisibility(View.VISIBLE);
                }
            }else{
                // placeholder row: show a spinning loading indicator
                viewHolder.productLin.setVisibility(View.GONE);
                // Placeholder rows do no null checks, so their layout must contain the product,
                // loading-section and loading-image views.
                viewHolder.loadingLin.setVisibility(View.VISIBLE);
                viewHolder.loading.setVisibility(View.VISIBLE);
                // Rotates the image about its own centre from 0 to 360 degrees. It is cleared
                // again when the holder is rebound to a real product.
                final RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                viewHolder.loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // One turn per 1000 ms, repeated forever until clearAnimation is called.
                rotate.setDuration(1000L);
                rotate.setRepeatCount(Animation.INFINITE);
                viewHolder.loading.setAnimation(rotate);
            }

    }

    /**
     * Callbacks from rows to the hosting fragment or activity. pid is the product id string parsed
     * to int.
     */
    public interface OnItemClick {
        void setOnItemClick(int pid, String title, String link);

        void setOnRemoveClick(int pid);

        void setOnRemoveWishList();
    }

    @Override
    public int getItemCount() {
        // A null product list counts as empty instead of throwing.
        return products != null ? products.size() : 0;
    }


    /**
     * All views are looked up once per inflated row. findViewById returns null for ids the chosen
     * layout lacks, which is why binding checks some of these views before using them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        WebCachedImageView productImage;
        TextView productName, productPrice,oldPrice,oldPriceDate,todayPriceDate, productCount,specialPercantage,specialPrice;
        ImageButton productRemove,productZoom,addToAlarm,addToWish;
        ImageView loading;
        Button viewProduct;
        LinearLayout loadingLin;
        LinearLayout productLin;

        public ViewHolder(View view) {
            super(view);
            productImage = (WebCachedImageView) view.findViewById(R.id.product_image);
            productName = (TextView) view.findViewById(R.id.product_name);
            productPrice = (TextView) view.findViewById(R.id.product_price);

            productCount = (TextView) view.findViewById(R.id.count);
            productRemove = (ImageButton) view.findViewById(R.id.remove);
            productZoom = (ImageButton) view.findViewById(R.id.zoom);
            addToAlarm = (ImageButton) view.findViewById(R.id.add_alarm);
            oldPrice = (TextView) view.findViewById(R.id.old_price);
            oldPriceDate = (TextView) view.findViewById(R.id.old_price_date);
            todayPriceDate = (TextView) view.findViewById(R.id.product_price_date);
            specialPercantage = (TextView) view.findViewById(R.id.product_price_special_percentage);
            specialPrice = (TextView) view.findViewById(R.id.product_price_special);
            viewProduct = (Button) view.findViewById(R.id.product_view);
            addToWish = (ImageButton) view.findViewById(R.id.add_to_wish);
            loading = (ImageView) view.findViewById(R.id.loading);
            loadingLin = (LinearLayout) view.findViewById(R.id.loadingLin);
            productLin = (LinearLayout) view.findViewById(R.id.product_lin);

        }

    }
}
