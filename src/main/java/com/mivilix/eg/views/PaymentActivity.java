package com.mivilix.eg.views;

import android.support.v4.app.Fragment;

import com.mivilix.eg.R;
import com.mivilix.eg.fragments.PaymentMethodFragment;

/**
 * Hosts PaymentMethodFragment as QuoteActivity hosts its fragment; the 4040 result comes from
 * Success.
 */
public class PaymentActivity extends QuoteActivity {

	@Override
	protected Fragment newFragment() {
		return new PaymentMethodFragment();
	}

	@Override
	protected int titleId() {
		return R.string.payment_method;
	}
}
