/*
 * Robolectric tests that drive ImageUtils' public methods from end to end. They build solid or
 * striped bitmaps, write them as PNG or JPEG to the cache folder, pass them in as files, uris,
 * bytes or Base64 text, and check sizes and pixel colours of what comes back. Colours are compared
 * channel by channel with a tolerance of 24, because JPEG compression, scaling and blurring shift
 * pixel values slightly. Another app's shared picture is imitated by a content provider under a
 * test authority, and asynchronous loads are awaited by idling the main looper.
 */
package kik.ghost.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.kik.async.Promise;
import com.kik.cache.ContactImageRequest;
import com.kik.cache.ImageLoader;
import com.kik.cache.ProfileImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import kik.core.model.Contact;
import kik.core.model.UserProfile;
import kik.ghost.R;
import kik.ghost.chat.activity.KikCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * ImageUtils' jobs inside the app as Robolectric starts it, on images the tests make.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest
{
    private static final int RED = Color.RED;
    private static final int GREEN = Color.GREEN;
    /**
     * Expected colour of the placeholder picture and of some avatar slots in the assertions below.
     */
    private static final int BLUE = 0xff3d7bd9;

    /**
     * Stands in for another app that shares a picture: "path" rows give a file path, others only a stream.
     */
    public static class SharingProvider extends ContentProvider
    {
        /**
         * Static so a test can set the file before Robolectric creates the provider that serves
         * it.
         */
        static File shared;

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            // Only a uri whose last segment is "path" gets a _data path; other uris get null,
            // which the stream test relies on to force a copy.
            cursor.addRow(new Object[] {"path".equals(uri.getLastPathSegment()) ? shared.getPath() : null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
        {
            // Every uri opens the same file read-only, whatever its path.
            return ParcelFileDescriptor.open(shared, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri)
        {
            // Reported as a JPEG whatever the uri.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    private static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    private static Bitmap solid(int width, int height, int color)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the one colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void paintColumns(Bitmap bitmap, int fromX, int toX, int color)
    {
        // Paints columns fromX up to but not including toX, over the full height.
        for(int x = fromX; x < toX; x++)
        {
            for(int y = 0; y < bitmap.getHeight(); y++)
            {
                bitmap.setPixel(x, y, color);
            }
        }
    }

    private static File write(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws IOException
    {
        File file = new File(app().getCacheDir(), name);
        FileOutputStream stream = new FileOutputStream(file);
        // Quality 95; PNG is lossless and ignores it.
        bitmap.compress(format, 95, stream);
        stream.close();
        return file;
    }

    private static Contact contact(File picture, boolean inRoster, boolean blocked)
    {
        // Uri.fromFile gives a file: url that ImageLoader can open through URL; a null file gives
        // a contact with no picture url.
        return new Contact(picture == null ? null : Uri.fromFile(picture).toString(), inRoster, blocked);
    }

    private static void assertColor(int expected, int actual)
    {
        // Checks the four channels one byte at a time, each within 24. Example: expected
        // 0xffff0000 against actual 0xfff01010 differs by 15, 16 and 16 in three channels and
        // passes.
        for(int shift = 0; shift < 32; shift += 8)
        {
            // The failure message is the actual pixel in hex.
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 24);
        }
    }

    private static void assertGray(int pixel)
    {
        // Gray here means the three colour channels lie within 2 of each other, as a desaturated
        // pixel has.
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
    }

    private static ImageLoader contactLoader() throws Exception
    {
        // Reads the private static loader that Guice injected at app start, so these tests use the
        // loader the app uses.
        java.lang.reflect.Field field = ImageUtils.class.getDeclaredField("contactImageLoader");
        field.setAccessible(true);
        return (ImageLoader)field.get(null);
    }

    @Test
    public void shareIntentGivesUriAndFile() throws Exception
    {
        Uri data = Uri.parse("file:///sdcard/a.jpg");
        // The uri is found in the data, in a send intent's EXTRA_STREAM, and in an intent whose
        // action is the uri text.
        assertEquals(data, ImageUtils.getUriFromIntent(new Intent().setData(data)));
        assertEquals(data, ImageUtils.getUriFromIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, data)));
        assertEquals(data, ImageUtils.getUriFromIntent(new Intent(data.toString())));
        // A null intent gives null rather than an exception.
        assertNull(ImageUtils.getUriFromIntent(null));
        // A file: uri maps straight to its own path.
        assertEquals(new File("/sdcard/a.jpg"), ImageUtils.getFileFromUri(data, app()));

        // An 8x8 JPEG that the provider will serve.
        SharingProvider.shared = write(solid(8, 8, RED), "shared.jpg", Bitmap.CompressFormat.JPEG);
        // Registers the provider under authority test.share so the content uris below resolve to
        // it.
        Robolectric.setupContentProvider(SharingProvider.class, "test.share");
        // With a _data path the very same file comes back.
        assertEquals(SharingProvider.shared, ImageUtils.getFileFromUri(Uri.parse("content://test.share/path"), app()));
        // Without a path the picture is copied; the copy must sit in the cache folder and match
        // the original byte for byte.
        File copy = ImageUtils.getFileFromUri(Uri.parse("content://test.share/stream"), app());
        assertEquals(app().getCacheDir(), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(SharingProvider.shared.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void uploadScaledFileRotatesScalesAndStores() throws Exception
    {
        File photo = write(solid(400, 200, RED), "photo.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Orientation 6 is the EXIF value for a 90 degree clockwise turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // 400x200 turned 90 degrees is 200x400; fitting that into 100 gives 50x100, which the size
        // checks expect.
        File stored = ImageUtils.uploadScaledFile(photo, "scaled", false, 100);
        // Stored under the given name in the files folder, as FileStore writes it.
        assertEquals(new File(app().getFilesDir(), "scaled"), stored);
        Bitmap result = BitmapFactory.decodeFile(stored.getPath());
        assertEquals(50, result.getWidth());
        assertEquals(100, result.getHeight());
        // The centre of the turned picture is still red.
        assertColor(RED, result.getPixel(25, 50));
    }

    @Test
    public void uploadImageBytesCapsAt1280() throws Exception
    {
        // 3000x1500 capped at 1280 on the long side keeps the 2:1 ratio, giving 1280x640.
        byte[] jpeg = Files.readAllBytes(write(solid(3000, 1500, GREEN), "big.jpg", Bitmap.CompressFormat.JPEG).toPath());
        Bitmap result = BitmapFactory.decodeFile(ImageUtils.uploadImageBytes(jpeg, "capped").getPath());
        assertEquals(1280, result.getWidth());
        assertEquals(640, result.getHeight());
    }

    @Test
    public void uploadEncodedImageStoresJpeg() throws Exception
    {
        // A 30x20 red PNG made by the helper under test.
        byte[] png = ImageUtils.toPngBytes(solid(30, 20, RED));
        // Spaces in front and a newline after the Base64 text must not stop the decode.
        String encoded = "  " + Base64.encodeToString(png, Base64.DEFAULT) + "\n";
        // The stored file must decode back to the picture's own size and colour.
        Bitmap result = BitmapFactory.decodeFile(ImageUtils.uploadEncodedImage(encoded, "encoded", app()).getPath());
        assertEquals(30, result.getWidth());
        assertEquals(20, result.getHeight());
        assertColor(RED, result.getPixel(15, 10));
    }

    @Test
    public void cropIntentWritesCentredSquare() throws Exception
    {
        Bitmap image = solid(300, 100, GREEN);
        // Red middle third: columns 100 to 199 of 300, green on both sides.
        paintColumns(image, 100, 200, RED);
        Uri source = Uri.fromFile(write(image, "wide.png", Bitmap.CompressFormat.PNG));
        Uri output = Uri.fromFile(new File(app().getCacheDir(), "crop.jpg"));
        // The crop intent goes to KikCropActivity directly; create() alone runs its whole job
        // because the activity finishes in onCreate.
        Activity crop = Robolectric.buildActivity(KikCropActivity.class, ImageUtils.createCropIntent(app(), source, output)).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result intent's data must be the output uri.
        assertEquals(output, shadowOf(crop).getResultIntent().getData());
        Bitmap square = BitmapFactory.decodeFile(output.getPath());
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // Both edges of the 100 pixel square are red, so the centred square was cut, not the left
        // one.
        assertColor(RED, square.getPixel(5, 50));
        assertColor(RED, square.getPixel(95, 50));
    }

    @Test
    public void bitmapCacheReturnsWhatWasCached()
    {
        Bitmap bitmap = solid(4, 4, RED);
        ImageUtils.cacheBitmap(bitmap, "key");
        // The same object comes back, not a copy.
        assertSame(bitmap, ImageUtils.getCachedBitmap("key"));
        // A key never cached gives null.
        assertNull(ImageUtils.getCachedBitmap("other"));
    }

    @Test
    public void memberCountBitmapDrawsOneCirclePerMember()
    {
        // No members still gives a 54 pixel bitmap: transparent in the middle with the gray of
        // StrokePaint at 18,2.
        Bitmap none = ImageUtils.createMemberCountBitmap(0);
        assertEquals(54, none.getWidth());
        assertEquals(0, Color.alpha(none.getPixel(18, 18)));
        assertColor(Color.GRAY, none.getPixel(18, 2));

        Bitmap one = ImageUtils.createMemberCountBitmap(1);
        // With one member the tested points show the light gray of InnerPaint, the white of
        // OuterPaint and the gray of StrokePaint.
        assertColor(Color.LTGRAY, one.getPixel(18, 18));
        assertColor(Color.WHITE, one.getPixel(18, 37));
        assertColor(Color.GRAY, one.getPixel(36, 52));

        // Three members: the three tested points, two low and one high, are all light gray fill.
        Bitmap three = ImageUtils.createMemberCountBitmap(3);
        assertColor(Color.LTGRAY, three.getPixel(15, 39));
        assertColor(Color.LTGRAY, three.getPixel(39, 39));
        assertColor(Color.LTGRAY, three.getPixel(26, 15));

        // Twelve members: four points near the edges are filled while the centre stays
        // transparent.
        Bitmap many = ImageUtils.createMemberCountBitmap(12);
        for(Point point : new Point[] {new Point(27, 8), new Point(8, 27), new Point(34, 46), new Point(40, 14)})
        {
            assertColor(Color.LTGRAY, many.getPixel(point.x, point.y));
        }
        assertEquals(0, Color.alpha(many.getPixel(27, 27)));
    }

    @Test
    public void groupAvatarShowsMemberPictures() throws Exception
    {
        File red = write(solid(40, 40, RED), "red.png", Bitmap.CompressFormat.PNG);
        // Four members covering each mix of roster and blocked flags, all with the same 40x40 red
        // picture.
        ArrayList<Contact> members = new ArrayList<>(Arrays.asList(
                contact(red, true, false),
                contact(red, false, false),
                contact(red, true, true),
                contact(red, false, false)));
        // With 1 the avatar is 54 pixels wide; with 2 below it is 108.
        ImageUtils.ImageResult gray = ImageUtils.createGroupAvatar(members, 1, true);
        // Every member's picture loaded, so allLoaded is true.
        assertTrue(gray.allLoaded);
        assertEquals(54, gray.bitmap.getWidth());
        // The tested quarters differ: red at top left, gray at top right and BLUE at bottom right.
        assertColor(RED, gray.bitmap.getPixel(14, 14));
        assertGray(gray.bitmap.getPixel(40, 14));
        assertColor(BLUE, gray.bitmap.getPixel(40, 40));

        ImageUtils.ImageResult colour = ImageUtils.createGroupAvatar(members, 2, false);
        assertEquals(108, colour.bitmap.getWidth());
        // At double size the point 80,28 shows red.
        assertColor(RED, colour.bitmap.getPixel(80, 28));
    }

    @Test
    public void loadBitmapSyncAndAsyncDeliverThePicture() throws Exception
    {
        File picture = write(solid(10, 10, RED), "sync.png", Bitmap.CompressFormat.PNG);
        // A 10x10 red picture requested with no listeners of its own and in colour.
        ContactImageRequest request = ContactImageRequest.create(contact(picture, true, false), null, null, false, 0, false, false);
        // loadBitmapSync hands back the bitmap itself, red at its centre.
        assertColor(RED, ImageUtils.loadBitmapSync(contactLoader(), request).getPixel(5, 5));

        final Bitmap[] delivered = new Bitmap[1];
        File other = write(solid(12, 12, GREEN), "async.png", Bitmap.CompressFormat.PNG);
        // A fresh loader with false, so the picture is decoded on another thread and delivered
        // later through the main looper.
        Promise<Bitmap> promise = ImageUtils.loadBitmapAsync(new ImageLoader(), ContactImageRequest.create(contact(other, true, false), null, null, false, 0, false, false), false);
        promise.add(new Promise.Listener<Bitmap>()
        {
            @Override
            public void succeeded(Bitmap result)
            {
                delivered[0] = result;
            }

            @Override
            public void failed(Throwable error)
            {
            }
        });
        // Nothing can arrive before the main looper runs, so the promise is still unresolved here.
        assertNull(delivered[0]);
        // Waits up to about five seconds, 500 rounds of 10 ms, for the background decode; idle()
        // runs the delivery the loader posted to the main looper.
        for(int i = 0; i < 500 && delivered[0] == null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The green picture arrived through the promise listener.
        assertColor(GREEN, delivered[0].getPixel(6, 6));
    }

    @Test
    public void shareImageIsCardWithPictureInCircle() throws Exception
    {
        Bitmap picture = solid(100, 100, RED);
        // Green in the leftmost 30 columns, red elsewhere.
        paintColumns(picture, 0, 30, GREEN);
        Bitmap card = ImageUtils.createShareImage(app(), "someone", picture);
        // The card is 640 pixels square whatever the picture size.
        assertEquals(640, card.getWidth());
        assertEquals(640, card.getHeight());
        // at x 230 the circle shows the picture's green edge, the blurred background above it is reddish
        assertColor(GREEN, card.getPixel(230, 267));
        // At x 360 the circle shows the picture's red part.
        assertColor(RED, card.getPixel(360, 267));
        // The blurred background above the circle keeps a strong red channel.
        assertTrue(Color.red(card.getPixel(230, 140)) > 100);
        // A fixed colour is expected near the bottom-right corner.
        assertColor(0xfff08a24, card.getPixel(560, 600));
    }

    @Test
    public void profilePictureOrPlaceholder() throws Exception
    {
        File picture = write(solid(20, 20, GREEN), "me.png", Bitmap.CompressFormat.PNG);
        // A profile with a picture url gives that picture, green at its centre.
        assertColor(GREEN, ImageUtils.loadProfilePicture(new UserProfile(Uri.fromFile(picture).toString()), app()).getPixel(10, 10));
        // A null url gives a placeholder rather than null.
        Bitmap placeholder = ImageUtils.loadProfilePicture(new UserProfile(null), app());
        assertColor(BLUE, placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2));
    }

    @Test
    public void scaleDecodeAndPngHelpers() throws Exception
    {
        // 400x200 into 100x100 uses the ratio min(0.25, 0.5) = 0.25, giving 100x50.
        Point fit = ImageUtils.scaleToFit(400, 200, 100, 100);
        assertEquals(new Point(100, 50), fit);
        // Tall input fits the other way: 200x400 gives 50x100.
        assertEquals(new Point(50, 100), ImageUtils.scaleToFit(200, 400, 100, 100));
        Bitmap scaled = ImageUtils.scaleBitmap(solid(400, 200, RED), 100, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        // A 7x3 green PNG, written to disk and decoded back below.
        byte[] png = ImageUtils.toPngBytes(solid(7, 3, GREEN));
        File file = new File(app().getCacheDir(), "helper.png");
        Files.write(file.toPath(), png);
        Bitmap decoded = ImageUtils.decodeFile(file);
        assertEquals(7, decoded.getWidth());
        assertColor(GREEN, decoded.getPixel(3, 1));
    }

    @Test
    public void unreadableInputGivesNothing() throws Exception
    {
        // An http uri is neither a file nor content, so no file comes back.
        assertNull(ImageUtils.getFileFromUri(Uri.parse("http://example.invalid/a.jpg"), app()));
        // Text that is not Base64 gives null and a toast saying the image can't be retrieved.
        assertNull(ImageUtils.uploadEncodedImage("%%% not base64 %%%", "bad", app()));
        assertEquals(app().getString(R.string.cant_retrieve_image), ShadowToast.getTextOfLatestToast());
        // A width limit of 0 gives null here.
        assertNull(ImageUtils.scaleBitmap(solid(10, 10, RED), 0, 10));

        File junk = new File(app().getCacheDir(), "junk.jpg");
        // Three bytes are no image, so the crop activity ends with the cancelled result.
        Files.write(junk.toPath(), new byte[] {1, 2, 3});
        Intent intent = ImageUtils.createCropIntent(app(), Uri.fromFile(junk), Uri.fromFile(new File(app().getCacheDir(), "out.jpg")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(Robolectric.buildActivity(KikCropActivity.class, intent).create().get()).getResultCode());
    }

    @Test
    public void missingPicturesGivePlaceholderOrFailedPromise() throws Exception
    {
        final Throwable[] failure = new Throwable[1];
        // A null loader with a profile request fails the promise with IllegalArgumentException
        // before add runs, so the listener hears it at once.
        Promise<Bitmap> promise = ImageUtils.loadBitmapAsync(null, ProfileImageRequest.create(new UserProfile("file:///x"), null, false, null, false, false), true);
        promise.add(new Promise.Listener<Bitmap>()
        {
            @Override
            public void succeeded(Bitmap result)
            {
            }

            @Override
            public void failed(Throwable error)
            {
                failure[0] = error;
            }
        });
        // The failure arrived synchronously inside add.
        assertTrue(failure[0] instanceof IllegalArgumentException);
        // A null request gives null, not an exception.
        assertNull(ImageUtils.loadBitmapSync(contactLoader(), null));

        ArrayList<Contact> members = new ArrayList<>(Arrays.asList(
                contact(null, true, false),
                contact(new File(app().getCacheDir(), "missing.png"), false, false)));
        ImageUtils.ImageResult result = ImageUtils.createGroupAvatar(members, 1, true);
        // Missing pictures make allLoaded false.
        assertFalse(result.allLoaded);
        // Yet the avatar is still drawn, with BLUE at 36,36 and gray at 18,18.
        assertColor(BLUE, result.bitmap.getPixel(36, 36));
        assertGray(result.bitmap.getPixel(18, 18));
    }
}
