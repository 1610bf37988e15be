/*
 * Shows one remote image and turns a tap on it into navigation, in one of two modes chosen by the
 * IS_BANNER argument. In banner mode it reads a Banner parcel, shows its image and routes a tap by
 * the first non-empty field among category, product and URL, opening the scanner screen when all
 * three are empty. In plain mode it shows the IMAGE URL, and a tap reopens the product screen only
 * when a product name was passed. The banner branch starts screens from the activity kept in
 * onAttach, so onAttach must run before any tap.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilix.eg.R;
import com.mivilix.eg.imageloading.WebCachedImageView;
import com.mivilix.eg.models.Banner;
import com.mivilix.eg.views.CategoryActivity;
import com.mivilix.eg.views.DescribtionActivity;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.SKUScannerActivity;

public class ImageFragment extends Fragment {
    private WebCachedImageView image;
    /**
     * Saved in onAttach; the banner branch of the tap handler starts its screens from this
     * activity rather than from getActivity().
     */
    private Activity activity;
    /**
     * Set only in banner mode by onCreateView; the click handler reads it again later.
     */
    private Banner banner;
    public static final String BANNER = "K_doe@mail.example";
    public static final String IS_BANNER = "JohnDoe";
    public static final String IMAGE = "image";
    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String PRODUCT_ID = "PRODUCT_id";
    public static final String PRODUCT_LINK = "PRODUCT_link";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        image = (WebCachedImageView) view.findViewById(R.id.product_image);
        // Banner mode also clears the background of the top view of the image's hierarchy.
        if (getArguments().getBoolean(IS_BANNER)) {
            banner = getArguments().getParcelable(BANNER);
            image.setImageUrl(banner.getImage());
            image.getRootView().setBackgroundResource(android.R.color.transparent);
        } else {
            // Plain mode: the IMAGE argument is the URL itself, and a missing key passes null.
            image.setImageUrl(getArguments().getString(IMAGE));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getArguments().getBoolean(IS_BANNER)) {
                    // A non-empty category id wins, then the product id, then the URL. Each field
                    // is tested with equals on the getter's result, so a null field throws
                    // NullPointerException.
                    if (!banner.getCategory_id().equals("")) {
                        Intent intent = new Intent(activity, CategoryActivity.class);
                        intent.putExtra("category", banner.getCategory_id());
                        intent.putExtra("category_name", banner.getName());
                        activity.startActivity(intent);
                    } else {
                        if (!banner.getProduct_id().equals("")) {
                            Intent intent = new Intent(activity, ProductActivity.class);
                            // The id is a string in Banner but the product screen gets an int;
                            // Integer.valueOf throws NumberFormatException for text such as "12a".
                            // The link extra is sent empty.
                            intent.putExtra("productid", Integer.valueOf(banner.getProduct_id()));
                            intent.putExtra("producttitle", banner.getName());
                            intent.putExtra("productlink", "");
                            activity.startActivity(intent);
                        } else {
                            if (!banner.getUrl().equals("")) {
                                // A URL containing the domain substring goes to
                                // getOpenFacebookIntent. Any other non-empty URL opens the
                                // description screen with the whole Banner parcel.
                                if (banner.getUrl().contains("facebook.com")) {
                                    getOpenFacebookIntent(activity.getApplicationContext(), banner.getUrl());
                                } else {
                                    Intent intent = new Intent(activity, DescribtionActivity.class);
                                    intent.putExtra("banner", banner);
                                    activity.startActivity(intent);
                                }
                            } else {
                                activity.startActivity(new Intent(activity, SKUScannerActivity.class));
                            }
                        }
                    }
                } else {
                    // In plain mode a tap does nothing unless PRODUCT_NAME was passed.
                    if (getArguments().getString(PRODUCT_NAME) != null) {
                        getActivity().finish();
                        String product_name = getArguments().getString(PRODUCT_NAME);
                        String product_id = getArguments().getString(PRODUCT_ID);
                        String product_link = getArguments().getString(PRODUCT_LINK);

                        Intent intent = new Intent(getActivity(), ProductActivity.class);
                        // PRODUCT_ID must be a decimal string; parseInt throws
                        // NumberFormatException on null or non-numeric text.
                        intent.putExtra("productid", Integer.parseInt(product_id));
                        intent.putExtra("producttitle", product_name);
                        intent.putExtra("productlink", product_link);
                        startActivity(intent);
                    }
                }

            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Looks up the installed version of the named package. At or above the threshold it wraps the
     * URL in the app's own scheme; below it, it opens a fixed page URI. If the package is absent,
     * the plain URL goes to any ACTION_VIEW handler.
     */
    public void getOpenFacebookIntent(Context context, String url) {

        try {
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/FACEBOOK_PAGE_ID")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Facebook app not installed: open the link directly
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
