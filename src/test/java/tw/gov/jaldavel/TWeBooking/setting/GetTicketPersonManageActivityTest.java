package tw.gov.jaldavel.TWeBooking.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tw.gov.jaldavel.TWeBooking.R;

@RunWith(RobolectricTestRunner.class)
public class GetTicketPersonManageActivityTest {

    @Test
    public void addedTicketPersonIsListedAndCanBeDeleted() {
        GetTicketPersonManageActivity manage = Robolectric.buildActivity(GetTicketPersonManageActivity.class).setup().get();
        ListAdapter adapter = ((ListView) manage.findViewById(R.id.ListViewPerson)).getAdapter();
        int before = adapter.getCount();

        manage.getWindow().findViewById(R.id.titleRightIconImageView).performClick();
        Intent addIntent = shadowOf(manage).getNextStartedActivity();
        GetTicketPersonManageAddPersonActivity add =
                Robolectric.buildActivity(GetTicketPersonManageAddPersonActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.EditTextTicketPersonID)).setText("a123456789");
        ((EditText) add.findViewById(R.id.EditTextTicketPersonNickname)).setText("Mom");
        add.findViewById(R.id.ButtonTicketPersonSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, null);

        assertEquals(before + 1, adapter.getCount());
        View row = adapter.getView(before, null, (ListView) manage.findViewById(R.id.ListViewPerson));
        assertEquals("Mom", ((TextView) row.findViewById(R.id.TextViewTicketPersonNickname)).getText().toString());
        assertEquals("A123456789", ((TextView) row.findViewById(R.id.TextViewTicketPersonID)).getText().toString());

        row.findViewById(R.id.ButtonTicketPersonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(before, adapter.getCount());
    }
}
