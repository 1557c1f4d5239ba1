/*
 * Stand-in for the camera device and zbar's native decoder under Robolectric: ZBarScannerView,
 * ImageScanner and Image load Android-only native libraries in their static initializers; these
 * shadows leave those initializers empty so that ScanActivity opens. No code is decoded here: a
 * test hands the scanned text to ScanActivity.handleResult as the decoder would.
 */
package com.peltador.stubs;

import me.dm7.barcodescanner.zbar.ZBarScannerView;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public class ZbarShadows {

    @Implements(ZBarScannerView.class)
    public static class ShadowZBarScannerView extends ShadowViewGroup {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(ImageScanner.class)
    public static class ShadowImageScanner {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(Image.class)
    public static class ShadowImage {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }
}
