package tw.gov.jaldavel.TWeBooking.ecp.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.api.WorkService;

@RunWith(RobolectricTestRunner.class)
public class WorkMatterListActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void workerReportsAWorkMatterClosedFromItsDetail() {
        stub.logIn("mei.lin@example.com");
        WorkMatterListActivity matters = Robolectric.buildActivity(WorkMatterListActivity.class).setup().get();
        ListView list = (ListView) matters.findViewById(R.id.list_work);
        int row = Screens.waitForRow(list, R.id.tv_workmatters_data, "Replace the printers on the second floor.", 5000);
        // Each row's layout carries its position as its view id.
        list.getAdapter().getView(row, null, list).findViewById(row).performClick();
        Intent detail = Screens.nextStartedActivity(1000);
        assertEquals("WM-1", detail.getStringExtra("KEY_OF_WORK_ID"));

        WorkMatterDetailActivity matter = Robolectric.buildActivity(WorkMatterDetailActivity.class, detail).setup().get();
        ListView workers = (ListView) matter.findViewById(R.id.list_worker);
        int mine = Screens.waitForRow(workers, R.id.tv_nickname, "林美玲 Mei-ling", 5000);
        workers.getAdapter().getView(mine, null, workers).findViewById(R.id.rl_layout).performClick();
        WorkMatterReplyMessageActivity report = Robolectric.buildActivity(WorkMatterReplyMessageActivity.class, Screens.nextStartedActivity(1000)).setup().get();
        report.findViewById(R.id.tv_work_status).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ((EditText) report.findViewById(R.id.tv_work_status_data)).setText("Printers ordered");
        report.findViewById(R.id.btn_work_matter_edit_message_click).performClick();

        assertTrue(report.isFinishing());
        JsonNode[] myPart = new JsonNode[1];
        assertTrue(Screens.waitUntil(() -> (myPart[0] = WorkService.getWorkMatterContentService("WM-1").get("WorkUserDataList").get(0)).get("Status").asInt() == 1, 5000));
        assertEquals(501, myPart[0].get("WorkUserNo").asInt());
        assertEquals("Printers ordered", myPart[0].get("ResponseContent").asText());
    }

    @Test
    public void listOfASignedOutUserFinishesLoadingEmpty() {
        // not signed in, the server refuses and its reply holds no work matter list
        ActivityController<WorkMatterListActivity> controller = Robolectric.buildActivity(WorkMatterListActivity.class);
        boolean[] loaded = {false};
        controller.get().workListadapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        controller.setup();

        assertTrue(Screens.waitUntil(() -> loaded[0], 5000));
        assertEquals(0, ((ListView) controller.get().findViewById(R.id.list_work)).getCount());
    }

    @Test
    public void twoQuickStatusPicksShowOnlyTheLastPicksMatters() {
        stub.logIn("mei.lin@example.com");
        WorkMatterListActivity matters = Robolectric.buildActivity(WorkMatterListActivity.class).setup().get();
        ListView list = (ListView) matters.findViewById(R.id.list_work);
        Screens.waitForRow(list, R.id.tv_workmatters_data, "Replace the printers on the second floor.", 5000);
        // "交辦" (given by her), then at once "代辦" (given to her), before either answer is shown
        for (int pick = 1; pick <= 2; pick++) {
            matters.findViewById(R.id.btn_work_matter_status).performClick();
            shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(pick);
        }
        int[] answersShown = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answersShown[0]++;
            }
        });

        assertTrue(Screens.waitUntil(() -> answersShown[0] == 2, 5000));
        assertEquals(1, list.getCount());
        assertEquals(0, Screens.rowShowing(list, R.id.tv_workmatters_data, "Replace the printers on the second floor."));
    }
}
