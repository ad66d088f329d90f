// Stand-in for the device's screen capture (MediaProjectionManager), which a JVM host has not got: a granted
// capture gives a projection, whose virtual display ShadowMediaProjection draws. Registered in robolectric.properties.
package capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {
    @RealObject
    private MediaProjectionManager manager;

    /** As on a device: a projection for a granted capture (RESULT_OK with its data), else null. */
    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_OK || resultData == null) {
            return null;
        }
        Context context = ReflectionHelpers.getField(manager, "mContext");
        return new MediaProjection(context, new IMediaProjection.Default());
    }
}
