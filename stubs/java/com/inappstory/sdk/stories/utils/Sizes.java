// Stand-in for the InAppStory SDK's com.inappstory.sdk.stories.utils.Sizes (the SDK is not served
// by the registry): dp to pixel conversion for a given context.
package com.inappstory.sdk.stories.utils;

import android.content.Context;

public class Sizes {
    private Sizes() {
    }

    public static int dpToPxExt(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
