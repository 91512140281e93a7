/*
 * Image helpers that turn an Intent into an image Uri and a Uri into a File, re-encode decoded or
 * scaled images as JPEG and store them in the service registry's file store, and draw composite
 * avatars and a share image. createMemberCountBitmap and createGroupAvatar share one table of
 * circle centers and sizes per member count. They also share the static Paints built in the static
 * block and the private draw helpers. A group avatar gets each member's picture through
 * contactImageLoader into a BitmapHolder, which is read back as soon as the load call returns.
 * Bitmaps can be cached by key under soft references, and image loads can be wrapped as a direct
 * call or as a Promise.
 */
package kik.ghost.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.kik.async.Promise;
import com.kik.cache.ContactImageRequest;
import com.kik.cache.ImageLoader;
import com.kik.cache.ImageRequest;
import com.kik.cache.ProfileImageRequest;
import com.kik.platform.util.ExifHelper;
import com.kik.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import kik.core.model.Contact;
import kik.core.model.UserProfile;
import kik.core.util.TextUtil;
import kik.ghost.KikFileProvider;
import kik.ghost.R;
import kik.ghost.ServiceRegistry;
import kik.ghost.chat.KikApplication;
import kik.ghost.chat.activity.KikCropActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtils
{
    /**
     * String-keyed cache of SoftReferences to bitmaps, created in the static block;
     * getCachedBitmap and cacheBitmap both lock on it before touching entries.
     */
    private static BitmapCache bitmapCache;
    /**
     * Used by createGroupAvatar and loadProfilePicture without a null check, so it must be set
     * before either of them runs.
     */
    @Inject
    @Named("ContactImageLoader")
    private static ImageLoader contactImageLoader;
    public static final int[] maxDimensions = new int[] {
        1600, 1200, 800, 400
    };
    private static final Logger log = LoggerFactory.getLogger("AndroidImageUtils");
    /**
     * Decoded once, on the first createGroupAvatar call, then reused for every tile that has no
     * usable member image.
     */
    private static Bitmap placeholderBitmap;
    /**
     * The only Paint that draws picture tiles; each tile and the final redraw put their own
     * BitmapShader on it first, so it always holds whichever shader was set last.
     */
    private static final Paint shaderPaint;
    private static Paint outerPaint;
    private static Paint strokePaint;
    private static Paint innerPaint;
    /**
     * Bounds-only options kept across calls by decodeScaledFile; with inJustDecodeBounds set, a
     * decode with them fills outWidth and outHeight without producing pixels.
     */
    private static BitmapFactory.Options decodeOptions;

    public static Uri getUriFromIntent(Intent intent)
    {
        Uri uri;
        // Sources are tried in order: the intent's data, then the EXTRA_STREAM extra, then the
        // action string parsed as a Uri; the first non-null one is returned.
        if(intent == null)
        {
            uri = null;
        } else
        {
            uri = intent.getData();
            if(uri == null)
            {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(uri == null)
                {
                    try
                    {
                        // Uri.parse throws NullPointerException for a null action; that and any
                        // other throwable are swallowed, leaving uri null.
                        uri = Uri.parse(intent.getAction());
                    }
                    catch(Throwable exception) { }
                }
            }
        }
        return uri;
    }

    public static File getFileFromUri(Uri uri, Context context)
    {
        File file = null;
        // A null uri throws here. Schemes other than file and content fall through and return
        // null.
        if("file".equals(uri.getScheme()))
        {
            file = new File(uri.getPath());
        } else
        if("content".equals(uri.getScheme()))
        {
            Cursor cursor = null;
            try
            {
                ContentResolver contentresolver = context.getContentResolver();
                // Only the _data column is requested, so column 0 of the first row holds the
                // provider's file path, when it has one.
                cursor = contentresolver.query(uri, new String[] {
                    "_data"
                }, null, null, null);
                // A null cursor or an empty result leaves file null.
                if(cursor != null && cursor.moveToFirst())
                {
                    String path = cursor.getString(0);
                    if(path != null)
                    {
                        file = new File(path);
                        Uri pathUri = Uri.parse(path);
                        if(pathUri != null && pathUri.getPath() != null)
                        {
                            file = new File(pathUri.getPath());
                        }
                    } else
                    {
                        // With no path in the column, the content is copied from the resolver's
                        // stream into a file created by KikFileProvider.
                        file = KikFileProvider.createFileFromStream(context, contentresolver.openInputStream(uri));
                    }
                }
            }
            catch(FileNotFoundException exception)
            {
                // openInputStream throws FileNotFoundException when the content can't be opened;
                // it is printed and null is returned.
                exception.printStackTrace();
            }
            finally
            {
                // The cursor is closed on every path, including when the stream copy throws.
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return file;
    }

    /**
     * Decodes encodedImage with ByteCodec after TextUtil normalization, re-encodes the bitmap as
     * JPEG at quality 80 and stores the bytes under fileId. Returns the stored File; returns null
     * after a toast when no bitmap was decoded, and null when storing fails or memory runs out.
     */
    public static File uploadEncodedImage(String encodedImage, String fileId, Context context)
    {
        try
        {
            // 20480 is only the starting capacity; the stream grows to fit the JPEG.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(20480);
            // With attempts starting at 3, the pre-decrement test allows at most three passes, as
            // attempts reads 2, 1 and then 0; a decoded bitmap ends the loop sooner.
            int attempts = 3;
            Bitmap bitmap = null;
            // decoding is retried a few times until a bitmap comes out
            do
            {
                try
                {
                    // Any exception from normalizing or decoding is swallowed inside the loop and
                    // counts as one failed attempt.
                    byte[] imageBytes = ByteCodec.decode(TextUtil.normalize(encodedImage).getBytes());
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
                catch(Exception exception) { }
            } while(--attempts > 0 && bitmap == null);
            // Bytes that decode from the string but are not an image leave bitmap null as well.
            if(bitmap == null)
            {
                Toast.makeText(context, R.string.cant_retrieve_image, Toast.LENGTH_SHORT).show();
                return null;
            }
            // The bitmap is recycled right after compressing, so only the JPEG bytes are used from
            // here on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            bitmap.recycle();
            // The trailing flags go in as true, false, false; uploadScaledFile passes its own flag
            // as the middle one and uploadImageBytes passes true, true, false.
            File file = ServiceRegistry.getInstance().getFileStore().storeFile(fileId, stream.toByteArray(), true, false, false);
            stream.close();
            return file;
        }
        catch(FileNotFoundException exception)
        {
            exception.printStackTrace();
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
        catch(NullPointerException exception)
        {
            exception.printStackTrace();
        }
        catch(OutOfMemoryError error)
        {
            com.a.a.d.a(error);
        }
        return null;
    }

    /**
     * Decodes file through decodeScaledFile, so EXIF rotation is applied and the longer side is at
     * most maxSize pixels, then stores it as a quality-80 JPEG under fileId with flag passed to
     * storeFile. Returns null when the file can't be decoded, storing throws an IOException or
     * memory runs out.
     */
    public static File uploadScaledFile(File file, String fileId, boolean flag, int maxSize)
    {
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(20480);
            Bitmap bitmap = decodeScaledFile(file, maxSize);
            // decodeScaledFile returns null both for undecodable files and after its own
            // OutOfMemoryError.
            if(bitmap == null)
            {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytearrayoutputstream);
            bitmap.recycle();
            File storedFile = ServiceRegistry.getInstance().getFileStore().storeFile(fileId, bytearrayoutputstream.toByteArray(), true, flag, false);
            bytearrayoutputstream.close();
            return storedFile;
        }
        catch(FileNotFoundException exception)
        {
            exception.printStackTrace();
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
        catch(OutOfMemoryError error)
        {
            com.a.a.d.a(error);
        }
        return null;
    }

    /**
     * Null bytes return null without reaching the decoder.
     */
    public static File uploadImageBytes(byte[] imageBytes, String fileId)
    {
        File file;
        if(imageBytes == null)
        {
            file = null;
        } else
        {
            try
            {
                // BitmapDecoder.decodeScaled gets 1280 as its size limit; a null result returns
                // before anything is stored.
                Bitmap bitmap = BitmapDecoder.decodeScaled(imageBytes, 1280);
                ByteArrayOutputStream stream = new ByteArrayOutputStream(20480);
                if(bitmap == null)
                {
                    return null;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                bitmap.recycle();
                byte[] jpegBytes = stream.toByteArray();
                // The stream is closed before storing; closing a ByteArrayOutputStream doesn't
                // affect the byte array already copied out.
                stream.close();
                return ServiceRegistry.getInstance().getFileStore().storeFile(fileId, jpegBytes, true, true, false);
            }
            catch(FileNotFoundException exception)
            {
                exception.printStackTrace();
            }
            catch(IOException exception)
            {
                exception.printStackTrace();
            }
            catch(OutOfMemoryError error)
            {
                com.a.a.d.a(error);
            }
            file = null;
        }
        return file;
    }

    public static Intent createCropIntent(Context context, Uri imageUri, Uri outputUri)
    {
        Intent intent = new Intent(context, KikCropActivity.class);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    /**
     * Full-size decode with default options and no EXIF rotation; BitmapFactory returns null for
     * content it can't decode.
     */
    public static Bitmap decodeFile(File file)
    {
        return BitmapFactory.decodeFile(file.getPath(), new BitmapFactory.Options());
    }

    /**
     * Encodes losslessly as PNG, a format for which the quality argument of 100 is ignored.
     */
    public static byte[] toPngBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
        byte[] bytes = bytearrayoutputstream.toByteArray();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, so the ignored IOException can't lose
            // the bytes already read out.
            bytearrayoutputstream.close();
        }
        catch(IOException exception) { }
        return bytes;
    }

    /**
     * Two decodes and one transform: bounds only, then a subsampled decode, then a single
     * createBitmap pass that applies the EXIF rotation and a final downscale. Returns null when
     * the file can't be decoded or memory runs out.
     */
    private static Bitmap decodeScaledFile(File file, int maxSize)
    {
        Bitmap result;
        try
        {
            // Rotation in degrees from the file's EXIF data; zero means no rotation is added to
            // the matrix below.
            float rotation = ExifHelper.getRotationDegrees(file.toString());
            // Created lazily and then reused, so each call overwrites outWidth and outHeight with
            // the current file's bounds.
            if(decodeOptions == null)
            {
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inJustDecodeBounds = true;
            }
            BitmapFactory.decodeFile(file.getPath(), decodeOptions);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int longestSide = Math.max(decodeOptions.outWidth, decodeOptions.outHeight);
            if(longestSide > maxSize)
            {
                // longestSide / maxSize is integer division, so ceil receives a whole number: for
                // 3000 and 800 the requested sample size is 3. The sampled bitmap can still be
                // longer than maxSize, which the matrix scale below brings down.
                options.inSampleSize = (int)Math.ceil(longestSide / maxSize);
                // Images whose longer side is at most maxSize keep the default options and decode
                // at full size.
                options.inDither = true;
            }
            Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
            if(decoded == null)
            {
                result = null;
            } else
            {
                int decodedMax = Math.max(decoded.getWidth(), decoded.getHeight());
                Matrix matrix = new Matrix();
                if(rotation != 0.0F)
                {
                    matrix.postRotate(rotation);
                }
                // The scale factor is computed from the sampled size, so the longer side ends up
                // at most maxSize pixels. Images that are already smaller than maxSize keep their
                // size. For example, with a decoded longer side of 1000 and maxSize = 800, the
                // scale is 0.8.
                float scale = Math.min(1.0F, (float)maxSize / decodedMax);
                matrix.postScale(scale, scale);
                // createBitmap with filter set applies rotation and scale in one pass; it can
                // return the source itself when the matrix changes nothing, which is why decoded
                // is recycled only when a different bitmap came back.
                result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                if(result != decoded)
                {
                    decoded.recycle();
                }
            }
        }
        catch(OutOfMemoryError error)
        {
            // Running out of memory while decoding or transforming yields null instead of
            // propagating.
            result = null;
        }
        return result;
    }

    /**
     * Returns null when the key is absent or when its soft reference has already been cleared.
     */
    public static Bitmap getCachedBitmap(String key)
    {
        Bitmap bitmap = null;
        synchronized(bitmapCache)
        {
            if(bitmapCache.get(key) != null)
            {
                bitmap = bitmapCache.get(key).get();
            }
            return bitmap;
        }
    }

    /**
     * Replaces any entry under the same key; only a SoftReference is kept, so the bitmap can be
     * collected under memory pressure and later reads return null.
     */
    public static void cacheBitmap(Bitmap bitmap, String key)
    {
        synchronized(bitmapCache)
        {
            bitmapCache.put(key, new SoftReference<>(bitmap));
        }
    }

    /**
     * Draws a 54 dp square of empty circles laid out by count, using the same centers and sizes as
     * createGroupAvatar at scale 1 but with plain rings instead of pictures. Counts above 9 draw
     * as 9, zero draws a single outline, and a negative count draws nothing, leaving a transparent
     * bitmap.
     */
    public static Bitmap createMemberCountBitmap(int count)
    {
        int size = KikApplication.dpToPx(54);
        int border = KikApplication.dpToPx(2);
        Path path = new Path();
        ArrayList<Point> points = new ArrayList<>();
        int clipOffset;
        boolean overlapFirst;
        int circleSize;
        // Each case picks the circle diameter, the centers in dp, whether the first circle is
        // redrawn at the end, and clipOffset, which widens the area shielded from that redraw.
        switch(count)
        {
        case 0:
            clipOffset = 0;
            overlapFirst = false;
            circleSize = 0;
            break;

        // One and two share the two-slot layout; for count 1 the loop below draws the lower right
        // slot as an outline instead of a ring.
        case 1:
        case 2:
            circleSize = KikApplication.dpToPx(36);
            points.add(new Point(KikApplication.dpToPx(36), KikApplication.dpToPx(36)));
            points.add(new Point(KikApplication.dpToPx(18), KikApplication.dpToPx(18)));
            clipOffset = 0;
            overlapFirst = false;
            break;

        case 3:
            circleSize = KikApplication.dpToPx(30);
            points.add(new Point(KikApplication.dpToPx(15), KikApplication.dpToPx(39)));
            points.add(new Point(KikApplication.dpToPx(39), KikApplication.dpToPx(39)));
            points.add(new Point(KikApplication.dpToPx(26), KikApplication.dpToPx(15)));
            clipOffset = 0;
            overlapFirst = false;
            break;

        case 4:
            circleSize = KikApplication.dpToPx(28);
            points.add(new Point(KikApplication.dpToPx(14), KikApplication.dpToPx(14)));
            points.add(new Point(KikApplication.dpToPx(40), KikApplication.dpToPx(14)));
            points.add(new Point(KikApplication.dpToPx(40), KikApplication.dpToPx(40)));
            points.add(new Point(KikApplication.dpToPx(14), KikApplication.dpToPx(40)));
            clipOffset = KikApplication.dpToPx(9);
            overlapFirst = true;
            break;

        case 5:
            circleSize = KikApplication.dpToPx(22);
            points.add(new Point(KikApplication.dpToPx(27), KikApplication.dpToPx(11)));
            points.add(new Point(KikApplication.dpToPx(11), KikApplication.dpToPx(23)));
            points.add(new Point(KikApplication.dpToPx(17), KikApplication.dpToPx(42)));
            points.add(new Point(KikApplication.dpToPx(37), KikApplication.dpToPx(42)));
            points.add(new Point(KikApplication.dpToPx(43), KikApplication.dpToPx(23)));
            clipOffset = 0;
            overlapFirst = true;
            break;

        case 6:
            circleSize = KikApplication.dpToPx(20);
            points.add(new Point(KikApplication.dpToPx(18), KikApplication.dpToPx(13)));
            points.add(new Point(KikApplication.dpToPx(11), KikApplication.dpToPx(27)));
            points.add(new Point(KikApplication.dpToPx(18), KikApplication.dpToPx(41)));
            points.add(new Point(KikApplication.dpToPx(36), KikApplication.dpToPx(41)));
            points.add(new Point(KikApplication.dpToPx(43), KikApplication.dpToPx(27)));
            points.add(new Point(KikApplication.dpToPx(36), KikApplication.dpToPx(13)));
            clipOffset = KikApplication.dpToPx(5);
            overlapFirst = true;
            break;

        case 7:
            circleSize = KikApplication.dpToPx(19);
            points.add(new Point(KikApplication.dpToPx(27), KikApplication.dpToPx(11)));
            points.add(new Point(KikApplication.dpToPx(14), KikApplication.dpToPx(18)));
            points.add(new Point(KikApplication.dpToPx(11), KikApplication.dpToPx(32)));
            points.add(new Point(KikApplication.dpToPx(19), KikApplication.dpToPx(43)));
            points.add(new Point(KikApplication.dpToPx(35), KikApplication.dpToPx(43)));
            points.add(new Point(KikApplication.dpToPx(43), KikApplication.dpToPx(32)));
            points.add(new Point(KikApplication.dpToPx(40), KikApplication.dpToPx(18)));
            clipOffset = 0;
            overlapFirst = true;
            break;

        case 8:
            circleSize = KikApplication.dpToPx(17);
            points.add(new Point(KikApplication.dpToPx(27), KikApplication.dpToPx(9)));
            points.add(new Point(KikApplication.dpToPx(14), KikApplication.dpToPx(14)));
            points.add(new Point(KikApplication.dpToPx(9), KikApplication.dpToPx(27)));
            points.add(new Point(KikApplication.dpToPx(14), KikApplication.dpToPx(40)));
            points.add(new Point(KikApplication.dpToPx(27), KikApplication.dpToPx(45)));
            points.add(new Point(KikApplication.dpToPx(40), KikApplication.dpToPx(40)));
            points.add(new Point(KikApplication.dpToPx(45), KikApplication.dpToPx(27)));
            points.add(new Point(KikApplication.dpToPx(40), KikApplication.dpToPx(14)));
            clipOffset = 0;
            overlapFirst = true;
            break;

        // Nine or more, with nine centers; count is clamped to 9 below, so no more circles are
        // drawn than there are centers.
        default:
            circleSize = KikApplication.dpToPx(15);
            points.add(new Point(KikApplication.dpToPx(27), KikApplication.dpToPx(8)));
            points.add(new Point(KikApplication.dpToPx(14), KikApplication.dpToPx(14)));
            points.add(new Point(KikApplication.dpToPx(8), KikApplication.dpToPx(27)));
            points.add(new Point(KikApplication.dpToPx(11), KikApplication.dpToPx(38)));
            points.add(new Point(KikApplication.dpToPx(20), KikApplication.dpToPx(46)));
            points.add(new Point(KikApplication.dpToPx(34), KikApplication.dpToPx(46)));
            points.add(new Point(KikApplication.dpToPx(44), KikApplication.dpToPx(38)));
            points.add(new Point(KikApplication.dpToPx(46), KikApplication.dpToPx(27)));
            points.add(new Point(KikApplication.dpToPx(40), KikApplication.dpToPx(14)));
            clipOffset = 0;
            overlapFirst = true;
            break;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clears every pixel to transparent so only the circles drawn below show.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if(count == 0)
        {
            // circleSize is reset here because for count 0 the switch left it at zero.
            circleSize = KikApplication.dpToPx(36);
            drawStrokeCircle(circleSize, new Point(KikApplication.dpToPx(18), KikApplication.dpToPx(18)), canvas, path, border);
        }
        if(count >= 9)
        {
            count = 9;
        }
        // Circles are drawn in list order, so each later circle covers the part of an earlier one
        // it overlaps; for count 2 the circle at (18, 18) dp lands on top of the one at (36, 36)
        // dp.
        for(int index = 0; index < count; index++)
        {
            // For count 1 the loop runs once and draws both slots itself: an outline at the lower
            // right and a filled ring at the upper left.
            if(count == 1)
            {
                circleSize = KikApplication.dpToPx(36);
                drawStrokeCircle(circleSize, new Point(KikApplication.dpToPx(36), KikApplication.dpToPx(36)), canvas, path, border);
                drawRingCircle(circleSize, new Point(KikApplication.dpToPx(18), KikApplication.dpToPx(18)), canvas, path, border);
            } else
            if(index < points.size())
            {
                drawRingCircle(circleSize, points.get(index), canvas, path, border);
            }
        }
        // redraw the first circle on top of the last one, clipped so it only covers the overlap
        if(overlapFirst && count > 0 && points.size() > 0)
        {
            Point point = points.get(0);
            canvas.save();
            // For count 5 the first center is (27, 11) dp with a 22 dp circle and clipOffset 0, so
            // the rectangle from (0, 0) to (27, 33) dp is excluded and only the right half of the
            // first circle is redrawn, over the last circle at (43, 23) dp.
            canvas.clipRect(0.0F, 0.0F, clipOffset + point.x, point.y + circleSize, Region.Op.DIFFERENCE);
            path.reset();
            path.addCircle(point.x, point.y, circleSize / 2.0F + border, Path.Direction.CW);
            // Outer fill then inner fill, the same two steps as drawRingCircle, so the redrawn
            // part matches the first pass.
            canvas.drawPath(path, outerPaint);
            path.reset();
            path.addCircle(point.x, point.y, circleSize / 2.0F, Path.Direction.CW);
            canvas.drawPath(path, innerPaint);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Builds a circular group picture from up to nine members, laid out like
     * createMemberCountBitmap with every size and center multiplied by scale. Each image is
     * requested through contactImageLoader and read from a BitmapHolder as soon as loadImage
     * returns; a member whose image isn't ready there is drawn with the placeholder and clears
     * allLoaded. A null members list throws.
     */
    public static ImageResult createGroupAvatar(ArrayList<Contact> members, int scale, boolean grayscaleNonRoster)
    {
        ImageResult imageresult = new ImageResult();
        // scale multiplies the dp values before conversion, so scale 2 gives a 108 dp square with
        // a 4 dp border.
        int size = KikApplication.dpToPx(scale * 54);
        int border = KikApplication.dpToPx(scale * 2);
        MemberImageListener memberListener = new MemberImageListener();
        MemberImageErrorListener memberErrorListener = new MemberImageErrorListener();
        if(placeholderBitmap == null)
        {
            placeholderBitmap = KikApplication.decodeBitmapResource(R.drawable.prof_pic_placeholder);
        }
        Path path = new Path();
        ArrayList<Point> points = new ArrayList<>();
        int clipOffset;
        boolean overlapFirst;
        int circleSize;
        // An empty list falls to the default case; the count-0 block below then replaces its
        // circle size and draws one outline, and with no tile drawn no shader is kept, so the
        // final redraw is skipped.
        switch(members.size())
        {
        case 1:
        case 2:
            circleSize = KikApplication.dpToPx(scale * 36);
            points.add(new Point(KikApplication.dpToPx(scale * 36), KikApplication.dpToPx(scale * 36)));
            points.add(new Point(KikApplication.dpToPx(scale * 18), KikApplication.dpToPx(scale * 18)));
            clipOffset = 0;
            overlapFirst = false;
            break;

        case 3:
            circleSize = KikApplication.dpToPx(scale * 30);
            points.add(new Point(KikApplication.dpToPx(scale * 15), KikApplication.dpToPx(scale * 39)));
            points.add(new Point(KikApplication.dpToPx(scale * 39), KikApplication.dpToPx(scale * 39)));
            points.add(new Point(KikApplication.dpToPx(scale * 26), KikApplication.dpToPx(scale * 15)));
            clipOffset = 0;
            overlapFirst = false;
            break;

        case 4:
            circleSize = KikApplication.dpToPx(scale * 28);
            points.add(new Point(KikApplication.dpToPx(scale * 14), KikApplication.dpToPx(scale * 14)));
            points.add(new Point(KikApplication.dpToPx(scale * 40), KikApplication.dpToPx(scale * 14)));
            points.add(new Point(KikApplication.dpToPx(scale * 40), KikApplication.dpToPx(scale * 40)));
            points.add(new Point(KikApplication.dpToPx(scale * 14), KikApplication.dpToPx(scale * 40)));
            clipOffset = KikApplication.dpToPx(scale * 9);
            overlapFirst = true;
            break;

        case 5:
            circleSize = KikApplication.dpToPx(scale * 22);
            points.add(new Point(KikApplication.dpToPx(scale * 27), KikApplication.dpToPx(scale * 11)));
            points.add(new Point(KikApplication.dpToPx(scale * 11), KikApplication.dpToPx(scale * 23)));
            points.add(new Point(KikApplication.dpToPx(scale * 17), KikApplication.dpToPx(scale * 42)));
            points.add(new Point(KikApplication.dpToPx(scale * 37), KikApplication.dpToPx(scale * 42)));
            points.add(new Point(KikApplication.dpToPx(scale * 43), KikApplication.dpToPx(scale * 23)));
            clipOffset = 0;
            overlapFirst = true;
            break;

        case 6:
            circleSize = KikApplication.dpToPx(scale * 20);
            points.add(new Point(KikApplication.dpToPx(scale * 18), KikApplication.dpToPx(scale * 13)));
            points.add(new Point(KikApplication.dpToPx(scale * 11), KikApplication.dpToPx(scale * 27)));
            points.add(new Point(KikApplication.dpToPx(scale * 18), KikApplication.dpToPx(scale * 41)));
            points.add(new Point(KikApplication.dpToPx(scale * 36), KikApplication.dpToPx(scale * 41)));
            points.add(new Point(KikApplication.dpToPx(scale * 43), KikApplication.dpToPx(scale * 27)));
            points.add(new Point(KikApplication.dpToPx(scale * 36), KikApplication.dpToPx(scale * 13)));
            clipOffset = KikApplication.dpToPx(scale * 5);
            overlapFirst = true;
            break;

        case 7:
            circleSize = KikApplication.dpToPx(scale * 19);
            points.add(new Point(KikApplication.dpToPx(scale * 27), KikApplication.dpToPx(scale * 11)));
            points.add(new Point(KikApplication.dpToPx(scale * 14), KikApplication.dpToPx(scale * 18)));
            points.add(new Point(KikApplication.dpToPx(scale * 11), KikApplication.dpToPx(scale * 32)));
            points.add(new Point(KikApplication.dpToPx(scale * 19), KikApplication.dpToPx(scale * 43)));
            points.add(new Point(KikApplication.dpToPx(scale * 35), KikApplication.dpToPx(scale * 43)));
            points.add(new Point(KikApplication.dpToPx(scale * 43), KikApplication.dpToPx(scale * 32)));
            points.add(new Point(KikApplication.dpToPx(scale * 40), KikApplication.dpToPx(scale * 18)));
            clipOffset = 0;
            overlapFirst = true;
            break;

        case 8:
            circleSize = KikApplication.dpToPx(scale * 17);
            points.add(new Point(KikApplication.dpToPx(scale * 27), KikApplication.dpToPx(scale * 9)));
            points.add(new Point(KikApplication.dpToPx(scale * 14), KikApplication.dpToPx(scale * 14)));
            points.add(new Point(KikApplication.dpToPx(scale * 9), KikApplication.dpToPx(scale * 27)));
            points.add(new Point(KikApplication.dpToPx(scale * 14), KikApplication.dpToPx(scale * 40)));
            points.add(new Point(KikApplication.dpToPx(scale * 27), KikApplication.dpToPx(scale * 45)));
            points.add(new Point(KikApplication.dpToPx(scale * 40), KikApplication.dpToPx(scale * 40)));
            points.add(new Point(KikApplication.dpToPx(scale * 45), KikApplication.dpToPx(scale * 27)));
            points.add(new Point(KikApplication.dpToPx(scale * 40), KikApplication.dpToPx(scale * 14)));
            clipOffset = 0;
            overlapFirst = true;
            break;

        default:
            circleSize = KikApplication.dpToPx(scale * 15);
            points.add(new Point(KikApplication.dpToPx(scale * 27), KikApplication.dpToPx(scale * 8)));
            points.add(new Point(KikApplication.dpToPx(scale * 14), KikApplication.dpToPx(scale * 14)));
            points.add(new Point(KikApplication.dpToPx(scale * 8), KikApplication.dpToPx(scale * 27)));
            points.add(new Point(KikApplication.dpToPx(scale * 11), KikApplication.dpToPx(scale * 38)));
            points.add(new Point(KikApplication.dpToPx(scale * 20), KikApplication.dpToPx(scale * 46)));
            points.add(new Point(KikApplication.dpToPx(scale * 34), KikApplication.dpToPx(scale * 46)));
            points.add(new Point(KikApplication.dpToPx(scale * 44), KikApplication.dpToPx(scale * 38)));
            points.add(new Point(KikApplication.dpToPx(scale * 46), KikApplication.dpToPx(scale * 27)));
            points.add(new Point(KikApplication.dpToPx(scale * 40), KikApplication.dpToPx(scale * 14)));
            clipOffset = 0;
            overlapFirst = true;
            break;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        BitmapShader bitmapshader = null;
        Matrix matrix = new Matrix();
        // The clamped count bounds the loop, so members past the ninth are left out of the
        // picture.
        int count = members.size();
        if(count >= 9)
        {
            count = 9;
        }
        if(count == 0)
        {
            circleSize = KikApplication.dpToPx(scale * 36);
            drawStrokeCircle(circleSize, new Point(KikApplication.dpToPx(scale * 18), KikApplication.dpToPx(scale * 18)), canvas, path, border);
        }
        int index = 0;
        while(index < count)
        {
            BitmapHolder holder = new BitmapHolder();
            Contact contact = members.get(index);
            boolean useGrayscale;
            // When grayscaleNonRoster is set, contacts not in the roster are requested in
            // grayscale. The placeholder used for them is also turned gray further down, so
            // missing images match loaded ones.
            if(contact != null && !contact.isInRoster() && grayscaleNonRoster)
            {
                useGrayscale = true;
            } else
            {
                useGrayscale = false;
            }
            // A null request skips loading, which leaves the holder unloaded, so that member gets
            // the placeholder.
            ContactImageRequest request = ContactImageRequest.create(contact, memberListener, memberErrorListener, useGrayscale, 4, false, false);
            if(request != null)
            {
                // The holder is read right after this call returns; whatever the callback has put
                // in it by then decides the tile.
                contactImageLoader.loadImage(request, new GroupMemberImageCallback(holder), true);
            }
            // A member with a null request also counts as not loaded, so it clears allLoaded too.
            if(!holder.isLoaded())
            {
                imageresult.allLoaded = false;
            }
            Bitmap tileBitmap;
            if(holder.getBitmap() != null && holder.isLoaded())
            {
                // A blocked contact shows the placeholder even when its image loaded, without the
                // gray conversion, and it doesn't clear allLoaded.
                if(contact != null && contact.isBlocked())
                {
                    tileBitmap = placeholderBitmap;
                } else
                {
                    tileBitmap = holder.getBitmap();
                }
            } else
            {
                tileBitmap = placeholderBitmap;
                if(useGrayscale)
                {
                    tileBitmap = BitmapEffects.toGrayscale(tileBitmap);
                }
            }
            BitmapShader tileShader;
            // With one member, an empty outline goes to the lower right slot and the member's tile
            // to the upper left; no shader is kept, and this layout doesn't redraw the first
            // circle anyway.
            if(count == 1)
            {
                circleSize = KikApplication.dpToPx(scale * 36);
                drawStrokeCircle(circleSize, new Point(KikApplication.dpToPx(scale * 36), KikApplication.dpToPx(scale * 36)), canvas, path, border);
                drawAvatarTile(circleSize, new Point(KikApplication.dpToPx(scale * 18), KikApplication.dpToPx(scale * 18)), canvas, border, path, tileBitmap, matrix);
                tileShader = bitmapshader;
            } else
            if(index < points.size())
            {
                tileShader = drawAvatarTile(circleSize, points.get(index), canvas, border, path, tileBitmap, matrix);
                // only the first tile's shader is kept, it is drawn again on top at the end
                if(index != 0)
                {
                    tileShader = bitmapshader;
                }
            } else
            {
                tileShader = bitmapshader;
            }
            index++;
            // Carries the first tile's shader across iterations; it stays null when that tile
            // wasn't drawn.
            bitmapshader = tileShader;
        }
        // The redraw needs a wrap-around layout and a shader from the first tile; points has at
        // least one entry whenever both hold.
        if(overlapFirst && bitmapshader != null)
        {
            Point point = points.get(0);
            canvas.save();
            canvas.clipRect(0.0F, 0.0F, point.x + clipOffset, point.y + circleSize, Region.Op.DIFFERENCE);
            path.reset();
            path.addCircle(point.x, point.y, circleSize / 2.0F + border, Path.Direction.CW);
            canvas.drawPath(path, outerPaint);
            path.reset();
            path.addCircle(point.x, point.y, circleSize / 2.0F, Path.Direction.CW);
            // shaderPaint still holds the last tile's shader from the loop, so the first tile's
            // shader must be set again before filling.
            shaderPaint.setShader(bitmapshader);
            canvas.drawPath(path, shaderPaint);
            canvas.restore();
        }
        imageresult.bitmap = bitmap;
        return imageresult;
    }

    /**
     * Returns whatever SyncImageCallback has put in the holder by the time loadImage returns,
     * which is null if nothing was delivered by then. A null loader or request returns null.
     */
    public static Bitmap loadBitmapSync(ImageLoader loader, ImageRequest request)
    {
        if(loader == null || request == null)
        {
            return null;
        } else
        {
            BitmapHolder holder = new BitmapHolder();
            loader.loadImage(request, new SyncImageCallback(holder), true);
            return holder.getBitmap();
        }
    }

    /**
     * Null arguments give an already-failed Promise with an IllegalArgumentException instead of a
     * thrown exception; otherwise PromiseImageCallback settles the returned promise, and immediate
     * goes straight to loadImage.
     */
    public static Promise<Bitmap> loadBitmapAsync(ImageLoader loader, ImageRequest request, boolean immediate)
    {
        if(loader == null || request == null)
        {
            Promise<Bitmap> promise = new Promise<>();
            promise.fail(new IllegalArgumentException("request or loader was null"));
            return promise;
        } else
        {
            Promise<Bitmap> promise = new Promise<>();
            loader.loadImage(request, new PromiseImageCallback(promise), immediate);
            return promise;
        }
    }

    /**
     * Draws one bordered picture tile and returns its shader, or returns null without drawing when
     * the bitmap or point is null. The bitmap is scaled to circleSize on each axis separately, so
     * a non-square image is stretched, not cropped.
     */
    private static BitmapShader drawAvatarTile(int circleSize, Point point, Canvas canvas, int border, Path path, Bitmap bitmap, Matrix matrix)
    {
        BitmapShader bitmapshader = null;
        if(bitmap != null && point != null)
        {
            path.reset();
            // The outer circle is larger than the inner one by border. Once the inner circle is
            // painted over it, a ring of that width is left as the border.
            path.addCircle(point.x, point.y, circleSize / 2.0F + border, Path.Direction.CW);
            canvas.drawPath(path, outerPaint);
            path.reset();
            path.addCircle(point.x, point.y, circleSize / 2.0F, Path.Direction.CW);
            bitmapshader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scaleX = (float)circleSize / bitmap.getWidth();
            float scaleY = (float)circleSize / bitmap.getHeight();
            matrix.reset();
            matrix.postScale(scaleX, scaleY);
            // Moves the scaled image so its top-left corner sits at the circle's bounding-box
            // corner: for circleSize 60 and point (30, 78) the offset is (0, 48). circleSize / 2
            // is integer division, so for an odd size the offset is half a pixel off center.
            matrix.postTranslate(point.x - circleSize / 2, point.y - circleSize / 2);
            bitmapshader.setLocalMatrix(matrix);
            // This shader stays on the shared paint until the next tile or the final redraw
            // replaces it.
            shaderPaint.setShader(bitmapshader);
            canvas.drawPath(path, shaderPaint);
            return bitmapshader;
        }
        return bitmapshader;
    }

    /**
     * strokePaint's width is overwritten on every call, so each circle gets the width passed in.
     */
    private static void drawStrokeCircle(int circleSize, Point point, Canvas canvas, Path path, float strokeWidth)
    {
        path.reset();
        strokePaint.setStrokeWidth(strokeWidth);
        // The radius is reduced by the stroke width, so the stroke, which is centered on the path,
        // stays inside a circle of diameter circleSize.
        path.addCircle(point.x, point.y, circleSize / 2.0F - strokeWidth, Path.Direction.CW);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Fills a circle of diameter circleSize with innerPaint inside a ring border pixels wide drawn
     * with outerPaint; a null point draws nothing.
     */
    private static void drawRingCircle(int circleSize, Point point, Canvas canvas, Path path, int border)
    {
        if(point != null)
        {
            path.reset();
            path.addCircle(point.x, point.y, circleSize / 2.0F + border, Path.Direction.CW);
            canvas.drawPath(path, outerPaint);
            path.reset();
            path.addCircle(point.x, point.y, circleSize / 2.0F, Path.Direction.CW);
            canvas.drawPath(path, innerPaint);
        }
    }

    /**
     * Composes a fixed 640 by 640 pixel image: a blurred, downscaled copy of the picture as
     * background, the picture as a 220 pixel circle, the logo at the lower right and two centered
     * text lines. All positions are in pixels, not dp, and the input bitmap isn't recycled.
     */
    public static Bitmap createShareImage(Context context, String username, Bitmap bitmap)
    {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo);
        String additionalText = context.getString(R.string.share_image_additional_text);
        // Scaled to exactly 220 by 220, so a non-square picture is stretched.
        Bitmap avatar = Bitmap.createScaledBitmap(bitmap, 220, 220, true);
        Bitmap background = BitmapEffects.blur(BitmapEffects.downscale(bitmap, 4));
        Bitmap shareImage = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareImage);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // The small blurred copy is stretched over the whole canvas, with bitmap filtering on the
        // paint to smooth the enlargement.
        canvas.drawBitmap(background, null, new Rect(0, 0, 640, 640), paint);
        Paint circlePaint = new Paint();
        BitmapShader bitmapshader = new BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Puts the avatar's center on the circle center (320, 267): the shader moves by 320 - 110
        // = 210 and 267 - 110 = 157.
        matrix.setTranslate(320 - avatar.getWidth() / 2, 267 - avatar.getHeight() / 2);
        bitmapshader.setLocalMatrix(matrix);
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setFilterBitmap(true);
        circlePaint.setShader(bitmapshader);
        // The radius is half the avatar width, 110, so the circle covers exactly the translated
        // avatar.
        canvas.drawCircle(320F, 267F, avatar.getWidth() / 2, circlePaint);
        paint.setColorFilter(null);
        // The logo is drawn into the 100 by 50 rectangle from (510, 556) to (610, 606), whatever
        // its own size.
        canvas.drawBitmap(logo, null, new Rect(510, 556, 610, 606), paint);
        paint.setColorFilter(null);
        // Typefaces are loaded from assets on every call. With Align.CENTER the x of 320 is the
        // middle of the text, and 430 is its baseline.
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36F);
        if(additionalText != null)
        {
            canvas.drawText(additionalText, 320F, 430F, paint);
        }
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf"));
        paint.setTextSize(30F);
        // The username goes 48 pixels below the first line's baseline, in the username text color
        // resource.
        paint.setColor(context.getResources().getColor(R.color.contacts_username_text));
        if(username != null)
        {
            canvas.drawText(username, 320F, 478F, paint);
        }
        return shareImage;
    }

    /**
     * Falls back to the decoded placeholder resource when no request can be built or when the
     * loader leaves the holder empty, so the method's own logic never returns null.
     */
    public static Bitmap loadProfilePicture(UserProfile profile, Context context)
    {
        ProfileImageRequest request = ProfileImageRequest.create(profile, null, false, null, false, false);
        if(request == null)
        {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.prof_pic_placeholder);
        } else
        {
            BitmapHolder holder = new BitmapHolder();
            // Width and height go in as 0 and 0; as elsewhere, the holder is read as soon as the
            // call returns.
            contactImageLoader.loadSizedImage(request, new ProfileImageCallback(holder), 0, 0, true);
            if(holder.getBitmap() == null)
            {
                holder.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.prof_pic_placeholder));
            }
            return holder.getBitmap();
        }
    }

    /**
     * This fits width by height into maxWidth by maxHeight by matching the longer side, width
     * when width > height, otherwise height, and rounds up. For example, 400 by 200 into 100 by
     * 100 gives 100 by 50. The other side can still go past its limit if the aspect ratios differ.
     */
    public static Point scaleToFit(int width, int height, int maxWidth, int maxHeight)
    {
        double ratio;
        if(width > height)
        {
            ratio = (double)maxWidth / width;
        } else
        {
            ratio = (double)maxHeight / height;
        }
        // Both sides round up: 400 by 150 into 100 by 100 gives a ratio of 0.25 and 100 by 37.5,
        // which becomes 100 by 38. A square input takes the height branch.
        return new Point((int)Math.ceil(width * ratio), (int)Math.ceil(height * ratio));
    }

    /**
     * The dp limits are converted to pixels before fitting. Returns null when either limit is zero
     * or when memory runs out; the source bitmap isn't recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidthDp, int maxHeightDp)
    {
        Bitmap scaled = null;
        if(maxWidthDp != 0 && maxHeightDp != 0)
        {
            Point point = scaleToFit(bitmap.getWidth(), bitmap.getHeight(), KikApplication.dpToPx(maxWidthDp), KikApplication.dpToPx(maxHeightDp));
            try
            {
                scaled = Bitmap.createScaledBitmap(bitmap, point.x, point.y, true);
            }
            catch(OutOfMemoryError error)
            {
                com.a.a.d.a(error);
            }
        }
        return scaled;
    }

    /**
     * Runs at class load, so the paints and bitmapCache exist before any method uses them;
     * decodeOptions and placeholderBitmap are instead created on first use.
     */
    static 
    {
        shaderPaint = new ShaderPaint();
        outerPaint = new OuterPaint();
        strokePaint = new StrokePaint();
        innerPaint = new InnerPaint();
        bitmapCache = new BitmapCache();
    }

    /**
     * Returned by createGroupAvatar: allLoaded starts true and becomes false when any member's
     * tile was drawn before its image had loaded.
     */
    public static final class ImageResult
    {

        public Bitmap bitmap;
        public boolean allLoaded = true;
    }


    /**
     * loaded starts as false and markLoaded sets it once a bitmap has been delivered.
     */
    public static final class BitmapHolder
    {

        private Bitmap bitmap;
        private boolean loaded = false;

        public final Bitmap getBitmap()
        {
            return bitmap;
        }

        /**
         * Setting a bitmap doesn't mark the holder loaded; createGroupAvatar checks both the
         * bitmap and the flag.
         */
        public final void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        public final boolean isLoaded()
        {
            return loaded;
        }

        /**
         * There is no way to clear the flag, so once marked, isLoaded reports true for the
         * holder's whole life.
         */
        public final void markLoaded()
        {
            loaded = true;
        }
    }

}
