/*
 * Builds product rows that show name, price, image and a wish-list toggle backed by the local
 * DataBase. The hosting activity doubles as the click listener: tapping the row or its view button
 * passes the product's numeric id, name and link to it. Tapping the image opens GalleryActivity
 * with the product's images and name. Toggling the wish state writes to the database and, when the
 * host is exactly MainActivity, calls its updateCartWish.
 */
package com.mivilix.eg.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivilix.eg.MainActivity;
import com.mivilix.eg.R;
import com.mivilix.eg.database.DataBase;
import com.mivilix.eg.imageloading.WebCachedImageView;
import com.mivilix.eg.models.Product;
import com.mivilix.eg.views.GalleryActivity;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<Product> {
	private ArrayList<Product> products;
	private Context context;
	/**
	 * Layout used for every row; it must contain the image, name, price, wish button and view
	 * button ids looked up in getView.
	 */
	private final int textViewResourceId;

	private OnItemClick onItemClick;

	public ProductListAdapter(Activity context, int textViewResourceId,
			ArrayList<Product> objects) {
		super(context, textViewResourceId, objects);
		this.products = objects;
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		// The activity passed in must implement OnItemClick, or construction fails with
		// ClassCastException.
		onItemClick = (OnItemClick) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(textViewResourceId, parent, false);

		WebCachedImageView productImageView = (WebCachedImageView) rowView
				.findViewById(R.id.product_image);

		TextView productNameText = (TextView) rowView
				.findViewById(R.id.product_name);
		TextView productPriceText = (TextView) rowView
				.findViewById(R.id.product_price);

		ImageButton addToWish = (ImageButton) rowView
				.findViewById(R.id.add_to_wish);

		Button viewProduct = (Button) rowView.findViewById(R.id.product_view);

		productNameText.setText(products.get(position).getName());
		// The price is shown as-is with " EGP" appended, for example 250 becomes "250 EGP".
		productPriceText.setText(products.get(position).getPrice() + " EGP");

		productImageView.setImageUrl(products.get(position).getImage());

		// Each bind opens a DataBase and queries it, so the button's background reflects the
		// stored wish state at draw time.
		boolean isWish = new DataBase(context.getApplicationContext())
				.checkProductWish(products.get(position));

		if (isWish) {
			addToWish.setBackgroundResource(R.drawable.edit_text_bg);
		} else {
			addToWish.setBackgroundResource(R.drawable.edit_text_bg_2);
		}

		addToWish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wish state is read again on click rather than taken from the bind-time
				// value, so a change made elsewhere since the row was drawn is respected.
				boolean isWish = new DataBase(context
						.getApplicationContext())
						.checkProductWish(products.get(position));

				if (isWish) {
					// The id is parsed as an int for removal; a non-numeric id throws
					// NumberFormatException here.
					new DataBase(context.getApplicationContext())
							.removeProductWish(Integer.parseInt(products.get(
									position).getId()));
					addToWish.setBackgroundResource(R.drawable.edit_text_bg_2);
				} else {
					new DataBase(context.getApplicationContext())
							.addProductWish(products.get(position));
					addToWish.setBackgroundResource(R.drawable.edit_text_bg);
				}

				// The class names are compared exactly, so a subclass of MainActivity or any other
				// host gets no update call.
				if (context.getClass().getName()
						.equals(MainActivity.class.getName())) {
					((MainActivity) context).updateCartWish();
				}

			}
		});

		viewProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Product pro = products.get(position);
				// Same path as the row click below; the id must be numeric or Integer.valueOf
				// throws.
				int id = Integer.valueOf(pro.getId());
				onItemClick.setOnItemClick(id, pro.getName(), pro.getLink());
			}
		});
		productImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, GalleryActivity.class);
				// The image list is carried in the intent under "images" and the name under
				// "PRODUCT_NAME".
				intent.putExtra("images", products.get(position).getImages());
				intent.putExtra("PRODUCT_NAME", products.get(position)
						.getName());
				context.startActivity(intent);
			}

		});
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Product pro = products.get(position);
				int id = Integer.valueOf(pro.getId());
				onItemClick.setOnItemClick(id, pro.getName(), pro.getLink());
			}
		});
		return rowView;
	}

	/**
	 * Implemented by the hosting activity to receive the tapped product's id, name and link.
	 */
	public interface OnItemClick {
		void setOnItemClick(int product_id, String product_name,
				String product_link);
	}

}
