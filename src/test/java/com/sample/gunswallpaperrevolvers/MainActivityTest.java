/*
 * Robolectric tests for MainActivity, a full-screen picture browser over 58 numbered pictures with
 * arrow buttons, wallpaper and save dialogs, and a rate prompt. Each test starts the activity
 * through launch(), which stores the ActivityController in a field so later steps can recreate the
 * same activity. Tests drive it with click() and answer(), then read the caption, button icons,
 * toasts, files and SharedPreferences. Because click() idles the main looper for 90 ms after each
 * press, the pressed icon has already reverted before the next press.
 */
package com.sample.gunswallpaperrevolvers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch() and kept so tests can call recreate() and then read the new instance through
     * get().
     */
    private ActivityController<MainActivity> controller;

    /** Starts MainActivity as the launcher does: through the manifest's MAIN/LAUNCHER entry. */
    private MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(launcher, 0);
        // Fails early if the manifest's launcher entry resolves to some other activity.
        assertEquals(MainActivity.class.getName(), entry.activityInfo.name);
        // setup() carries the activity through create, start, postCreate and resume, so any
        // dialogs and toasts shown at startup already exist.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return controller.get();
    }

    /** Clicks a button and lets the main looper run past the 90 ms delays. */
    private void click(MainActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        }
    }

    private static String caption(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.descriptionText)).getText().toString();
    }

    private static int icon(MainActivity activity, int id) {
        // Reads the resource id the button's current drawable was inflated from, so the pressed
        // and normal icons can be told apart.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void answer(String title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the title first, so a click never lands on a dialog other than the expected one.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Runs the work the button handler posted, such as the wallpaper change, file write or
        // toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void startsFullScreenOnPictureOneWithLicenceNotice() {
        MainActivity activity = launch();
        assertEquals(" 1/58: Colt 357, Smith & Wesson, 357 Magnum cartridge, US, 1930s ", caption(activity));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.findViewById(R.id.leftArrowButton).isEnabled());
        assertFalse(activity.findViewById(R.id.leftDoubleArrowButton).isEnabled());
        assertTrue(activity.findViewById(R.id.rightArrowButton).isEnabled());
        // On the first picture the disabled left arrow shows the pressed-style icon parrowl.
        assertEquals(R.drawable.parrowl, icon(activity, R.id.leftArrowButton));
        assertEquals("All pictures is licensed under the Creative Commons Generic license",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepsByOneAndStopsAtTheEnds() {
        MainActivity activity = launch();
        // Clicked without the helper so the pressed icon can be seen before the 90 ms delay
        // restores it.
        activity.findViewById(R.id.rightArrowButton).performClick();
        assertEquals(" 2/58: Beaumont-Adams, Robert Adams of London, Cap & Ball, United Kingdom, 1862 ",
                caption(activity));
        assertEquals(R.drawable.parrowr, icon(activity, R.id.rightArrowButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        assertEquals(R.drawable.arrowr, icon(activity, R.id.rightArrowButton));
        assertTrue(activity.findViewById(R.id.leftArrowButton).isEnabled());

        click(activity, R.id.leftArrowButton, 1);
        assertTrue(caption(activity).startsWith(" 1/58: Colt 357"));
        assertFalse(activity.findViewById(R.id.leftArrowButton).isEnabled());
        assertEquals(R.drawable.parrowl, icon(activity, R.id.leftArrowButton));

        // Sixty clicks from picture 1 pass the end at 58, so the extra clicks show that the right
        // arrow stops and stays disabled there.
        click(activity, R.id.rightArrowButton, 60);
        assertTrue(caption(activity).startsWith(" 58/58: Webley-Fosbery Automatic Revolver"));
        assertFalse(activity.findViewById(R.id.rightArrowButton).isEnabled());
        assertEquals(R.drawable.parrowr, icon(activity, R.id.rightArrowButton));
    }

    @Test
    public void stepsByTenWithinItsBounds() {
        MainActivity activity = launch();
        click(activity, R.id.rightDoubleArrowButton, 1);
        // One jump of ten moves from 1 to 11.
        assertTrue(caption(activity).startsWith(" 11/58: "));
        assertTrue(activity.findViewById(R.id.leftDoubleArrowButton).isEnabled());
        assertEquals(R.drawable.doublearrowl, icon(activity, R.id.leftDoubleArrowButton));
        click(activity, R.id.leftDoubleArrowButton, 1);
        assertTrue(caption(activity).startsWith(" 1/58: "));
        assertFalse(activity.findViewById(R.id.leftDoubleArrowButton).isEnabled());
        assertEquals(R.drawable.pdoublearrowl, icon(activity, R.id.leftDoubleArrowButton));

        click(activity, R.id.rightDoubleArrowButton, 4);
        click(activity, R.id.rightArrowButton, 7);
        // Four jumps of ten and seven single steps give 1 + 40 + 7 = 48, which still leaves room
        // for a jump to 58.
        assertTrue(caption(activity).startsWith(" 48/58: "));
        assertTrue(activity.findViewById(R.id.rightDoubleArrowButton).isEnabled());
        click(activity, R.id.rightDoubleArrowButton, 1);
        assertTrue(caption(activity).startsWith(" 58/58: "));
        assertEquals(R.drawable.pdoublearrowr, icon(activity, R.id.rightDoubleArrowButton));
        click(activity, R.id.leftDoubleArrowButton, 1);
        click(activity, R.id.rightArrowButton, 1);
        // At 49 a jump would reach 59, past 58, so the double arrow is disabled.
        assertFalse(activity.findViewById(R.id.rightDoubleArrowButton).isEnabled());
        click(activity, R.id.rightDoubleArrowButton, 1);
        // The click on the disabled button leaves the picture at 49.
        assertTrue(caption(activity).startsWith(" 49/58: "));
    }

    @Test
    public void setsTheShownPictureAsWallpaperOnYesOnly() {
        MainActivity activity = launch();
        WallpaperManager wallpaper = WallpaperManager.getInstance(app);
        // Picture 2, whose resource is img02, is the one offered as wallpaper.
        click(activity, R.id.rightArrowButton, 1);
        activity.findViewById(R.id.setWallpButton).performClick();
        assertEquals(R.drawable.psetwallpaper, icon(activity, R.id.setWallpButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        answer("Set wallpaper", DialogInterface.BUTTON_NEGATIVE);
        // No wallpaper is set after No.
        assertFalse(wallpaper.hasResourceWallpaper(R.drawable.img02));

        // A phone has a default notification sound; Robolectric's media player needs to be told of it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        click(activity, R.id.setWallpButton, 1);
        answer("Set wallpaper", DialogInterface.BUTTON_POSITIVE);
        assertTrue(wallpaper.hasResourceWallpaper(R.drawable.img02));
        assertEquals(app.getString(R.string.picture_setwp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTheShownPictureAsJpegNamedAfterItsCaption() throws IOException {
        MainActivity activity = launch();
        // One jump and eight steps give 1 + 10 + 8 = picture 19; the expected file name is taken
        // from that picture's caption.
        click(activity, R.id.rightDoubleArrowButton, 1);
        click(activity, R.id.rightArrowButton, 8);
        File saved = new File(Environment.getExternalStorageDirectory(),
                "Ruger GP100, Sturm, Ruger & Co., .357 Magnum - .38 Special, US, 1985—Present.jpg");
        click(activity, R.id.saveSDButton, 1);
        answer("Save to SD card", DialogInterface.BUTTON_NEGATIVE);
        // No file is written after No.
        assertFalse(saved.exists());

        click(activity, R.id.saveSDButton, 1);
        answer("Save to SD card", DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.picture_saved), ShadowToast.getTextOfLatestToast());
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(3, in.read(head));
        }
        // A saved JPEG begins with the bytes FF D8 FF.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
    }

    @Test
    public void saveFailureShowsTheExceptionText() {
        MainActivity activity = launch();
        // Points external storage at a directory that does not exist, so opening the output file
        // fails.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "no-card").toPath());
        click(activity, R.id.saveSDButton, 1);
        answer("Save to SD card", DialogInterface.BUTTON_POSITIVE);
        // The toast shows the exception's string form, which begins with its class name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void keepsThePictureAcrossRecreationAndCountsReloadsUpToFour() {
        launch();
        click(controller.get(), R.id.rightArrowButton, 4);
        controller.recreate();
        // Picture 5, reached by four steps from 1, is still shown after recreation.
        assertTrue(caption(controller.get()).startsWith(" 5/58: "));
        // The launch itself does not count; only the recreation raised the counter to 1.
        assertEquals(1, prefs().getInt("appReloaded", 0));
        for (int i = 0; i < 4; i++) {
            controller.recreate();
        }
        // Four more recreations would give 5, but the counter stops at 4.
        assertEquals(4, prefs().getInt("appReloaded", 0));
    }

    @Test
    public void rateYesOpensTheStoreOrToastsWhereNoneIsThere() {
        // Stores a reload count of 3 before launch, so the rate prompt is already showing when
        // launch() returns.
        prefs().edit().putInt("appReloaded", 3).commit();
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rate prompt's message includes the app name.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(app.getString(R.string.app_name)));
        answer("Please rate app", DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Yes sends a VIEW intent to the store page for the app's own package id.
        assertEquals("market://details?id=com.sample.gunswallpaperrevolvers", market.getDataString());

        // From here on, starting an activity that nothing resolves throws, as on a device with no
        // store app, so the second Yes must end in the couldnt_rate toast.
        shadowOf(app).checkActivities(true);
        launch();
        answer("Please rate app", DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.couldnt_rate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateNoIsStoredAndThePromptDoesNotComeBack() {
        prefs().edit().putInt("appReloaded", 3).commit();
        launch();
        answer("Please rate app", DialogInterface.BUTTON_NEGATIVE);
        controller.recreate();
        // No is saved under appRated.
        assertTrue(prefs().getBoolean("appRated", false));
        // The latest dialog is still the answered, dismissed one, which shows that the recreated
        // activity showed no new prompt.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
