/*
 * Gives every RecyclerView item an equal 4dp gap on all four sides.
 */
package global.app.music.player.mp3.audio.album.media.material.utility;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginDecoration(Context context) {
        // 4dp converted to pixels and truncated: density 2.0 gives 8px and 1.5 gives 6px.
        // Neighbouring items each add their own gap, so at 2.0 they sit 16px apart.
        margin = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
