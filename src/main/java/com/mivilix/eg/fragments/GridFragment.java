/*
 * Shows products in a RecyclerView grid and fills it from one of three sources picked by the
 * fragment arguments: a ready product list, a search query or a category id. Search and category
 * loads run as PostSearch and PostCategory tasks that call back into setOnPostSearch and
 * setOnPostCategory. Those callbacks replace the adapter for a first page and append to the
 * products list for later pages. Paging is coordinated through static fields on the host
 * CategoryActivity or SearchResultsActivity: loadingState stops a second request from starting
 * while one is running, and limit is rewritten to the loaded item count after each response. The
 * host activity must implement OnSlideAction.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.adapters.SingleSliderAdapter;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.GetSlider;
import com.mivilix.eg.services.PostCategory;
import com.mivilix.eg.services.PostSearch;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.CategoryActivity;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.SearchResultsActivity;

import java.util.ArrayList;

public class GridFragment extends Fragment implements SingleSliderAdapter.OnItemClick, PostSearch.OnPostSearch, PostCategory.OnPostCategory, GetSlider.OnGetSlider {

    /**
     * Argument keys that onCreateView checks in a fixed order to decide where the grid's data
     * comes from.
     */
    public static final String PRODUCTS = "products";
    public static final String QUERY = "query";
    public static final String CATEGORY = "category";
    /**
     * List backing the current adapter; later pages are added to this same list with addAll,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Product> products;
    private RecyclerView listView;
    private GridLayoutManager mLayoutManager;
    private SingleSliderAdapter singleSliderAdapter;
    /**
     * loading is the full-screen spinner used for first loads and retries; loadingSmall spins
     * inside loadingLin, the footer shown while a further page loads.
     */
    private ImageView loading, loadingSmall;
    private View view;
    private String query;
    private OnSlideAction slideAction;
    private AsyncTask<String, Long, String> check;
    private LinearLayout loadingLin;
    /**
     * Scroll metrics written by the scroll listener on every onScrolled call and compared there to
     * detect the end of the list.
     */
    int totalItemCount;
    int visibleItemCount;
    int pastVisiblesItems;
    private TextView pageId;

    public GridFragment() {

    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    /**
     * Inflates the layout, starts the main spinner, sets up the grid and its paging scroll
     * listener, then either shows the given products or starts the first search or category
     * request. Empty and error views are hidden on each of these paths.
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_grid, container, false);
        loading = (ImageView) view.findViewById(R.id.loading);
        loadingSmall = (ImageView) view.findViewById(R.id.loading_small);
        loadingLin = (LinearLayout) view.findViewById(R.id.loadingLin);

        // Spinner animation, repeated throughout this class: a full turn around the view's own
        // centre (0.5, 0.5 relative to itself), lasting 1000 ms and repeating forever until
        // clearAnimation is called.
        RotateAnimation anim1 = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
        anim1.setDuration(1000);
        anim1.setRepeatCount(Animation.INFINITE);
        loading.setAnimation(anim1);
        loading.setVisibility(ImageView.VISIBLE);
        listView = (RecyclerView) view.findViewById(R.id.product_list);
        listView.setHasFixedSize(true);
        // Column count comes from an integer resource, so it can differ between resource
        // configurations.
        mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_view_numbers));
        listView.setLayoutManager(mLayoutManager);
        // Kept invisible until a response or a supplied list gives it content; the callbacks make
        // it visible.
        listView.setVisibility(RecyclerView.INVISIBLE);
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Runs on every scroll step, so its end-of-list test fires again and again while the
            // user stays at the bottom. The host's loadingState flag is what limits this to one
            // request at a time.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                // Example: 6 child views on screen, first visible position 14, adapter count 20; 6
                // + 14 = 20 >= 20, so the end of the list counts as reached.
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // Defaults to true when the host is neither CategoryActivity nor
                // SearchResultsActivity. In that case the footer still appears at the end of the
                // list, but neither request branch below runs.
                boolean loadingState = true;
                if (getActivity().getClass().getName().equals(CategoryActivity.class.getName()))
                    loadingState = CategoryActivity.loadingState;
                if (getActivity().getClass().getName().equals(SearchResultsActivity.class.getName()))
                    loadingState = SearchResultsActivity.loadingState;
                // True means no page request is running, so reaching the end starts one; false
                // means a request is still running and only the footer is updated.
                if (loadingState) {
                    // load the next page once the end of the list is reached
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        // Cleared before the request starts so that the next onScrolled calls do
                        // not send duplicates. The response callbacks set it back to true.
                        if (getActivity().getClass().getName().equals(CategoryActivity.class.getName()))
                            CategoryActivity.loadingState = false;
                        if (getActivity().getClass().getName().equals(SearchResultsActivity.class.getName()))
                            SearchResultsActivity.loadingState = false;
                        RotateAnimation anim1 = new RotateAnimation(0.0f, 360.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        loadingSmall.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        anim1.setDuration(1000);
                        anim1.setRepeatCount(Animation.INFINITE);
                        loadingSmall.setAnimation(anim1);
                        loadingLin.setVisibility(View.VISIBLE);
                        // Refreshes the grid while the footer spinner is shown.
                        singleSliderAdapter.notifyDataSetChanged();
                        // Paging request: "5" is the third argument and the host's stored item
                        // count is the fourth. The first-load calls instead pass the count third
                        // and "0" fourth.
                        if (getActivity().getClass().getName().equals(CategoryActivity.class.getName()))
                            new PostCategory(GridFragment.this, getArguments().getString("category"), "5", CategoryActivity.limit, CategoryActivity.sort, CategoryActivity.order).execute(getResources().getString(R.string.link) + "android/product/category");
                        if (getActivity().getClass().getName().equals(SearchResultsActivity.class.getName()))
                            new PostSearch(null, GridFragment.this, getArguments().getString("query"), "5", SearchResultsActivity.limit, SearchResultsActivity.sort, SearchResultsActivity.order).execute(getResources().getString(R.string.link) + "android/search/get");
                    }
                } else {
                    // While a request is running, the footer stays visible only as long as the
                    // user is at the end of the list. Scrolling back up hides it.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        RotateAnimation anim1 = new RotateAnimation(0.0f, 360.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        loadingSmall.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        anim1.setDuration(1000);
                        anim1.setRepeatCount(Animation.INFINITE);
                        loadingSmall.setAnimation(anim1);
                        loadingLin.setVisibility(View.VISIBLE);
                    } else
                        loadingLin.setVisibility(View.GONE);
                }

            }
        });

        // A supplied product list takes priority over a query, and a query over a category. If
        // none of the three is present, the main spinner keeps turning and the grid stays
        // invisible.
        if (getArguments().<Product>getParcelableArrayList(PRODUCTS) != null) {
            loading.clearAnimation();
            loading.setVisibility(ImageView.INVISIBLE);
            // No request is made on this path; the argument list itself becomes the adapter's
            // data.
            products = getArguments().getParcelableArrayList(PRODUCTS);
            singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product, products, 0);
            listView.setAdapter(singleSliderAdapter);
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
            listView.setVisibility(RecyclerView.VISIBLE);
        } else if (getArguments().getString(QUERY) != null) {
            query = getArguments().getString(QUERY);
            // First search page: the host's limit is the third argument and the fourth is "0". The
            // query is also kept in a field for the no-result message.
            new PostSearch(null, this, getArguments().getString(QUERY), SearchResultsActivity.limit, "0", SearchResultsActivity.sort, SearchResultsActivity.order).execute(getResources().getString(R.string.link) + "android/search/get");
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
        } else if (getArguments().getString(CATEGORY) != null) {
            new PostCategory(this, getArguments().getString(CATEGORY), CategoryActivity.limit, "0", CategoryActivity.sort, CategoryActivity.order).execute(getResources().getString(R.string.link) + "android/product/category");
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
        }
        // The paging footer starts hidden on every path.
        loadingLin.setVisibility(View.GONE);
        return view;

    }

    /**
     * Passes the flag to the list's requestDisallowInterceptTouchEvent. True asks the list's
     * parent views not to intercept its touch events.
     */
    public void setFocus(boolean state) {

        this.listView.requestDisallowInterceptTouchEvent(state);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement OnSlideAction; any other activity makes this cast throw
        // ClassCastException while the fragment attaches.
        slideAction = (OnSlideAction) activity;


    }

    /**
     * Handles a search response. A response that arrives after the fragment is detached is
     * dropped. Otherwise the host's loadingState is reset and the main spinner stopped. status 1
     * or 2 counts as success. A null or zero skip marks a first page, which replaces the list; any
     * other skip appends. Other statuses, or a fragment that is not visible, show the
     * no-connection view with a retry.
     */
    @Override
    public void setOnPostSearch(int status, ArrayList<Product> products, String skip, String share) {
        if (getActivity() != null) {
            // Set back to true on every response, success or failure, so that scrolling can
            // request another page.
            if (getActivity().getClass().getName().equals(CategoryActivity.class.getName()))
                CategoryActivity.loadingState = true;
            if (getActivity().getClass().getName().equals(SearchResultsActivity.class.getName()))
                SearchResultsActivity.loadingState = true;
            if (getActivity() != null) {
                ((SearchResultsActivity) getActivity()).setControl(true);
                loading.clearAnimation();
                loading.setVisibility(ImageView.INVISIBLE);
                // isVisible needs the fragment to be added, its view attached and not hidden. If
                // it is not visible, the result is dropped and the retry view is offered instead.
                if (isVisible()) {
                    if (status == 1 || status == 2) {
                        ((SearchResultsActivity) getActivity()).setShare(share);
                        if (products.size() != 0) {
                            // A null skip is treated like "0", so a response without an offset
                            // always replaces the list instead of appending.
                            if (skip == null || Integer.valueOf(skip) == 0) {
                                // The response's own list becomes the backing list and a new
                                // adapter is built on it. Later appends go into this list.
                                this.products = products;

                                listView.setVisibility(RecyclerView.VISIBLE);

                                singleSliderAdapter = new SingleSliderAdapter(getActivity(), GridFragment.this, R.layout.adapter_list_product, products, 0);
                                listView.setAdapter(singleSliderAdapter);

                            } else {
                                // A later page hides the footer and adds the new items after the
                                // existing ones, so positions of items already shown do not
                                // change.
                                loadingLin.setVisibility(View.GONE);

                                this.products.addAll(products);
                                singleSliderAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty first page shows the no-result view, with the error text
                            // followed by the query in quotes. Touching that view asks the host
                            // for a new search through OnSlideAction.
                            if (skip == null || Integer.valueOf(skip) == 0) {
                                view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);

                                view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        slideAction.setOnNewSearch();
                                        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                                        // Returning false leaves the touch unconsumed.
                                        return false;
                                    }
                                });
                                view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                                TextView textView = (TextView) view.findViewById(R.id.no_result).findViewById(R.id.no_result_tv);
                                textView.setText(getResources().getString(R.string.error_no_result) + "  '" + query + "'");
                            } else {
                                // An empty later page only hides the footer; nothing is added and
                                // no retry is offered.
                                loadingLin.setVisibility(View.GONE);

                                singleSliderAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // For a status other than 1 or 2, the no-connection view is shown with a
                        // retry listener. A touch re-sends the first page with skip "0" and
                        // restarts the main spinner.
                        view.findViewById(R.id.no_result).setVisibility(View.GONE);
                        view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                new PostSearch(null, GridFragment.this, getArguments().getString(QUERY), SearchResultsActivity.limit, "0", SearchResultsActivity.sort, SearchResultsActivity.order).execute(getResources().getString(R.string.link) + "android/search/get");
                                loading.setVisibility(ImageView.VISIBLE);

                                RotateAnimation anim1 = new RotateAnimation(0.0f, 360.0f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                anim1.setDuration(1000);
                                anim1.setRepeatCount(Animation.INFINITE);
                                loading.setAnimation(anim1);
                                view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                                view.findViewById(R.id.no_result).setVisibility(View.GONE);
                                return false;
                            }
                        });

                    }
                } else {
                    // The response came while the fragment was not visible, so its products are
                    // ignored. The no-connection view is shown, and touching it re-sends the first
                    // page with skip "0".
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            new PostSearch(null, GridFragment.this, getArguments().getString(QUERY), SearchResultsActivity.limit, "0", SearchResultsActivity.sort, SearchResultsActivity.order).execute(getResources().getString(R.string.link) + "android/search/get");
                            loading.setVisibility(ImageView.VISIBLE);
                            RotateAnimation anim1 = new RotateAnimation(0.0f, 360.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            anim1.setDuration(1000);
                            anim1.setRepeatCount(Animation.INFINITE);
                            loading.setAnimation(anim1);
                            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                            view.findViewById(R.id.no_result).setVisibility(View.GONE);
                            return false;
                        }
                    });

                }
            }
            // Stores the loaded count in the host's limit. Paging sends it as the fourth argument,
            // and a reload sends it as the third, so a reload fetches as many items as were
            // showing. Example: 20 then 5 loaded gives "25".
            if (this.products != null)
                SearchResultsActivity.limit = String.valueOf(this.products.size());

        }
    }

    /**
     * Handles a category response in the same way as setOnPostSearch. It tells the host
     * CategoryActivity to setControl(true), takes the no-result text from the "category_name"
     * argument, and after any successful response makes the no-result view a retry. Other
     * statuses, or a fragment that is not visible, show the no-connection view. Touching it does
     * the same retry.
     */
    @Override
    public void setOnPostCategory(int status, ArrayList<Product> products, String skip) {
        if (getActivity() != null) {
            if (getActivity().getClass().getName().equals(CategoryActivity.class.getName()))
                CategoryActivity.loadingState = true;
            if (getActivity().getClass().getName().equals(SearchResultsActivity.class.getName()))
                SearchResultsActivity.loadingState = true;
            if (getActivity() != null) {
                ((CategoryActivity) getActivity()).setControl(true);
                loading.clearAnimation();
                loading.setVisibility(ImageView.INVISIBLE);
                if (isVisible()) {
                    if (status == 1 || status == 2) {
                        if (products.size() != 0) {
                            if (skip == null || Integer.valueOf(skip) == 0) {
                                // A first page replaces the backing list and builds a new adapter.
                                // Later pages append to this same list.
                                this.products = products;

                                listView.setVisibility(RecyclerView.VISIBLE);

                                singleSliderAdapter = new SingleSliderAdapter(getActivity(), GridFragment.this, R.layout.adapter_list_product, products, 0);
                                listView.setAdapter(singleSliderAdapter);
                            } else {
                                loadingLin.setVisibility(View.GONE);

                                this.products.addAll(products);
                                singleSliderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (skip == null || Integer.valueOf(skip) == 0) {
                                view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                                view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                                TextView textView = (TextView) view.findViewById(R.id.no_result).findViewById(R.id.no_result_tv);
                                // The message names the category from the "category_name"
                                // argument, not the category id used in requests.
                                textView.setText(getResources().getString(R.string.error_no_result) + "  '" + getArguments().getString("category_name") + "'");
                            } else {
                                loadingLin.setVisibility(View.GONE);

                                singleSliderAdapter.notifyDataSetChanged();
                            }
                        }
                        // Attached after every successful response, including non-empty ones,
                        // though it only reacts when the no-result view receives touches. A touch
                        // calls setControl(false), restarts the main spinner and re-requests the
                        // first page with skip "0".
                        view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                ((CategoryActivity) getActivity()).setControl(false);
                                loading.setVisibility(ImageView.VISIBLE);
                                RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                anim.setDuration(1000);
                                anim.setRepeatCount(Animation.INFINITE);
                                loading.setAnimation(anim);
                                // Retry uses the host's limit as the count, so after earlier pages
                                // it reloads the same number of items from the start.
                                new PostCategory(GridFragment.this, getArguments().getString(CATEGORY), CategoryActivity.limit, "0", CategoryActivity.sort, CategoryActivity.order).execute(getResources().getString(R.string.link) + "android/product/category");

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
                            public boolean onTouch(View v, MotionEvent event) {

                                ((CategoryActivity) getActivity()).setControl(false);
                                loading.setVisibility(ImageView.VISIBLE);
                                RotateAnimation anim1 = new RotateAnimation(0.0f, 360.0f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                anim1.setDuration(1000);
                                anim1.setRepeatCount(Animation.INFINITE);
                                loading.setAnimation(anim1);
                                new PostCategory(GridFragment.this, getArguments().getString(CATEGORY), CategoryActivity.limit, "0", CategoryActivity.sort, CategoryActivity.order).execute(getResources().getString(R.string.link) + "android/product/category");

                                view.findViewById(R.id.no_result).setVisibility(View.GONE);
                                view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                                return false;
                            }
                        });
                    }
                } else {

                    // The fragment was not visible when the response came. Its products are
                    // dropped and a retry through the no-connection view is offered.
                    view.findViewById(R.id.no_result).setVisibility(View.GONE);
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            ((CategoryActivity) getActivity()).setControl(false);
                            loading.setVisibility(ImageView.VISIBLE);
                            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            anim.setDuration(1000);
                            anim.setRepeatCount(Animation.INFINITE);
                            loading.setAnimation(anim);
                            new PostCategory(GridFragment.this, getArguments().getString(CATEGORY), CategoryActivity.limit, "0", CategoryActivity.sort, CategoryActivity.order).execute(getResources().getString(R.string.link) + "android/product/category");

                            view.findViewById(R.id.no_result).setVisibility(View.GONE);
                            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                            return false;
                        }
                    });

                }
            }
            // After each category response, the host's limit is set to the current list size, as
            // in the search callback. Paging and reloads then use that count.
            if (this.products != null)
                CategoryActivity.limit = String.valueOf(this.products.size());
        }
    }

    /**
     * Opens ProductActivity for the tapped grid item. The id, title and url go in as the
     * "productid", "producttitle" and "productlink" extras.
     */
    @Override
    public void setOnItemClick(int id, String title, String url) {


        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("productid", id);
        intent.putExtra("producttitle", title);
        intent.putExtra("productlink", url);
        getActivity().startActivity(intent);

    }

    @Override
    public void setOnRemoveClick(int id) {
        // Only acts when the first entry of the Settings user info is an empty string. It then
        // deletes the product from the local DataBase and reloads the whole list from it,
        // replacing both the backing list and the adapter.
        if (new Settings(getActivity()).getUserInfo().get(0).equals("")) {
            new DataBase(getActivity()).deleteProduct(id);
            products = new DataBase(getActivity()).getAllProducts();
            singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product, products, 0);
            listView.setAdapter(singleSliderAdapter);
        }
    }

    @Override
    public void setOnRemoveWishList() {

    }


    /**
     * Handles a GetSlider response. On status 1 or 2 with products, the grid shows them, and both
     * message views and the spinner are hidden. With an empty list the no-result view shows the
     * "category_name" argument. Any other status leaves the views unchanged.
     */
    @Override
    public void setOnGetSlider(int status, ArrayList<Product> products) {
        if (isVisible()) {
            if (status == 1 || status == 2) {
                if (products.size() != 0) {
                    this.products = products;
                    singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product, products, 0);
                    listView.setAdapter(singleSliderAdapter);
                    listView.setVisibility(RecyclerView.VISIBLE);
                    view.findViewById(R.id.no_result).setVisibility(View.GONE);
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                    loading.clearAnimation();
                    loading.setVisibility(ImageView.INVISIBLE);
                } else {
                    view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                    view.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                    TextView textView = (TextView) view.findViewById(R.id.no_result).findViewById(R.id.no_result_tv);
                    textView.setText(getResources().getString(R.string.error_no_result) + "  '" + getArguments().getString("category_name") + "'");
                }

                // Set on every successful response. A touch restarts the main spinner and
                // re-requests the slider with the "page" argument, then hides both message views
                // until the response arrives.
                view.findViewById(R.id.no_result).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        loading.setVisibility(ImageView.VISIBLE);
                        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        anim.setDuration(1000);
                        anim.setRepeatCount(Animation.INFINITE);
                        loading.setAnimation(anim);
                        new GetSlider(GridFragment.this, getArguments().getString("page")).execute(getResources().getString(R.string.link) + "android/home/slider");

                        view.findViewById(R.id.no_result).setVisibility(View.GONE);
                        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        }
    }


    /**
     * Reloads the category from offset "0" using the host's current sort, order and limit. The
     * grid is hidden and the main spinner shown until setOnPostCategory arrives. It does nothing
     * if the fragment has no activity.
     */
    public void filterCategory() {
        if (getActivity() != null) {
            listView.setVisibility(RecyclerView.INVISIBLE);
            ((CategoryActivity) getActivity()).setControl(false);
            loading.setVisibility(ImageView.VISIBLE);
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            loading.setAnimation(anim);
            new PostCategory(this, getArguments().getString(CATEGORY), CategoryActivity.limit, "0", CategoryActivity.sort, CategoryActivity.order).execute(getResources().getString(R.string.link) + "android/product/category");
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
        }
    }

    /**
     * Search counterpart of filterCategory: it hides the grid, sends setControl(false) to the host
     * and requests the first page with the host's limit, sort and order. The callback then
     * replaces the list, because skip is "0".
     */
    public void filterSearch() {

        if (getActivity() != null) {
            ((SearchResultsActivity) getActivity()).setControl(false);
            listView.setVisibility(RecyclerView.INVISIBLE);
            new PostSearch(null, this, getArguments().getString(QUERY), SearchResultsActivity.limit, "0", SearchResultsActivity.sort, SearchResultsActivity.order).execute(getResources().getString(R.string.link) + "android/search/get");
            loading.setVisibility(ImageView.VISIBLE);
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            loading.setAnimation(anim);
            view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
            view.findViewById(R.id.no_result).setVisibility(View.GONE);
        }
    }

    /**
     * Callback the host activity must implement. Touching the search no-result view calls
     * setOnNewSearch.
     */
    public interface OnSlideAction {
        public void setOnNewSearch();
    }


}
