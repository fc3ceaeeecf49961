/*
 * Gives the campaign list swipe-to-delete through ItemTouchHelper: rows can be swiped toward the
 * start edge but never dragged. While a row is being swiped, onChildDraw paints a themed
 * background into the uncovered strip and centres a tinted delete icon in it. A completed swipe
 * hands the row's position to CampaignListFragment.removeCampaign. The fragment's selected
 * position, the row whose context menu was opened, is checked on every swipe query so that row
 * cannot be swiped.
 */
package com.helpshift.campaigns.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.helpshift.R;
import com.helpshift.campaigns.adapters.CampaignViewHolder;
import com.helpshift.campaigns.fragments.CampaignListFragment;
import com.helpshift.util.ThemeUtils;

public final class CampaignSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private Drawable background;
    private Drawable deleteIcon;
    private int iconHeight;
    /**
     * Gap, used directly as pixels, between the icon's right edge and the row's right edge.
     */
    private final int iconMarginHorizontal = 16;
    private int iconWidth;
    private CampaignListFragment listFragment;

    public CampaignSwipeCallback(Context context, CampaignListFragment campaignListFragment) {
        // No drag directions. START is the only swipe direction.
        super(0, ItemTouchHelper.START);
        this.listFragment = campaignListFragment;
        this.background = new ColorDrawable(ThemeUtils.getColor(context, R.attr.hs__inboxSwipeToDeleteBackgroundColor));
        this.deleteIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.hs__cam_delete_icon, null);
        ThemeUtils.setDrawableColor(context, this.deleteIcon, R.attr.hs__inboxSwipeToDeleteIconColor);
        // Icon size is fixed at construction from the drawable's intrinsic size.
        this.iconWidth = this.deleteIcon.getIntrinsicWidth();
        this.iconHeight = this.deleteIcon.getIntrinsicHeight();
    }

    @Override
    public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The item whose context menu is open cannot be swiped
        return ((viewHolder instanceof CampaignViewHolder) && viewHolder.getAdapterPosition() == this.listFragment.getSelectedPosition()) ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View view = viewHolder.itemView;
        int top = view.getTop();
        if (dX < 0.0f) {
            // Since dX is negative, the background runs from right plus dX to right, covering
            // exactly the strip the row has slid off; for right 1080 and dX -300 it spans 780 to
            // 1080.
            this.background.setBounds(((int) dX) + view.getRight(), view.getTop(), view.getRight(), view.getBottom());
            this.background.draw(canvas);
            int iconLeft = (view.getRight() - this.iconMarginHorizontal) - this.iconWidth;
            // For a row from top 100 to bottom 220, a 48x48 icon and right 1080: left is
            // 1080-16-48 = 1016, spare height is 72, top is 100+36 = 136, bottom is 136+48 = 184
            // and right is 1064, so the icon sits vertically centred.
            int height = (view.getBottom() - top) - this.iconHeight;
            int bottom = this.iconHeight + (height / 2) + top;
            this.deleteIcon.setBounds(iconLeft, (height / 2) + top, view.getRight() - this.iconMarginHorizontal, bottom);
            this.deleteIcon.draw(canvas);
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int adapterPosition = viewHolder.getAdapterPosition();
        // Only a START swipe deletes, and it always passes true as the undoable flag.
        if (direction == ItemTouchHelper.START) {
            this.listFragment.removeCampaign(adapterPosition, true);
        }
    }
}
