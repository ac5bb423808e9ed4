/*
 * Checks each About screen under Robolectric, one test run per row of screens(). The normal screen
 * is started through its launcher entry, and the tests check its titles, fonts, right-to-left
 * layout, status bar colour and download badge. They then check which store link its download
 * button opens. A second test registers only an http browser so that the market link cannot
 * resolve and the web link is expected. A third runs each nested Gallery subclass, whose resources
 * answer "False" for GooglePlay, and expects the App Gallery badge and link.
 */
package com.velbefen.AsbabAlnozolBook.AboutApps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.velbefen.AsbabAlnozolBook.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Each About screen, started from its launcher entry as the host starts it; each is its own copy of the code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AboutScreensTest {

    /**
     * The runner passes each row to the constructor in column order, and "{0}" names each run
     * after its About class.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Columns are the About screen, its Gallery subclass, the package id that ends every
        // expected store link, the English title (also the expected window title) and the Arabic
        // title. A new screen needs both a row here and a Gallery subclass below.
        return Arrays.asList(new Object[][] {
                {AboutBahr.class, GalleryBahr.class, "com.velbefen.BahrAldomo3Book", "Bahr Aldomo3", "بحر الدموع"},
                {AboutGnaa.class, GalleryGnaa.class, "com.velbefen.SeftAlgnaaBook", "Seft Algnaa", "صفة الجنة"},
                {AboutHamka.class, GalleryHamka.class, "com.velbefen.AkhbarAlhamkaaBook", "Akhbar Alhamkaa", "أخبار الحمقى"},
                {AboutHywan.class, GalleryHywan.class, "com.velbefen.AlHaywanBook", "Al Haywan", "الحيوان"},
                {AboutLtaaef.class, GalleryLtaaef.class, "com.velbefen.AlLtaaefBook", "Al Ltaaef", "اللطائف"},
                {AboutNar.class, GalleryNar.class, "com.velbefen.SeftAlnarBook", "Seft Alnar", "صفة النار"},
                {AboutNsaa.class, GalleryNsaa.class, "com.velbefen.AkhbarAlnsaa", "Akhbar Alnsaa", "أخبار النساء"},
                {AboutRsayel.class, GalleryRsayel.class, "com.velbefen.AlRasayelBook", "Al Rasayel", "الرسائل"},
                {AboutYaqota.class, GalleryYaqota.class, "com.velbefen.AlYaqotaBook", "Al Yaqota", "الياقوتة"},
                {AboutZoraf.class, GalleryZoraf.class, "com.velbefen.AkhbarAlzorafBook", "Akhbar Alzoraf", "أخبار الظراف"},
        });
    }

    private final Class<? extends Activity> screen;
    private final Class<? extends Activity> galleryScreen;
    private final String storeId;
    private final String engTitle;
    private final String title;

    /**
     * Called once per row before each test.
     */
    public AboutScreensTest(Class<? extends Activity> screen, Class<? extends Activity> galleryScreen,
                            String storeId, String engTitle, String title) {
        this.screen = screen;
        this.galleryScreen = galleryScreen;
        this.storeId = storeId;
        this.engTitle = engTitle;
        this.title = title;
    }

    @Test
    public void startsFromLauncherShowsTitlesAndOpensPlayStore() {
        // Started through launch() so the screen receives the same MAIN/LAUNCHER intent as a home
        // screen would send.
        Activity activity = launch(screen);

        assertEquals(engTitle, activity.getTitle().toString());
        TextView titleView = activity.findViewById(R.id.textTitle);
        TextView engTitleView = activity.findViewById(R.id.textEngTitle);
        assertEquals(title, titleView.getText().toString());
        assertEquals(engTitle, engTitleView.getText().toString());
        // Expected typefaces are built from the same asset paths, so a changed font file name in
        // the screen fails here.
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/israr.otf"), titleView.getTypeface());
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf"), engTitleView.getTypeface());
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        // GooglePlay resources are not overridden here, so the Google Play badge is expected.
        assertBadge(activity, R.drawable.download_google_play);

        // The click comes after setup(), so the views are already inflated; assertOpened then
        // reads the intent the click started.
        activity.findViewById(R.id.btn_download).performClick();

        assertOpened(activity, "market://details?id=" + storeId);
    }

    @Test
    public void withoutPlayStoreOpensWebListing() {
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException. Since only the http filter below is registered, the market
        // link fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // The component only has to exist in the shadow package manager so the http filter has an
        // owner.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        // Registration happens before launch, so the package manager already knows the browser
        // when the button is clicked.
        Activity activity = launch(screen);

        activity.findViewById(R.id.btn_download).performClick();

        assertOpened(activity, "http://play.google.com/store/apps/details?id=" + storeId);
    }

    @Test
    public void appGalleryBuildShowsItsBadgeAndOpensAppGallery() {
        // Built directly, with no launcher intent. Its getResources() answers "False" for
        // GooglePlay throughout setup and the click.
        Activity activity = Robolectric.buildActivity(galleryScreen).setup().get();
        assertBadge(activity, R.drawable.download_app_gallery);

        activity.findViewById(R.id.btn_download).performClick();

        assertOpened(activity, "appmarket://details?id=" + storeId);
    }

    /** Starts the screen through the launcher entry that the manifest gives it. */
    private static Activity launch(Class<? extends Activity> screen) {
        // setPackage limits the query to this app's own launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            // Entries are matched by fully qualified class name, and the first match is used.
            if (info.activityInfo.name.equals(screen.getName())) {
                Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        }
        // Reached when no launcher entry in the manifest names the screen, so the test fails with
        // that class name.
        throw new AssertionError(screen.getName() + " has no launcher entry");
    }

    private static void assertBadge(Activity activity, int drawable) {
        // getDrawable gives a separate drawable object, so the bitmaps are compared by their
        // top-left pixel. Both must be BitmapDrawable, or the cast throws.
        int expected = ((BitmapDrawable) activity.getDrawable(drawable)).getBitmap().getPixel(0, 0);
        View button = activity.findViewById(R.id.btn_download);
        assertEquals(expected, ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0));
    }

    private static void assertOpened(Activity activity, String uri) {
        // If nothing was started, this is null and the next line throws. Reading the intent also
        // removes it from the shadow's queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    /** Answers GooglePlay as the App Gallery build does; every other resource is the app's own. */
    static Resources galleryBuild(Resources resources) {
        // The copy shares the original assets, metrics and configuration. Only getString(int) is
        // overridden, so other resource lookups behave as before.
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String getString(int id) {
                // For example, getString(R.string.GooglePlay) gives "False", while any other id
                // returns the app's own string.
                return id == R.string.GooglePlay ? "False" : super.getString(id);
            }
        };
    }

    /**
     * These are public static so Robolectric can create them from the class alone. Each
     * getResources() call wraps the parent's resources anew.
     */
    public static class GalleryBahr extends AboutBahr {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryGnaa extends AboutGnaa {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryHamka extends AboutHamka {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryHywan extends AboutHywan {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryLtaaef extends AboutLtaaef {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryNar extends AboutNar {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryNsaa extends AboutNsaa {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryRsayel extends AboutRsayel {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryYaqota extends AboutYaqota {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
    public static class GalleryZoraf extends AboutZoraf {
        @Override public Resources getResources() { return galleryBuild(super.getResources()); }
    }
}
