/*
 * Shows attributes as list rows, each inflated from the product details layout with the
 * attribute's name and text in two text views. The list given to the constructor is both the
 * ArrayAdapter's data and the list getView reads, so both see the same entries.
 */
package com.mivilix.eg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.models.AttributeInfo;

import java.util.List;

public class Attribute_Adapter extends ArrayAdapter<AttributeInfo> {
    private List<AttributeInfo> attributeInfos;
    private Context context;

	public Attribute_Adapter(Context context, int textViewResourceId, List<AttributeInfo> objects) {
		super(context, textViewResourceId, objects);
        this.attributeInfos = objects;
        this.context = context;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated for every position; parent is passed
        // only for layout params, and attachToRoot false leaves adding the row to the list view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.product_item_details, parent, false);

        TextView attributeNameText = (TextView) rowView.findViewById(R.id.name);
        TextView attributeText = (TextView) rowView.findViewById(R.id.text);

        attributeNameText.setText(attributeInfos.get(position).getName());
        attributeText.setText(attributeInfos.get(position).getText());


        return rowView;
    }
}
