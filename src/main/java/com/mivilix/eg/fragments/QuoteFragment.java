/*
 * Shows the shipping options for a delivery address along with the order totals, then hands a
 * chosen quote to the payment screen. onCreateView reads the cart products and the address from
 * the arguments. When the first user-info entry is non-empty, it starts a GetShippingOptions
 * request that reports back through setOnGetQuote. That callback fills the expandable list through
 * ShippingAdapter, finds the cheapest quote across every option, and computes the products
 * subtotal and the grand total. The Next button sends the cheapest quote with totalCost, and
 * selectQuote(Quote) builds a total for any other quote from totalProducts. Empty or failed
 * results show a panel whose touch repeats the same request.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.adapters.ShippingAdapter;
import com.mivilix.eg.models.Address;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.models.Quote;
import com.mivilix.eg.models.Shipping;
import com.mivilix.eg.services.GetShippingOptions;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.PaymentActivity;

import java.util.ArrayList;

public class QuoteFragment extends Fragment implements GetShippingOptions.OnGetQuote, View.OnClickListener {
	private View view;
	/**
	 * Key for the Address, used both in the fragment arguments and in the Intent extras given to
	 * PaymentActivity.
	 */
	public static final String ADDRESS_MODEL = "Address_SampleUser";
	public static final String PAYMENT_MODEL = "payment_SampleUser";
	/**
	 * Intent extra key under which the chosen Quote is passed to PaymentActivity.
	 */
	public static final String QUOTE_MODEL = "user@mail.example";
	/**
	 * Intent extra key for the grand total, which is passed as a String.
	 */
	public static final String TOTAL="total";
	private ExpandableListView listView;
	private ImageView loading;
	private ShippingAdapter shippingAdapter;
	private TextView cost;
	private TextView totalProduct;
	private TextView total;
	private LinearLayout costLin;
	private TextView next;
	/**
	 * Cheapest quote found by setOnGetQuote. It stays null until a non-empty result arrives.
	 */
	private Quote quote;
	private Address address;
	/**
	 * Cheapest shipping cost plus the products subtotal. It stays 0 until a non-empty result
	 * arrives.
	 */
	private float totalCost;
	/**
	 * Products subtotal alone, kept so selectQuote(Quote) can add any other quote's cost to it.
	 */
	private float totalProducts;
private ArrayList<Product>products;
	private ArrayList<Shipping> shippingArrayList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shipping, container, false);
		loading = (ImageView) view.findViewById(R.id.loading);
		cost = (TextView)view. findViewById(R.id.cost);
		totalProduct = (TextView) view.findViewById(R.id.total_product);
		total = (TextView)view. findViewById(R.id.total);
		costLin = (LinearLayout) view.findViewById(R.id.costLin);
		next = (TextView)view. findViewById(R.id.next);
		next.setOnClickListener(this);

		// Spinner that turns a full circle about its own centre once per second and repeats until
		// setOnGetQuote clears it.
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		loading.setAnimation(rotate);
		// The cost summary stays hidden until at least one shipping option has arrived.
		costLin.setVisibility(View.GONE);
		// Cart items taken from the arguments; they are used only to compute the subtotal in
		// setOnGetQuote.
		products=getArguments().<Product>getParcelableArrayList("cart_archer");

		listView = (ExpandableListView) view.findViewById(R.id.address_list);
		if (getArguments() != null && getArguments().getParcelable(ADDRESS_MODEL) != null) {
			// The request is sent only when the first user-info entry is non-empty. Otherwise no
			// request is made, so setOnGetQuote is never called.
			String token=new Settings(getActivity()).getUserInfo().get(0);
			if(!token.equals("")){
			address = getArguments().getParcelable(ADDRESS_MODEL);

			listView.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);

			// This fragment is passed as the OnGetQuote listener, so the response comes back to
			// setOnGetQuote. The zone, country and address ids of the chosen address go with the
			// request.
			GetShippingOptions  getShippingOptions = new GetShippingOptions(QuoteFragment.this, new Settings(getActivity()).getUserInfo().get(0), address.getZone_id(), address.getCountry_id(), address.getAddress_id());
			getShippingOptions.execute(getResources().getString(R.string.link)+ "android/cart/shipping");
			view.findViewById(R.id.no_result).setVisibility(View.GONE);
			view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
		}}
		return view;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setOnGetQuote(int status, ArrayList<Shipping> shippingArrayList) {


// The response can arrive after the fragment has left its activity, and getResources() would then
// throw, so all UI work is skipped in that case.
if(getActivity()!=null){
	loading.clearAnimation();
	loading.setVisibility(View.INVISIBLE);
	if (isVisible()) {
		// Status 1 or 2 counts as a response; any other status shows the no-connection panel.
		if (status == 1 || status == 2) {
			if (shippingArrayList.size() != 0) {
				this.shippingArrayList = shippingArrayList;
				listView.setVisibility(View.VISIBLE);


			shippingAdapter=new ShippingAdapter(QuoteFragment.this,getActivity(),shippingArrayList);

				listView.setAdapter(shippingAdapter);
				listView.expandGroup(0);
				costLin.setVisibility(View.VISIBLE);
				// Cheapest-quote search: it starts from the first quote of the first option and
				// replaces it only on a strictly lower cost, so on a tie the earliest quote wins.
				// For example, option costs [30, 20] and [20, 15] give 15. Each cost goes through
				// Float.parseFloat, so a non-numeric cost throws NumberFormatException. A first
				// option without quotes throws at get(0).
				float   costFloat=Float.parseFloat(shippingArrayList.get(0).getQuotes().get(0).getCost());
				quote=shippingArrayList.get(0).getQuotes().get(0);
				for(int i=0;i<shippingArrayList.size();i++){
					for(int j=0;j<shippingArrayList.get(i).getQuotes().size();j++){
						if(costFloat > Float.parseFloat(shippingArrayList.get(i).getQuotes().get(j).getCost())){
							costFloat=Float.parseFloat(shippingArrayList.get(i).getQuotes().get(j).getCost());
							quote=shippingArrayList.get(i).getQuotes().get(j);
						}
					}
				}
			// Subtotal is the sum of price × count, skipping items whose price is null or the text
			// "null" or whose count is null. For example, 12.5 × 2 plus 10 × 1 gives 35.0.
			float Total=0f;
for(int i=0;i<products.size();i++){
	if (products.get(i).getPrice() != null && !products.get(i).getPrice().equals("null") && products.get(i).getCount()!=null) {

			float	price = Float.valueOf(products.get(i).getPrice());
	int	count = Integer.valueOf(products.get(i).getCount());
		Total+=(price*count);
	}
}
				// Values are float concatenations, so 35 is shown as "35.0".
				cost.setText("Shipping Cost : "+costFloat+" EGP");
				totalProduct.setText(""+Total+" EGP");
				total.setText("Total Cost : "+(costFloat+Total)+" EGP");
				totalCost=costFloat+Total;
				totalProducts=Total;


			} else {
				// An empty option list shows the no-result panel with the error text.
				view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
				view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
				TextView noResultText = (TextView) view.findViewById(R.id.no_result).findViewById(R.id.no_result_tv);
				noResultText.setText(getResources().getString(R.string.error_no_result) + "  'Addresss'");
			}
			// Attached after both branches, so touching the no-result panel repeats the request
			// with the same address. onTouch runs for every motion event, and returning false
			// leaves the event unconsumed.
			view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listView.setVisibility(View.INVISIBLE);
					loading.setVisibility(View.VISIBLE);

					RotateAnimation rotate = new RotateAnimation(0, 360,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

					rotate.setDuration(1000);
					rotate.setRepeatCount(Animation.INFINITE);
					loading.setAnimation(rotate);
					GetShippingOptions  getShippingOptions = new GetShippingOptions(QuoteFragment.this, new Settings(getActivity()).getUserInfo().get(0), address.getZone_id(), address.getCountry_id(), address.getAddress_id());
					getShippingOptions.execute(getResources().getString(R.string.link)+ "android/cart/shipping");
					view.findViewById(R.id.no_result).setVisibility(View.GONE);
					view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
					return false;
				}
			});
		} else {
			// Any status other than 1 or 2 shows the no-connection panel, and touching it repeats
			// the same request.
			view.findViewById(R.id.no_result).setVisibility(View.GONE);
			view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
			view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listView.setVisibility(View.INVISIBLE);
					loading.setVisibility(View.VISIBLE);

					RotateAnimation rotate = new RotateAnimation(0, 360,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

					rotate.setDuration(1000);
					rotate.setRepeatCount(Animation.INFINITE);
					loading.setAnimation(rotate);
					GetShippingOptions getShippingOptions = new GetShippingOptions(QuoteFragment.this, new Settings(getActivity()).getUserInfo().get(0), address.getZone_id(), address.getCountry_id(), address.getAddress_id());
					getShippingOptions.execute(getResources().getString(R.string.link)+ "android/cart/shipping");
					view.findViewById(R.id.no_result).setVisibility(View.GONE);
					view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
					return false;
				}
			});
		}
	}else {
		// When the fragment is not visible, the no-connection panel and its retry listener are set
		// up whatever the status was.
		view.findViewById(R.id.no_result).setVisibility(View.GONE);
		view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
		view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				listView.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.VISIBLE);

				RotateAnimation rotate = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

				rotate.setDuration(1000);
				rotate.setRepeatCount(Animation.INFINITE);
				loading.setAnimation(rotate);
				GetShippingOptions getShippingOptions = new GetShippingOptions(QuoteFragment.this, new Settings(getActivity()).getUserInfo().get(0), address.getZone_id(), address.getCountry_id(), address.getAddress_id());
				getShippingOptions.execute(getResources().getString(R.string.link)+ "android/cart/shipping");
				view.findViewById(R.id.no_result).setVisibility(View.GONE);
				view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
				return false;
			}
		});
	}}
	}

	/**
	 * Starts PaymentActivity for a result with the quote, the address and the total. The total is
	 * converted with String.valueOf, so a null Float arrives as "null".
	 */
	public void selectQuote(Quote quote,Float total){
		Intent intent = new Intent(getActivity(), PaymentActivity.class);
		intent.putExtra(QUOTE_MODEL, quote);
		intent.putExtra(ADDRESS_MODEL, address);
		intent.putExtra(TOTAL, String.valueOf(total));
		startActivityForResult(intent, 4040);
	}
	/**
	 * A tapped quote row: the total is the products' subtotal plus that quote's cost.
	 */
	public void selectQuote(Quote quote){
		selectQuote(quote, totalProducts + Float.parseFloat(quote.getCost()));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				// Next always sends the cheapest quote with the totalCost computed in
				// setOnGetQuote.
				selectQuote(quote,totalCost);
				break;
		}

	}
}
