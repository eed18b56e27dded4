/*
 * Tests the profile editing screen: nickname checks, saving a nickname alone, and saving it
 * together with an avatar picked from the gallery and uploaded to the test server. pickAvatar goes
 * through the permission and picker flow under Robolectric, then builds the gallery answer by
 * inserting a MediaStore row and writing the image bytes to the path that row reports. Each test
 * logs in its own phone number, so server-side user state does not pass from one test to the next.
 * Results are read back from the server, from AppPreferences and by opening the screen again.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import app.network.ApiClient;
import app.util.AppPreferences;
import com.belvitia.fresh.ui.activity.EditUserInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest extends UserTestSupport {

    /**
     * Builds and starts a new screen each call; the last check of the first test relies on a fresh
     * screen rereading the saved nickname.
     */
    static EditUserInfoActivity open() {
        return Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
    }

    /** Taps the avatar, grants storage, and answers the picker with a new MediaStore image of the file. */
    static void pickAvatar(EditUserInfoActivity edit, File image) throws Exception {
        // The tap asks for permissions first; the picker starts only after the grant is reported
        // back.
        edit.findViewById(R.id.avatarArea).performClick();
        PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result array reports two grants, one for each permission the test expects the tap to
        // request.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The picker intent is kept so the faked result below can be matched to its request.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into the shadow MediaStore gives a content Uri whose DATA column names a file
        // path; the image is copied there so reading the picked Uri finds the test bytes.
        Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = edit.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            Path stored = Paths.get(row.getString(0));
            Files.createDirectories(stored.getParent());
            Files.copy(image.toPath(), stored, StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * A small temp file whose exact bytes are later compared with what the server stored.
     */
    static File image() throws Exception {
        File image = File.createTempFile("avatar", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        return image;
    }

    @Test
    public void savesANewNicknameAndAnUploadedAvatar() throws Exception {
        logIn("13800000131");
        EditUserInfoActivity edit = open();
        assertEquals("user0131", text(edit, R.id.mNickName));
        type(edit, R.id.mNickName, "Xiao Ming");
        File image = image();
        pickAvatar(edit, image);
        edit.findViewById(R.id.mCommitButton).performClick();
        waitUntil(edit::isFinishing);

        // The server keeps the upload under the key saved as the user's avatar, and the bytes
        // under that key must equal the picked file.
        String avatar = server.user("13800000131").avatar;
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.uploadedFile(avatar));
        assertEquals("Xiao Ming", server.user("13800000131").nickname);
        assertEquals(avatar, AppPreferences.INSTANCE.getAvatar());
        assertEquals("Xiao Ming", text(open(), R.id.mNickName));
    }

    @Test
    public void refusesAnEmptyOrUnchangedNicknameAndSavesANewOneAlone() {
        logIn("13800000132");
        EditUserInfoActivity edit = open();
        // With nothing changed the click only shows a toast; an emptied nickname gives a different
        // toast, and the screen stays open.
        edit.findViewById(R.id.mCommitButton).performClick();
        assertEquals(edit.getString(R.string.no_change_yet), toast());
        type(edit, R.id.mNickName, "");
        edit.findViewById(R.id.mCommitButton).performClick();
        assertEquals(edit.getString(R.string.username_empty), toast());
        assertFalse(edit.isFinishing());

        // Counts the uploads first, so the check below proves that a nickname-only save sends no
        // file.
        int uploads = server.uploadedFiles().size();
        type(edit, R.id.mNickName, "Han Mei");
        edit.findViewById(R.id.mCommitButton).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Han Mei", server.user("13800000132").nickname);
        assertEquals("images/avatar/default.png", server.user("13800000132").avatar);
        assertEquals(uploads, server.uploadedFiles().size());
    }

    @Test
    public void aFailedUploadSavesNothing() throws Exception {
        logIn("13800000133");
        EditUserInfoActivity edit = open();
        // With a stale token the upload fails, so the screen shows a toast, stays open, and the
        // avatar keeps its default.
        ApiClient.INSTANCE.setToken("stale");
        pickAvatar(edit, image());
        edit.findViewById(R.id.mCommitButton).performClick();
        waitUntil(() -> edit.getString(R.string.upload_failed).equals(toast()));
        assertFalse(edit.isFinishing());
        assertEquals("images/avatar/default.png", server.user("13800000133").avatar);
    }
}
