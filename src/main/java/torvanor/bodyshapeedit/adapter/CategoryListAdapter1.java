/*
 * Lists image files from one assets folder, loading each row's drawable from folder/name when the
 * row is bound, and reports taps on whole rows. Each holder registers itself as the click handler
 * on its root view when it is created. A tap forwards the holder and its current position to the
 * listener if one is set. add and remove edit the shared name list and notify only the affected
 * position.
 */
package torvanor.bodyshapeedit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import torvanor.bodyshapeedit.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CategoryListAdapter1 extends RecyclerView.Adapter<CategoryListAdapter1.ItemHolder> {
    private LayoutInflater layoutInflater;
    ArrayList<String> itemsName;
    private OnItemClickListener onItemClickListener;
    String folder;
    Context mContext;

    /**
     * data is kept by reference, so add and remove also change the caller's list; folder is the
     * asset subdirectory joined to every name.
     */
    public CategoryListAdapter1(Context context, ArrayList<String> data, String folder) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.itemsName = data;
        this.folder = folder;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(layoutInflater.inflate(R.layout.layout_item1, parent, false), this);
    }


    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The asset is opened and decoded again on every bind, on the thread that binds, with
        // nothing cached, so scrolling back to a row reads the file again.
        holder.setItemName(mContext, folder, itemsName.get(position));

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

    public void add(int location, String iName) {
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

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView textItemName;
        View parentmain;
        Drawable drawable;
        /**
         * A field rather than a local, so it keeps the last opened stream between binds of this
         * holder.
         */
        InputStream inputstream = null;

        private CategoryListAdapter1 parent;

        public ItemHolder(View itemView, CategoryListAdapter1 parent) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.parent = parent;
            textItemName = itemView.findViewById(R.id.item_name);
            parentmain = itemView.findViewById(R.id.parentmain);

            // Each row fills the width of the list.
            parentmain.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


        }

        /**
         * Builds the path as folder/name; for example, folder "icons" and name "a.png" give
         * "icons/a.png". If opening fails the exception is only printed and decoding still runs.
         * The stream is closed after decoding, and a failure to close is also only printed.
         */
        public void setItemName(Context context, String folder, String name) {
            try {
                inputstream = context.getAssets().open(folder + "/" + name);
            } catch (IOException e) {
                e.printStackTrace();
            }

            drawable = Drawable.createFromStream(inputstream, null);
            try {
                if (inputstream != null)
                    inputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            textItemName.setImageDrawable(drawable);
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                // The position is read from the holder at tap time, not stored when the row was
                // bound.
                listener.onItemClick(this, getPosition());
            }
        }
    }
}
