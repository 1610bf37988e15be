/*
 * Lists search results and loads more pages as the user scrolls to the end. The first page comes
 * from the PRODUCTS argument or from setProducts with a start of null or 0, and later pages come
 * from setProducts with a non-zero start. The scroll listener appends a placeholder row and starts
 * a PostSearch whose query and offset come from static fields of the host activity. setProducts
 * removes that placeholder, appends the page, and writes the new row count back to the same field.
 * loadingState blocks further page requests until setProducts or startLoading resets it.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilix.eg.MainActivity;
import com.mivilix.eg.R;
import com.mivilix.eg.adapters.SingleSliderAdapter;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.PostSearch;
import com.mivilix.eg.views.CategoryActivity;
import com.mivilix.eg.views.ProductActivity;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements SingleSliderAdapter.OnItemClick {
	public static final String PRODUCTS = "products";
	private RecyclerView listView;
	private ImageView loading;
	private SingleSliderAdapter singleSliderAdapter;
	private ArrayList<Product> products;
	private View view;
	/**
	 * True while a next-page request may start. The scroll listener clears it, and setProducts and
	 * startLoading set it again.
	 */
	private boolean loadingState=true;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Scroll measures refreshed on every onScrolled call to detect when the last row is on screen.
	 */
	int pastVisiblesItems, visibleItemCount, totalItemCount;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState
	) {

		view = inflater.inflate(R.layout.fragment_search, container, false);
		products = new ArrayList<Product>();
		loading = (ImageView) view.findViewById(R.id.loading);
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		loading.setAnimation(rotate);
		listView = (RecyclerView) view.findViewById(R.id.product_list);
		listView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(mLayoutManager);
		listView.setVisibility(View.INVISIBLE);
listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);

	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		visibleItemCount =  mLayoutManager.getChildCount();
		totalItemCount =  mLayoutManager.getItemCount();
		pastVisiblesItems =  mLayoutManager.findFirstVisibleItemPosition();
		if (loadingState) {
			// The end is reached when first visible position plus visible count covers the item
			// count. For example, 10 items with position 6 first and 4 visible gives 10 >= 10.
			if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
				loadingState=false;
				// placeholder row that shows the loading footer while the next page is fetched
				Product product = new Product();
				product.setLoading("true");
				products.add(product);
				singleSliderAdapter.notifyDataSetChanged();
				// The host is matched by exact class name. The offset passed is that host's stored
				// row count, which setProducts keeps current.
				if( getActivity().getClass().getName().equals(com.mivilix.eg.MainActivity.class.getName())){
				new PostSearch(getActivity(), null, com.mivilix.eg.MainActivity.query, "5", MainActivity.limit, "p.quantity", "ASC").execute(getResources().getString(R.string.link) + "android/search/get");}
				if( getActivity().getClass().getName().equals(com.mivilix.eg.views.ProductActivity.class.getName())){
					new PostSearch(getActivity(), null, ProductActivity.query, "5", ProductActivity.limit, "p.quantity", "ASC").execute(getResources().getString(R.string.link) + "android/search/get");}

				if( getActivity().getClass().getName().equals(com.mivilix.eg.views.CategoryActivity.class.getName())){
					new PostSearch(getActivity(), null, CategoryActivity.query, "5", CategoryActivity.limit_search, "p.quantity", "ASC").execute(getResources().getString(R.string.link) + "android/search/get");}

			}

		}
	}
});

		loading.setVisibility(View.VISIBLE);
		// Results given in the arguments are shown at once, without waiting for setProducts.
		if (getArguments() != null && getArguments().<Product>getParcelableArrayList(PRODUCTS) != null) {
			loading.clearAnimation();
			loading.setVisibility(View.INVISIBLE);
			products=getArguments().<Product>getParcelableArrayList(PRODUCTS);
			singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product_search, products, 0);
			listView.setAdapter(singleSliderAdapter);
			view.findViewById(R.id.no_result).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
			loadingState=true;
		}

               listView.setItemAnimator(new DefaultItemAnimator());

		return view;
	}
	/**
	 * Passing true asks the list's parents not to intercept its touch events.
	 */
	public void setFocus(boolean focus){
		listView.requestDisallowInterceptTouchEvent(focus);

	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Intentionally empty: search rows offer no remove action.
	 */
	@Override
	public void setOnRemoveClick(int id) {

	}

	@Override
	public void setOnRemoveWishList() {

	}

	@Override
	public void setOnItemClick(int id, String title, String link) {
		// Opens ProductActivity with the tapped product's id, title and link as extras.
		Intent intent = new Intent(getActivity(), ProductActivity.class);
		intent.putExtra("productid", id);
		intent.putExtra("producttitle", title);
		intent.putExtra("productlink", link);
		getActivity().startActivity(intent);
	}
	/**
	 * A non-zero start means the next page: the last row is dropped and the new products are
	 * appended. A null or 0 start replaces the list and its adapter. The start is parsed with
	 * Integer.valueOf, so a non-numeric value throws NumberFormatException.
	 */
	public void setProducts(final ArrayList<Product> products, String start) {
		loadingState=true;
		loading.clearAnimation();
		loading.setVisibility(View.INVISIBLE);
		if (products.size() != 0) {
			if (start != null && Integer.valueOf(start) != 0) {
				if(this.products!=null &&this.products.size()!=0){
				// The last row is the loading placeholder added by the scroll listener.
				this.products.remove(this.products.size() - 1);}
				this.products.addAll(products);
				singleSliderAdapter.notifyDataSetChanged();
			} else {
				// The caller's list is kept as is, and later pages and placeholders are added to
				// that same object.
				this.products = products;
				listView.setVisibility(View.VISIBLE);
				singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product_search, products, 0);
				listView.setAdapter(singleSliderAdapter);
			}
			view.findViewById(R.id.no_result).setVisibility(View.GONE);
		} else {
			// An empty next page only removes the placeholder; an empty first page shows the
			// no-result panel instead.
			if (start != null && Integer.valueOf(start) != 0) {
				if(this.products!=null &&this.products.size()!=0){
				this.products.remove(this.products.size() - 1);
				singleSliderAdapter.notifyDataSetChanged();}
				singleSliderAdapter.notifyDataSetChanged();
			}
			 else
				{
				view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				TextView noResultText = (TextView) view.findViewById(R.id.no_result).findViewById(R.id.no_result_tv);
				noResultText.setText(getResources().getString(R.string.error_no_result));}
		}
		// Stores the loaded row count on the host for the next page request; for example, 20 rows
		// loaded become "20".
		if (getActivity() != null) {
			if (getActivity().getClass().getName().equals(com.mivilix.eg.MainActivity.class.getName())&&this.products!=null){
				com.mivilix.eg.MainActivity.limit = String.valueOf(this.products.size());
 }
			if (getActivity().getClass().getName().equals(com.mivilix.eg.views.ProductActivity.class.getName())&&this.products!=null) {
				ProductActivity.limit = String.valueOf(this.products.size());
			}
			if (getActivity().getClass().getName().equals(com.mivilix.eg.views.CategoryActivity.class.getName())&&this.products!=null) {
				CategoryActivity.limit_search = String.valueOf(this.products.size());
			}
		}
	}
	/**
	 * Shows the spinner and hides the list and the no-result panel while a new search runs, and
	 * allows page requests again.
	 */
	public void startLoading() {
		loadingState=true;
		loading.setVisibility(View.VISIBLE);

		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		loading.setAnimation(rotate);
		listView.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.no_result).setVisibility(View.INVISIBLE);
	}
	/**
	 * Blocks page requests, clears the spinner's animation without changing its visibility, hides
	 * the list and shows the no-result panel.
	 */
	public void stoploading(){
		loadingState=false;
		loading.clearAnimation();
		listView.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
	}
}
