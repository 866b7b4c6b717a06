/*
 * Drives the FingerPaint activity under Robolectric by clicking its buttons, picking gallery items
 * and dispatching synthetic touch strokes. It then checks rendered pixels, toasts, dialogs,
 * drawers and files written to storage. Each test starts from a freshly set-up activity created in
 * start(). Every helper that acts on the UI idles the main looper afterwards, so posted work and
 * drawer animations finish before anything is asserted. Pixel checks go through screen(), which
 * renders only the drawing view, and width(), which measures a stroke's thickness. Most colour
 * checks call plainEffect() first so that strokes come out in exactly the chosen colour.
 */
package com.talriren.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.SlidingDrawer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes Canvas drawing and Bitmap pixels real, so getPixel returns the
 * colours actually rendered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerPaintTest {
    /**
     * Kept alongside the activity so destroyEndsCleanly can drive the rest of the lifecycle.
     */
    private ActivityController<FingerPaint> controller;
    private FingerPaint activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out before any test touches them.
        controller = Robolectric.buildActivity(FingerPaint.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Advances the main looper clock by one second and runs everything due by then, including
        // delayed posts and animation frames.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void pick(int position) {
        Gallery gallery = activity.findViewById(R.id.Gallery01);
        // A null view is passed and the position doubles as the item id; the listener must
        // therefore not depend on the clicked view.
        gallery.performItemClick(null, position, position);
        idle();
    }

    private FingerPaint.MyView canvas() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the layout shape: the content's first child must be a ViewGroup whose first
        // child is the drawing view, or this cast fails.
        return (FingerPaint.MyView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0. The event is recycled right
        // after dispatch, so nothing may keep a reference to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A horizontal stroke from x1 to x2 at height y. */
    private void stroke(float x1, float x2, float y) {
        // Example: stroke(60, 260, 100) sends DOWN at x=60, then 20 MOVEs at 70, 80 … 260, then UP
        // at 260. All steps are whole numbers, so float addition stays exact.
        touch(MotionEvent.ACTION_DOWN, x1, y);
        for (float x = x1 + 10; x <= x2; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, x2, y);
    }

    private Bitmap screen() {
        View view = canvas();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only this view, including its background page, into the bitmap; the window and the
        // drawers around it are left out.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of column x around y differ from the page's colour there. */
    private static int width(Bitmap bitmap, int x, int y, int page) {
        int count = 0;
        // Scans 51 rows, from y−25 to y+25. Strokes thicker than 51 cannot be measured, and y must
        // lie at least 25 pixels inside the bitmap or getPixel throws. Example: a 10-pixel line
        // centred on y gives a count of about 10.
        for (int row = y - 25; row <= y + 25; row++) {
            if (bitmap.getPixel(x, row) != page) {
                count++;
            }
        }
        return count;
    }

    private static Bitmap decode(File file) throws IOException {
        byte[] png = Files.readAllBytes(file.toPath());
        // decodeByteArray returns null for bytes that are not an image, in which case the caller's
        // getPixel throws.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Effect 6 draws in the plain chosen colour. */
    private void plainEffect() {
        // Effect toasts run 8, 0, 1 … after start (see effectsCycleAndWrapAfterEight), so eight
        // presses land on 6.
        for (int press = 0; press < 8; press++) {
            click(R.id.Effects);
        }
        assertEquals("6", ShadowToast.getTextOfLatestToast());
    }

    private void assertShows(int drawable, View view) {
        // getDrawable builds a new Drawable on each call, so identity is checked through the
        // shared ConstantState of the same resource.
        assertSame(activity.getDrawable(drawable).getConstantState(), view.getBackground().getConstantState());
    }

    @Test
    public void startsWithToolsOpenOnWhitePage() {
        assertTrue(((SlidingDrawer) activity.findViewById(R.id.SlidingDrawer12)).isOpened());
        assertFalse(((SlidingDrawer) activity.findViewById(R.id.PagesDrawer)).isOpened());
        assertEquals(Color.WHITE, screen().getPixel(160, 100));
    }

    @Test
    public void touchLeavesStroke() {
        // Only the stroke's own row is marked; the row at y=200 stays white.
        stroke(60, 260, 100);
        Bitmap screen = screen();
        assertNotEquals(Color.WHITE, screen.getPixel(160, 100));
        assertEquals(Color.WHITE, screen.getPixel(160, 200));
    }

    @Test
    public void pickedColourPaintsNextStroke() {
        plainEffect();
        click(R.id.btnColors);
        SlidingDrawer pages = activity.findViewById(R.id.PagesDrawer);
        assertTrue(pages.isOpened());
        // The colour gallery holds 13 items. Picking one closes the pages drawer and leaves
        // kidsMode at 0, so the stroke's colour is not varied.
        assertEquals(13, ((Gallery) activity.findViewById(R.id.Gallery01)).getAdapter().getCount());
        // The test expects position 9 to paint Color.RED.
        pick(9);
        assertFalse(pages.isOpened());
        assertEquals(0, activity.kidsMode);
        stroke(60, 260, 100);
        assertEquals(Color.RED, screen().getPixel(160, 100));
    }

    @Test
    public void pickedPageRebuildsScreenOnItAndKeepsColour() {
        plainEffect();
        click(R.id.btnColors);
        pick(9);
        stroke(60, 260, 100);
        click(R.id.btnBackgrounds);
        // The backgrounds gallery holds 23 items. The test expects position 4 to show bg5, so its
        // corner pixel serves as the page colour.
        assertEquals(23, ((Gallery) activity.findViewById(R.id.Gallery01)).getAdapter().getCount());
        pick(4);
        int page = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg5).getPixel(0, 0);
        // The red stroke drawn at y=100 is gone once the page is replaced.
        assertEquals(page, screen().getPixel(160, 100));
        // Reopening colours without picking one must keep red as the stroke colour.
        click(R.id.btnColors);
        stroke(60, 260, 200);
        // Red, darkened by the page it is drawn over.
        assertEquals(Color.rgb(Color.red(page), 0, 0), screen().getPixel(160, 200));
    }

    @Test
    public void effectsCycleAndWrapAfterEight() {
        // The first press shows 8 and the second wraps to 0.
        click(R.id.Effects);
        assertEquals("8", ShadowToast.getTextOfLatestToast());
        click(R.id.Effects);
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brushButtonsSetWidthAndSelection() {
        // Kids mode is on at start, so one press turns it off and stroke widths stay fixed.
        click(R.id.KidsMode);
        plainEffect();
        int[] buttons = {R.id.B1, R.id.B2, R.id.B3, R.id.B4, R.id.B5};
        // Rows 40, 110, 180, 250 and 320 are 70 pixels apart, so the ±25-row windows never
        // overlap. The widest stroke, 30, still fits in the 51 rows.
        int[] widths = {5, 10, 15, 20, 30};
        for (int i = 0; i < buttons.length; i++) {
            click(R.id.Brush);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            idle();
            assertFalse(dialog.isShowing());
            for (int other : buttons) {
                // Only the button just pressed shows brush_selected; every other button shows
                // brush.
                assertShows(other == buttons[i] ? R.drawable.brush_selected : R.drawable.brush, dialog.findViewById(other));
            }
            stroke(60, 260, 40 + 70 * i);
            // Allows one pixel of slack for antialiasing at the stroke's edges.
            assertEquals(widths[i], width(screen(), 160, 40 + 70 * i, Color.WHITE), 1);
        }
    }

    @Test
    public void kidsModeTogglesAndVariesStrokes() {
        // Kids mode starts on, so the first press reports it switched off and the second switches
        // it back on.
        click(R.id.KidsMode);
        assertEquals("Kids Mode De - Activated..", ShadowToast.getTextOfLatestToast());
        click(R.id.KidsMode);
        assertEquals("Kids Mode Activated..", ShadowToast.getTextOfLatestToast());
        plainEffect();
        for (int i = 0; i < 4; i++) {
            stroke(60, 260, 40 + 70 * i);
        }
        Bitmap screen = screen();
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            int width = width(screen, 160, 40 + 70 * i, Color.WHITE);
            // In kids mode each stroke's thickness falls between 10 and 27 rather than one fixed
            // value.
            assertTrue("width " + width, width >= 10 && width <= 27);
            colours.add(screen.getPixel(160, 40 + 70 * i));
        }
        // At least two distinct colours across the four strokes show that kids mode varies colour
        // too.
        assertTrue(colours.size() > 1);
    }

    @Test
    public void eraserBringsBackPageAndLeavingRestoresBrush() {
        click(R.id.btnBackgrounds);
        pick(4);
        int page = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg5).getPixel(0, 0);
        plainEffect();
        click(R.id.Brush);
        // Sets the brush width to 10; the later click() idles the looper for this press as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.B2).performClick();
        click(R.id.btnColors);
        pick(9);
        stroke(60, 260, 100);
        int red = screen().getPixel(160, 100);
        assertNotEquals(page, red);

        click(R.id.Rubber);
        stroke(60, 260, 100);
        // Zero non-page pixels means the eraser restored the page exactly over the red line.
        assertEquals(0, width(screen(), 160, 100, page));

        // Picking a colour after erasing must draw red again at the same width.
        click(R.id.btnColors);
        pick(9);
        stroke(60, 260, 200);
        // Turning the eraser on and then pressing Brush must also return to red at width 10, even
        // though the brush dialog is dismissed without choosing.
        click(R.id.Rubber);
        click(R.id.Brush);
        ShadowDialog.getLatestDialog().dismiss();
        stroke(60, 260, 300);
        Bitmap screen = screen();
        for (int y : new int[] {200, 300}) {
            assertEquals(red, screen.getPixel(160, y));
            assertEquals(10, width(screen, 160, y, page), 1);
        }
    }

    @Test
    public void saveWritesNumberedDrawing() throws IOException {
        stroke(60, 260, 100);
        // The name is read from randomFileName before saving, so the field must already hold the
        // number the save will use.
        File file = new File("/sdcard/Paint/Drawing" + activity.randomFileName + ".png");
        click(R.id.Save);
        try {
            assertNotEquals(Color.WHITE, decode(file).getPixel(160, 100));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertTrue(shadowOf(alert).getMessage().toString().endsWith("Drawing" + activity.randomFileName + ".png"));

            file.delete();
            // A directory with the file's name makes the next write fail.
            file.mkdir();
            click(R.id.Save);
            // On failure no new alert appears and a toast is shown instead.
            assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("The drawing could not be saved.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails; delete also removes the directory, since it is
            // empty.
            file.delete();
        }
    }

    @Test
    public void mailSharesDrawing() throws IOException {
        stroke(60, 260, 100);
        // Unlike Save, Mail always writes the same fixed file name.
        File file = new File("/sdcard/Paint/Drawing.png");
        click(R.id.Mail);
        try {
            assertNotEquals(Color.WHITE, decode(file).getPixel(160, 100));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps an ACTION_SEND intent, which carries the PNG as a file Uri stream.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            file.delete();
        }
    }

    @Test
    public void infoDialogOpensAndCloses() {
        click(R.id.Info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tools", shadowOf(dialog).getTitle());
        dialog.findViewById(R.id.btnclose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zoomCornersToggleAndMapTouches() {
        // With the top-left zoom on, the stroke from (100,200) to (200,200) is drawn elsewhere:
        // after zoom is turned off, (75,100) is marked while the stroke's midpoint (150,200) stays
        // white.
        click(R.id.TLZ);
        assertShows(R.drawable.zoomontopleft, activity.findViewById(R.id.TLZ));
        stroke(100, 200, 200);
        click(R.id.TLZ);
        assertShows(R.drawable.zoomtopleft, activity.findViewById(R.id.TLZ));
        Bitmap screen = screen();
        assertNotEquals(Color.WHITE, screen.getPixel(75, 100));
        assertEquals(Color.WHITE, screen.getPixel(150, 200));

        click(R.id.TRZ);
        // Turning on one corner turns off the previously active one; ZoomIn then reads 3 for the
        // bottom-left corner.
        click(R.id.BLZ);
        assertShows(R.drawable.zoomonbottomleft, activity.findViewById(R.id.BLZ));
        assertShows(R.drawable.zoomtopright, activity.findViewById(R.id.TRZ));
        assertEquals(3, activity.ZoomIn);
    }

    @Test
    public void closingToolsClosesPages() {
        click(R.id.btnColors);
        SlidingDrawer pages = activity.findViewById(R.id.PagesDrawer);
        assertTrue(pages.isOpened());
        ((SlidingDrawer) activity.findViewById(R.id.SlidingDrawer12)).animateClose();
        idle();
        assertFalse(pages.isOpened());
    }

    @Test
    public void destroyEndsCleanly() {
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
