/*
 * Shows a horizontal list of wish-listed products. The products come either ready-made from the
 * arguments bundle under PRODUCTS, or from the local database's wish list. When the database list
 * is empty, a no-result view replaces the list, and touching it closes the host activity. The
 * adapter calls back into this fragment: an item click opens the product screen, and a remove from
 * the wish list re-reads the database and refreshes or empties the view. After a non-empty load, a
 * notice bar is shown and a Timer hides it two seconds later through a Handler.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivilix.eg.R;
import com.mivilix.eg.adapters.SingleSliderAdapter;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.views.ProductActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WishListFragment extends Fragment implements SingleSliderAdapter.OnItemClick{

    /**
     * Bundle key for a ready-made product list; when it is present, that list is shown and the
     * wish-list database is not read.
     */
    public final static String PRODUCTS = "products";
    private RecyclerView listView;
    private LinearLayout linearNotify;
    private ImageView loading;
    private ArrayList<Product> products;
    private String query;
    /**
     * Root view kept after onCreateView so setOnRemoveWishList can find the empty-state views
     * later.
     */
    private View view;
    private SingleSliderAdapter singleSliderAdapter;
    private AsyncTask<String, Long, String> check;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_wish_list, container, false);
        loading = (ImageView)view.findViewById(R.id.loading);
        linearNotify = view.findViewById(R.id.linear_notify);

        listView = view.findViewById(R.id.product_list);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on updates.
        listView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(mLayoutManager);

        // This default listener returns false, so touches on the no-result view are not consumed;
        // the empty-list branches below replace it with one that finishes the activity.
        view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Any arguments bundle, even one without PRODUCTS, skips the database branch entirely.
        if(this.getArguments()!=null) {
            if ((getArguments().<Product>getParcelableArrayList(PRODUCTS)) != null) {
                // The loading indicator is stopped and hidden only on this path.
                loading.clearAnimation();
                loading.setVisibility(View.INVISIBLE);
                products = getArguments().<Product>getParcelableArrayList(PRODUCTS);
                view.findViewById(R.id.no_result).setVisibility(View.GONE);
                view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product_wish, products,0);
                listView.setAdapter(singleSliderAdapter);
            }

        }else {
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
            // getActivity() is null when the fragment is not attached; then neither the list nor
            // the empty state is set up.
            if (getActivity()!=null) {
                products = new DataBase(getActivity().getApplicationContext()).getAllProductsWish();
                // An empty wish list swaps the list for the no-result view and hides the notice
                // bar instead of showing it.
                if (products.size() == 0) {
                    view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touching the empty-state view closes the host activity and consumes
                            // the touch.
                            getActivity().finish();
                            return true;
                        }
                    });
                    linearNotify.setVisibility(View.GONE);
                } else {
                    singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product_wish, products,0);
                    listView.setAdapter(singleSliderAdapter);
                    linearNotify.setVisibility(View.VISIBLE);
                    // Hide the notice after two seconds
                    Timer t = new Timer();
                    // RemindTask is constructed here on the UI thread, so its Handler delivers the
                    // hide to this thread even though the Timer fires on its own background
                    // thread.
                    t.schedule(new RemindTask(linearNotify), 2000);
                }
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setOnItemClick(int id, String name, String link) {
        // Opens the product screen with the clicked item's id, name and link under the extras keys
        // productid, producttitle and productlink.
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("productid",id);
        intent.putExtra("producttitle",name);
        intent.putExtra("productlink",link);
        getActivity().startActivity(intent);
    }

    @Override
    public void setOnRemoveClick(int id) {

    }

    @Override
    public void setOnRemoveWishList() {
        // Re-reads the whole wish list from the database rather than removing one item, and clears
        // first so no stale entries remain in products.
        products.clear();
        products.addAll(new DataBase(getActivity().getApplicationContext()).getAllProductsWish());
        // An emptied list switches to the same empty state as onCreateView: no-result shown, list
        // hidden, touch closes the activity, notice hidden.
        if (products.size()==0){
            view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    getActivity().finish();
                    return true;
                }
            });
            linearNotify.setVisibility(View.GONE);
        }
        else singleSliderAdapter.notifyDataSetChanged();
    }

    /**
     * run() executes on the Timer's thread, where views must not be touched, so it only posts a
     * message and the Handler changes the visibility.
     */
    class RemindTask extends TimerTask {
        private final LinearLayout linearLayout;

        public RemindTask(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        /**
         * A no-argument Handler binds to the Looper of the thread that constructs the task, here
         * the UI thread in onCreateView.
         */
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                linearLayout.setVisibility(View.GONE);
            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }
}
