/*
 * Drives the app's flows for posting on one's own wall, the photos screen, the avatar and
 * graffiti, end to end under Robolectric with native graphics, and reads hearts and request counts
 * from StandInApplication.server. DeviceMedia is registered for the media authority before each
 * test and maps each inserted row to a file. answerGallery and answerCamera play the outside apps:
 * they write a noisy JPEG into that file and hand a result to the current screen. open and close
 * pair up around each screen that is started for a result. open pushes the asking controller and
 * its intent onto waiting; close pops them, destroys the finished screen and delivers its result,
 * so calls must nest like brackets. settleUntil polls for up to 15 s and never fails by itself,
 * which is why callers assert again afterwards.
 */
package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.graffiti.GraffitiActivity;
import co.wellafen.famous.activity.profile.PersonPhotosActivity;
import co.wellafen.famous.activity.profile.listadapter.PhotosListAdapter;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;

import com.afollestad.materialdialogs.MaterialDialog;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Issue 10's jobs: posting on one's own wall, one's photos and avatar, graffiti. The device's
 * camera and gallery apps and its media store are played here (DeviceMedia and the answers
 * below, with picture files made by the test); cropping runs in android-crop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallPhotosTest {
    private static final String VIP = "standin_vip";
    /**
     * Positions of the photo dialog's entries; choose uses the value as the list child index, the
     * item position and the id.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int GALLERY = 1;
    private static final int GRAFFITI = 2;

    /**
     * open and close switch its controller between the screen on top and the screen that asked for
     * it.
     */
    final AppDriver driver = new AppDriver();
    /** Screens waiting for a result: their controller and the intent they started. */
    private final Deque<Object[]> waiting = new ArrayDeque<Object[]>();

    /** The device's media store: rows backed by picture files, as camera and gallery keep them. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Keyed by row URI string and static, so the helpers can find a row's file without the
         * provider instance; files are only named here, and picture writes them.
         */
        static final Map<String, File> FILES = new HashMap<String, File>();

        /**
         * Returns null for any URI that insert never returned.
         */
        static File file(Uri uri) {
            return FILES.get(uri.toString());
        }

        @Override
        public boolean onCreate() {
            // deviceMedia sets up a new provider before each test, so clearing the map here drops
            // the previous test's rows.
            FILES.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row number is the map's size plus one, and the file name uses the same old size
            // because put's arguments are evaluated before put runs. The first insert gives row
            // .../1 backed by media0.jpg in the external cache, the second gives .../2 backed by
            // media1.jpg. The given values are ignored.
            Uri row = Uri.withAppendedPath(uri, Integer.toString(FILES.size() + 1));
            FILES.put(row.toString(), new File(getContext().getExternalCacheDir(), "media" + FILES.size() + ".jpg"));
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with exactly one row for the URI, whatever the selection or
            // order. Each requested column gets the file's path, except orientation, which reads
            // as 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(MediaStore.Images.Media.ORIENTATION) ? (Object) 0 : file(uri).getPath();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // An unknown row is reported as FileNotFoundException instead of trying to open a null
            // file.
            if (file(uri) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            // parseMode turns a mode string such as "r" or "rw" into the flags that open needs.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports image/jpeg, which matches the JPEG files that picture writes.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed or changed; delete and update both report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void deviceMedia() {
        // Registered under the media authority, so MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // resolves to DeviceMedia. Running before each test gives every test a new, empty
        // provider.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /** Hook for a scratch subclass that photographs screens. */
    protected void shot(String name) throws Exception {
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void postOnOwnWallWithGalleryPhoto() throws Exception {
        Activity tab = openMyProfile();
        // Hearts are read before posting so the charge can be checked as a difference.
        long before = server().hearts(VIP);
        type(tab, "Sunset over the bay");
        // The 19 characters of this text are expected to cost 219.
        assertEquals("219", text(tab, R.id.txt_status_price));
        tab.findViewById(R.id.add_photo_button).performClick();
        choose(GALLERY);
        // A 600 x 600 picture is big enough for the crop screen; the 400 x 400 case in
        // unusablePicturesAndFailedPostsChangeNothing gets none.
        answerGallery(600);
        cropSquare();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.status_photo).getVisibility());
        // Adding the picture raises the expected price by 100, from 219 to 319.
        assertEquals("319", text(tab, R.id.txt_status_price));
        shot("wall-photo");
        tab.findViewById(R.id.post_status_btn).performClick();
        waitForWall(tab, "Sunset over the bay");
        shot("wall-posted");
        // The server must charge exactly the price that was shown before posting.
        assertEquals(before - 319, server().hearts(VIP));
        // From the 250,000 hearts these tests start with, 250,000 - 319 = 249,681 must appear on
        // screen.
        assertTrue(driver.visibleTexts().contains("249,681"));
        assertNotNull(firstWallPost(tab).findViewById(R.id.img_profile));
        // Posting clears the picture preview.
        assertEquals(View.GONE, tab.findViewById(R.id.status_photo).getVisibility());
        // Exactly one post is sent for the one tap.
        assertEquals(1, server().requestCount("/me/wall"));
    }

    @Test
    public void newPhotoBecomesAvatarOnProfile() throws Exception {
        Activity tab = openMyProfile();
        final Activity photos = openPhotos(tab);
        assertTrue(photos instanceof PersonPhotosActivity);
        shot("photos");
        assertEquals(2, photoCount(photos));
        photos.findViewById(R.id.layout_btn).performClick();
        choose(TAKE_PHOTO);
        // The camera takes a 560 x 560 picture, above the 500 x 500 below which no crop screen
        // opens.
        answerCamera(560);
        cropSquare();
        // The upload finishes in its own time, so the count is polled before it is asserted.
        settleUntil(() -> photoCount(photos) == 3);
        shot("photos-uploaded");
        assertEquals(3, photoCount(photos));
        // Going back finishes the photos screen; close then hands its result to the profile and
        // makes the profile current again.
        photos.onBackPressed();
        close();
        // Back on the profile, the avatar is the new photo, fetched from the server.
        String avatar = me().getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER);
        // The avatar URL must now point at an uploaded picture.
        assertTrue(avatar, avatar.contains("/img/upload-"));
        String path = new URL(avatar).getPath();
        // requestCount is given paths throughout, so the URL is cut down to its path before
        // polling for the avatar's fetch.
        settleUntil(() -> server().requestCount(path) > 0);
        shot("profile-avatar");
        assertTrue("the profile shows the new avatar", server().requestCount(path) > 0);
    }

    @Test
    public void graffitiGoesIntoWallPost() throws Exception {
        Activity tab = openMyProfile();
        type(tab, "My first graffiti");
        tab.findViewById(R.id.add_photo_button).performClick();
        choose(GRAFFITI);
        // The graffiti screen is started for a result, so it runs through open here and close
        // later.
        Activity graffiti = open();
        assertTrue(graffiti instanceof GraffitiActivity);
        View canvas = graffiti.findViewById(R.id.graffiti_view);
        // The drawing canvas is expected to be square.
        assertEquals(canvas.getWidth(), canvas.getHeight());
        // Two crossing diagonals, each from 20% to 80% of the canvas on both axes.
        stroke(canvas, 0.2f, 0.2f, 0.8f, 0.8f);
        stroke(canvas, 0.8f, 0.2f, 0.2f, 0.8f);
        shot("graffiti");
        graffiti.findViewById(R.id.btn_graffiti_save).performClick();
        // Saving finishes the graffiti screen; close passes the drawing back to the profile.
        close();
        // The text has 17 characters, 217 on its own, and the drawing adds 100, just as a picture
        // does.
        assertEquals("317", text(tab, R.id.txt_status_price));
        tab.findViewById(R.id.post_status_btn).performClick();
        waitForWall(tab, "My first graffiti");
        // The drawing goes out with the post and is not uploaded to the photos list.
        assertEquals(0, server().requestCount("/me/photos"));
        assertNotNull(firstWallPost(tab).findViewById(R.id.img_profile));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void postTextIsCappedByConfigAndPricedPerCharacterAsCharged() throws Exception {
        Activity tab = openMyProfile();
        // An empty box shows POST where the price would be.
        assertEquals("POST", text(tab, R.id.txt_status_price));
        // 150 letters: a new char array is all '\0', and each of those is replaced by 'a'.
        type(tab, new String(new char[150]).replace('\0', 'a'));
        // The box keeps only 140 characters, and the expected 340 follows from those 140.
        assertEquals(140, text(tab, R.id.status_edt).length());
        assertEquals("340", text(tab, R.id.txt_status_price));
        type(tab, "Hi \uD83C\uDF05");
        assertEquals("204", text(tab, R.id.txt_status_price));
        tab.findViewById(R.id.post_status_btn).performClick();
        waitForWall(tab, "Hi \uD83C\uDF05");
        // The server charges the same 204 that the screen showed.
        assertEquals(250000 - 204, server().hearts(VIP));
        // An empty box posts nothing.
        tab.findViewById(R.id.post_status_btn).performClick();
        AppDriver.settle(500);
        // The count stays at the one earlier post.
        assertEquals(1, server().requestCount("/me/wall"));
    }

    @Test
    public void unusablePicturesAndFailedPostsChangeNothing() throws Exception {
        Activity tab = openMyProfile();
        type(tab, "Tiny");
        tab.findViewById(R.id.add_photo_button).performClick();
        choose(GALLERY);
        answerGallery(400);
        // nextStarted takes the next intent off Robolectric's queue; null means the 400 x 400
        // picture started no crop screen.
        assertNull("no crop for a picture under 500 x 500", nextStarted());
        tab.findViewById(R.id.add_photo_button).performClick();
        choose(GALLERY);
        answerGallery(600);
        Activity crop = open();
        // Cancel in the crop screen finishes it without a picture.
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_cancel).performClick();
        close();
        assertEquals(View.GONE, tab.findViewById(R.id.status_photo).getVisibility());
        // Tiny has 4 characters, so 204 shows that the cancelled picture added nothing to the
        // price.
        assertEquals("204", text(tab, R.id.txt_status_price));
        // Only the next wall post fails, with a 402.
        server().failNext("/me/wall", 402, "Not enough hearts");
        tab.findViewById(R.id.post_status_btn).performClick();
        // The error shows up among the visible texts as the Volley error's class name.
        waitForText("com.android.volley.ServerError");
        // No hearts are taken for the failed post, and the newest wall post is still the one that
        // was there before.
        assertEquals(250000, server().hearts(VIP));
        assertEquals("Golden ticket, golden hour.", firstWallText(tab));
    }

    @Test
    public void swipedPhotoIsDeletedOnLeavingUnlessUndone() throws Exception {
        Activity tab = openMyProfile();
        final Activity photos = openPhotos(tab);
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.list_photos);
        PhotosListAdapter adapter = (PhotosListAdapter) list.getAdapter();
        // The ids are read before swiping, because positions change when an item is removed.
        String swiped = adapter.getItem(0).photo.id;
        String kept = adapter.getItem(1).photo.id;
        assertEquals("Swipe a photo up to remove it", text(photos, R.id.txt_title));
        // Swiping removes the photo from the list at once, and the title turns into an undo
        // prompt.
        swipeUp(list, 0);
        assertEquals(1, photoCount(photos));
        assertEquals("Tap here to undo", text(photos, R.id.txt_title));
        photos.findViewById(R.id.txt_title).performClick();
        // Tapping the title undoes the removal, so two photos show again.
        AppDriver.settle(300);
        assertEquals(2, photoCount(photos));
        swipeUp(list, 0);
        shot("photos-swiped");
        // After the second swipe the other photo moves to position 0, and no delete request has
        // been sent yet.
        assertEquals(kept, adapter.getItem(0).photo.id);
        assertEquals(0, server().requestCount("/photos/" + swiped));
        photos.onBackPressed();
        close();
        // Leaving the screen sends the delete for the swiped photo and one request for the kept
        // photo; the test polls for the second of these.
        settleUntil(() -> server().requestCount("/me/photos/" + kept) == 1);
        assertEquals(1, server().requestCount("/photos/" + swiped));
        // The photo left in view becomes the avatar.
        assertEquals(1, server().requestCount("/me/photos/" + kept));
        // Opening the screen again shows only the kept photo.
        Activity again = openPhotos(tab);
        assertEquals(1, photoCount(again));
        assertEquals(kept, ((PhotosListAdapter) ((RecyclerView) again.findViewById(R.id.list_photos))
                .getAdapter()).getItem(0).photo.id);
    }

    @Test
    public void graffitiOnPhotosScreenIsUploadedAsAvatarUnlessCancelledOrFailed() throws Exception {
        Activity tab = openMyProfile();
        final Activity photos = openPhotos(tab);
        photos.findViewById(R.id.layout_btn).performClick();
        choose(GRAFFITI);
        // Cancel in the graffiti screen uploads nothing.
        open().findViewById(R.id.btn_graffiti_cancel).performClick();
        close();
        assertEquals(0, server().requestCount("/me/photos"));
        // The next upload fails with a 500, and the photo count must stay at two.
        server().failNext("/me/photos", 500, "Storage is full");
        drawGraffitiFrom(photos);
        waitForText("com.android.volley.ServerError");
        assertEquals(2, photoCount(photos));
        // A second drawing uploads successfully and adds a third photo.
        drawGraffitiFrom(photos);
        settleUntil(() -> photoCount(photos) == 3);
        assertEquals(3, photoCount(photos));
        photos.onBackPressed();
        close();
        assertTrue(me().getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER).contains("/img/upload-"));
        // Both the failed and the successful upload were sent.
        assertEquals(2, server().requestCount("/me/photos"));
    }

    // ------------------------------------------------------------------ helpers

    private void drawGraffitiFrom(Activity photos) throws Exception {
        // Opens the graffiti screen from the photos screen, draws one horizontal line through the
        // middle from 10% to 90% of the width, saves, and returns through close.
        photos.findViewById(R.id.layout_btn).performClick();
        choose(GRAFFITI);
        Activity graffiti = open();
        stroke(graffiti.findViewById(R.id.graffiti_view), 0.1f, 0.5f, 0.9f, 0.5f);
        graffiti.findViewById(R.id.btn_graffiti_save).performClick();
        close();
    }

    private static StandInServer server() {
        return StandInApplication.server;
    }

    private static Me me() {
        // The signed-in user as the user manager holds it; the avatar checks read it after
        // returning to the profile.
        return CoreServices.getUserManager().getMeObject();
    }

    private Activity openMyProfile() throws Exception {
        // Signs in as VIP, whose hearts these tests expect to start at 250,000.
        driver.signIn(VIP);
        // A slow first start may outlast signIn's settling: follow on to the tab screen.
        for (int i = 0; i < 5 && !(driver.current() instanceof TabActivity); i++) {
            // At most five rounds of followAll; the loop stops as soon as the current screen is
            // the tab screen.
            driver.followAll();
        }
        final Activity tab = driver.current();
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.sliding_tabs);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Returns only once the wall has a post, which firstWallText needs.
        settleUntil(() -> firstWallPost(tab) != null);
        return tab;
    }

    /** Taps one's avatar on the profile: the photos screen opens with its list. */
    private Activity openPhotos(Activity tab) throws Exception {
        // The photos screen is started for a result, so open records the profile as the asker, and
        // callers must finish with close.
        tab.findViewById(R.id.my_profile_photo).performClick();
        final Activity photos = open();
        // Waits until at least one photo is listed.
        settleUntil(() -> photoCount(photos) > 0);
        return photos;
    }

    /**
     * Lets the main looper run until the condition holds, or 15 s have passed; its clock goes on
     * with the real one, so timed work (a snackbar's turn) comes due as on a device.
     */
    private static void settleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition that already holds returns at
        // once. 150 rounds of 100 ms make the 15 s cap, and running out returns without failing.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            AppDriver.settle(100);
            // idleFor moves the main looper's clock on by the same 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void waitForWall(final Activity tab, final String text) throws Exception {
        // Waits until the newest wall post has exactly this text, then asserts it so that a
        // timeout fails here.
        settleUntil(() -> text.equals(firstWallText(tab)));
        assertEquals(text, firstWallText(tab));
    }

    private void waitForText(final String text) throws Exception {
        // The same wait-then-assert pattern, for any text visible on screen.
        settleUntil(() -> driver.visibleTexts().contains(text));
        assertTrue(driver.visibleTexts().contains(text));
    }

    /**
     * setText replaces whatever the status box holds, so each call sets the whole post text.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.status_edt)).setText(text);
    }

    /** The newest post on the wall shown. */
    private static View firstWallPost(Activity tab) {
        RecyclerView wall = (RecyclerView) tab.findViewById(R.id.list_wall);
        // Rows without a txt_word view are skipped. Children are in layout order, so the first
        // match is the topmost post shown, and null means there is none.
        for (int i = 0; i < wall.getChildCount(); i++) {
            if (wall.getChildAt(i).findViewById(R.id.txt_word) != null) {
                return wall.getChildAt(i);
            }
        }
        return null;
    }

    private static String firstWallText(Activity tab) {
        // Throws when the wall shows no post, so callers wait for one first.
        return ((TextView) firstWallPost(tab).findViewById(R.id.txt_word)).getText().toString();
    }

    private static int photoCount(Activity photos) {
        // One adapter item is not a photo, so the count is one less than the adapter's.
        return ((RecyclerView) photos.findViewById(R.id.list_photos)).getAdapter().getItemCount() - 1;
    }

    /** Taps an entry of the photo dialog. */
    private static void choose(int which) {
        // The latest dialog must be a MaterialDialog with its entries laid out; the child at which
        // is clicked, with which as position and id.
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(which), which, which);
        AppDriver.settle(300);
    }

    private static Intent nextStarted() {
        // Unlike peek, this removes the intent from Robolectric's queue, so each started screen is
        // taken once; it returns null when nothing is waiting.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the in-app screen the current one started for a result; the asker pauses. */
    private Activity open() {
        // The current screen must have started something, or request is null.
        Intent request = nextStarted();
        // The asker's controller is saved before driver.start moves the driver to the new screen.
        waiting.push(new Object[] {driver.controller, request});
        Activity screen = driver.start(request);
        AppDriver.settle(500);
        return screen;
    }

    /** Back to the screen that asked, which gets the finished screen's result. */
    @SuppressWarnings("unchecked")
    private Activity close() {
        Activity done = driver.current();
        // Only a screen that has already finished may be closed.
        assertTrue(done.isFinishing());
        Object[] asked = waiting.pop();
        ActivityController<? extends Activity> asker = (ActivityController<? extends Activity>) asked[0];
        // The finished screen is torn down before the asker comes back.
        driver.controller.pause().stop().destroy();
        // First restart, then the result, then resume: this matches Android, which delivers
        // onActivityResult before onResume.
        asker.restart();
        shadowOf(asker.get()).receiveResult((Intent) asked[1], shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        asker.resume();
        // The asker is current again for later taps and for the next open.
        driver.controller = asker;
        AppDriver.settle(300);
        return asker.get();
    }

    /** The gallery app answers the pick with a side x side picture it holds. */
    private void answerGallery(int side) throws Exception {
        Intent request = nextStarted();
        // The app must have asked to pick a picture.
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The row is created through the content resolver, which reaches DeviceMedia; the row gets
        // a file name, and picture writes the JPEG to it.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        picture(DeviceMedia.file(uri), side);
        // The result goes to the current screen with the row URI as its data.
        shadowOf(driver.current()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        AppDriver.settle(300);
    }

    /** The camera app takes a side x side picture into the place the app named. */
    private void answerCamera(int side) throws Exception {
        Intent request = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The picture is written to the EXTRA_OUTPUT URI that the app supplied, which must be a
        // row DeviceMedia already holds; the result carries no data.
        picture(DeviceMedia.file((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), side);
        shadowOf(driver.current()).receiveResult(request, Activity.RESULT_OK, null);
        AppDriver.settle(300);
    }

    /** A photo-like picture: noisy, so its JPEG is well over 100 KB. */
    private static void picture(File file, int side) throws Exception {
        int[] pixels = new int[side * side];
        // Seeded with side, so a given size always gives the same picture; 600 gives 360,000
        // pixels.
        Random random = new Random(side);
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is fully opaque with a random 24-bit colour.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 90 keeps the noise, and the noise is what makes the file large.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** In android-crop's screen, the user keeps the square it offers and taps Done. */
    private void cropSquare() throws Exception {
        // The app starts the crop screen for a result, so it goes through open and close.
        final Activity crop = open();
        assertTrue(crop instanceof CropImageActivity);
        shot("crop");
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        // Done may finish the screen only after some work, so the test polls for finishing before
        // close asserts it.
        settleUntil(() -> crop.isFinishing());
        close();
    }

    /** A finger drawn across a view, from and to fractions of its size. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // Every event shares this down time, and the events are stamped 10 ms apart.
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        int h = view.getHeight();
        // Coordinates are fractions times the view's size. On a 300 x 300 canvas, 0.2 and 0.8
        // become 60 and 240, so each of the ten moves steps 18 px along each axis.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * f) * w, (y0 + (y1 - y0) * f) * h, 0));
        }
        // The up event lands on the end point 120 ms after the down event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
    }

    /** A finger swipes the list's item at position up and away; the animation runs out. */
    private static void swipeUp(RecyclerView list, int position) {
        // The item at this position must be laid out, or findViewByPosition returns null.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        // The finger starts at the item's horizontal centre, 90% of the way down it.
        float y = item.getTop() + item.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 8% of the item's height each carry the finger up by 80%.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x,
                    y - item.getHeight() * 0.08f * i, 0));
        }
        // Lifting 80% of the height above the start leaves the finger 10% of the item's height
        // below its top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - item.getHeight() * 0.8f, 0));
        // Two seconds on the main looper's clock let the swipe-away animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppDriver.settle(300);
    }
}
