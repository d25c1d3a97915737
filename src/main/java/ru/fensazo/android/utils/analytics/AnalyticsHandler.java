/*
 * Turns calls on an analytics interface into Google Analytics hits through a dynamic proxy.
 * implement wraps a Tracker in a handler and returns a proxy of the given interface, and every
 * call on that proxy then lands in invoke. invoke reads the Event or Timing annotation on the
 * called method, merges its fixed strings with the call's arguments and sends the resulting hit.
 * When a profile with a positive id exists, each hit is preceded by a screen-view hit carrying
 * dimensions set by ApplicationAnalyticsStrategy.setDimensions.
 */
package ru.fensazo.android.utils.analytics;

import android.util.Log;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class AnalyticsHandler implements InvocationHandler {
    private final Tracker tracker;

    private AnalyticsHandler(final Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * An Event annotation wins over Timing, and a method with neither may only return Tracker,
     * which gets the wrapped tracker back. Annotated calls return null, so annotated methods are
     * meant to be void.
     */
    @Override
    public Object invoke(final Object proxy, final Method method,
                         final Object[] args) throws Throwable {

        final Event event = method.getAnnotation(Event.class);
        final Timing timing = method.getAnnotation(Timing.class);

        if(event != null) {
            sendEvent(event, method, args);
        } else if(timing != null) {
            sendTiming(timing, method, args);
        } else if(method.getReturnType() == Tracker.class) {
            return tracker;
        } else {
            throw new IllegalStateException("Don't know what to do.");
        }
        return null;
    }

    private void sendEvent(final Event event, final Method method, final Object[] args) {
        String category = event.category();
        String action = event.action();
        String label = event.label();
        // Stays null unless a numeric argument supplies it, and the hit carries a value only in
        // that case.
        Long value = null;

        // Two String parameters are taken as action and label.
        if(method.getParameterTypes().length == 2 && method.getParameterTypes()[1] == String.class && method.getParameterTypes()[0] == String.class) {
            label = (String) args[1];
            action = (String) args[0];
        } else {
            // Otherwise each parameter is matched by type: a number becomes the value and a String
            // the label, with later ones overwriting earlier ones. For example, (String name, long
            // ms) called with ("x", 300) gives label "x" and value 300, while the action stays as
            // annotated. A method without parameters runs the loop zero times, so a null args
            // array is never read.
            for (int i = 0; i < method.getParameterTypes().length; i++) {
                if (isNumber(method.getParameterTypes()[i])) {
                    value = ((Number) args[i]).longValue();
                } else if (method.getParameterTypes()[i] == String.class) {
                    label = (String) args[i];
                } else {
                    thr(method);
                }
            }
        }

        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().
                setCategory(category);

        // Empty strings, whether from the annotation or from the arguments, are treated as absent
        // and left off the hit.
        if(action != null && !action.isEmpty()) {
            eventBuilder.setAction(action);
        }

        if(label != null && !label.isEmpty()) {
            eventBuilder.setLabel(label);
        }

        if(value != null) {
            eventBuilder.setValue(value);
        }

        if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId()>0) {
            tracker.send(ApplicationAnalyticsStrategy.setDimensions(new HitBuilders.ScreenViewBuilder()).build());
        }

        Log.e("Analytics", "sendEvent " + (category==null?"null":category) + " " + (action==null?"null":action) + " " + (label==null?"null":label));
        tracker.send(eventBuilder.build());
    }

    private void sendTiming(final Timing timing, final Method method, final Object[] args) {
        final String category = timing.category();
        final String name = timing.name();
        String label = timing.label();

        // Uses the same type rules as sendEvent, but there is no action to set. A call like (long
        // delta) with 1200 produces a timing of 1200 under the annotated category and name.
        Long value = null;
        for(int i = 0; i < method.getParameterTypes().length; i++) {
            if(isNumber(method.getParameterTypes()[i])) {
                value = ((Number)args[i]).longValue();
            } else if(method.getParameterTypes()[i] == String.class) {
                label = (String)args[i];
            } else {
                thr(method);
            }
        }

        if(value == null) {
            // Checked only after all arguments are scanned, so a Timing method with no numeric
            // parameter fails on every call.
            throw new IllegalArgumentException("Value argument in Timing is mandatory.");
        }

        final  HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder(category, name, value);
        if(label != null && !label.isEmpty()) {
            timingBuilder.setLabel(label);
        }

        if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId()>0) {
            tracker.send(ApplicationAnalyticsStrategy.setDimensions(new HitBuilders.ScreenViewBuilder()).build());
        }

        tracker.send(timingBuilder.build());
    }

    /**
     * Accepts primitive int and long, plus any parameter type to which a Number can be assigned,
     * such as Number itself; the argument is then cast to Number.
     */
    private boolean isNumber(final Class<?> fieldType) {
        return fieldType.isAssignableFrom(Number.class) ||
                fieldType == int.class ||
                fieldType == long.class;
    }

    private void thr(final Method method) {
        throw new IllegalArgumentException(
                method.getName() + " method's parameter is not String (for label) or int / long (for value)");
    }

    /**
     * The unchecked cast lets callers assign the proxy directly to the interface type. api must be
     * an interface, since Proxy can only implement interfaces.
     */
    public static <T> T implement(final Class api, final Tracker tracker) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, new AnalyticsHandler(tracker));
    }

}
