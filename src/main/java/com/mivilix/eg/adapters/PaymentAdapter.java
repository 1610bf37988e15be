package com.mivilix.eg.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.PaymentMethodFragment;
import com.mivilix.eg.imageloading.WebCachedImageView;
import com.mivilix.eg.models.PaymentMothed;

import java.util.ArrayList;

/**
 * One row per payment method, with its name and logo; tapping a row selects that method.
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {
    private final PaymentMethodFragment fragment;
    private final int textViewResourceId;
    private final ArrayList<PaymentMothed> methods;

    public PaymentAdapter(PaymentMethodFragment fragment, int textViewResourceId, ArrayList<PaymentMothed> methods) {
        this.fragment = fragment;
        this.textViewResourceId = textViewResourceId;
        this.methods = methods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(textViewResourceId, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final PaymentMothed method = methods.get(position);
        viewHolder.name.setText(Html.fromHtml(method.getName()));
        viewHolder.image.setImageUrl(method.getImage());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectPayment(method);
            }
        });
    }

    @Override
    public int getItemCount() {
        return methods == null ? 0 : methods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        WebCachedImageView image;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            image = (WebCachedImageView) view.findViewById(R.id.payment_image);
        }
    }
}
