/*
 * Shows ten category buttons and reports the chosen category to the host activity. onAttach casts
 * the host to OnChooseCategory, and onCreateView makes this fragment every button's click listener
 * and loads one shared float-in animation. onClick plays that animation on the tapped button and
 * tells the host only when the animation ends. Each case pairs a name from string resources with a
 * hard-coded category id string, so the ids do not come from the categories argument.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mivilix.eg.R;
import com.mivilix.eg.models.Category;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which callers put a parcelable list of Category; onCreateView reads it into
     * categories.
     */
    public static final String MENU = "menu";
    /**
     * The row layouts are looked up in onCreateView, but only the ImageButtons get listeners.
     */
    private LinearLayout computers, printers, network, display, camera, entertinment, power, accessories, storage, games;
    private ImageButton computersBTn, printersBTn, networkBTn, displayBTn, cameraBtn, entertinmentBtn, powerBtn, accessoriesBtn, storageBtn, gamesBtn;
    private FrameLayout left, right;

    private ArrayList<Category> categories;
    /**
     * Set in onAttach; every onAnimationEnd below calls it, so it must be set before any animation
     * ends.
     */
    private OnChooseCategory onChooseCategory;
    private View view;
    /**
     * One Animation instance is shared by all ten buttons, and each case replaces its listener.
     * Whichever listener the latest tap set is the one in effect when the animation ends.
     */
    private Animation myAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        computers = (LinearLayout) view.findViewById(R.id.computers);
        computersBTn = (ImageButton) view.findViewById(R.id.computersBtn);
        printers = (LinearLayout) view.findViewById(R.id.printers);
        printersBTn = (ImageButton) view.findViewById(R.id.printersBtn);
        network = (LinearLayout) view.findViewById(R.id.network);
        networkBTn = (ImageButton) view.findViewById(R.id.networkBtn);
        display = (LinearLayout) view.findViewById(R.id.display);
        displayBTn = (ImageButton) view.findViewById(R.id.displayBtn);
        camera = (LinearLayout) view.findViewById(R.id.camera);
        cameraBtn = (ImageButton) view.findViewById(R.id.cameraBtn);
        entertinment = (LinearLayout) view.findViewById(R.id.entertinment);
        entertinmentBtn = (ImageButton) view.findViewById(R.id.entertinmentBtn);
        power = (LinearLayout) view.findViewById(R.id.power);
        powerBtn = (ImageButton) view.findViewById(R.id.powerBtn);
        accessories = (LinearLayout) view.findViewById(R.id.accessories);
        accessoriesBtn = (ImageButton) view.findViewById(R.id.accessoriesBtn);
        storage = (LinearLayout) view.findViewById(R.id.storage);
        storageBtn = (ImageButton) view.findViewById(R.id.storageBtn);
        games = (LinearLayout) view.findViewById(R.id.games);
        gamesBtn = (ImageButton) view.findViewById(R.id.gamesBtn);

        computersBTn.setOnClickListener(this);
        printersBTn.setOnClickListener(this);
        networkBTn.setOnClickListener(this);
        displayBTn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        entertinmentBtn.setOnClickListener(this);
        powerBtn.setOnClickListener(this);
        accessoriesBtn.setOnClickListener(this);
        storageBtn.setOnClickListener(this);
        gamesBtn.setOnClickListener(this);
        // getParcelableArrayList returns null when the MENU key is absent; no other method here
        // reads the list.
        categories = getArguments().getParcelableArrayList(MENU);
        // getActivity() is non-null here because onCreateView runs after onAttach in the fragment
        // lifecycle.
        myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.float_in);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host does not implement
        // OnChooseCategory, so a host that breaks the contract fails on attach, not on the first
        // tap.
        onChooseCategory = (OnChooseCategory) activity;
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id. Only the ten buttons register this listener, so every tap reaches
        // one case, and any other id would fall through with no effect.
        switch (view.getId()) {
            case R.id.computersBtn:
                // startAnimation comes before setAnimationListener. The listener is still attached
                // in the same UI-thread turn, before the next frame runs the animation and fires
                // its callbacks.
                computersBTn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The host call waits for the end of the float-in. getResources() needs
                        // the fragment still attached when the animation finishes.
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.computers), "60");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            // Each remaining case repeats the same three steps for its own button: animate it,
            // replace the shared listener, and at the end report its string resource and id.
            case R.id.printersBtn:
                printersBTn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.printers), "76");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.networkBtn:
                networkBTn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.network), "63");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.displayBtn:
                displayBTn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.displays), "66");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.cameraBtn:
                cameraBtn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.camers), "69");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.entertinmentBtn:
                entertinmentBtn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.entertainment), "65");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.powerBtn:
                powerBtn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.powers), "67");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.accessoriesBtn:
                accessoriesBtn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Accessories send "158" while the other cases send two-digit ids; all ids
                        // are passed through as strings and never parsed here.
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.accessories), "158");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.storageBtn:
                storageBtn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.storage), "62");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
            case R.id.gamesBtn:
                gamesBtn.startAnimation(myAnimation);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The last case; a new button needs its own LinearLayout and ImageButton
                        // lookup, setOnClickListener in onCreateView, and a case here.
                        onChooseCategory.setOnChooseCategory(getResources().getString(R.string.games), "68");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                break;
        }

    }


    /**
     * The host activity implements this. category_name is the localized label and category_id the
     * string id, both passed straight from the tapped case.
     */
    public interface OnChooseCategory {
        void setOnChooseCategory(String category_name, String category_id);
    }
}
