/*
 * Shows one product's details in a fragment (name, prices with a discount percentage, stock
 * status, images and related products) with a quantity field and buttons that add to the cart or
 * open buying screens. The data comes from the fragment arguments, from saved state, or from a
 * background GetProduct fetch that calls back setOnGetProduct. A tap on a related product starts
 * another fetch in the same fragment. The shared result field is read by the click handlers, the
 * text watcher and onSaveInstanceState. The host activity must implement OnGetProduct and is also
 * cast to ProductActivity to refresh cart counts. Logged-in users add to the cart through a
 * PostProductCart request; guests add to the local DataBase.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilix.eg.R;
import com.mivilix.eg.adapters.ImageSliderAdapter;
import com.mivilix.eg.adapters.SingleSliderAdapter;
import com.mivilix.eg.components.ArcherToast;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.imageloading.WebCachedImageView;
import com.mivilix.eg.models.AttributeGroupInfo;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.services.GetProduct;
import com.mivilix.eg.services.PostProductCart;
import com.mivilix.eg.settings.Settings;
import com.mivilix.eg.views.CallToBuy;
import com.mivilix.eg.views.FullScreenActivity;
import com.mivilix.eg.views.GalleryActivity;
import com.mivilix.eg.views.Installment;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.ProductCartActivity;
import com.mivilix.eg.views.VodafonePoints;
import com.mivilix.eg.views.WholeSale;

import java.util.ArrayList;

/**
 * A simple product fragment class.
 */
public class ProductFragment extends Fragment implements View.OnClickListener,
        GetProduct.OnGetProduct, PostProductCart.OnPostProductCart, SingleSliderAdapter.OnItemClick {

    /**
     * Host activity, cast in onAttach; it gets title updates when a fetch starts and is handed the
     * result when the spec or description button is tapped.
     */
    private OnGetProduct onGetProduct;

    /**
     * Root view inflated in onCreateView; setOnGetProduct and the retry touch handler look up the
     * no-connection panel through it, so it must be set before any callback arrives.
     */
    private View view;

    /**
     * Scrolled back to the top each time a product is shown, so a related-product tap does not
     * keep the previous scroll offset.
     */
    private ScrollView productScrollView;
    /**
     * Content container, kept invisible while a fetch is running and shown by setOnGetProduct once
     * a non-empty result arrives.
     */
    private RelativeLayout productView;
    /**
     * Bottom add-to-cart bar, hidden in onCreateView and shown only when a product has been shown.
     */
    private LinearLayout AddToCartView;

    /**
     * Horizontal strip of gallery thumbnails built from images.
     */
    private RecyclerView listView;
    /**
     * Horizontal strip of related products, filled from products.
     */
    private RecyclerView listViewProduct;
    /**
     * Image URLs of the shown product, rebuilt by setOnGetProduct; the gallery button passes the
     * list on and the zoom button opens its first entry, so both rely on a product having been
     * shown.
     */
    private ArrayList<String> images;
    /**
     * Related products of the shown product, as returned with the result; handed to the
     * related-products adapter.
     */
    private ArrayList<Product> products;

    /**
     * Quantity the user picks; handlers parse its text with Integer.parseInt or Integer.valueOf,
     * and an empty text is treated as no quantity chosen.
     */
    private EditText productQuantity;

    /**
     * Keys for the fragment's argument Bundle; onCreateView reads PRODUCT_MODEL, PRODUCT_ID and
     * PRODUCT_TITLE, and PRODUCT_ID is also the saved-state key for productId.
     */
    public static final String PRODUCT_LINK = "productlink";
    public static final String PRODUCT_TITLE = "producttitle";
    public static final String PRODUCT_ID = "productid";
    public static final String PRODUCT_MODEL = "productmodel";

    /**
     * Id of the product last requested; set from the arguments, from saved state or by a
     * related-product tap, and read by the retry handler and onSaveInstanceState. The
     * PRODUCT_MODEL start path leaves it at its default.
     */
    private int productId;
    /**
     * Title sent to the host through setOnGetProductTitle when a fetch starts, so the title shows
     * before the data arrives.
     */
    private String productTitle;

    /**
     * The product data this fragment shows. All click handlers and the text watcher read it, and
     * it is saved with the instance state and shown again after recreation.
     */
    private ArrayList<AttributeGroupInfo> result;

    /**
     * Spinner shown while a product fetch runs.
     */
    private ImageView loading;
    /**
     * Spinner that takes the add-to-cart button's place while a server cart update runs.
     */
    private ImageView loadingAddCart;
    private WebCachedImageView productImage;
    private TextView productName;
    private TextView productPrice;
    private TextView productPriceSpecial;
    private TextView productPriceSpecialPercentage;
    private Button inc;
    private Button dec;
    private ImageButton gallery;
    private TextView productAvailability;
    private LinearLayout spectBtn;
    private Button addToCartBtn;
    private LinearLayout describtionBtn;
    private ImageButton callToBuyBtn;
    private ImageButton vodafonePointsBtn;
    private ImageButton installmentBtn;
    private ImageButton wholesaleBtn;

    private ImageButton productZoom;

    /**
     * Last toast shown; each new message cancels it first, so a fresh message replaces the old one
     * instead of waiting behind it.
     */
    private Toast toast;

    /**
     * Related-products adapter, made again for each shown product with this fragment as its click
     * listener.
     */
    private SingleSliderAdapter singleSliderAdapter;

    /**
     *@inheritDoc
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without attaching, so the container only supplies layout parameters and the
        // fragment manager adds the view.
        view = inflater.inflate(R.layout.fragment_product, container, false);

        productView = (RelativeLayout) view.findViewById(R.id.product_view);
        AddToCartView = (LinearLayout) view.findViewById(R.id.add_to_cart_lin);
        productScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        loading = (ImageView) view.findViewById(R.id.loading);

        // One full turn about the view's own centre (0.5 of its width and height), lasting 1000 ms
        // and repeating forever; the same animation object is attached to both spinners.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        loading.setAnimation(rotate);

        // The add-to-cart spinner gets the same rotation, but the add-to-cart handler attaches a
        // fresh one before each request.
        loadingAddCart = (ImageView) view.findViewById(R.id.loading_add_to_cart);
        loadingAddCart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadingAddCart.setAnimation(rotate);

        productImage = (WebCachedImageView) view.findViewById(R.id.product_image);
        productName = (TextView) view.findViewById(R.id.product_name);
        productPrice = (TextView) view.findViewById(R.id.product_price);
        productPriceSpecial = (TextView) view.findViewById(R.id.product_price_special);
        productPriceSpecialPercentage = (TextView) view.findViewById(R.id.product_price_special_percentage);
        inc = (Button) view.findViewById(R.id.inc);
        dec = (Button) view.findViewById(R.id.dec);
        gallery = (ImageButton) view.findViewById(R.id.gallery);
        productQuantity = (EditText) view.findViewById(R.id.quantity);
        productAvailability = (TextView) view.findViewById(R.id.product_availability);
        spectBtn = (LinearLayout) view.findViewById(R.id.spec);
        describtionBtn = (LinearLayout) view.findViewById(R.id.desc);
        addToCartBtn = (Button) view.findViewById(R.id.add_to_cart);
        callToBuyBtn = (ImageButton) view.findViewById(R.id.call_to_buy);
        vodafonePointsBtn = (ImageButton) view.findViewById(R.id.vodafone_points);
        installmentBtn = (ImageButton) view.findViewById(R.id.installment);
        wholesaleBtn = (ImageButton) view.findViewById(R.id.wholesale);

        // Every button and button-like layout reports to this fragment's onClick, which dispatches
        // on the view id.
        callToBuyBtn.setOnClickListener(this);
        vodafonePointsBtn.setOnClickListener(this);
        installmentBtn.setOnClickListener(this);
        wholesaleBtn.setOnClickListener(this);

        productZoom = (ImageButton) view.findViewById(R.id.zoom);

        addToCartBtn.setOnClickListener(this);
        spectBtn.setOnClickListener(this);
        describtionBtn.setOnClickListener(this);

        // The spinner stays up and the content stays hidden until setOnGetProduct runs, on every
        // start path.
        loading.setVisibility(View.VISIBLE);
        productView.setVisibility(View.INVISIBLE);

        // setHasFixedSize tells the RecyclerView that item changes do not change its own size, so
        // it can skip a full relayout.
        listViewProduct = (RecyclerView) view.findViewById(R.id.product_list);
        listViewProduct.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewProduct.setLayoutManager(mLayoutManager);

        // Gallery thumbnail strip, also horizontal; its adapter is set for each product in
        // setOnGetProduct.
        listView = (RecyclerView) view.findViewById(R.id.images_list);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(mLayoutManager2);

        inc.setOnClickListener(this);
        dec.setOnClickListener(this);
        gallery.setOnClickListener(this);

        // Keeps the typed quantity within the product's stock as the text changes; the increment,
        // decrement and prefill code also write the field and so run through this check.
        productQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Calling setText from inside this callback fires it again with the new text. The
            // clamped value then passes the check, so the nesting ends after one extra pass.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Nothing is clamped while no product is loaded, as when a recreated page that had
                // failed to load restores the field's text.
                if ((result != null && productQuantity.getText().toString() != null &&
                        !productQuantity.getText().toString().equals(""))) {

                    // Typed value above stock with stock left, e.g. stock 5 and the user types 9:
                    // the field becomes "5" and a toast names the limit 5.
                    if (Integer.parseInt(productQuantity.getText().toString())
                            > result.get(0).getProductInfo().getQuantity()) {
                        if (result.get(0).getProductInfo().getQuantity() > 0) {
                            productQuantity.setText(String.valueOf(result.get(0).getProductInfo().getQuantity()));
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error) + " " + result.get(0).getProductInfo().getQuantity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            // Stock 0 (or lower): any nonzero value is reset to "0" with an
                            // out-of-stock toast; the != 0 test stops the reset from repeating
                            // when "0" triggers the watcher again.
                            if (Integer.parseInt(productQuantity.getText().toString()) != 0) {
                                productQuantity.setText("0");
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = ArcherToast.makeText(getActivity(),
                                        getResources().getString(R.string.product_quantity_out_of_stock));
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cart bar stays hidden until setOnGetProduct has a product to show; if no product
        // comes, it stays hidden and the cart handlers cannot be reached.
        AddToCartView.setVisibility(View.GONE);

        // There are three start paths. A product model passed in the arguments is shown directly.
        // Otherwise the product is fetched by id. On recreation, the saved result and id are
        // shown.
        if (savedInstanceState == null) {
            // getArguments() is dereferenced directly, so a fragment created without arguments
            // fails here on a first start.
            if (getArguments().getParcelableArrayList(PRODUCT_MODEL) != null) {
                result = getArguments().getParcelableArrayList(PRODUCT_MODEL);
                // The passed model is shown at once with no network request; productId is not read
                // from the arguments on this path.
                setOnGetProduct(result);
            } else {
                productId = getArguments().getInt(PRODUCT_ID);
                productTitle = getArguments().getString(PRODUCT_TITLE);
                // The request URL is the base link from resources plus the product path;
                // GetProduct reports back through setOnGetProduct, with a null or empty list when
                // nothing usable came back.
                new GetProduct(this, productId).execute(getResources().getString(R.string.link) + "android/product/product");
                // The host shows the title from the arguments while the fetch is still running.
                onGetProduct.setOnGetProductTitle(productTitle);
                // Hides any no-connection panel left visible from an earlier state of the layout.
                view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);
            }
        } else {
            // On recreation no fetch runs, so the spinner is hidden before the saved result is
            // displayed.
            loading.setVisibility(View.INVISIBLE);
            // If nothing was saved under this key, setOnGetProduct gets null and shows the
            // no-connection panel with its retry action for productId.
            result = savedInstanceState.getParcelableArrayList("product_array_list");
            productId = savedInstanceState.getInt(PRODUCT_ID);
            setOnGetProduct(result);
        }

        return view;
    }

    /**
     * Interface MUST implement in activity
     */
    public interface OnGetProduct {
        /**
         * Called with the product title each time a fetch starts, from onCreateView and from a
         * related-product tap.
         */
        void setOnGetProductTitle(String name);

        /**
         * Called when the spec button is tapped, with the whole current result.
         */
        void setOnClickSpec(ArrayList<AttributeGroupInfo> result);

        /**
         * Called when the description button is tapped, and only when the product has a non-null
         * description.
         */
        void setOnClickDescribation(ArrayList<AttributeGroupInfo> result);
    }

    /**
     * Impelement interface from activity
     *
     * @param activity The current activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnGetProduct makes this cast throw ClassCastException as
        // soon as the fragment attaches.
        onGetProduct = (OnGetProduct) activity;
    }

    /**
     * Impelement OnClick listener
     *
     * @param v the view
     */
    @Override
    public void onClick(View v) {
        // Every case except spec reads result.get(0), so these handlers depend on a non-empty
        // result having been shown; the buttons sit in views that are hidden until then.
        switch (v.getId()) {
            case R.id.inc:
                // Increment. With stock 3: "" becomes "1", "2" becomes "3", and "3" stays with a
                // toast naming the limit 3; with stock 0 only the out-of-stock toast shows.
                if (result.get(0).getProductInfo().getQuantity() != 0) {
                    // An emptied field counts as 0, so the increment gives 1.
                    if (productQuantity.getText().toString().equals("")) {
                        productQuantity.setText("1");
                    } else if (Integer.parseInt(productQuantity.getText().toString())
                            != result.get(0).getProductInfo().getQuantity()) {
                        // Increments only while below stock by equality; a larger value typed in
                        // is brought back down by the text watcher, not here.
                        productQuantity.setText(String.valueOf(Integer.parseInt(productQuantity.getText().toString()) + 1));
                    } else {

                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = ArcherToast.makeText(getActivity(),
                                getResources().getString(R.string.product_quantity_error) + " " + result.get(0).getProductInfo().getQuantity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = ArcherToast.makeText(getActivity(),
                            getResources().getString(R.string.product_quantity_out_of_stock));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }

                break;
            case R.id.dec:
                // Decrements stop at 0 and never go negative; an emptied field stays as it is.
                if (!productQuantity.getText().toString().equals("")
                        && Integer.parseInt(productQuantity.getText().toString()) != 0) {
                    // Example: "4" becomes "3", and "0" or an empty field is left unchanged.
                    productQuantity.setText(String.valueOf(Integer.parseInt(productQuantity.getText().toString()) - 1));
                }
                break;

            case R.id.gallery: {

                // The images extra is the list built in setOnGetProduct, which may be empty when
                // the product has none.
                Intent i = new Intent(getActivity(), GalleryActivity.class);
                i.putExtra("images", images);
                // The gallery receives the same images list built in setOnGetProduct, plus the
                // product name and id.
                i.putExtra("PRODUCT_NAME", result.get(0).getProductInfo().getName());
                i.putExtra("PRODUCT_id", result.get(0).getProductInfo().getProductId());
                getActivity().startActivity(i);

                break;
            }

            case R.id.spec:

                // The host decides how to show the specifications; the fragment just passes its
                // current result.
                onGetProduct.setOnClickSpec(result);

                break;
            case R.id.desc:

                if (result.get(0).getProductInfo().getDescribtion() != null) {
                    onGetProduct.setOnClickDescribation(result);
                }

                break;
            // Quantity checks shared by this and the next three buttons: stock at or below 0 gives
            // the out-of-stock toast; an empty field or "0" gives the generic quantity error; a
            // value above stock gives the limit toast; a value from 1 to stock opens the screen.
            // With stock 4, "0" is rejected, "6" shows limit 4 and "2" goes through.
            case R.id.call_to_buy:
                if (result.get(0).getProductInfo().getQuantity() > 0) {
                    if (!productQuantity.getText().toString().equals("")) {
                        if (Integer.valueOf(productQuantity.getText().toString()) <= result.get(0).getProductInfo().getQuantity()
                                && Integer.valueOf(productQuantity.getText().toString()) != 0) {

                            // The quantity travels as its string text, not as an int, under
                            // "product_quantity", together with the product id under "product_id".
                            String qunatityValue = productQuantity.getText().toString();
                            Intent mainIntent = new Intent(getActivity(), CallToBuy.class);
                            mainIntent.putExtra("product_id", result.get(0).getProductInfo().getProductId());
                            mainIntent.putExtra("product_quantity", qunatityValue);
                            getActivity().startActivity(mainIntent);

                        } else if (Integer.valueOf(productQuantity.getText().toString())
                                > result.get(0).getProductInfo().getQuantity()) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error) + " " + result.get(0).getProductInfo().getQuantity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error_2));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = ArcherToast.makeText(getActivity(),
                                getResources().getString(R.string.product_quantity_error_2));
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = ArcherToast.makeText(getActivity(),
                            getResources().getString(R.string.product_quantity_out_of_stock));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            // Same checks and extras as the call-to-buy button, opening the points-payment screen
            // instead.
            case R.id.vodafone_points:
                if (result.get(0).getProductInfo().getQuantity() > 0) {
                    if (!productQuantity.getText().toString().equals("")) {
                        if (Integer.valueOf(productQuantity.getText().toString()) <= result.get(0).getProductInfo().getQuantity()
                                && Integer.valueOf(productQuantity.getText().toString()) != 0) {
                            String qunatityValue = productQuantity.getText().toString();
                            Intent mainIntent = new Intent(getActivity(), VodafonePoints.class);
                            mainIntent.putExtra("product_id", result.get(0).getProductInfo().getProductId());
                            mainIntent.putExtra("product_quantity", qunatityValue);
                            getActivity().startActivity(mainIntent);
                        } else if (Integer.valueOf(productQuantity.getText().toString())
                                > result.get(0).getProductInfo().getQuantity()) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error) + " " + result.get(0).getProductInfo().getQuantity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error_2));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = ArcherToast.makeText(getActivity(),
                                getResources().getString(R.string.product_quantity_error_2));
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = ArcherToast.makeText(getActivity(),
                            getResources().getString(R.string.product_quantity_out_of_stock));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            // Same checks as above, opening the installment screen with the unit price and the
            // installment methods as well.
            case R.id.installment:
                if (result.get(0).getProductInfo().getQuantity() > 0) {
                    if (!productQuantity.getText().toString().equals("")) {
                        if (Integer.valueOf(productQuantity.getText().toString()) <= result.get(0).getProductInfo().getQuantity()
                                && Integer.valueOf(productQuantity.getText().toString()) != 0) {

                            String qunatityValue = productQuantity.getText().toString();
                            Intent mainIntent = new Intent(getActivity(), Installment.class);
                            mainIntent.putExtra("product_id", result.get(0).getProductInfo().getProductId());
                            mainIntent.putExtra("product_quantity", qunatityValue);
                            // The price sent is the one the page shows as current: the special
                            // price when it is non-null and not the literal text "null", otherwise
                            // the regular price.
                            if (result.get(0).getProductInfo().getSpecial() != null && !result.get(0).getProductInfo().getSpecial().equals("null")) {
                                mainIntent.putExtra("product_price", result.get(0).getProductInfo().getSpecial());
                            } else {
                                mainIntent.putExtra("product_price", result.get(0).getProductInfo().getPrice());
                            }
                            // Installment options come with the fetched result and are passed on
                            // unchanged.
                            mainIntent.putExtra("methods", result.get(0).getInstallmentArrayList());
                            getActivity().startActivity(mainIntent);
                        } else if (Integer.valueOf(productQuantity.getText().toString())
                                > result.get(0).getProductInfo().getQuantity()) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error) + " " + result.get(0).getProductInfo().getQuantity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error_2));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = ArcherToast.makeText(getActivity(),
                                getResources().getString(R.string.product_quantity_error_2));
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = ArcherToast.makeText(getActivity(),
                            getResources().getString(R.string.product_quantity_out_of_stock));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            // Same checks and extras as the call-to-buy button, opening the wholesale screen.
            case R.id.wholesale:
                if (result.get(0).getProductInfo().getQuantity() > 0) {
                    if (!productQuantity.getText().toString().equals("")) {
                        if (Integer.valueOf(productQuantity.getText().toString()) <= result.get(0).getProductInfo().getQuantity()
                                && Integer.valueOf(productQuantity.getText().toString()) != 0) {
                            String qunatityValue = productQuantity.getText().toString();
                            Intent mainIntent = new Intent(getActivity(), WholeSale.class);
                            mainIntent.putExtra("product_id", result.get(0).getProductInfo().getProductId());
                            mainIntent.putExtra("product_quantity", qunatityValue);
                            getActivity().startActivity(mainIntent);
                        } else if (Integer.valueOf(productQuantity.getText().toString())
                                > result.get(0).getProductInfo().getQuantity()) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error) + " " + result.get(0).getProductInfo().getQuantity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error_2));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = ArcherToast.makeText(getActivity(),
                                getResources().getString(R.string.product_quantity_error_2));
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = ArcherToast.makeText(getActivity(),
                            getResources().getString(R.string.product_quantity_out_of_stock));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.add_to_cart:

                // Unlike the four buttons above, this stock test is != 0, so a negative stock
                // value moves on to the quantity checks instead of the out-of-stock toast.
                if (result.get(0).getProductInfo().getQuantity() != 0) {
                    if (!productQuantity.getText().toString().equals("")) {
                        if (Integer.valueOf(productQuantity.getText().toString()) <= result.get(0).getProductInfo().getQuantity()
                                && Integer.valueOf(productQuantity.getText().toString()) != 0) {

                            // A user counts as logged in when the first entry of the stored user
                            // info is non-empty; that decides between the server cart and the
                            // local guest cart.
                            if (!new Settings(getActivity()).getUserInfo().get(0).equals("")) {
                                // A new rotation is built and attached before the spinner is
                                // shown, since the earlier one was cleared when the last request
                                // finished.
                                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                                loadingAddCart.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                rotate.setDuration(1000);
                                rotate.setRepeatCount(Animation.INFINITE);

                                loadingAddCart.setAnimation(rotate);
                                loadingAddCart.setVisibility(View.VISIBLE);
                                // The quantity field is locked and the button hidden so the
                                // request uses a fixed quantity and cannot be sent twice;
                                // setOnPostProductCart restores both whatever the outcome.
                                productQuantity.setEnabled(false);
                                addToCartBtn.setVisibility(View.INVISIBLE);
                                String userId = new Settings(getActivity()).getUserInfo().get(0);
                                String productId = result.get(0).getProductInfo().getProductId();
                                // Sends the user id, product id and typed quantity to the cart
                                // update endpoint; the reply arrives in setOnPostProductCart.
                                new PostProductCart(this, userId, productId, productQuantity.getText().toString()).execute(getResources().getString(R.string.link) + "android/cart/update");

                            } else {
                                // The guest cart stores id, name, the price sold at (the special
                                // price by the display's rule), thumbnail and the typed count as a
                                // Product row.
                                if (getActivity() != null) {
                                    Product p = new Product();
                                    p.setId(result.get(0).getProductInfo().getProductId());
                                    p.setName(result.get(0).getProductInfo().getName());
                                    if (result.get(0).getProductInfo().getSpecial() != null && !result.get(0).getProductInfo().getSpecial().equals("null")) {
                                        p.setPrice(result.get(0).getProductInfo().getSpecial());
                                    } else {
                                        p.setPrice(result.get(0).getProductInfo().getPrice());
                                    }
                                    p.setImage(result.get(0).getProductInfo().getThumb());
                                    p.setCount(productQuantity.getText().toString());
                                    // The local row is written before the label, the cart counts
                                    // and the cart screen are updated, so the following steps see
                                    // the new item.
                                    new DataBase(getActivity()).insertProduct(p);

                                    // The label switches to the modify wording, matching what
                                    // setOnGetProduct shows when the product is already in the
                                    // cart. updateCartWish then refreshes the host's counts, which
                                    // needs the host to be a ProductActivity.
                                    addToCartBtn.setText(getResources().getString(R.string.product_modify_cart));

                                    ((ProductActivity) getActivity()).updateCartWish();

                                    if (toast != null) {
                                        toast.cancel();
                                    }
                                    // The cart summary screen gets the product info object and the
                                    // typed count as text, the same extras as after a successful
                                    // server update.
                                    Intent i = new Intent(getActivity(), ProductCartActivity.class);
                                    i.putExtra("product", result.get(0).getProductInfo());
                                    i.putExtra("count", productQuantity.getText().toString());
                                    startActivity(i);
                                }
                            }
                        } else if (Integer.valueOf(productQuantity.getText().toString())
                                > result.get(0).getProductInfo().getQuantity()) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error) + " " + result.get(0).getProductInfo().getQuantity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = ArcherToast.makeText(getActivity(),
                                    getResources().getString(R.string.product_quantity_error_2));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = ArcherToast.makeText(getActivity(),
                                getResources().getString(R.string.product_quantity_error_2));
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = ArcherToast.makeText(getActivity(),
                            getResources().getString(R.string.product_quantity_out_of_stock));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }

                break;
        }
    }

    /**
     * GetProduct interface
     *
     * @param result the product result
     */
    @Override
    public void setOnGetProduct(final ArrayList<AttributeGroupInfo> result) {
        // Reached from the GetProduct callback and directly from onCreateView; the spinner is
        // stopped first so it is hidden on both success and failure.
        loading.clearAnimation();
        loading.setVisibility(View.INVISIBLE);

        view.scrollTo(0, 0);

        // A null or empty list is handled as a failed load: the content stays hidden and the retry
        // panel is shown.
        if (result != null && result.size() != 0) {

            // Stored only on success, so a failed reload after a related-product tap keeps the
            // earlier product for the handlers and for saved state.
            this.result = result;
            AddToCartView.setVisibility(View.VISIBLE);
            productView.setVisibility(View.VISIBLE);
            productScrollView.scrollTo(0, 0);

            // Hides the description button for a null or empty description and shows it again
            // for a later product that has one.
            if (result.get(0).getProductInfo().getDescribtion() == null ||
                    result.get(0).getProductInfo().getDescribtion().equals("")) {
                describtionBtn.setVisibility(View.GONE);
            } else {
                describtionBtn.setVisibility(View.VISIBLE);
            }

            productName.setText(result.get(0).getProductInfo().getName());

            // A special price counts only when it is non-null and not the literal text "null".
            // Example: price "200" and special "150" give round((200 - 150) * 100 / 200) = 25,
            // shown as "25%", with 200 struck through in gray.
            if (result.get(0).getProductInfo().getSpecial() != null && !result.get(0).getProductInfo().getSpecial().equals("null")) {

                productPrice.setText(result.get(0).getProductInfo().getPrice() + " EGP");
                productPrice.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productPriceSpecial.setText(result.get(0).getProductInfo().getSpecial() + " EGP");
                productPriceSpecial.setVisibility(View.VISIBLE);
                productPriceSpecialPercentage.setVisibility(View.VISIBLE);
                productPrice.setTextColor(Color.GRAY);
                // Both prices are parsed with Float.parseFloat, so they must be plain decimal
                // strings with no currency text; the " EGP" suffix is added only for display.
                productPriceSpecialPercentage.setText(Math.round((Float.parseFloat(result.get(0).getProductInfo().getPrice())
                        - Float.parseFloat(result.get(0).getProductInfo().getSpecial()))
                        * 100 / Float.parseFloat(result.get(0).getProductInfo().getPrice())) + "%");

            } else {
                productPrice.setText(result.get(0).getProductInfo().getPrice() + " EGP");
                // The strike-through flag, text color and special-price views are reset explicitly
                // because the same views are reused when a related product replaces the current
                // one.
                productPrice.setPaintFlags(productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                productPrice.setTextColor(getResources().getColor(R.color.black_theme));
                productPriceSpecial.setVisibility(View.INVISIBLE);
                productPriceSpecialPercentage.setVisibility(View.INVISIBLE);
            }

            productImage.setImageUrl(result.get(0).getProductInfo().getThumb());
            // The stock status text is shown as supplied with the product.
            productAvailability.setText(result.get(0).getProductInfo().getStock_status());
            // A fresh list for every product; the thumbnail is not added, so the gallery and zoom
            // show only the product's listed images.
            images = new ArrayList<>();
            // The thumbnail URL is kept in a final local so the full-screen listener below opens
            // the image of the product shown when it was attached.
            final String imageRamy = result.get(0).getProductInfo().getThumb();
            if (result.get(0).getProductInfo().getImages() != null) {
                images.addAll(result.get(0).getProductInfo().getImages());
            }

            // A new adapter is set for each product, so the thumbnail strip always matches the
            // current images list.
            listView.setAdapter(new ImageSliderAdapter(getActivity(), this, R.layout.adapter_gallery, images));

            // Tapping the main image opens the thumbnail full screen, while the zoom button opens
            // the first gallery image instead.
            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), FullScreenActivity.class);
                    i.putExtra("image", imageRamy);
                    getActivity().startActivity(i);
                }
            });

            // Prefills the quantity for products in stock: a logged-in user gets the server's user
            // count ("0" becomes "1" with the add label, anything else is shown with the modify
            // label); a guest gets the local cart quantity the same way (0 becomes "1"). Each
            // setText passes through the stock-clamping watcher.
            if (result.get(0).getProductInfo().getQuantity() != 0) {
                if (getActivity() != null) {
                    String userId = new Settings(getActivity()).getUserInfo().get(0);

                    if (!userId.equals("")) {
                        if (result.get(0).getProductInfo().getUserCount() != null && result.get(0).getProductInfo().getUserCount().equals("0")) {
                            productQuantity.setText("1");
                            addToCartBtn.setText(getResources().getString(R.string.add_to_cart));
                        } else {
                            productQuantity.setText(result.get(0).getProductInfo().getUserCount());
                            addToCartBtn.setText(getResources().getString(R.string.product_modify_cart));
                        }
                    } else {
                        if (new DataBase(getActivity()).getQuantity(result.get(0).getProductInfo().getProductId()) == 0) {
                            productQuantity.setText("1");
                            addToCartBtn.setText(getResources().getString(R.string.add_to_cart));
                        } else {
                            if (getActivity() != null) {
                                productQuantity.setText(String.valueOf(new DataBase(getActivity())
                                        .getQuantity(result.get(0).getProductInfo().getProductId())));
                                addToCartBtn.setText(getResources().getString(R.string.product_modify_cart));
                            }
                        }
                    }
                }
            } else {
                // Out of stock: the label resets to the add wording and a toast tells the user;
                // the quantity field keeps whatever text it already had.
                addToCartBtn.setText(getResources().getString(R.string.add_to_cart));

                if (toast != null) {
                    toast.cancel();
                }
                toast = ArcherToast.makeText(getActivity(),
                        getResources().getString(R.string.product_quantity_out_of_stock));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }

            // Attached once per shown product; it reads the images field at tap time.
            productZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A product without gallery images has nothing to zoom into.
                    if (images.size() != 0) {
                        Intent i = new Intent(getActivity(), FullScreenActivity.class);
                        i.putExtra("image", images.get(0));
                        getActivity().startActivity(i);
                    }
                }
            });

            // The related-products list is whatever came with the result and is handed to the
            // adapter as is, with this fragment receiving its item taps.
            products = result.get(0).getRelatedProducts();
            listViewProduct.setVisibility(View.VISIBLE);

            singleSliderAdapter = new SingleSliderAdapter(getActivity(), this, R.layout.adapter_list_product_related, products, 0);

            listViewProduct.setAdapter(singleSliderAdapter);

        } else {
            // Retry on failure: a touch on the panel fetches productId again, hides the panel and
            // restarts the spinner. Returning false leaves the touch event unconsumed.
            view.findViewById(R.id.no_internet_connection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.no_internet_connection).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    new GetProduct(ProductFragment.this, productId)
                            .execute(getResources().getString(R.string.link) + "android/product/product");

                    view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);

                    loading.setVisibility(View.VISIBLE);

                    RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    rotate.setDuration(1000);
                    rotate.setRepeatCount(Animation.INFINITE);

                    loading.setAnimation(rotate);

                    return false;
                }
            });

        }

    }

    /**
     * PostProductCart interface
     */
    @Override
    public void setOnPostProductCart(int status, ArrayList<Product> products) {

        // The cart UI locked by the add-to-cart handler is restored before the status is checked,
        // so it comes back on both success and failure.
        loadingAddCart.clearAnimation();
        loadingAddCart.setVisibility(View.INVISIBLE);
        productQuantity.setEnabled(true);
        addToCartBtn.setVisibility(View.VISIBLE);

        // Statuses 1 and 2 are both treated as success; any other value shows the failure toast.
        if (status == 2 || status == 1) {

            if (toast != null) {
                toast.cancel();
            }

            // The first stored count becomes the size of the returned cart list, e.g. 3 items
            // returned set it to 3, while the second stored count is written back unchanged. The
            // host's cart counts are refreshed next.
            new Settings(getActivity()).setCount(products.size(), new Settings(getActivity()).getCount().get(1));
            ((ProductActivity) getActivity()).updateCartWish();
            addToCartBtn.setText(getResources().getString(R.string.product_modify_cart));
            // Same cart summary screen as the guest path, with the product info and the quantity
            // text that was sent.
            Intent i = new Intent(getActivity(), ProductCartActivity.class);
            i.putExtra("product", result.get(0).getProductInfo());
            i.putExtra("count", productQuantity.getText().toString());
            startActivity(i);

        } else {

            if (toast != null) {
                toast.cancel();
            }
            toast = ArcherToast.makeText(getActivity(),
                    getResources().getString(R.string.item_has_fail_add_to_cart));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

        }

    }

    /**
     * SingleSliderAdapter interface
     *
     * @param id   product id
     * @param name product name
     * @param link product link
     */
    @Override
    public void setOnItemClick(int id, String name, String link) {

        // A related product replaces the current one in place: spinner up, content hidden, then a
        // new fetch whose result goes to setOnGetProduct.
        loading.setVisibility(View.VISIBLE);

        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        loading.setAnimation(rotate);
        productView.setVisibility(View.INVISIBLE);

        // Updating productId here makes a retry and saved state refer to the new product even
        // before its data arrives.
        productId = id;
        productTitle = name;
        new GetProduct(this, productId).execute(getResources().getString(R.string.link) + "android/product/product");
        onGetProduct.setOnGetProductTitle(productTitle);
        // Hides a no-connection panel left from an earlier failed load so it does not cover the
        // new spinner.
        view.findViewById(R.id.no_internet_connection).setVisibility(View.GONE);

    }

    /**
     * SingleSliderAdapter interface
     */
    @Override
    public void setOnRemoveWishList() {
    }

    /**
     * SingleSliderAdapter interface
     *
     * @param id product id
     */
    @Override
    public void setOnRemoveClick(int id) {
    }

    /**
     * Saves the product result
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the current result under "product_array_list" and the product id, which a retry
        // fetches again.
        savedInstanceState.putParcelableArrayList("product_array_list", result);
        savedInstanceState.putInt(PRODUCT_ID, productId);

        super.onSaveInstanceState(savedInstanceState);
    }

}
