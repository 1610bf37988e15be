/*
 * Shows, in a vertical list, addresses fetched from the server for the first user-info entry, and
 * lets the adapter ask to edit, delete or pick one. onCreateView starts a GetAddress request only
 * when that entry is non-empty. The request reports back through setOnGetAddress, which switches
 * between the list, a no-result panel and a no-connection panel, and tapping a panel repeats the
 * request. The cart products handed in as arguments are held only so that selectAddress can pass
 * them, with the chosen address, on to the quote screen.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.mivilix.eg.adapters.AddressAdapter;
import com.mivilix.eg.models.Address;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.GetAddress;
import com.mivilix.eg.services.PostAddress;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.AddressActivity;
import com.mivilix.eg.views.QuoteActivity;

import java.util.ArrayList;

/**
 * Acts as the GetAddress callback, and its setOnGetAddress is also the display path for lists
 * handed in through updateAddress.
 */
public class AddressFragment extends Fragment implements GetAddress.OnGetAddress {


    private View view;
    private RecyclerView listView;
    private ArrayList<Address> addresses;
    private AddressAdapter addressAdapter;
    private AsyncTask<String, Long, String> check;
    private ImageView loading;
    /**
     * Extra key for the Address in both the edit intent and the quote intent.
     */
    public static final String ADDRESS_MODEL="Address_SampleUser";
    /**
     * Cart items read from the "cart_archer" argument. They are set only in the onCreateView
     * branch that starts the fetch, so otherwise this stays null and selectAddress passes null.
     */
    private ArrayList<Product> products;


    public AddressFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_address, container, false);
        //loading spinner
        loading = (ImageView) view.findViewById(R.id.loading);
        // Spins the loading image one full turn about its own centre (pivot 0.5, 0.5 of its size)
        // every 1000 ms, repeating until clearAnimation in setOnGetAddress stops it.
        final RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loading.setAnimation(rotate);

        listView = (RecyclerView) view.findViewById(R.id.address_list);
        listView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // Only a non-empty first user-info entry starts a fetch; otherwise the list stays empty
        // and neither status panel is changed. This branch needs non-null arguments, because it
        // reads the cart list from them.
        if (!(new Settings(getActivity()).getUserInfo().get(0).equals(""))) {
            listView.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
            products=this.getArguments().getParcelableArrayList("cart_archer");
            // The URL is the configured base link plus the address-get path, and the result
            // arrives later in setOnGetAddress on this fragment.
            new GetAddress(this, new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/address/get");
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setOnGetAddress(int result, ArrayList<Address> addresses) {
        // A null activity means the fragment was detached before the request ended, so the whole
        // update is skipped, including stopping the spinner.
        if (getActivity() != null) {
            loading.clearAnimation();
            loading.setVisibility(View.INVISIBLE);
            if (isVisible()) {
                // Results 1 and 2 both count as a successful fetch; any other code falls through
                // to the no-connection panel with a retry.
                if (result == 1 || result == 2) {
                    if (addresses.size() != 0) {
                        this.addresses =addresses;
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is built for each result rather than the old one being
                        // updated, so a list passed through updateAddress fully replaces the one
                        // on screen.
                        addressAdapter = new AddressAdapter(this, R.layout.adapter_list_address, addresses);
                        listView.setAdapter(addressAdapter);
                    } else {
                        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                        view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                        TextView text = (TextView) (view.findViewById(R.id.no_result)).findViewById(R.id.no_result_tv);
                        // The text is the shared no-result string with a fixed suffix appended.
                        text.setText(getResources().getString(R.string.error_no_result) + "  'Addresss'");
                    }
                    // This retry is attached after every successful result, even a non-empty one,
                    // so a tap on the no-result panel always runs the fetch again.
                    view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            listView.setVisibility(View.INVISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            // A new rotation is built for each retry because clearAnimation
                            // removed the previous one. The repeated GetAddress reports back to
                            // this same method, and returning false leaves the touch unconsumed.
                            final RotateAnimation rotate = new RotateAnimation(0, 360,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            rotate.setDuration(1000);
                            rotate.setRepeatCount(Animation.INFINITE);
                            loading.setAnimation(rotate);
                            new GetAddress(AddressFragment.this, new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/address/get");
                            view.findViewById(R.id.no_result).setVisibility(View.GONE);
                            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                            return false;
                        }
                    });
                } else {
                    view.findViewById(R.id.no_result).setVisibility(View.GONE);
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            listView.setVisibility(View.INVISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            final RotateAnimation rotate = new RotateAnimation(0, 360,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            rotate.setDuration(1000);
                            rotate.setRepeatCount(Animation.INFINITE);
                            loading.setAnimation(rotate);
                            new GetAddress(AddressFragment.this, new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/address/get");
                            view.findViewById(R.id.no_result).setVisibility(View.GONE);
                            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
            } else {
                // If the fragment is attached but not visible, the result is dropped and the
                // no-connection panel is shown with the same retry.
                view.findViewById(R.id.no_result).setVisibility(View.GONE);
                view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
                view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        listView.setVisibility(View.INVISIBLE);
                        loading.setVisibility(View.VISIBLE);
                        final RotateAnimation rotate = new RotateAnimation(0, 360,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        rotate.setDuration(1000);
                        rotate.setRepeatCount(Animation.INFINITE);
                        loading.setAnimation(rotate);
                        new GetAddress(AddressFragment.this, new Settings(getActivity()).getUserInfo().get(0)).execute(getResources().getString(R.string.link) + "android/address/get");
                        view.findViewById(R.id.no_result).setVisibility(View.GONE);
                        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        }

    }
    /**
     * Reuses the success path by passing the caller's list as result 1. Hiding the list first
     * matters because setOnGetAddress makes it visible again only for a non-empty list, so an
     * empty list leaves just the no-result panel. Nothing is drawn while the fragment is detached
     * or hidden.
     */
    public void updateAddress(ArrayList<Address> addresses){
        listView.setVisibility(View.INVISIBLE);
        setOnGetAddress(1,addresses);
    }

    /**
     * Shows the spinner and posts a delete for the given id to the address-update endpoint, with
     * every address field null. PostAddress receives the activity, not this fragment, so the list
     * here is redrawn only when setOnGetAddress or updateAddress is next called.
     */
    public void deleteAddress(String addressId) {
        listView.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        final RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loading.setAnimation(rotate);
        new PostAddress(getActivity(), new Settings(getActivity()).getUserInfo().get(0), null,
                null, null, null, null, null, null, null, addressId, "delete").execute(getResources().getString(R.string.link) + "android/address/update");
    }
    public void editAddress(Address address) {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        intent.putExtra(ADDRESS_MODEL,address);
        // Request code 20001 identifies the edit launch.
        startActivityForResult(intent,20001);
    }
    public void selectAddress(Address address) {
        Intent intent = new Intent(getActivity(), QuoteActivity.class);
        intent.putExtra(ADDRESS_MODEL,address);
        intent.putExtra("cart_archer",products);
        // Passes the chosen address together with the cart items from the arguments, under the
        // same "cart_archer" key they arrived with, and uses request code 4040.
        startActivityForResult(intent,4040);
    }
}
