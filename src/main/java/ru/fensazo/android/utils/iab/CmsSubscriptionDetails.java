/*
 * Holds one subscription offer read through Gson-mapped fields and turns it into display text. The
 * period string drives every choice: getPeriods maps it to a month count, while getPeriod,
 * getUnit, getAdditionalPeriod, getPeriodPrice and getMonthPrice pick string resources or the
 * mapped text for it. Store prices come from skuDetails, whose micro-unit amount is divided by one
 * million and formatted in the listing's currency. getOperatorPrice formats the mapped priceAmount
 * and currencyCode instead. Prices of 100 or more are shown rounded up to whole units.
 */
package ru.fensazo.android.utils.iab;

import android.content.res.Resources;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.google.gson.annotations.SerializedName;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ru.fensazo.android.R;

public class CmsSubscriptionDetails {
	public static final String WITH_TNB = "with_tnb";
	/**
	 * Expected values of the type field.
	 */
	public static final String OPERATOR_TYPE = "mobile-operator";
	public static final String IN_APP_TYPE = "in-app";

	public boolean tnbChange = false;

	public String buttonName;

	@SerializedName("button_text")
	public String buttonText;

	@SerializedName("long_button_text")
	public String longButtonText;

	public String description;

	@SerializedName("free_days")
	public Integer freeDays;

	public String name;

	public String period;//	3_months,

	@SerializedName("price_amount")
	public Float priceAmount;

	public String sku; //"com.example.monthly",

	@SerializedName("currency_code")
	public String currencyCode;//"RUR"

	@SerializedName("mobile_operator_code_name")
	public String mobileOperatorCodeName; //"mts",

	public String type; //"in-app"

	/**
	 * Store listing for sku, null until assigned; most price methods fall back to an empty or
	 * unknown string when it is null.
	 */
	public SkuDetails skuDetails;

	/**
	 * False when freeDays is null, zero or negative.
	 */
	public boolean hasFreeDays() {
		return (this.freeDays != null && this.freeDays > 0);
	}

	/**
	 * Converts period to a month count: "90" or "3_months" gives 3, and "365" or "annually" gives
	 * 12. Weekly and daily return the negative markers -2 and -1, and any other value returns 0.
	 */
	public int getPeriods() {
		switch (period) {
			case "monthly":
			case "30":
				return 1;
			case "3_months":
			case "90":
				return 3;
			case "6_months":
				return 6;
			case "annually":
			case "365":
				return 12;
			case "7":
			case "weekly":
				return -2;
			case "1":
			case "daily":
				return -1;

		}
		return 0;
	}

	/**
	 * A null period yields an empty string. Monthly plans show a dedicated resource only for the
	 * "s7" partner slug, most other plans show the name field, and unmatched periods fall through
	 * to an empty string.
	 */
	public String getPeriod(Resources res) {
		if (period == null) {
			return "";
		}
			switch (period) {
				case "30":
				case "monthly": {
					if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getPartnerSlug() != null && ProfileObject.getInstance().getPartnerSlug().equals("s7")) {
						return res.getString(R.string.subscription_period_s7);
					} else {
						return name;
					}
				}
				case "7":
				case "365":
				case "90":
				case "3_months":
				case "weekly":
				case "1":
				case "daily":
				case "annually": {
					return name;
				}
				case "6_months": {
					return "На 6 месяцев";
				}
			}
		return "";
	}

	public String getAdditionalPeriod(Resources res) {
		if (skuDetails==null) {
			return "";
		}
		// Micros to units: 749000000 micros becomes 749.0.
		Float price = (float)skuDetails.getPriceAmountMicros() / (float)1000000;
		if (period == null) {
			return "";
		}
		switch (period) {
			case "monthly":
			case "30":
			case "weekly": {
				if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getPartnerSlug() != null && ProfileObject.getInstance().getPartnerSlug().equals("s7")) {
					return res.getString(R.string.subscription_additional_period_s7);
				}
				double roundPrice = (float) skuDetails.getPriceAmountMicros() / (float) 1000000;
				NumberFormat formatter = NumberFormat.getCurrencyInstance();
				Currency cur = Currency.getInstance(skuDetails.getPriceCurrencyCode());
				formatter.setCurrency(cur);
				// At 100 or more the price is shown without fractions, rounded up, so 149.5 shows
				// as 150; below 100 the currency's default fraction digits stay.
				if (roundPrice >= 100) {
					formatter.setRoundingMode(RoundingMode.UP);
					formatter.setMinimumFractionDigits(0);
					formatter.setMaximumFractionDigits(0);
				}
				String stringedPrice = formatter.format(roundPrice);
				Log.e("stringedPrice", 0 + " " + stringedPrice);
				// Any {price} placeholder in description is replaced by the formatted amount.
				return description.replace("{price}", stringedPrice);
			}
			case "365":
			case "annually": {
				return res.getString(R.string.subscription_add_period12_ex);
			}
			case "90":
			case "3_months": {
				// Saving against paying monthly: with a month_subscription_price of 299 and a
				// store price of 749, price3 is 897 and k is 148, which is then formatted in whole
				// units rounded up.
				int price3 = (int) (3 * res.getInteger(R.integer.month_subscription_price)); // 3 месяца

				double k = (double) price3 - price;
				NumberFormat formatter = NumberFormat.getCurrencyInstance();
				Currency cur = Currency.getInstance(skuDetails.getPriceCurrencyCode());
				formatter.setCurrency(cur);
				formatter.setRoundingMode(RoundingMode.UP);
				formatter.setMinimumFractionDigits(0);
				formatter.setMaximumFractionDigits(0);
				String stringedPrice = formatter.format(k);
				return String.format(Locale.getDefault(), res.getString(R.string.subscription_additional_period_l), stringedPrice);
			}
			case "6_months": {
				// Same saving calculation, taken over six months.
				int price6 = (int) (6 * res.getInteger(R.integer.month_subscription_price));

				double k = (double) price6 - price;
				NumberFormat formatter = NumberFormat.getCurrencyInstance();
				Currency cur = Currency.getInstance(skuDetails.getPriceCurrencyCode());
				formatter.setCurrency(cur);
				formatter.setRoundingMode(RoundingMode.UP);
				formatter.setMinimumFractionDigits(0);
				formatter.setMaximumFractionDigits(0);
				String stringedPrice = formatter.format(k);
				return String.format(Locale.getDefault(), res.getString(R.string.subscription_additional_period_l), stringedPrice);
			}
		}
		return "";
	}

	/**
	 * Maps period to a unit string resource; daily periods and "7" have no unit and return null.
	 */
	public String getUnit(Resources res) {
			switch (period) {
				case "monthly":
				case "30": {
					return res.getString(R.string.unit_1_month);
				}
				case "365":
				case "annually": {
					return res.getString(R.string.unit_1_year);
				}
				case "90":
				case "3_months": {
					return res.getString(R.string.unit_3_months);
				}
				case "6_months": {
					return res.getString(R.string.unit_6_months);
				}
				case "weekly": {
					return res.getString(R.string.unit_1_week);
				}
			}

			return null;
	}

	public CharSequence getPeriodPrice(Resources res) {

		if (skuDetails == null) {
			return res.getString(R.string.unknown);
		}

		// Resource id of the per-period price template. Monthly plans return early with an empty
		// string, and unknown periods return the unknown text.
		int red = -1;
			switch (period) {
				case "30":
				case "monthly":
					return "";
				case "90":
				case "3_months":
					red = R.string.subscription_price3;
					break;
				case "6_months":
					red = R.string.subscription_price6;
					break;
				case "365":
				case "annually":
					red = R.string.subscription_price12;
					break;
				case "weekly": {
					red = R.string.subscription_price_week;
					break;
				}
				default:
					return res.getString(R.string.unknown);
			}

		try {
			double price = (float) skuDetails.getPriceAmountMicros() / (float) 1000000;
			NumberFormat formatter = NumberFormat.getCurrencyInstance();
			Currency cur = Currency.getInstance(skuDetails.getPriceCurrencyCode());
			formatter.setCurrency(cur);
			if (price >= 100) {
				formatter.setRoundingMode(RoundingMode.UP);
				formatter.setMinimumFractionDigits(0);
				formatter.setMaximumFractionDigits(0);
			}
			String stringedPrice = formatter.format(price);
			return String.format(Locale.getDefault(), res.getString(red), stringedPrice);
		} catch (Throwable err) {
			err.printStackTrace();
		}
		return res.getString(R.string.unknown);
	}

	/**
	 * Returns the store price in units, or 1 when no listing is attached.
	 */
	public double getDoublePrice() {
		if (skuDetails != null) {
			return (float) skuDetails.getPriceAmountMicros() / (float) 1000000;
		} else {
			return 1f;
		}
	}

	/**
	 * Weekly prices are scaled by 4.345 weeks per month, so 99.0 becomes 430.155 and shows rounded
	 * up as 431. Other known periods keep the full price, and unknown ones return the unknown
	 * text.
	 */
	public CharSequence getMonthPrice(Resources res) {

		if (skuDetails == null) {
			return "";
		}

		double price = (float) skuDetails.getPriceAmountMicros() / (float) 1000000;

			switch (period) {
				case "30":
				case "monthly":
					break;
				case "90":
				case "3_months":
					break;
				case "6_months":
					break;
				case "weekly": {
					price = price * 4.345d;
					break;
				}
				case "365":
				case "annually":
					break;
				default:
					return res.getString(R.string.unknown);
			}

		try {
			// A non-empty buttonText acts as a template containing {price}; otherwise the generic
			// total-price resource is used.
			if (buttonText != null && !buttonText.isEmpty()) {
				return buttonText.replace("{price}", getFormattedPrice(price));
			} else {
				return String.format(Locale.getDefault(), res.getString(R.string.subscription_price_total), getFormattedPrice(price));
			}
		} catch (Throwable err) {
			err.printStackTrace();
		}
		return res.getString(R.string.unknown);
	}

	/**
	 * Reads skuDetails without a null check, so callers must make sure it is set, as getMonthPrice
	 * does.
	 */
	public String getFormattedPrice(double price ) {
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		Currency cur = Currency.getInstance(skuDetails.getPriceCurrencyCode());
		formatter.setCurrency(cur);
		if (price >= 100) {
			formatter.setRoundingMode(RoundingMode.UP);
			formatter.setMinimumFractionDigits(0);
			formatter.setMaximumFractionDigits(0);
		}
		String stringedPrice = formatter.format(price);
		return stringedPrice;
	}

	/**
	 * Formats the mapped priceAmount in currencyCode, not the store listing. Weekly prices are
	 * scaled by 4.345 as in getMonthPrice, while "1" and the other listed periods pass through
	 * unchanged.
	 */
	public CharSequence getOperatorPrice(Resources res) {
		// priceAmount is unboxed here, so it must be non-null.
		double price = priceAmount;
		switch (period) {
			case "1":
				break;
			case "monthly":
			case "30":
			case "90":
			case "3_months":
			case "6_months":
			case "365":
			case "annually":
				break;
			case "weekly": {
				price = price * 4.345d;
				break;
			}
			default:
				return res.getString(R.string.unknown);
		}

		try {
			NumberFormat formatter = NumberFormat.getCurrencyInstance();
			Currency cur = Currency.getInstance(currencyCode);
			formatter.setCurrency(cur);
			if (price >= 100) {
				formatter.setRoundingMode(RoundingMode.UP);
				formatter.setMinimumFractionDigits(0);
				formatter.setMaximumFractionDigits(0);
			}
			String stringedPrice = formatter.format(price);
			return String.format(Locale.getDefault(), res.getString(R.string.subscription_price_total), stringedPrice);
		} catch (Throwable err) {
			err.printStackTrace();
		}
		return res.getString(R.string.unknown);
	}
}
