/*
 * Singleton that fetches the subscription list from the API and hands the store SKUs on to
 * BillingManager. setContext must be called before check, because check uses the context for the
 * telephony service and for the response callback. check skips the request when the profile's
 * catalogSubscription is true. Otherwise it sends the SIM operator code and an optional partner,
 * and on success rebuilds subs from the in-app entries and passes their SKUs on.
 */
package ru.fensazo.android.utils.iab;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.apiclient.CustomApiClient;
import ru.fensazo.android.utils.billingclient.BillingManager;

public class VerificationManager {

	private static VerificationManager INSTANCE;
	private Context context;

	public VerificationManager setContext(Context context) {
		this.context = context;
		return this;
	}



	private List<CmsSubscriptionDetails> subs;
	private Purchase purchase;
	private CmsSubscriptionDetails purchasedSubscription;

	boolean isSubscribed = false,
			loaded;


	public void check() {
		if (ProfileObject.getInstance().catalogSubscription()) { //подписка ненужна
			return;
		}

		String slug = ProfileObject.getInstance().getPartnerSlug();
		// partner is sent only as "s7"; any other slug sends null.
		String partner = (slug!=null && ProfileObject.getInstance().getPartnerSlug().equals("s7"))?"s7":null;
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierCode = null;
		try {
			// If this throws a NullPointerException, carrierCode stays null and the request is
			// still sent.
			carrierCode = mTelephonyManager.getSimOperator();
		} catch (NullPointerException e) {

		}
		CustomApiClient.getApi().getSubscriptions("android", ProfileObject.getCurrentToken(), 2, carrierCode, "daemon", partner).enqueue(new ContextedResponseCallback<List<CmsSubscriptionDetails>>(context) {
			@Override
			public void onSuccess(List<CmsSubscriptionDetails> response) {
				subs = new ArrayList<>();
				List<String> skus = new ArrayList<>();
				for (CmsSubscriptionDetails det : response) {
					// Entries with a null type are kept along with "in-app" ones; any other type
					// is skipped.
					if (det.type != null && !det.type.equals("in-app")) //подписка с оператором
						continue;
					subs.add(det);
					skus.add(det.sku);
				}
				BillingManager.getInstance().setSkus(skus);
			}

			@Override
			public void releaseUi() {

			}
		});
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static VerificationManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new VerificationManager();
		}
		return INSTANCE;
	}

	public VerificationManager init() {
		return this;
	}
}
