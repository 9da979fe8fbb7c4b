// Stand-in for the Android Support Library's android.support.v7.widget.LinearLayoutManager: the vertical layout
// that the RecyclerView stand-in always uses.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
