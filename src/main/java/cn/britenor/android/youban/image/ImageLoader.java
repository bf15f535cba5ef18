/*
 * Shows images in Fresco SimpleDraweeView widgets and offers bitmap and disk-cache helpers. init
 * must run first: it starts Fresco and stores the context and default placeholder ids that display
 * and displayCircle read. The display overloads fill in defaults and all funnel into one method,
 * which builds a view hierarchy with placeholder, failure and retry images and rounding, then a
 * controller that carries a resized image request. The other helpers read the Exif rotation,
 * decode a bitmap downsampled to a target width and turned upright, save bitmaps as JPEG, and find
 * or copy an image's file in Fresco's disk caches.
 */
package cn.britenor.android.youban.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.util.AppInitializer;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

public class ImageLoader {
    public static final String HTTP_PREFIX = "http://";
    public static final String FILE_PREFIX = "file://";
    /**
     * Set by init; display and displayCircle dereference it, so calling them before init throws
     * NullPointerException.
     */
    private static Context appContext = null;
    /**
     * -1 means no image of that kind; init sets all three to the launcher icon.
     */
    private static int loadingResId = -1;
    private static int failResId = -1;
    private static int emptyResId = -1;
    /**
     * 0 means no corner rounding unless isRound asks for a circle.
     */
    private static float defaultRoundSize=0.0f;
    /**
     * Default resize target in pixels, 200 by 200, for the overloads that take no size.
     */
    private static int defaultWidth=200;
    private static int defaultHeight=200;

    public static String resPrefix = "res://";

    public static void init(Context context) {
        // Fresco must be initialized before any SimpleDraweeView is inflated or given an image.
        Fresco.initialize(context);
        appContext = context;
        loadingResId = R.mipmap.ic_launcher;
        failResId = R.mipmap.ic_launcher;
        emptyResId = R.mipmap.ic_launcher;
        resPrefix = resPrefix + (context).getPackageName() + "/";
    }

    /**
     * @param url              上线地址
     */
    public static void display(SimpleDraweeView simpleDraweeView, String url, boolean isRetry, boolean isRound, float roundSize, int loadResId, int failResId, int emptyResId,ScalingUtils.ScaleType scaleType,int width,int height) {
        if (simpleDraweeView != null) {
            if(url==null){
                // A null URL is treated as empty so Uri.parse always receives a string.
                url="";
            }
            Uri uri = Uri.parse(url);
            GenericDraweeHierarchyBuilder builder =
                    GenericDraweeHierarchyBuilder.newInstance(appContext.getResources());
            // Each of the three drawables is set only when its id is not -1, and each is stretched
            // with FIT_XY whatever scaleType is.
            if (loadResId != -1) {
                builder.setPlaceholderImage(getDrawable(appContext, loadResId), ScalingUtils.ScaleType.FIT_XY);
            }
            if (failResId != -1) {
                builder.setFailureImage(getDrawable(appContext, failResId), ScalingUtils.ScaleType.FIT_XY);
            }
            if (emptyResId != -1) {
                builder.setRetryImage(getDrawable(appContext, emptyResId), ScalingUtils.ScaleType.FIT_XY);
            }
            // Rounding cases: isRound with roundSize 6 gives four corners of radius 6, isRound
            // with 0 gives a circle, not round with 6 gives radius-6 corners, and not round with 0
            // leaves the image unrounded.
            if (isRound) {
                RoundingParams roundingParams = new RoundingParams();
                //圆角处理
                if(roundSize!=0.0f){
                    roundingParams.setCornersRadii(roundSize,roundSize,roundSize,roundSize);
                    builder.setRoundingParams(roundingParams);
                }else{
                    roundingParams.setRoundAsCircle(true);
                    // BITMAP_ONLY clips the bitmap with a shader instead of painting an overlay
                    // colour over the corners.
                    roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
                    builder.setRoundingParams(roundingParams);
                }
            }else {
                if(roundSize!=0.0f){
                    RoundingParams roundingParams=RoundingParams.fromCornersRadius(roundSize);
                    builder.setRoundingParams(roundingParams);
                }
            }
            builder.setActualImageScaleType(scaleType);
            simpleDraweeView.setHierarchy(builder.build());
            // The resize options ask Fresco to decode at roughly width by height pixels, for
            // example 200 by 200 from the short overloads, which keeps large sources from being
            // decoded at full size.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(width,height))
                    .build();
            // setOldController lets Fresco reuse the view's current controller; the image request
            // set after setUri replaces the one setUri made, so the request with the resize
            // options is the one loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(simpleDraweeView.getController())
                    .setControllerListener(new BaseControllerListener<Object>())
                    .setTapToRetryEnabled(isRetry)
                    .setImageRequest(request)
                    .build();
            simpleDraweeView.setController(controller);
        }
    }

    private static Drawable getDrawable(Context context, int res) {
        // Context.getDrawable exists only from API 21; older versions fall back to the Resources
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(res);
        } else {
            return context.getResources().getDrawable(res);
        }
    }


    /**
     * 普通显示图片
     *
     */
    public static void display(SimpleDraweeView simpleDraweeView, String url){
        // Defaults: no tap-to-retry, no rounding, the placeholders from init, FOCUS_CROP and a 200
        // by 200 resize.
        display(simpleDraweeView,url,false,false,defaultRoundSize,loadingResId,failResId,emptyResId, ScalingUtils.ScaleType.FOCUS_CROP,defaultWidth,defaultHeight);
    }

    /**
     * 普通显示图片(可设置图片缩放类型 和 压缩大小)
     *
     */
    public static void display(SimpleDraweeView simpleDraweeView, String url,ScalingUtils.ScaleType scaleType,int width,int height){
        // Same as the basic overload, but the caller picks the scale type and the resize size.
        display(simpleDraweeView,url,false,false,defaultRoundSize,loadingResId,failResId,emptyResId,scaleType,width,height);
    }

    public static void display(SimpleDraweeView simpleDraweeView, String url,int loadResId,int failResId,int emptyResId,boolean isRound){
        // With isRound true, the default roundSize of 0 gives a circle.
        display(simpleDraweeView,url,false,isRound,defaultRoundSize,loadResId,failResId,emptyResId, ScalingUtils.ScaleType.FOCUS_CROP,defaultWidth,defaultHeight);
    }

    /**
     * 显示图片
     *
     * @param roundSize        圆角程度
     */
    public static void display(SimpleDraweeView simpleDraweeView, String url, int loadResId, int failResId, int emptyResId,boolean isRound,float roundSize) {
        // With isRound false, a non-zero roundSize still rounds the corners.
        display(simpleDraweeView,url,false,isRound,roundSize,loadResId,failResId,emptyResId, ScalingUtils.ScaleType.FOCUS_CROP,defaultWidth,defaultHeight);
    }


    /**
     * 读取Exif的旋转角度
     *
     * @param fileaPath
     * @return int
     * @Title: readExifRotation
     */
    public static int readExifRotation(String fileaPath) {
        // Stays 0 for normal, flipped or transposed orientations, a missing tag or an unreadable
        // file, so callers rotate only for the three plain rotations.
        short o = 0;
        try {
            ExifInterface exif = new ExifInterface(fileaPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    o = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    o = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    o = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 旋转图片
     *
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // The rotation covers the whole bitmap, so 90 or 270 degrees swaps its width and height.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按目标宽度采样解码图片，并按Exif角度旋转
     *
     */
    public static Bitmap decodeSampledBitmap(String fileaPath,float width) {

        File file = new File(fileaPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The angle is read before decoding so the decoded bitmap can be turned upright at the
        // end.
        int degree = readExifRotation(file.getAbsolutePath());

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileaPath, opts);
        float imgWidth = opts.outWidth;// 获取图片宽度
        float imgHeight = opts.outHeight;// 获取图片高度
        // The sample size is the width ratio rounded up: 4000 pixels wide with width 1080 gives
        // ceil(3.70) = 4, about 1000 pixels wide; 3000 gives 3, which the decoder may round down
        // to 2 because it works in powers of two.
        int size = (int) Math.ceil(imgWidth / width);
        opts.inSampleSize = size;// 设置采样率
        opts.inJustDecodeBounds = false;// 解码实际图片
        Bitmap bitmap1 = BitmapFactory.decodeFile(fileaPath, opts);
        return rotateBitmap(degree, bitmap1);
    }

    /**
     * 保存bitmap到文件
     */
    public static void saveBitmap(Bitmap bm,String fileName)throws Exception{
        // An existing file is deleted first, then written anew as a JPEG at quality 100; any
        // failure is thrown to the caller.
        File dirFile = new File(fileName);
        if (dirFile.exists()) {
            dirFile.delete();
        }
        File myCaptureFile = new File(fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    }

    /**
     * 显示图片(圆形)
     *
     * @param simpleDraweeView
     * @param url
     */
    public static void displayCircle(SimpleDraweeView simpleDraweeView, String url) {
        // Unlike the general display, this uses the default rounding method for the circle, sets
        // no resize options and loads the URI directly.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(appContext.getResources());

        if (loadingResId != -1) {
            builder.setPlaceholderImage(getDrawable(appContext, loadingResId), ScalingUtils.ScaleType.FIT_XY);
        }
        if (failResId != -1) {
            builder.setFailureImage(getDrawable(appContext, failResId), ScalingUtils.ScaleType.FIT_XY);
        }
        if (emptyResId != -1) {
            builder.setRetryImage(getDrawable(appContext, emptyResId), ScalingUtils.ScaleType.FIT_XY);
        }
        builder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        builder.setRoundingParams(roundingParams);
        simpleDraweeView.setHierarchy(builder.build());
        simpleDraweeView.setImageURI(Uri.parse(url));
    }

    public static String addThumbSuffix(String picName) {
        // Inserts _s before the last dot, so photo.jpg becomes photo_s.jpg; a name with no dot, or
        // a null or empty one, comes back unchanged.
        if (StringUtils.isNotEmpty(picName)) {
            int index = picName.lastIndexOf(".");
            if (index > -1) {
                picName = picName.substring(0, index) + "_s" + picName.substring(index, picName.length());
            }
        }
        return picName;
    }


    /**
     * 拷贝缓存的图片到新文件
     */
    public static String copyCachedFile(String url) {
        // Returns an empty string when the URL has no disk-cached file or an IOException occurs;
        // otherwise it returns the path of the file from AppInitializer.createImageFile, into
        // which the cached bytes are copied.
        String path = "";
        try {
            File oldFile = getCachedFile(Uri.parse(url));
            if (oldFile != null) {
                File newPath = AppInitializer.createImageFile();
                if (oldFile.exists()) {
                    int byteread = 0;
                    InputStream inStream = new FileInputStream(oldFile); // 读入原文件
                    FileOutputStream fs = new FileOutputStream(newPath);
                    // Copies in 1444-byte chunks until read returns -1 at end of file.
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    inStream.close();
                    fs.close();
                }
                path = newPath.getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    //判断Uri对应的资源是否已经被Cache了
    public static boolean isCached(Uri loadUri) {
        // Fresco's disk caches are indexed by the encoded cache key; both the main cache and the
        // small-image cache are checked, and a null URI counts as not cached.
        if (loadUri != null) {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(loadUri));
            return ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey) ||
                    ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().hasKey(cacheKey);
        }
        return false;

    }

    //获取指定uri 缓存的本地File,下载失败或者还没下载完成会返回null
    public static File getCachedFile(Uri loadUri) {
        // Returns null unless the URI is in a disk cache; the main cache wins when both hold the
        // key, and the resource is cast to FileBinaryResource to reach its file.
        File localFile = null;
        if (loadUri != null && isCached(loadUri)) {//判断指定的uri是否已经缓存
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(loadUri));
            if (ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(
                        cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().getResource(
                        cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }
        return localFile;
    }

}
