/*
 * Fetches the payment methods from a URL built on R.string.link and lets the user pick one to
 * finish checkout. onCreateView shows a spinning loader, keeps the address and quote from the
 * arguments, and starts a GetPaymentMethods request whose result returns through
 * setOnGetPayMentMethods. That callback fills the list, or shows a no-result or no-connection
 * panel whose touch listener restarts the same request. selectPayment then forwards the address,
 * quote, chosen method and total to the Success screen.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.mivilix.eg.adapters.PaymentAdapter;
import com.mivilix.eg.models.Address;
import com.mivilix.eg.models.PaymentMothed;
import com.mivilix.eg.models.Quote;
import com.mivilix.eg.services.GetPaymentMethods;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.Success;

import java.util.ArrayList;

public class PaymentMethodFragment extends Fragment implements GetPaymentMethods.OnGetPayMentMethods {
    private LinearLayoutManager mLayoutManager;
    private PaymentAdapter paymentAdapter;
    private ArrayList<PaymentMothed> paymentMethods;
    private RecyclerView listView;
    private ImageView loading;
    private static final String PAYMENT_MODEL = "jdoesmith@mail.example";
    /**
     * Filled, together with quote, only when both parcels are present and the first user-info
     * entry is non-empty. Otherwise it stays null, and selectPayment passes null extras.
     */
    private Address address;
    private Quote quote;
    /**
     * Read from the "total" argument and forwarded unchanged by selectPayment.
     */
    private String total;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment, container, false);
        loading = (ImageView) view.findViewById(R.id.loading);
        // Spins about the view's centre from 0 to 360 degrees every 1000 ms, repeating until
        // clearAnimation in the callback.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loading.setAnimation(rotate);
        listView = (RecyclerView) view.findViewById(R.id.payment_list);
        listView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);

        // The list stays hidden and the loader shown until the callback decides which view to
        // reveal.
        listView.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        // Both ADDRESS_MODEL and QUOTE_MODEL must be present before address and quote are taken.
        if (getArguments() != null && getArguments().getParcelable(QuoteFragment.ADDRESS_MODEL) != null) {
            if (getArguments() != null && getArguments().getParcelable(QuoteFragment.QUOTE_MODEL) != null) {
                Settings settings = new Settings(getActivity());
                // Reads element 0 of getUserInfo(); an empty string there leaves address and quote
                // null.
                if (!settings.getUserInfo().get(0).equals("")) {
                    address = getArguments().getParcelable(QuoteFragment.ADDRESS_MODEL);
                    quote = getArguments().getParcelable(QuoteFragment.QUOTE_MODEL);
                }
            }
        }
        new GetPaymentMethods(PaymentMethodFragment.this).execute(getResources().getString(R.string.link) + "android/cart/paymentMethod");
        view.findViewById(R.id.no_result).setVisibility(View.GONE);
        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
        total=getArguments().getString("total");
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setOnGetPayMentMethods(int response_code, ArrayList<PaymentMothed> paymentMethods) {
        // The result can arrive after the fragment has detached; a null getActivity() drops it
        // without touching any view.
        if (getActivity() != null) {
            loading.clearAnimation();
            loading.setVisibility(View.INVISIBLE);
            // A fragment that is attached but not visible gets the no-connection panel, the same
            // as a response code other than 1 or 2.
            if (isVisible()) {
                // Codes 1 and 2 both count as a usable response. An empty list then shows the
                // no-result panel, with the error text followed by "'payment methods'".
                if (response_code == 1 || response_code == 2) {
                    if (paymentMethods.size() != 0) {
                        this.paymentMethods = paymentMethods;
                        listView.setVisibility(View.VISIBLE);
                        // The adapter is given the fragment itself, the row layout and the list.
                        paymentAdapter = new PaymentAdapter(this, R.layout.adapter_list_payment, paymentMethods);
                        listView.setAdapter(paymentAdapter);
                    } else {
                        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                        view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                        TextView no_result_tv = (TextView) view.findViewById(R.id.no_result).findViewById(R.id.no_result_tv);
                        no_result_tv.setText(getResources().getString(R.string.error_no_result) + "  'payment methods'");
                    }
                    // This listener is attached even when the list loaded, though the no-result
                    // panel then stays GONE from onCreateView.
                    view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            // Each retry listener repeats the setup from onCreateView: hide the
                            // list, start a new spinning loader, issue a new request and hide both
                            // panels.
                            listView.setVisibility(View.INVISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            rotate.setDuration(1000);
                            rotate.setRepeatCount(Animation.INFINITE);
                            loading.setAnimation(rotate);
                            new GetPaymentMethods(PaymentMethodFragment.this).execute(getResources().getString(R.string.link) + "android/cart/paymentMethod");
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
                            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            rotate.setDuration(1000);
                            rotate.setRepeatCount(Animation.INFINITE);
                            loading.setAnimation(rotate);
                            new GetPaymentMethods(PaymentMethodFragment.this).execute(getResources().getString(R.string.link) + "android/cart/paymentMethod");
                            view.findViewById(R.id.no_result).setVisibility(View.GONE);
                            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
            } else {
                view.findViewById(R.id.no_result).setVisibility(View.GONE);
                view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
                view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        listView.setVisibility(View.INVISIBLE);
                        loading.setVisibility(View.VISIBLE);
                        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        rotate.setDuration(1000);
                        rotate.setRepeatCount(Animation.INFINITE);
                        loading.setAnimation(rotate);
                        new GetPaymentMethods(PaymentMethodFragment.this).execute(getResources().getString(R.string.link) + "android/cart/paymentMethod");
                        view.findViewById(R.id.no_result).setVisibility(View.GONE);
                        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Builds the Success intent from the fields set in onCreateView plus the chosen method.
     * Address and quote may be null, as noted at their declaration.
     */
    public void selectPayment(PaymentMothed payment) {
        Intent intent = new Intent(getActivity(), Success.class);
        intent.putExtra(QuoteFragment.ADDRESS_MODEL, address);
        intent.putExtra(QuoteFragment.QUOTE_MODEL, quote);
        intent.putExtra(QuoteFragment.PAYMENT_MODEL, payment);
        intent.putExtra("total",total);
        // Request code 4040 marks this start when the result comes back to the fragment's
        // onActivityResult.
        startActivityForResult(intent, 4040);
    }
}
