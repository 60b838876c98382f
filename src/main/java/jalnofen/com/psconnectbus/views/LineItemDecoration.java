package jalnofen.com.psconnectbus.views;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin line between the rows of a list.
 */
public class LineItemDecoration extends DividerItemDecoration {

    public LineItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
