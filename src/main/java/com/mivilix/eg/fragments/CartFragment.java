/*
 * Shows the shopping cart as a horizontal list and keeps the host activity's total and the stored
 * item count in step with it. Items come from one of three sources: a list passed in the
 * arguments, the server through GetCart when the first user-info entry is non-empty, or the local
 * DataBase otherwise. Server replies arrive in setOnGetCart, which setOnSyncCart also feeds. It
 * switches between the list, a no-result panel that closes the activity on tap, and a
 * no-connection panel that retries. Removing an item either posts to the server or deletes the
 * local row and redraws in place. The host must be a CartActivity, since setTotal is reached
 * through a cast.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.adapters.SingleSliderAdapter;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.GetCart;
import com.mivilix.eg.services.PostDeleteProductCart;
import com.mivilix.eg.services.SyncCart;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.CartActivity;
import com.mivilix.eg.views.ProductActivity;

import java.util.ArrayList;

/**
 * Serves as the callback for the cart fetch, the remove request, the sync request and the
 * adapter's item and remove clicks.
 */
public class CartFragment extends Fragment implements GetCart.OnGetCart,SingleSliderAdapter.OnItemClick, PostDeleteProductCart.OnGetCart, SyncCart.OnSyncCart {


    private View view;
    private ImageView loading;
    private String query;
    /**
     * Argument key for a ready-made product list; when it is present, onCreateView shows that list
     * without any fetch or database read.
     */
    public static final String PRODUCTS="products";
    /**
     * The list the adapter shows. The local remove path clears and refills this same instance, and
     * getProducts hands it out.
     */
    private ArrayList<Product> products;
    private RecyclerView listView;
    private AsyncTask<String, Long, String> check;
    private SingleSliderAdapter singleSliderAdapter;
    /**
     * The application context, kept from attach so that a sync that ends after the screen has
     * gone can still empty the local cart.
     */
    private Context context;
    public CartFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        //loading spinner
        loading = (ImageView) view.findViewById(R.id.loading);
        // call the layout resource that has RecyclerView inside.
        listView = (RecyclerView) view.findViewById(R.id.product_list);
// below code helps performance, as it will not create layouts again and again.
        listView.setHasFixedSize(true);


        // use a linear layout manager - there is different types.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation makes the cart scroll sideways instead of in the default vertical
        // direction.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // finally set the layout manager
        listView.setLayoutManager(mLayoutManager);

        // A placeholder that leaves touches unconsumed until a later branch replaces it with a
        // listener that closes the activity.
        view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return false;
            }
        });
        // Arguments decide the source. With arguments, only a list under PRODUCTS is shown, and a
        // bundle without it leaves the screen as inflated. The total is not set on this path.
        // Without arguments, the cart is fetched from the server or read locally.
        if(getArguments()!=null) {
            if (this.getArguments().<Product>getParcelableArrayList(PRODUCTS) != null) {
                loading.clearAnimation();
                loading.setVisibility(View.INVISIBLE);
                products = this.getArguments().getParcelableArrayList(PRODUCTS);

                view.findViewById(R.id.no_result).setVisibility(View.GONE);
                view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                singleSliderAdapter = new SingleSliderAdapter(getActivity(), CartFragment.this, R.layout.adapter_list_product_cart, products,0);
                listView.setAdapter(singleSliderAdapter);
            }
        }
        else {
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
            ((CartActivity)getActivity()).setTotal(null);
            // A non-empty first user-info entry selects the server, and the spinner runs until
            // setOnGetCart clears it.
            if (!(new Settings(getActivity()).getUserInfo().get(0).equals(""))) {
                new GetCart(this, getActivity(), new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/cart/get");
                // One full turn about the image centre every 1000 ms, repeated without end. Each
                // retry builds a new rotation because clearAnimation drops the old one.
                final RotateAnimation rotate = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                loading.setAnimation(rotate);
                loading.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the cart comes from the local database. An empty result shows the
                // no-result panel, whose tap closes the host activity; returning true consumes
                // that touch.
                products = new DataBase(getActivity().getApplicationContext()).getAllProducts();
                if (products.size() == 0){
                    ((CartActivity)getActivity()).setTotal(null);
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                    view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                    TextView text = (TextView) (view.findViewById(R.id.no_result)).findViewById(R.id.no_result_tv);
                    text.setText(getResources().getString(R.string.error_no_result_cart));

                    view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            getActivity().finish();
                            return true;
                        }
                    });
                    listView.setVisibility(View.INVISIBLE);
                }
                else {
                    ((CartActivity)getActivity()).setTotal(products);
                    // A non-empty local cart sets the total from its items and attaches a new
                    // adapter built on that list.
                    singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product_cart, products,0);
                    listView.setAdapter(singleSliderAdapter);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public void setOnGetCart(int result, ArrayList<Product> products) {
        // The spinner is stopped before any check, so it stops even when the fragment is detached
        // and nothing else is drawn.
        loading.clearAnimation();
        loading.setVisibility(View.INVISIBLE);
        if (isVisible()) {
            // Results 1 and 2 both count as success, and any other code shows the no-connection
            // panel.
            if (result == 1 || result == 2) {
                if (products.size() != 0){
                    this.products = products;
                    ((CartActivity)getActivity()).setTotal(products);
                    // Stores the item count as the first count value, rereading and keeping the
                    // second. For example, stored counts (3, 5) and a 4-item reply become (4, 5).
                    new Settings(getActivity()).setCount(products.size(), new Settings(getActivity()).getCount().get(1));
                    singleSliderAdapter = new SingleSliderAdapter(getActivity(), CartFragment.this, R.layout.adapter_list_product_cart, products,0);
                    listView.setAdapter(singleSliderAdapter);
                    listView.setVisibility(View.VISIBLE);
                }
                else {
                    ((CartActivity)getActivity()).setTotal(null);
                    // An empty reply leaves the products field holding whatever it had before, so
                    // getProducts still returns the earlier list.
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                    view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                    TextView text = (TextView) (view.findViewById(R.id.no_result)).findViewById(R.id.no_result_tv);
                    text.setText(getResources().getString(R.string.error_no_result_cart));
                    view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            getActivity().finish();
                            return true;
                        }
                    });
                    listView.setVisibility(View.INVISIBLE);
                }
            }
            else {
                listView.setVisibility(View.INVISIBLE);
                ((CartActivity)getActivity()).setTotal(null);
                view.findViewById(R.id.no_result).setVisibility(View.GONE);
                view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
                view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        // The retry hides the list, restarts the spinner and repeats the fetch;
                        // the reply comes back to this method, and returning false leaves the
                        // touch unconsumed.
                        listView.setVisibility(View.INVISIBLE);
                        loading.setVisibility(View.VISIBLE);
                        final RotateAnimation rotate = new RotateAnimation(0, 360,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        rotate.setDuration(1000);
                        rotate.setRepeatCount(Animation.INFINITE);
                        loading.setAnimation(rotate);
                        new GetCart(CartFragment.this, getActivity(), new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/cart/get");
                        view.findViewById(R.id.no_result).setVisibility(View.GONE);
                        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        } else if (getActivity()!=null) {
            ((CartActivity)getActivity()).setTotal(null);
            // The fragment is attached but not visible, so the reply is dropped and the
            // no-connection panel offers a retry. A detached fragment gets no update beyond the
            // stopped spinner.
            listView.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Unlike the retry above, this one does not hide the list, which was already
                    // hidden when the panel was shown.
                    loading.setVisibility(View.VISIBLE);
                    final RotateAnimation rotate = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    rotate.setDuration(1000);
                    rotate.setRepeatCount(Animation.INFINITE);
                    loading.setAnimation(rotate);
                    new GetCart(CartFragment.this, getActivity(), new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/cart/get");
                    view.findViewById(R.id.no_result).setVisibility(View.GONE);
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                    return false;
                }
            });
        }
    }

    @Override
    public void setOnItemClick(int id,String name,String link) {
        // Opens the product screen with the id, title and link under the extras productid,
        // producttitle and productlink.
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("productid",id);
        intent.putExtra("producttitle",name);
        intent.putExtra("productlink", link);
        getActivity().startActivity(intent);

    }

    @Override
    public void setOnRemoveClick(int id) {
        // With a non-empty first user-info entry, the removal goes to the server's cart-remove
        // endpoint with this fragment as the callback. The list stays hidden behind the spinner,
        // with the total cleared, until that callback redraws the cart.
        if (!(new Settings(getActivity()).getUserInfo().get(0).equals(""))) {
            new PostDeleteProductCart(this,new Settings(getActivity()).getUserInfo().get(0), String.valueOf(id)).execute((getResources().getString(R.string.link) + "android/cart/remove"));
            final RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            loading.setAnimation(rotate);
            loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            ((CartActivity)getActivity()).setTotal(null);
        }
        else {
            // Locally, the row is deleted and then the same list instance is cleared and refilled
            // from the database. This lets the existing adapter, built with this list, be redrawn
            // through notifyDataSetChanged instead of being recreated.
            new DataBase(getActivity().getApplicationContext()).deleteProduct(id);
            products.clear();
            products.addAll(new DataBase(getActivity().getApplicationContext()).getAllProducts());
            // The same count update as in setOnGetCart: only the first count value changes, and
            // the second is kept.
            new Settings(getActivity()).setCount(products.size(), new Settings(getActivity()).getCount().get(1));
            // When the last item goes, the no-result panel takes over, a tap on it closes the host
            // activity, and the total is cleared.
            if (products.size() == 0) {
                view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        getActivity().finish();
                        return true;
                    }
                });
                ((CartActivity)getActivity()).setTotal(null);

            } else {
                ((CartActivity)getActivity()).setTotal(products);
                // Rebinds the existing rows against the refilled list.
                singleSliderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setOnRemoveWishList() {

    }

    /**
     * Reloads the cart after hiding every view. With a non-empty first user-info entry and
     * syncCart true, the local database rows are sent to the sync endpoint and the reply lands in
     * setOnSyncCart. Otherwise GetCart fetches again. Without that entry, the cart is redrawn from
     * the local database, as onCreateView does. Nothing after the hiding runs while the fragment
     * is detached.
     */
    public void updateCart(boolean syncCart) {
        view.findViewById(R.id.no_result).setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
        if(getActivity()!= null) {
            ((CartActivity) getActivity()).setTotal(null);
            if (!(new Settings(getActivity()).getUserInfo().get(0).equals(""))) {
                if (syncCart){
                    // The local rows also become the held products until a non-empty server reply
                    // replaces them.
                    products = new DataBase(getActivity().getApplicationContext()).getAllProducts();
                    new SyncCart(this, new Settings(getActivity()).getUserInfo().get(0),products).execute(getResources().getString(R.string.link) + "android/cart/synccart");
                }
                else
                    new GetCart(this, getActivity(), new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/cart/get");
                // The spinner covers both the sync and the plain fetch, and setOnGetCart clears it
                // for either reply.
                final RotateAnimation rotate = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                loading.setAnimation(rotate);
                loading.setVisibility(View.VISIBLE);
            } else {
                // The local path mirrors onCreateView: an empty cart shows the closing no-result
                // panel, and a non-empty one gets a fresh adapter and total.
                products = new DataBase(getActivity().getApplicationContext()).getAllProducts();
                if (products.size() == 0){
                    ((CartActivity)getActivity()).setTotal(null);
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                    view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                    TextView text = (TextView) (view.findViewById(R.id.no_result)).findViewById(R.id.no_result_tv);
                    text.setText(getResources().getString(R.string.error_no_result_cart));

                    view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            getActivity().finish();
                            return true;
                        }
                    });
                    listView.setVisibility(View.INVISIBLE);
                }
                else {
                    ((CartActivity) getActivity()).setTotal(products);
                    singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product_cart, products, 0);
                    listView.setAdapter(singleSliderAdapter);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Result 2 empties the local cart table before the server's list is shown, and result 1 keeps
     * the local rows. Both then follow the fetch display path, which shows nothing once the
     * fragment is detached.
     */
    @Override
    public void setOnSyncCart(int result,ArrayList<Product> products) {
        if(result==2)
            new DataBase(context).deleteAllCart();
        setOnGetCart(result,products);
    }

    /**
     * Returns the list last held. It is null before any source fills it, for example while the
     * first server fetch is still running.
     */
    public ArrayList<Product> getProducts() {
        return products;
    }
}
