package com.mivilix.eg.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.AddressFragment;
import com.mivilix.eg.models.Address;

import java.util.ArrayList;

/**
 * One row per address: the name, the address lines and the default mark, with edit, delete and
 * select actions that call back into the AddressFragment.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private final AddressFragment fragment;
    private final int textViewResourceId;
    private final ArrayList<Address> addresses;

    public AddressAdapter(AddressFragment fragment, int textViewResourceId, ArrayList<Address> addresses) {
        this.fragment = fragment;
        this.textViewResourceId = textViewResourceId;
        this.addresses = addresses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(textViewResourceId, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Address address = addresses.get(position);
        viewHolder.name.setText(address.getFirstname() + " " + address.getLastname());
        // Empty parts are left out, e.g. "Shop 4, 12 Nile St, Dokki, Giza, Egypt, 12611".
        ArrayList<String> lines = new ArrayList<>();
        for (String line : new String[]{address.getCompany(), address.getAddress_1(), address.getAddress_2(),
                address.getZone(), address.getCountry(), address.getPostcode()}) {
            if (line != null && !line.equals(""))
                lines.add(line);
        }
        viewHolder.address.setText(TextUtils.join(", ", lines));
        viewHolder.defaultAddress.setVisibility(Address.getmDefaultAddress_id().equals(address.getAddress_id()) ? View.VISIBLE : View.GONE);
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.editAddress(address);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deleteAddress(address.getAddress_id());
            }
        });
        viewHolder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectAddress(address);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;
        View defaultAddress;
        View edit;
        View delete;
        View select;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);
            defaultAddress = view.findViewById(R.id.default_address);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);
            select = view.findViewById(R.id.select);
        }
    }
}
