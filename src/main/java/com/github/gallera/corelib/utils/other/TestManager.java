/*
 * Logs the native heap in use under tag Memory, as heap size minus free size divided by 1048576
 * with truncation, so 5,500,000 bytes logs 5.
 */
package com.github.gallera.corelib.utils.other;

import android.os.Debug;
import android.util.Log;

public class TestManager {


    public static void logMemory() {
        long nativeHeapSize = Debug.getNativeHeapSize();
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        long nativeHeapAllocatedSize = nativeHeapSize - nativeHeapFreeSize;
        long megabytes = nativeHeapAllocatedSize / (1024 * 1024);
        Log.d("Memory", Long.toString(megabytes));
    }
}
