/*
 * Abstract contract with three operations: a subscribe call taking an id, a signature and a
 * ContextedResponseCallback; a boolean check by id and signature; and a list of
 * SubscriptionObject.
 */
package com.github.gallera.corelib.utils.other;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.SubscriptionObject;

import java.util.List;

public abstract class SubscriptionManager {
    public abstract void subscribe(String subscriptionId, String signature, ContextedResponseCallback request);
    public abstract boolean checkSubscription(String subscriptionId, String signature);
    public abstract List<SubscriptionObject> getSubscriptions();
}
