package com.android.billingclient.api;

import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * For tests only: makes the billing stand-in's store hold a paid subscription, as Google Play does
 * once a user has paid. The purchase token is the one the stub server's verification accepts:
 * "<orderId>.<hex HMAC-SHA256(billing_test_key, orderId + ":" + sku)>", with the key of the seed.
 */
public final class TestStore {

    private TestStore() {
    }

    public static void pay(String sku, String orderId) {
        synchronized (BillingClient.purchases) {
            BillingClient.purchases.add(new Purchase(sku, BillingClient.SkuType.SUBS, orderId + "." + hmac(orderId + ":" + sku)));
        }
    }

    public static void clear() {
        synchronized (BillingClient.purchases) {
            BillingClient.purchases.clear();
        }
    }

    private static String hmac(String text) {
        try {
            String dir = System.getProperty("stub.data", "stubs/server");
            String seed = new String(Files.readAllBytes(new File(dir.isEmpty() ? "stubs/server" : dir, "seed.json").toPath()), StandardCharsets.UTF_8);
            String key = JsonParser.parseString(seed).getAsJsonObject().get("billing_test_key").getAsString();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
