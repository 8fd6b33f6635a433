package com.iflytek.icola.lib_base.views.recyclerview.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView utils
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
        throw new RuntimeException("you cannot initialize RecyclerViewUtils!!!");
    }

    public static void makeItemVisibleInScreen(final RecyclerView recyclerView,
                                               final LinearLayoutManager linearLayoutManager,
                                               final int position) {
        // Posted so the check runs after any pending layout; visible positions read right away can
        // be stale.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // A partly visible target falls outside the completely visible range, so it is
                // scrolled as well.
                if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
                    // Scrolling down, one item past the target, so it ends up fully visible, clamped to
                    // the last item. Scrolling up, to the target itself, which then shows at the top.
                    int targetPosition = position < firstVisibleItemPosition ? position : position + 1;
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    // E.g. position 9 of 10 items gives target 10, which is clamped to 9.
                    if (targetPosition >= itemCount) {
                        targetPosition = itemCount - 1;
                    }
                    recyclerView.scrollToPosition(targetPosition);
                }
            }
        });

    }
}
