/*
 * Shows the products of one category, whose id and name come from the fragment arguments, under a
 * header image chosen by matching the name against string resources. onCreateView builds the
 * header, starts a spinning loading image and a PostRecommend request for the category id, and
 * keeps the RecyclerView hidden until setOnPostCategory answers. That callback merges the products
 * of all returned sub categories into one list with no repeated ids and hands it to a
 * SingleSliderAdapter, or else shows a no-connection view whose touch repeats the request. The
 * list and grid buttons swap the layout manager, tracked by isList, and setOnItemClick opens
 * ProductActivity for the chosen product.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.adapters.SingleSliderAdapter;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.SubCategory;
import com.mivilix.eg.services.PostRecommend;
import com.mivilix.eg.views.ProductActivity;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements View.OnClickListener, PostRecommend.OnPostCategory, SingleSliderAdapter.OnItemClick {
    /**
     * Keys for the argument bundle; CATEGORY_NAME is also read below through its literal value
     * "categoryname".
     */
    public static final String CATEGORY_ID = "categoryid";
    public static final String CATEGORY_NAME = "categoryname";
    public static final String CATEGORY_IMAGE = "categoryimage";
    public static final String MENU = "menu";
    /**
     * Rebuilt from scratch on every successful callback, so a retry never appends to an earlier
     * result.
     */
    private ArrayList<Product> products;
    private ImageView loading;
    /**
     * True while a LinearLayoutManager is set and false while a GridLayoutManager is set; onClick
     * uses it to skip replacing a manager that is already in place.
     */
    private boolean isList;
    private SingleSliderAdapter singleSliderAdapter;
    private ImageButton list, grid;
    private RecyclerView listView;
    private TextView nameCategory;
    private ImageView imageCategory;
    /**
     * Kept so the callback and the retry listener can reach the no-connection view after
     * onCreateView returns.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view starts in list mode, matching the LinearLayoutManager set further down.
        isList = true;
        view = inflater.inflate(R.layout.fragment_recommed, container, false);
        imageCategory = (ImageView) view.findViewById(R.id.category);
        nameCategory = (TextView) view.findViewById(R.id.category_name);
        nameCategory.setText(getArguments().getString("categoryname"));
        list = (ImageButton) view.findViewById(R.id.list);
        grid = (ImageButton) view.findViewById(R.id.grid);
        // The arguments must hold a name, since equals on a null string throws. Branches are tried
        // in order and the first match sets the header drawable, so a name equal to
        // R.string.printers gets R.drawable.display. A name matching none leaves the image as
        // inflated.
        if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.computers))) {
            imageCategory.setImageResource(R.drawable.computers);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.printers))) {
            imageCategory.setImageResource(R.drawable.display);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.network))) {
            imageCategory.setImageResource(R.drawable.network);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.displays))) {
            imageCategory.setImageResource(R.drawable.display_category);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.camers))) {
            imageCategory.setImageResource(R.drawable.camera);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.entertainment))) {
            imageCategory.setImageResource(R.drawable.entertinment);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.powers))) {
            imageCategory.setImageResource(R.drawable.power);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.accessories))) {
            imageCategory.setImageResource(R.drawable.accessories);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.storage))) {
            imageCategory.setImageResource(R.drawable.storage);
        } else if (getArguments().getString(CATEGORY_NAME).equals(getResources().getString(R.string.games))) {
            imageCategory.setImageResource(R.drawable.games);
        }
        loading = (ImageView) view.findViewById(R.id.loading);
        // One full turn about the image's own centre every 1000 ms, repeated without end, until
        // the callback clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loading.setAnimation(rotate);
        loading.setVisibility(View.VISIBLE);
        // The request URL is the link resource plus "android/product/category". Its result comes
        // back through setOnPostCategory, because this fragment is passed as the listener.
        new PostRecommend(this, getArguments().getString(CATEGORY_ID)).execute(getResources().getString(R.string.link) + "android/product/category");
        listView = (RecyclerView) view.findViewById(R.id.product_list);
        listView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        // Hidden until products arrive, so the spinner is the only thing shown while loading.
        listView.setVisibility(View.INVISIBLE);
        list.setOnClickListener(this);
        grid.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Each branch acts only when the mode changes, so tapping the button of the current mode
        // does nothing. The grid's column count comes from R.integer.grid_view_numbers.
        switch (view.getId()) {
            case R.id.list:
                if (!isList) {
                    isList = true;
                    LinearLayoutManager list = new LinearLayoutManager(getActivity());
                    listView.setLayoutManager(list);
                }
                break;
            case R.id.grid:
                if (isList) {
                    GridLayoutManager grid = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_view_numbers));
                    listView.setLayoutManager(grid);
                    isList = false;
                }
                break;
        }
    }

    @Override
    public void setOnPostCategory(int status, ArrayList<SubCategory> subCategories) {
        // The spinner is stopped on both outcomes before the status is checked.
        loading.clearAnimation();
        loading.setVisibility(View.INVISIBLE);
        // Only status 2 fills the list. Any other status shows the no-connection view with a retry.
        if (status == 2) {
            this.products = new ArrayList<>();
            // merge the products of all sub categories, each id only once
            for (int i = 0; i < subCategories.size(); i++) {
                for (int j = 0; j < subCategories.get(i).getProducts().size(); j++) {
                    // A product is added only if its id matches no product already kept. The scan
                    // breaks on the first equal id and adds the new product only when the last
                    // index is reached without a match. An empty list is handled apart because the
                    // scan would not run at all. Example: kept [A, B] and new C gives h=0 no, h=1
                    // no and last, so C is added; the loop then reaches C itself, matches and
                    // stops.
                    if (this.products.size() != 0) {
                        for (int h = 0; h < this.products.size(); h++) {
                            if (this.products.get(h).getId().equals(subCategories.get(i).getProducts().get(j).getId())) {
                                break;
                            } else {
                                if (h == this.products.size() - 1) {
                                    this.products.add(subCategories.get(i).getProducts().get(j));
                                }
                            }
                        }
                    } else {
                        this.products.add(subCategories.get(i).getProducts().get(j));
                    }
                }
            }
            // The adapter reports item clicks back to this fragment through the OnItemClick
            // methods below.
            singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product, this.products, 0);
            listView.setAdapter(singleSliderAdapter);
            listView.setVisibility(View.VISIBLE);
            // Hidden here as well, so a success that follows a retry clears the error view.
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
            // The listener re-runs the loading setup from onCreateView and hides the error view.
            // It returns false, so the touch is not consumed.
            view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    listView.setVisibility(View.INVISIBLE);
                    loading.setVisibility(View.VISIBLE);
                    RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    rotate.setDuration(1000);
                    rotate.setRepeatCount(Animation.INFINITE);
                    loading.setAnimation(rotate);
                    // CategoryFragment.this is needed because plain this here is the touch
                    // listener.
                    new PostRecommend(CategoryFragment.this, getArguments().getString(CATEGORY_ID)).execute(getResources().getString(R.string.link) + "android/product/category");
                    CategoryFragment.this.view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                    return false;
                }
            });
        }
    }

    @Override
    public void setOnItemClick(int id, String title, String link) {
        // ProductActivity receives the product's id, title and link under the extra keys
        // "productid", "producttitle" and "productlink".
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("productid", id);
        intent.putExtra("producttitle", title);
        intent.putExtra("productlink", link);
        getActivity().startActivity(intent);
    }

    @Override
    public void setOnRemoveClick(int id) {

    }

    @Override
    public void setOnRemoveWishList() {

    }
}
