/*
 * Tests SignatureActivity under Robolectric. Each test works on its own activity, already set up
 * by the field initialisers. It draws on the pad with synthetic touch events, picks menu items
 * through the shadow options menu and then checks the dialog, toast, started intents and stored
 * preference that result. Saving goes through the shadow content resolver: the test registers an
 * output stream for a fixed gallery URI, so the bytes the activity writes land in that stream. A
 * stream that throws on close stands in for a gallery failure.
 */
package journey.greenman.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import journey.greenman.sign.util.Pref;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

    /**
     * The tests expect the first gallery insert to come back as this URI, which is why save
     * registers its stream for it.
     */
    private static final Uri SAVED = Uri.parse("content://media/external/images/media/1");
    /**
     * JUnit makes a new instance for each test method, so every test starts from a freshly
     * created, started, resumed and visible activity.
     */
    private final ActivityController<SignatureActivity> controller = Robolectric.buildActivity(SignatureActivity.class).setup();
    private final SignatureActivity activity = controller.get();
    private final SignaturePad pad = activity.findViewById(R.id.signature_pad);
    private final TextView line = activity.findViewById(R.id.desTextView);

    /**
     * Draws one stroke: down at (20,20) at time 0, a move to (120,90) at 50 ms and up at (150,60)
     * at 90 ms, all with meta state 0.
     */
    private void draw() {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 150, 60, 0));
    }

    /**
     * Returns the activity's own answer, which the tests read as false when the item did nothing.
     */
    private boolean select(int id) {
        return activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
    }

    /** Draws and saves, with the gallery writing the picture to out; returns the dialog shown. */
    private AlertDialog save(OutputStream out) {
        // The stream has to be registered before the save, or the activity's write would not reach
        // out.
        shadowOf(activity.getContentResolver()).registerOutputStream(SAVED, out);
        draw();
        select(R.id.action_save);
        // This is null when the save showed no dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog's dismissal is posted to the main looper, so idling runs it before the checks.
     * Both buttons are expected to close the dialog and clear the pad.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(pad.isEmpty());
    }

    @Test
    public void launchShowsFullScreenPadBetweenAdsWithResetAndSave() {
        // Masking with the flag tests the fullscreen bit alone, whatever other window flags are
        // set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.findViewById(R.id.adViewUp).isShown() && activity.findViewById(R.id.adViewDown).isShown());
        assertEquals("Please sign below", line.getText().toString());
        // A height above zero shows that layout gave the pad real room to sign in.
        assertTrue(pad.isEmpty() && pad.getHeight() > 0);
        assertTrue(activity.getActionBar().isShowing());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Reset", menu.findItem(R.id.action_reset).getTitle());
        assertEquals("Save", menu.findItem(R.id.action_save).getTitle());
    }

    @Test
    public void firstStrokeClearsTheLineAndResetClearsTheDrawing() {
        draw();
        // The first stroke empties the prompt line.
        assertEquals("", line.getText().toString());
        assertFalse(pad.isEmpty());
        assertTrue(select(R.id.action_reset));
        assertTrue(pad.isEmpty());
    }

    @Test
    public void resetAndSaveDoNothingOnAnEmptyPadAlsoAfterReset() {
        // Round 0 checks a pad that was never touched. Round 1 checks a pad that was drawn on and
        // then reset, so a reset pad must act like a new one.
        for (int round = 0; round < 2; round++) {
            assertFalse(select(R.id.action_reset));
            assertFalse(select(R.id.action_save));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNull(Pref.getUri(activity));
            draw();
            select(R.id.action_reset);
        }
    }

    @Test
    public void saveWritesAJpegToTheGalleryKeepsItsUriAndOffersToShare() {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        AlertDialog dialog = save(picture);
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        // 0xFF then 0xD8 is the JPEG start-of-image marker, so the written bytes are a JPEG. The &
        // 0xFF turns a signed byte into 0..255 before it is compared.
        assertEquals(0xFF, picture.toByteArray()[0] & 0xFF);
        assertEquals(0xD8, picture.toByteArray()[1] & 0xFF);
        // This reads the preference file and key directly, with mode 0 (private), so it pins down
        // where Pref stores the URI.
        assertEquals(SAVED.toString(), activity.getSharedPreferences("SYAPref", 0).getString("URI", null));
        assertEquals("Save and Share", shadowOf(dialog).getTitle().toString());
        assertEquals("Signature saved into the Gallery. Do you want to share?", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(Gravity.CENTER, ((TextView) dialog.findViewById(android.R.id.message)).getGravity());
    }

    @Test
    public void yesSharesTheSavedJpegThroughAChooser() {
        click(save(new ByteArrayOutputStream()), DialogInterface.BUTTON_POSITIVE);
        // This pops the intent the activity started, which must be a chooser and not a direct
        // share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getText(R.string.share_text), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(SAVED, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("- Share Via Spread Your Autograph.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noClosesWithoutSharing() {
        click(save(new ByteArrayOutputStream()), DialogInterface.BUTTON_NEGATIVE);
        // Null means the activity started nothing after No.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSaveTheGalleryRefusesKeepsTheDrawing() {
        // Throwing on close makes insertImage drop the row and return null, which drives the
        // activity into its failure toast.
        save(new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("refused");
            }
        });
        assertEquals("Unable to store the signature", ShadowToast.getTextOfLatestToast());
        // A failed save keeps the drawing and leaves Pref unset.
        assertFalse(pad.isEmpty());
        assertNull(Pref.getUri(activity));
    }

    @Test
    public void leavingDismissesAnOpenDialogAndDestroysTheAds() {
        AlertDialog dialog = save(new ByteArrayOutputStream());
        // The app is torn down while the save dialog is still open.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        // The AdView stub goes GONE only in destroy(), so this shows both banners were destroyed.
        assertEquals(View.GONE, activity.findViewById(R.id.adViewUp).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adViewDown).getVisibility());
    }
}
