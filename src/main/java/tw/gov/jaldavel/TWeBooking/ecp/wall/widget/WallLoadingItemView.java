package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tw.gov.jaldavel.TWeBooking.R;

/**
 * Placeholder row shown while more wall messages load.
 */
public class WallLoadingItemView extends LinearLayout {

    public WallLoadingItemView(Context context) {
        super(context);

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                inflater.inflate(R.layout.list_view_item_wall_loading, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
