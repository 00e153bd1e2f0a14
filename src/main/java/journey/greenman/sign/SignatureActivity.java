/*
 * Shows a full-screen signature pad between two banner ads and lets the user reset it or save the
 * drawing to the gallery through the action bar. The pad's listener sets menuButtonEnable, which
 * gates both actions: until a signature is finished, or after the pad is cleared, every menu item
 * goes to the default handling. Saving passes the bitmap to Utility, then reads the stored URI
 * from Pref to choose between a share prompt and a plain toast. The last prompt shown is kept in a
 * field so onDestroy can dismiss it.
 */
package journey.greenman.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import journey.greenman.sign.util.Pref;
import journey.greenman.sign.util.Utility;

public class SignatureActivity extends Activity {

    /**
     * Assigned in onCreate; the menu actions and both dialog listeners read it, so menu handling
     * relies on onCreate having run first.
     */
    private SignaturePad pad = null;
    private TextView descriptionTextView = null;
    private Button mClearButton = null;
    private Button mSaveButton = null;
    private AdView mAdViewUp = null;
    private AdView mAdViewDown = null;
    /**
     * Set to true by onSigned and back to false by onClear. It starts as false, so it is never
     * null when it is unboxed in onOptionsItemSelected.
     */
    private Boolean menuButtonEnable = false;
    /**
     * Holds the most recent share prompt so onDestroy can dismiss it; each save that reaches the
     * prompt overwrites it.
     */
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flags are set before setContentView so the layout is first measured
        // without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_signature);
        descriptionTextView = findViewById(R.id.desTextView);
        mClearButton = findViewById(R.id.clear_button);
        mSaveButton = findViewById(R.id.save_button);


        mAdViewDown = findViewById(R.id.adViewDown);
        mAdViewUp = findViewById(R.id.adViewUp);


        /**
         * load Ad On Down
         * */
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdViewDown.loadAd(adRequest);
        /**
         * load Ad On Up
         * */
        adRequest = new AdRequest.Builder().build();

        mAdViewUp.loadAd(adRequest);


        pad = findViewById(R.id.signature_pad);


        pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                // The description text is blanked once the user has finished a signature.
                descriptionTextView.setText("");
                menuButtonEnable = true;

            }

            @Override
            public void onClear() {
                // Clearing the pad disables reset and save again until the next signature is
                // finished.
                menuButtonEnable = false;

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.signature_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Log.v("", "onOptionsItemSelected ");

        // With nothing signed, reset and save go to the superclass instead of acting, so an empty
        // pad is never saved.
        if (menuButtonEnable) {
            switch (item.getItemId()) {
                case R.id.action_reset:

                    pad.clear();
                    pad.clear();
                    pad.invalidate();
                    break;

                case R.id.action_save:

                    Bitmap bitmap = pad.getSignatureBitmap();

                    Utility utilObj = new Utility();
                    // The boolean from Utility decides between the success branch and the failure
                    // toast.
                    if (utilObj.addSignatureToGallery(bitmap, SignatureActivity.this)) {
                        // A non-null URI in Pref selects the share prompt; with none, only a toast
                        // is shown.
                        if (null != Pref.getUri(SignatureActivity.this)) {
                            dialog = showAlertBoxWithMessage(SignatureActivity.this, "Save and Share", "Signature saved into the Gallery. Do you want to share?"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            // The URI string is read from Pref again at click time
                                            // and attached as the stream, with the type set to
                                            // image/jpeg.
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Pref.getUri(SignatureActivity.this)));
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, "- Share Via Spread Your Autograph.");
                                            shareIntent.setType("image/jpeg");
                                            startActivity(Intent.createChooser(shareIntent,
                                                    SignatureActivity.this.getResources().getText(R.string.share_text)));
                                            // Here dialog is the listener parameter, which shadows
                                            // the field, so it refers to the prompt that was
                                            // clicked.
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }

                                            // Both buttons end by clearing the pad, so the next
                                            // signature starts on a blank surface.
                                            pad.clear();
                                            pad.clear();
                                            pad.invalidate();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // Here dialog is the activity field, not the parameter
                                            // dialogInterface. The field is assigned as soon as
                                            // showAlertBoxWithMessage returns, so it is set before
                                            // NO can be clicked.
                                            if (dialog != null) {


                                                pad.clear();
                                                pad.clear();
                                                pad.invalidate();

                                                dialog.dismiss();
                                            }

                                        }
                                    });
                        } else {
                            Toast.makeText(SignatureActivity.this, "Signature saved into the Gallery.", Toast.LENGTH_SHORT).show();
                            // Without a share prompt, the pad is cleared right after the toast.
                            pad.clear();
                            pad.clear();
                            pad.invalidate();
                        }
                    } else {
                        // On failure the pad keeps the drawing and menuButtonEnable stays true, so
                        // save can be tried again.
                        Toast.makeText(SignatureActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                    }


                    break;

                default:
                    // Items other than reset and save go to the default handler, and its return
                    // value becomes the result.
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Shows a non-cancellable dialog with yesListener on YES and noListener on NO, with the message
     * centred.
     */
    public static AlertDialog showAlertBoxWithMessage(Context context, String title, String messageText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        // show() is called inside the builder chain. The message view is looked up only afterwards
        // because the dialog's views are created when it is shown.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(messageText)
                .setTitle(title)
                .setPositiveButton("YES", yesListener)
                .setNegativeButton("NO", noListener)
                .show();
        TextView tv = dialog.findViewById(android.R.id.message);
        // Only the message text is centred; the title and buttons keep their default layout.
        tv.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    protected void onPause() {
        Log.e("", "onPause");
        super.onPause();

    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        // Both banners are resumed before the superclass call whenever the activity returns to the
        // foreground.
        if (mAdViewUp != null) {
            mAdViewUp.resume();
        }
        if (mAdViewDown != null) {
            mAdViewDown.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The ad views are destroyed and any open prompt is dismissed before super.onDestroy, so
        // no dialog window stays attached to a finished activity.
        if (mAdViewDown != null) {
            mAdViewDown.destroy();
        }
        if (mAdViewUp != null) {
            mAdViewUp.destroy();
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        super.onDestroy();
    }
}
