package tw.gov.jaldavel.TWeBooking.ecp.igs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.wall.MemberActivity;

/** Interactive groups outside their wall: finding, creating, joining and leaving them, and the followed posts and bulletin board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractiveGroupJobsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void categoryListsItsPublicGroupsAndOpensAGroupsInformation() {
        stub.logIn("mei.lin@example.com");
        InteractiveGroupSlidingSearchActivity search = Robolectric.buildActivity(InteractiveGroupSlidingSearchActivity.class).setup().get();
        ListView categories = (ListView) search.findViewById(R.id.listViewData);
        categories.performItemClick(null, Screens.waitForRow(categories, R.id.textViewTitle, "社團 Clubs", 5000), 0);

        ECPCategorySearchActivity clubs = Robolectric.buildActivity(ECPCategorySearchActivity.class, Screens.nextStartedActivity(1000)).setup().get();
        ListView groups = (ListView) clubs.findViewById(R.id.listViewData);
        groups.performItemClick(null, Screens.waitForRow(groups, R.id.textViewTitle, "慢跑社 Runners", 5000), 0);
        Intent information = Screens.nextStartedActivity(1000);
        assertEquals(InteractiveGroupInformationActivity.class.getName(), information.getComponent().getClassName());
        assertEquals("IG-RUNNERS", information.getStringExtra("KEY_OF_CHANNELID"));
    }

    @Test
    public void newGroupIsCreatedWithItsPicturesAndItsInformationOpens() throws Exception {
        CreateInteractiveGroupActivity form = filledCreateForm();
        form.findViewById(R.id.relativeLayoutChoosePhoto).performClick();
        Intent iconPicker = shadowOf(form).getNextStartedActivity();
        picture(new File(((Uri) iconPicker.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(iconPicker, Activity.RESULT_OK, new Intent());
        form.findViewById(R.id.relativeLayoutChooseBackground).performClick();
        Intent backgroundPicker = shadowOf(form).getNextStartedActivity();
        File background = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "background.jpg"));
        shadowOf(form).receiveResult(backgroundPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(background)));
        Screens.idle(500);
        form.getWindow().findViewById(R.id.titleRightIconImageView).performClick();

        Intent information = Screens.nextStartedActivity(10000);
        assertEquals(InteractiveGroupInformationActivity.class.getName(), information.getComponent().getClassName());
        String channelID = information.getStringExtra("KEY_OF_CHANNELID");
        assertEquals("讀書會 Book club", ECPInteractiveGroupService.getInteractiveGroupInfo(channelID).get("Data").get("Name").asText());
        assertTrue(ECPInteractiveGroupService.getParticipatedInteractiveGroupList("").findValuesAsText("ChannelID").contains(channelID));
    }

    @Test
    public void cancelledIconPickLeavesTheFormAskingForAnIcon() {
        CreateInteractiveGroupActivity form = filledCreateForm();
        TextView category = (TextView) form.findViewById(R.id.textViewChooseCategory);
        assertTrue(Screens.waitUntil(() -> category.getText().length() > 0, 5000));
        form.findViewById(R.id.relativeLayoutChoosePhoto).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        form.getWindow().findViewById(R.id.titleRightIconImageView).performClick();
        assertEquals("請選擇上傳圖示", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinedGroupListsMeAmongItsMembersUntilILeave() {
        stub.logIn("mei.lin@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveGroupInformationActivity.class);
        intent.putExtra("KEY_OF_CHANNELID", "IG-RUNNERS");
        intent.putExtra("KEY_OF_IS_MANAGER", false);
        InteractiveGroupInformationActivity information = Robolectric.buildActivity(InteractiveGroupInformationActivity.class, intent).setup().get();
        Screens.idle(1000);
        information.getWindow().findViewById(R.id.titleRightButtonJoin).performClick();
        assertTrue(Screens.waitUntil(() -> participates("IG-RUNNERS"), 5000));

        Screens.idle(1000);
        information.findViewById(R.id.relativeLayoutMember).performClick();
        MemberActivity members = Robolectric.buildActivity(MemberActivity.class, Screens.nextStartedActivity(1000)).setup().get();
        assertTrue(Screens.waitForRow((ListView) members.findViewById(R.id.listViewData), R.id.textViewTitle, "林美玲 Mei-ling", 5000) >= 0);

        information.getWindow().findViewById(R.id.titleRightButtonLeave).performClick();
        assertTrue(Screens.waitUntil(information::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(information).getResultCode());
        assertFalse(participates("IG-RUNNERS"));
    }

    @Test
    public void followedPostIsListed() {
        stub.logIn("mei.lin@example.com");
        String post = ECPInteractiveGroupService.getInterActiveGroupSubjectMessageList("IG-SERVICE-DESK").get("MessageList").get(0).get("BatchID").asText();
        ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage("IG-SERVICE-DESK", post);
        ECPCommonConcernItemActivity followed = Robolectric.buildActivity(ECPCommonConcernItemActivity.class).setup().get();
        assertTrue(Screens.waitForRow((ListView) followed.findViewById(R.id.listViewData), R.id.textViewContent,
                "Two callers asked about the new timetable; the FAQ page answers both.", 5000) >= 0);
    }

    @Test
    public void bulletinBoardListsItsNotices() {
        stub.logIn("mei.lin@example.com");
        ECPCommonBulletinBoardActivity board = Robolectric.buildActivity(ECPCommonBulletinBoardActivity.class).setup().get();
        assertTrue(Screens.waitForRow((ListView) board.findViewById(R.id.listViewData), R.id.textViewContent,
                "The office is closed on Friday afternoon for the fire drill.", 5000) >= 0);
    }

    @Test
    public void bulletinBoardKeepsItsNoticesWhenARefreshFails() {
        stub.logIn("mei.lin@example.com");
        ECPCommonBulletinBoardActivity board = Robolectric.buildActivity(ECPCommonBulletinBoardActivity.class).setup().get();
        ListView list = (ListView) board.findViewById(R.id.listViewData);
        String notice = "The office is closed on Friday afternoon for the fire drill.";
        assertTrue(Screens.waitForRow(list, R.id.textViewContent, notice, 5000) >= 0);

        assertTrue(Screens.redrawnAfter(list, () -> {
            stub.server.stop();
            board.onRefresh();
        }, 5000));
        assertTrue(Screens.rowShowing(list, R.id.textViewContent, notice) >= 0);
    }

    /** Mei-ling's create-group form with a name, description, mail name and the first type filled in. */
    private CreateInteractiveGroupActivity filledCreateForm() {
        stub.logIn("mei.lin@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreateInteractiveGroupActivity form = Robolectric.buildActivity(CreateInteractiveGroupActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.editTextName)).setText("讀書會 Book club");
        ((EditText) form.findViewById(R.id.editTextDescription)).setText("One book a month");
        ((EditText) form.findViewById(R.id.editText8DMail)).setText("bookclub");
        form.findViewById(R.id.relativeLayoutChooseType).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        return form;
    }

    private static boolean participates(String channelID) {
        return ECPInteractiveGroupService.getParticipatedInteractiveGroupList("").findValuesAsText("ChannelID").contains(channelID);
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(120, 90, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
