/*
 * Sets up the Fresco image pipeline and supplies ready-made pieces for loading images into
 * SimpleDraweeView instances. getImagePipelineConfig builds one shared ImagePipelineConfig on
 * first call, with a heap-sized memory cache and two size-capped disk caches. The hierarchy
 * getters read the three static drawables that init fills in, so init must run first or the
 * hierarchies get null placeholder and failure images. A typical load builds an ImageRequest with
 * one of the getImageRequest overloads and passes it with the target view to getDraweeController.
 */
package com.teldania.golf.fresco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.teldania.golf.R;

/**
 * 基本配置的常量和静态方法
 */
public class ConfigConstants {

    /**
     * maxMemory returns a long in bytes; it is narrowed to int here and read once, when the class
     * loads.
     */
    private final static int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * Worked example: a 256 MB heap limit gives 268435456 / 4 = 67108864 bytes (64 MB) of bitmap
     * memory cache.
     */
    public final static int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4; //内存缓存为最大堆内存的1/4
    /**
     * Disk limits are in bytes: the main cache allows 50 MB normally, 30 MB on low disk space and
     * 10 MB on very low.
     */
    public final static int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;
    public final static int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
    /**
     * The small-image cache allows 20 MB normally, 10 MB on low disk space and 5 MB on very low.
     */
    public final static int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;
    public final static int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;
    public final static int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    public final static int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
    /**
     * Shares its name with the main cache directory; the two stay apart because configureCaches
     * puts them under different base paths.
     */
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "imagepipeline_cache";

    /**
     * Private so the class is used only through its static members.
     */
    private ConfigConstants() {
    }

    /**
     * wrap_content (-2) and match_parent (-1) fail the positive check, so only explicit sizes give
     * a resize. For example, 200 by 300 gives ResizeOptions(200, 300), while 200 by wrap_content
     * gives null. The view must already have layout params, since their fields are read directly.
     */
    private static ResizeOptions getResizeOptions(SimpleDraweeView sdv) {
        int width = sdv.getLayoutParams().width;
        int height = sdv.getLayoutParams().height;
        return width > 0 && height > 0 ? new ResizeOptions(width, height) : null;
    }

    /**
     * Holds the config built on the first call; it stays null until then.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    /**
     * Only the first call's context builds the config. Later calls return that same instance
     * whatever context they pass. The check-then-assign is not synchronized.
     */
    public static ImagePipelineConfig getImagePipelineConfig(final Context context) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }


    /**
     * The memory cache's byte limits are both MAX_MEMORY_CACHE_SIZE, and its count and per-image
     * limits are Integer.MAX_VALUE. So in practice only total bytes bound it.
     */
    private static ImagePipelineConfig configureCaches(final Context context) {
        //内存缓存配置
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                // 内存缓存中准备清除的图片的最大数量。
                Integer.MAX_VALUE);                // 内存缓存中单个图片的最大大小。

        // Returns the same params object on every call, so the memory limits stay fixed for the
        // life of the pipeline.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        //小图硬盘缓存配置
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();

        //大图硬盘缓存配置
        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        //整合配置
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig);
        return configBuilder.build();
    }

    /**
     * Gives the same radius of 7 to all four corners, unlike the circular hierarchies below.
     */
    public static RoundingParams getRoundingParams() {
        return RoundingParams.fromCornersRadius(7f);
    }


    /**
     * Set by init and read by the hierarchy getters; they stay null until init runs.
     */
    public static Drawable sPlaceholderDrawable;
    public static Drawable sErrorDrawable;
    public static Drawable sHeadErrorDrawable;

    /**
     * 圆形头像
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {

        // Circular image with a progress bar drawn while loading; failure shows sErrorDrawable.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setFailureImage(sErrorDrawable)
                .setPlaceholderImage(sPlaceholderDrawable)
                .setProgressBarImage(new ProgressBarDrawable())
                .setRoundingParams(RoundingParams.asCircle())
                .build();

    }

    public static GenericDraweeHierarchy getEventGenericDraweeHierarchy(Context context) {

        // Also circular, but it uses sHeadErrorDrawable on failure, centre-crops the image and has
        // no progress bar.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setFailureImage(sHeadErrorDrawable)
                .setPlaceholderImage(sPlaceholderDrawable)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(RoundingParams.asCircle())
                .build();

    }

    /**
     * 居中裁剪显示的图片
     */
    public static GenericDraweeHierarchy getDynamicGenericDraweeHierarchy(Context context) {

        // Centre-crops with the default placeholder and error images and applies no rounding.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setFailureImage(sErrorDrawable)
                .setPlaceholderImage(sPlaceholderDrawable)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

    }


    /**
     * Sets fields on the caller's builder and returns that same builder unbuilt, so the caller
     * still calls build. Passing the view's current controller as the old one lets it be reused.
     */
    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(SimpleDraweeControllerBuilder sdcb, Uri uri, Object callerContext, DraweeController draweeController) {

        return sdcb
                .setUri(uri)
                .setCallerContext(callerContext)
                .setOldController(draweeController);
    }

    /**
     * 动图预览时使用最后一帧而不是第一帧
     */
    public static ImageDecodeOptions getImageDecodeOptions() {
        return ImageDecodeOptions.newBuilder()
                .setUseLastFrameForPreview(true)
                .build();
    }

    /**
     * FULL_FETCH is the lowest level, so the request may go as far as the network. The decode size
     * is taken from the layout params as set; when wrap_content or match_parent leave a side
     * non-positive, no resize is applied.
     */
    public static ImageRequest getImageRequest(SimpleDraweeView sdv, String imageUrl) {
        // Uri.parse is applied to the raw string, so imageUrl must already be a full URI with its
        // scheme.
        return ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(getResizeOptions(sdv))
                .build();
    }

    /**
     * Same as the string overload, but the caller supplies an already parsed Uri.
     */
    public static ImageRequest getImageRequest(SimpleDraweeView sdv, Uri imageUri) {
        return ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(getResizeOptions(sdv))
                .build();
    }

    /**
     * Uses the given width and height for decoding instead of the view's layout params.
     */
    public static ImageRequest getImageRequest(SimpleDraweeView sdv, String imageUrl, int width, int height) {
        return ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
    }

    public static ImageRequest getImageRequestLocal(SimpleDraweeView sdv, String imageUrl, int width) {
        return ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://" + imageUrl))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(width, width))
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
    }

    /**
     * Loads from an app resource id; the decode size follows the view's layout params as in
     * getResizeOptions.
     */
    public static ImageRequest getImageRequest(SimpleDraweeView sdv, int resId) {
        return ImageRequestBuilder
                .newBuilderWithResourceId(resId)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(getResizeOptions(sdv))
                .build();
    }

    /**
     * Resource source with an explicit decode size in place of the layout params.
     */
    public static ImageRequest getImageRequest(SimpleDraweeView sdv, int resId, int width, int height) {
        return ImageRequestBuilder
                .newBuilderWithResourceId(resId)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
    }

    public static DraweeController getDraweeController(ImageRequest imageRequest, SimpleDraweeView sdv) {
        // Passing the view's current controller lets Fresco reuse it rather than build a new one.
        // Animated images start playing on their own, and a failed load can be retried by tapping.
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imageRequest)
                .setOldController(sdv.getController())
                .setTapToRetryEnabled(true)
                .build();
    }

    /**
     * 用到初始化用到或等到加载用到的资源
     */
    public static void init(Resources resources) {
        // Each drawable is loaded only while still null, so repeated calls keep the first values
        // and later Resources are ignored.
        if (sPlaceholderDrawable == null) {
            sPlaceholderDrawable = resources.getDrawable(R.drawable.empty_2);
        }
        if (sErrorDrawable == null) {
            sErrorDrawable = resources.getDrawable(R.drawable.empty_1);
        }
        if (sHeadErrorDrawable == null) {
            sHeadErrorDrawable = resources.getDrawable(R.drawable.avatar_team);
        }
    }
}
