package com.dalrotor.news.untils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dalrotor.news.adapter.AddHappyLifeAdapter;
import com.dalrotor.news.bean.AddtopicBean;

import java.util.Collections;
import java.util.List;

/**
 * Drag reordering of the picked images of a post. A dragged image swaps places in the image list
 * and, where they are already uploaded, in the list of their addresses; the add cell at the end
 * stays put.
 */
public class MyCallBack extends ItemTouchHelper.Callback {
    private final AddHappyLifeAdapter adapter;
    private final List<AddtopicBean> images;
    private List<String> originImages;
    private DragListener dragListener;

    public MyCallBack(AddHappyLifeAdapter adapter, List<AddtopicBean> images) {
        this.adapter = adapter;
        this.images = images;
    }

    /**
     * The uploaded addresses, in the order of the images.
     */
    public void setOriginImages(List<String> originImages) {
        this.originImages = originImages;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() >= images.size()) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= images.size() || to >= images.size()) {
            return false;
        }
        Collections.swap(images, from, to);
        if (originImages != null && from < originImages.size() && to < originImages.size()) {
            Collections.swap(originImages, from, to);
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Drags start from the fragment's long press, not from the helper's own.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragListener != null) {
            dragListener.dragState(true);
        }
    }

    /**
     * At the end of a drag the adapter takes the new order, so its rows bind the moved images.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragListener != null) {
            dragListener.dragState(false);
        }
        adapter.replaceContents(images);
    }

    public interface DragListener {
        void deleteState(boolean delete);

        void dragState(boolean start);
    }
}
