/*
 * Stand-in for afinal's FinalBitmap (no registry serves afinal): hands each picture on to
 * Universal Image Loader (which MyApplication sets up), with the loading and load-failed images
 * configured here.
 */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

    private int loadingImage;
    private int loadFailImage;

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    public void display(ImageView imageView, String uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageOnFail(loadFailImage)
                .showImageForEmptyUri(loadFailImage)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
