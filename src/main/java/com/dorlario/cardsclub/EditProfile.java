/*
 * Lets the player change name and avatar. onCreate fills the name field and the image from
 * GamePreferences. The default button or a gallery pick replaces the avatar only in memory,
 * through setAvatar, and only saveProfile writes anything back. The avatar and avatarKey fields
 * carry the pending choice between these steps. Until one of the two avatar buttons succeeds,
 * avatar stays null and the stored picture is left as it is.
 */
package com.dorlario.cardsclub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import utility.GamePreferences;
import utility.MyImageView;
import utility.SoundManager;

/**
 * Profile editor, opened from HomeScreen and UserProfile: the player's name and avatar (the default
 * picture or one picked from the gallery). Save stores both and sends message 0 to the open home
 * and profile screens, which reload the avatar; their name labels refresh on resume.
 */
public class EditProfile extends BaseGameActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int pickImageRequest = 300;
    /** The chosen avatar as Base64 image bytes, null while the stored one is kept. */
    private String avatar;
    /**
     * Stored with the avatar on save: "iv_default_user" after the default button, empty after a
     * gallery pick.
     */
    private String avatarKey = "";
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleRedirect reports a redirect, the activity builds no views at all.
        if (handleRedirect()) return;
        setContentView(R.layout.activity_edit_profile);

        ((EditText) findViewById(R.id.etName)).setText(GamePreferences.getPlayerName());
        ((MyImageView) findViewById(R.id.ivAvatar)).loadImage(GamePreferences.getProfilePicture(), this);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnDefaultAvatar).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click within 800 ms of the last accepted one is dropped, so a double tap cannot open
        // two gallery pickers or save twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);

        if (v.getId() == R.id.btnClose) {
            finish();
        } else if (v.getId() == R.id.btnDefaultAvatar) {
            // Encoded as HomeScreen encodes the default avatar: the drawable as JPEG in Base64.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BitmapFactory.decodeResource(getResources(), R.drawable.iv_default_user).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            setAvatar(Base64.encodeToString(bytes.toByteArray(), 0), "iv_default_user");
        } else if (v.getId() == R.id.btnGallery) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), pickImageRequest);
        } else if (v.getId() == R.id.btnSave) {
            saveProfile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a content URI leaves the
        // avatar unchanged.
        if (requestCode != pickImageRequest || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // try-with-resources closes the stream. A file that is not an image decodes to null and is
        // ignored, and any read error is only logged, so avatar keeps its earlier value in both
        // cases.
        try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) return;
            // Stored as HomeScreen stores a picture from a file: scaled to 100x100, PNG in Base64.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap.createScaledBitmap(bitmap, 100, 100, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
            setAvatar(Base64.encodeToString(bytes.toByteArray(), 0), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the choice in memory and previews it; nothing is stored until Save.
     */
    private void setAvatar(String encoded, String key) {
        avatar = encoded;
        avatarKey = key;
        ((MyImageView) findViewById(R.id.ivAvatar)).loadImage(encoded, this);
    }

    /** An empty name keeps the stored one; GamePreferences cuts a long one to 15 characters. */
    void saveProfile() {
        // Trimming makes a name of only spaces count as empty, so it keeps the stored name.
        String name = ((EditText) findViewById(R.id.etName)).getText().toString().trim();
        if (!name.isEmpty()) {
            GamePreferences.setPlayerName(name);
        }
        if (avatar != null) {
            GamePreferences.setProfilePicture(avatar, true);
            GamePreferences.setAvatarKey(avatarKey);
        }
        // Each static handler is checked for null before use, so a screen whose handler is unset
        // is simply skipped.
        if (HomeScreen.messageHandler != null) {
            HomeScreen.messageHandler.sendEmptyMessage(0);
        }
        if (UserProfile.refreshHandler != null) {
            UserProfile.refreshHandler.sendEmptyMessage(0);
        }
        finish();
    }
}
