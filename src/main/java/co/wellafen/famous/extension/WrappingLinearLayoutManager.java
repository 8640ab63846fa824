package co.wellafen.famous.extension;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager that lets a wrap_content RecyclerView measure to the size of its children,
 * through the auto-measure pass of RecyclerView 23.2.
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {

    public WrappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Needed for a wrap_content RecyclerView to measure to the size of its children.
        setAutoMeasureEnabled(true);
    }
}
