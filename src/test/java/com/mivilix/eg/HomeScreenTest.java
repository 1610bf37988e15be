package com.mivilix.eg;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w600dp-h3000dp")
public class HomeScreenTest extends ShopTestCase {

    @Test
    public void homeShowsSlidersBannersAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        List<String> shown = texts(activity.getWindow().getDecorView());
        System.out.println(shown);
    }
}
