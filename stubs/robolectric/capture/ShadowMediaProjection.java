// Stand-in for the device's screen capture (MediaProjection), which a JVM host has not got: the virtual display
// is made as Robolectric makes one, and what the screen shows (every window on it, bottom to top) is drawn once
// into the display's Surface at the size asked, after the call returns, so that an ImageReader behind the Surface
// gets its frame and its listener runs. Needs native graphics. Registered in robolectric.properties.
package capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.HardwareRenderer;
import android.graphics.Point;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.hardware.display.VirtualDisplay;
import android.hardware.display.VirtualDisplayConfig;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.ref.WeakReference;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    @RealObject
    private MediaProjection projection;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                                                  VirtualDisplay.Callback callback, Handler handler) {
        // as on a device whose app targets SDK 28 (the manifest's): no projection callback is asked for first
        VirtualDisplay display = reflector(Real.class, projection).createVirtualDisplay(
                new VirtualDisplayConfig.Builder(name, width, height, dpi).setFlags(flags).setSurface(surface), callback, handler);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (surface != null && surface.isValid()) {
                draw(surface, width, height);
            }
        });
        return display;
    }

    /** The screen, scaled to the display, through the renderer into the Surface; then its reader hears of the frame. */
    private static void draw(Surface surface, int width, int height) {
        Point real = new Point();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (View root : windows.getWindowViews()) {
            if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
                continue;
            }
            root.getDisplay().getRealSize(real);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.scale((float) width / real.x, (float) height / real.y);
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        RenderNode node = new RenderNode("ScreenCapture");
        node.setPosition(0, 0, width, height);
        RecordingCanvas frame = node.beginRecording();
        frame.drawBitmap(screen, 0, 0, null);
        node.endRecording();
        HardwareRenderer renderer = new HardwareRenderer();
        renderer.setSurface(surface);
        renderer.setContentRoot(node);
        renderer.createRenderRequest().syncAndDraw();
        renderer.destroy();
        ImageReader reader = ReflectionHelpers.callInstanceMethod(Shadow.extract(surface), "getContainerImageReader");
        if (reader != null) {
            ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(reader)));
        }
    }

    @ForType(MediaProjection.class)
    interface Real {
        @Direct
        VirtualDisplay createVirtualDisplay(VirtualDisplayConfig.Builder config, VirtualDisplay.Callback callback, Handler handler);
    }
}
