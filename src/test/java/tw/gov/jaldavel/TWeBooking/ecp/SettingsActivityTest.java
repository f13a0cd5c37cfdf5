package tw.gov.jaldavel.TWeBooking.ecp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.api.ContactService;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void pickedPhotoBecomesMyProfilePhoto() throws Exception {
        SettingsActivity settings = settingsWithThePhotoRowTapped();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        Uri cropped = picker.getParcelableExtra("output");
        picture(new File(cropped.getPath()));
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());

        assertTrue(Screens.waitUntil(() -> !WELVEBEXApplication.getUserInfoSingletonInstance().getUserPhotoUrl().isEmpty(), 5000));
        String photoUrl = WELVEBEXApplication.getUserInfoSingletonInstance().getUserPhotoUrl();
        assertTrue(photoUrl.startsWith("http://127.0.0.1:" + stub.server.getPort() + "/Download/"));
        assertTrue(ContactService.getEnterpriseAddressBook().findValuesAsText("Photo").contains(photoUrl));
    }

    @Test
    public void pickerThatReturnsItsOwnPictureUpdatesMyPhoto() throws Exception {
        SettingsActivity settings = settingsWithThePhotoRowTapped();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        // This picker ignores the crop output and hands back its own picture.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        picture(picked);
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertTrue(Screens.waitUntil(() -> !WELVEBEXApplication.getUserInfoSingletonInstance().getUserPhotoUrl().isEmpty(), 5000));
    }

    /** Mei-ling's settings screen once she has tapped her photo row. */
    private SettingsActivity settingsWithThePhotoRowTapped() {
        stub.logIn("mei.lin@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The photo row follows the "personal" section header.
        ((ListView) settings.findViewById(R.id.listViewSettings)).performItemClick(null, 1, 0);
        return settings;
    }

    /** Writes a 300x300 JPEG picture to file. */
    private static void picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
