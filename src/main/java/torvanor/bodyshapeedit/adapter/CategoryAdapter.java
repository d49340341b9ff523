/*
 * Shows a list of drawables as image rows, highlights one row as selected and reports row taps.
 * Binding tags each row's image view with its position and makes the holder its click handler. A
 * tap reads that tag, passes the holder and position to the optional listener, stores the position
 * in selectedPosition and rebinds every row so the gradient moves there. add and remove edit the
 * shared list and notify only the affected position.
 */
package torvanor.bodyshapeedit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import torvanor.bodyshapeedit.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {
    private LayoutInflater layoutInflater;
    /**
     * The list passed to the constructor is kept by reference, so add and remove also change the
     * caller's list.
     */
    private ArrayList<Drawable> itemsName;
    private OnItemClickListener onItemClickListener;
    Context context;

    /**
     * Starts at 0, so the first row shows the gradient before any tap.
     */
    public int selectedPosition;

    public CategoryAdapter(Context context, ArrayList<Drawable> images) {
        layoutInflater = LayoutInflater.from(context);
        itemsName = images;
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(layoutInflater.inflate(R.layout.layout_item2, parent, false), this);
    }


    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The tag carries the position to onClick, and it is reset on every bind because holders
        // are reused for other positions.
        holder.textItemName.setTag(position);

        holder.textItemName.setOnClickListener(holder);
        holder.setItemName(itemsName.get(position));

        // Both branches set the background, so a reused holder never keeps the gradient from an
        // earlier selected row.
        if (position == selectedPosition) {
            holder.abc.setBackgroundResource(R.drawable.gradientwhite);
        } else {
            holder.abc.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return itemsName.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * location must lie between 0 and the list size, as ArrayList.add requires.
     */
    public void add(int location, Drawable iName) {
        itemsName.add(location, iName);
        notifyItemInserted(location);
    }

    public void remove(int location) {
        // Indexes at or past the end are ignored without notifying the list.
        if (location < itemsName.size()) {
            itemsName.remove(location);
            notifyItemRemoved(location);
        }
    }

    /**
     * An inner class, so onClick writes the enclosing adapter's selectedPosition directly, while
     * the listener is read through parent.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView textItemName;
        public CategoryAdapter parent;
        public RelativeLayout abc;

        public ItemHolder(View itemView, CategoryAdapter parent) {
            super(itemView);

            this.parent = parent;

            textItemName = itemView.findViewById(R.id.item_name);
            abc = itemView.findViewById(R.id.abc);
        }

        public void setItemName(Drawable name) {
            textItemName.setImageDrawable(name);
        }

        /**
         * The listener, if set, is told first. The selection then moves to the tagged position
         * whether or not a listener exists, and the rows are bound again to show it.
         */
        @Override
        public void onClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemClick(this, (Integer) v.getTag());

            }
            selectedPosition = (Integer) v.getTag();
            notifyDataSetChanged();
        }
    }
}
