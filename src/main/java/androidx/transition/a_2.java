/*
 * Static helpers that each wrap one platform call with fixed arguments. All of them use APIs added
 * in Android API level 29, so callers must only reach them on that level or higher.
 */
package androidx.transition;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.os.Binder;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public abstract class a_2 {

    public static void B(NotificationManager notificationManager) {
        // Passing null clears any notification delegate set earlier, which undoes o.
        notificationManager.setNotificationDelegate(null);
    }

    public static ImageReader f(int width, int height) {
        // The arguments after the dimensions are the format, the maximum number of images held at
        // once (3), and the usage flags.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    public static Binder h() {
        // Each call makes a new Binder whose descriptor is the fixed string, so two calls give
        // distinct tokens.
        return new Binder("WINDOW_AREA_REAR_DISPLAY");
    }

    /**
     * The visibility comes before the view, the reverse of the platform method's receiver-first
     * form.
     */
    public static void n(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void o(NotificationManager notificationManager) {
        // Sets the fixed package name as the app's notification delegate; B removes it again.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void x(ViewPager2 viewPager, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray) {
        // Default style attribute and resource are both 0, so only the explicit attribute set and
        // typed array are recorded.
        viewPager.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, 0, 0);
    }
}
