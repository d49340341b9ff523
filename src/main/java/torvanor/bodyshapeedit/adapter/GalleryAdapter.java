/*
 * Binds each Gallery of the list to a Glide thumbnail and a selection mark driven by its
 * isSelected flag. A tap opens the item through callBack.onClick while selectedPaths is empty;
 * otherwise taps and long presses both go through toggle, which flips the flag, keeps
 * selectedPaths in step, redraws the cell and reports through callBack.onLongClick. The adapter
 * stores the caller's list reference, so later changes to that list show only after a notify call.
 */
package torvanor.bodyshapeedit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import torvanor.bodyshapeedit.R;
import torvanor.bodyshapeedit.model.Gallery;
import torvanor.bodyshapeedit.utility.ICallBackClick;

import java.util.ArrayList;

/**
 * Grid cells of "My work". A long press selects or deselects a picture; while some are selected a
 * tap does the same, otherwise a tap opens it through the callback.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Kept in step with each item's isSelected by toggle; whether it is empty decides if a tap
     * opens or selects.
     */
    public ArrayList<Gallery> selectedPaths = new ArrayList<>();
    private Context context;
    private ArrayList<Gallery> list;
    private ICallBackClick callBack;

    public GalleryAdapter(Context context, ArrayList<Gallery> list, ICallBackClick callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Gallery gallery = list.get(position);
        // Both states are set because a recycled holder keeps the visibility it had for its
        // previous item.
        holder.viewSelected.setVisibility(gallery.isSelected ? View.VISIBLE : View.GONE);
        Glide.with(context).load(gallery.getImgPath()).into(holder.imgThumb);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * callBack.onLongClick is therefore told of every change of selection, select or deselect,
     * whether from a tap or a long press.
     */
    private void toggle(Gallery gallery, int position) {
        gallery.isSelected = !gallery.isSelected;
        // remove matches with Gallery's equals, which Gallery does not override, so the very
        // object added earlier is removed.
        if (gallery.isSelected)
            selectedPaths.add(gallery);
        else
            selectedPaths.remove(gallery);
        notifyItemChanged(position);
        callBack.onLongClick(gallery);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView imgThumb;
        View viewSelected;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            viewSelected = itemView.findViewById(R.id.viewSelected);
            View cell = itemView.findViewById(R.id.cell);
            cell.setOnClickListener(this);
            cell.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs when the item was removed or the data changed and no new layout
            // has run yet; the click is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            // Once one item is selected, taps grow or shrink the selection instead of opening.
            if (selectedPaths.isEmpty())
                callBack.onClick(list.get(position));
            else
                toggle(list.get(position), position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                toggle(list.get(position), position);
            // Returning true consumes the long press so no tap click follows it.
            return true;
        }
    }
}
