/*
 * Describes one image variant (url, size, expire and a size type "s", "m" or "h") and picks a URL
 * from a list of such variants. Selection filters by type and by aspect ratio: width over height
 * strictly between 1.1 and 3 for regular images, above 3 for banners. getProperImage and
 * getProperMedImage choose a type from screen density and memory, then fall back through medium,
 * large, small and finally the first entry. An instance also travels through a Parcel, field by
 * field in a fixed order.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.github.gallera.corelib.utils.ContextStorage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageSet implements Parcelable {

    /**
     * Placeholder URL returned whenever no suitable variant is found; the pickers test their
     * result with isEmpty().
     */
    public static final String TEMP_IMAGE = "";

    /**
     * Codes for getImageByDimension, mapped to TYPE_SMALL, TYPE_MEDIUM and TYPE_HIGH.
     */
    public static final int LOW = 0;
    public static final int MID = 1;
    public static final int HIGH = 2;

    /**
     * Values of the type field as they arrive in JSON.
     */
    public static final String TYPE_SMALL  = "s";
    public static final String TYPE_MEDIUM = "m";
    public static final String TYPE_HIGH   = "h";

    /**
     * Codes for getImageByDevice.
     */
    public static final int PHONE = 1;
    public static final int TABLET = 0;

    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("expire")
    private int expire;
    @SerializedName("type")
    private String type;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getExpire() {
        return expire;
    }

    /**
     * Default variant: placeholder URL, 0x0 size and small type; 0f/0 is NaN, so the ratio filters
     * never pick it.
     */
    public ImageSet() {
        this.url = TEMP_IMAGE;
        this.width = 0;
        this.height = 0;
        this.expire = 0;
        this.type = TYPE_SMALL;
    }

    /**
     * Reads url, width, height, expire, type in exactly the order writeToParcel writes them;
     * changing one side without the other shifts every later value.
     */
    protected ImageSet(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        expire = in.readInt();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(expire);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageSet> CREATOR = new Parcelable.Creator<ImageSet>() {
        @Override
        public ImageSet createFromParcel(Parcel in) {
            return new ImageSet(in);
        }

        @Override
        public ImageSet[] newArray(int size) {
            return new ImageSet[size];
        }
    };

    /**
     * Null or empty list gives the placeholder; otherwise a density- and memory-based pick
     * followed by fallbacks.
     */
    public static String getProperImage(List<ImageSet> imageSets) {
        String result = TEMP_IMAGE;
        if (imageSets != null && imageSets.size() > 0) {
            DisplayMetrics display = ContextStorage.appContext.getResources().getDisplayMetrics();
            Runtime rt = Runtime.getRuntime();
            // Heap figures in megabytes (1048576 bytes each): used, maximum, and maximum minus
            // used.
            long usedMB = (rt.totalMemory() - rt.freeMemory()) / 1048576L;
            long maxHeapSizeMB = rt.maxMemory() / 1048576L;
            long availHeapSizeInMB = maxHeapSizeMB - usedMB;

            // Low memory when ContextStorage reports free RAM under 200 MB, or under 350 MB with
            // percentAvail above 25, or when the heap maximum is under 500 MB or under 200 MB of
            // it remains. E.g. max 512 and used 100 leave 412 and do not count as low. A
            // non-positive availableMegs skips the RAM clause.
            boolean lowMemory = (ContextStorage.availableMegs > 0 && (ContextStorage.availableMegs < 200 || ContextStorage.availableMegs < 350 && ContextStorage.percentAvail > 25))
                    || maxHeapSizeMB < 500 || availHeapSizeInMB < 200;

            // Below medium density (160 dpi) or low memory takes small; above high density (240
            // dpi) takes high only with over 800 MB maximum heap and over 500 MB left, else
            // medium. Densities from 160 through 240 pick nothing here and rely on the fallbacks.
            if (display.densityDpi < DisplayMetrics.DENSITY_MEDIUM || lowMemory) {
                result = getImage(imageSets, TYPE_SMALL);
            } else if (display.densityDpi > DisplayMetrics.DENSITY_HIGH) {
                if (maxHeapSizeMB > 800 && availHeapSizeInMB > 500) {
                    result = getImage(imageSets, TYPE_HIGH);
                } else {
                    result = getImage(imageSets, TYPE_MEDIUM);
                }
            }
            // Nothing found yet, so medium comes first. getImage never returns null, so the else
            // branch runs whenever medium is missing and uses getLargeImage, a high variant in the
            // same ratio range.
            if (result.isEmpty()) {
                String res = getImage(imageSets, TYPE_MEDIUM);
                if (res != null && !res.isEmpty()) {
                    result = res;
                }
                else if (getImage(imageSets, TYPE_HIGH) != null) {
                    result = getLargeImage(imageSets);
                }
            }
            // Next small, and last the first entry's URL whatever its type or ratio.
            if (result.isEmpty()) {
                result = getImage(imageSets, TYPE_SMALL);
            }
            if (result.isEmpty()) {
                result = imageSets.get(0).getUrl();
            }
        }
        return result;
    }

    /**
     * Same flow as getProperImage, except that low density or low memory selects medium instead of
     * small.
     */
    public static String getProperMedImage(List<ImageSet> imageSets) {
        String result = TEMP_IMAGE;
        if (imageSets != null && imageSets.size() > 0) {
            DisplayMetrics display = ContextStorage.appContext.getResources().getDisplayMetrics();
            Runtime rt = Runtime.getRuntime();
            long usedMB = (rt.totalMemory() - rt.freeMemory()) / 1048576L;
            long maxHeapSizeMB = rt.maxMemory() / 1048576L;
            long availHeapSizeInMB = maxHeapSizeMB - usedMB;

            boolean lowMemory = (ContextStorage.availableMegs > 0 && (ContextStorage.availableMegs < 200 || ContextStorage.availableMegs < 350 && ContextStorage.percentAvail > 25))
                    || maxHeapSizeMB < 500 || availHeapSizeInMB < 200;

            if (display.densityDpi < DisplayMetrics.DENSITY_MEDIUM || lowMemory) {
                result = getImage(imageSets, TYPE_MEDIUM);
            } else if (display.densityDpi > DisplayMetrics.DENSITY_HIGH) {
                if (maxHeapSizeMB > 800 && availHeapSizeInMB > 500) {
                    result = getImage(imageSets, TYPE_HIGH);
                } else {
                    result = getImage(imageSets, TYPE_MEDIUM);
                }
            }
            if (result.isEmpty()) {
                String res = getImage(imageSets, TYPE_MEDIUM);
                if (res != null && !res.isEmpty()) {
                    result = res;
                }
                else if (getImage(imageSets, TYPE_HIGH) != null) {
                    result = getLargeImage(imageSets);
                }
            }
            if (result.isEmpty()) {
                result = getImage(imageSets, TYPE_SMALL);
            }
            if (result.isEmpty()) {
                result = imageSets.get(0).getUrl();
            }
        }
        return result;
    }

    /**
     * First variant whose width equals height, of any type; the placeholder for a null list or no
     * match. A default 0x0 variant counts as square.
     */
    public static String getSquareImage(List<ImageSet> imageSets) {
        if (imageSets == null) return TEMP_IMAGE;
        for (ImageSet iobject : imageSets) {
            if (iobject.height == iobject.width) return iobject.url;
        }
        return TEMP_IMAGE;
    }

    /**
     * Null or empty list gives the placeholder; otherwise the first high variant wider than 3:1.
     */
    public static String getProperTabletImage(List<ImageSet> imageSets) {
        if (imageSets == null || imageSets.size() <= 0) return TEMP_IMAGE;
        return getTabletImage(imageSets);
    }

    /**
     * First high variant with a ratio strictly between 1.1 and 3, the same test getImage(images,
     * TYPE_HIGH) applies.
     */
    public static String getLargeImage(List<ImageSet> images) {
        for (ImageSet ims : images) {
            if (ims.type.equals(TYPE_HIGH) && (float)ims.width/ims.height > 1.1 && (float)ims.width/ims.height < 3){
                return ims.getUrl();
            }
        }
        return TEMP_IMAGE;
    }

    /**
     * Like getLargeImage for small variants, but when none fits it falls back to the full
     * getProperImage selection instead of the placeholder.
     */
    public static String getSmallImage(List<ImageSet> images) {
        for (ImageSet ims : images) {
            if (ims.type.equals(TYPE_SMALL) && (float)ims.width/ims.height > 1.1 && (float)ims.width/ims.height < 3){
                return ims.getUrl();
            }
        }
        return getProperImage(images);
    }

    /**
     * Float division: 1200x600 gives 2.0 and qualifies, while 600x600 gives 1.0 and 1800x500 gives
     * 3.6, and neither does. A zero height yields infinity or NaN, which fails both bounds.
     */
    public static String getImage(List<ImageSet> images, String type) {
        for (ImageSet ims : images) {
            if (ims.type.equals(type) && (float)ims.width/ims.height < 3 && (float)ims.width/ims.height > 1.1){
                return ims.url;
            }
        }
        return TEMP_IMAGE;
    }

    /**
     * Banner shape only: 1500x400 gives 3.75 and qualifies; exactly 3 matches neither this test
     * nor getImage's.
     */
    private static String getTabletImage(List<ImageSet> images) {
        for (ImageSet ims : images) {
            if (ims.type.equals(TYPE_HIGH) && (float)ims.width/ims.height > 3){
                return ims.url;
            }
        }
        return TEMP_IMAGE;
    }

    /**
     * First variant of the matching type; with no match or an unknown code it returns the first
     * element, or null for an empty list.
     */
    public static ImageSet getImageByDimension(List<ImageSet> images, int dimension) {
        switch (dimension) {
            case HIGH:
                for (ImageSet ims : images) {
                    if (ims.getType().equals(TYPE_HIGH)) {
                        return ims;
                    }
                }
                break;
            case MID:
                for (ImageSet ims : images) {
                    if (ims.getType().equals(TYPE_MEDIUM)) {
                        return ims;
                    }
                }
                break;
            case LOW:
                for (ImageSet ims : images) {
                    if (ims.getType().equals(TYPE_SMALL)) {
                        return ims;
                    }
                }
                break;
        }
        return images.size() > 0 ? images.get(0) : null;
    }

    public static ImageSet getImageByDevice(List<ImageSet> images, int device) {
        switch (device) {
            case TABLET:
                for (ImageSet ims: images) {
                    // Integer division truncates: 2999x1000 gives 2 and counts as phone, while
                    // 3000x1000 gives 3 and counts as tablet. Zero-height variants are skipped
                    // before dividing.
                    if (ims.getHeight() != 0 && ims.getWidth()/ims.getHeight() >= 3) {
                        return ims;
                    }
                }
                break;
            case PHONE:
                for (ImageSet ims: images) {
                    if (ims.getHeight() != 0 && ims.getWidth()/ims.getHeight() < 3) {
                        return ims;
                    }
                }
                break;
        }
        // No match or an unknown device code: first element, or null when the list is empty.
        return images.size() > 0 ? images.get(0) : null;

    }
}
