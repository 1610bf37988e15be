/*
 * Presents shipping methods as an expandable list: each Shipping is a group titled by its
 * HTML-parsed title, and its quotes are the children. Child rows show a quote's title, cost and
 * text, and a tap hands that quote to the owning fragment's selectQuote. Every count and lookup
 * reads the shipping list and each one's quote list directly, by position.
 */
package com.mivilix.eg.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.QuoteFragment;
import com.mivilix.eg.models.Quote;
import com.mivilix.eg.models.Shipping;

import java.util.ArrayList;

public class ShippingAdapter extends BaseExpandableListAdapter {
	private ArrayList<Shipping> shippings;
	private Context context;
	private final Fragment fragment;

	public ShippingAdapter(Fragment fragment, Context context,
			ArrayList<Shipping> objects) {
		super();
		this.shippings = objects;
		this.context = context;
		this.fragment = fragment;

	}

	@Override
	public Quote getChild(int groupPosition, int childPosition) {
		// Indexes straight into the group's quote list; a position outside it throws
		// IndexOutOfBoundsException.
		return shippings.get(groupPosition).getQuotes().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position within the group, so two groups repeat the same ids;
		// hasStableIds returning false keeps the list view from relying on them.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Captured as final so the click listener below selects the quote this row was built for.
		final Quote quote = shippings.get(groupPosition).getQuotes()
				.get(childPosition);
		View rowView = inflater
				.inflate(R.layout.quote_list_details, parent, false);

		TextView quoteText = (TextView) rowView.findViewById(R.id.name);

		// Title, cost and text are joined with &nbsp and parsed as HTML, so any markup in them is
		// rendered instead of being shown literally.
		quoteText
				.setText(Html.fromHtml(shippings.get(groupPosition)
						.getQuotes().get(childPosition).getTitle()
						+ " &nbsp "
						+ shippings.get(groupPosition).getQuotes()
								.get(childPosition).getCost()
						+ " &nbsp "
						+ shippings.get(groupPosition).getQuotes()
								.get(childPosition).getText()));
		// The fragment must be a QuoteFragment, or this click throws ClassCastException. The
		// total is the products' subtotal plus this quote's cost.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((QuoteFragment) fragment).selectQuote(quote);
			}
		});

		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return shippings.get(groupPosition).getQuotes().size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return shippings.get(groupPosition).getTitle();
	}

	@Override
	public int getGroupCount() {
		return shippings.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout params set on the XML root element.
		View rowView = inflater.inflate(R.layout.category_group_details, null);

		TextView groupNameText = (TextView) rowView
				.findViewById(R.id.group_name);
		groupNameText.setText(Html.fromHtml(shippings.get(groupPosition)
				.getTitle()));

		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable, so taps reach the row's own click listener set in
		// getChildView.
		return false;
	}

}
