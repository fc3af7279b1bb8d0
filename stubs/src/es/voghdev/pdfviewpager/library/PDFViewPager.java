/*
 * Stand-in for the PdfViewPager library (not served): a ViewPager showing the pages of a PDF
 * file, one page per item, each drawn into a Bitmap with android.graphics.pdf.PdfRenderer and
 * shown in an ImageView. A file that cannot be opened or read as a PDF gives a pager with no
 * pages.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;

public class PDFViewPager extends ViewPager {

    private static final String TAG = "PDFViewPager";

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private final int pageCount;

    public PDFViewPager(Context context, String pdfPath) {
        super(context);
        int count = 0;
        try {
            descriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            count = renderer.getPageCount();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + pdfPath, e);
            close();
        }
        pageCount = count;
        setAdapter(new PageAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }

    /** The page drawn at the container's width (the page's own size before layout), on white. */
    private Bitmap renderPage(int index, int targetWidth) {
        if (renderer == null) {
            return null;
        }
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            int width = targetWidth > 0 ? targetWidth : page.getWidth();
            int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is shown in a plain ImageView scaled to fit, so it cannot be pinch-zoomed,
            // unlike the library, whose adapter attaches a PhotoView zoom handler to every page.
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(renderPage(position, container.getWidth()));
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
