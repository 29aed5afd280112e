/*
 * Shows a list of Info items in a RecyclerView, giving each row its title, author, version, lock
 * state, favorite checkbox and image. Clicking a row first runs ExtraAdsManager.showInterstitial,
 * and its callback then passes the item to Filterable.cardClick. Toggling the checkbox stores the
 * favorite flag through PreferenceManager, keyed by the item's js value, in the addon or the mod
 * store, and then calls MainActivity.changeFavorite. The adapter keeps the caller's list object
 * itself, so changeFavorite and removeItem edit the caller's list directly.
 */
package com.mc.modsmc.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.modsmc.ExtraAdsManager;
import com.mc.modsmc.R;
import com.mc.modsmc.activitys.MainActivity;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.interfaces.Filterable;
import com.squareup.picasso.Picasso;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@SuppressLint("WrongConstant")
public class MyRecyclerAdapterMain extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;

    private Context context;
    private List<Info> filteredList;
    private Filterable filterable;
    /**
     * When true, the list is treated as a favorites list: changeFavorite adds and removes rows.
     * When false, it only swaps the stored instance in place.
     */
    private boolean isFlavor;

    public MyRecyclerAdapterMain(Context context, List<Info> filteredList, Filterable filterable, boolean isFlavor) {
        this.context = context;
        this.isFlavor = isFlavor;
        this.filteredList = filteredList;
        this.filterable = filterable;
        inflater = LayoutInflater.from(context);

    }

    /**
     * getItemViewType returns VIEW_TYPE_AD for an item with an empty title, but onCreateViewHolder
     * ignores the type and builds a MyVH for both values.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_AD = 2;
    public boolean isFlavor() {
        return isFlavor;
    }


    @Override
    public int getItemViewType(int position) {
        // getTitle() must not return null here, or isEmpty() throws.
        if (filteredList.get(position).getTitle().isEmpty()) {
            return VIEW_TYPE_AD;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.main_list_items, viewGroup, false);
       return new MyVH(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyVH){
            ((MyVH) holder).bind(filteredList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return filteredList == null ? 0 : filteredList.size();
    }

    public List<Info> getList() {
        return filteredList;
    }

    /**
     * contains and indexOf match by Info.equals. In favorites mode, an item already in the list is
     * removed with a row notification, and a new item is appended at the end. Otherwise, removing
     * and re-adding at the same index swaps in the given instance: with the item at index 2, it
     * goes back to index 2.
     */
    public void changeFavorite(Info info) {
        if(filteredList.contains(info)){
            if(isFlavor()){
                removeItem(info);
            }else{
                int index = filteredList.indexOf(info);
                filteredList.remove(index);
                filteredList.add(index, info);
            }
        }else{
            if(isFlavor()){
                filteredList.add(info);
            }
        }

    }

    private void removeItem(Info info) {
        // The index is read before removal so notifyItemRemoved gets the row the item held. If it
        // sat at 3, rows from 4 on move up by one.
        int position_old = filteredList.indexOf(info);
        filteredList.remove(info);
        notifyItemRemoved(position_old);

    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one row's views. The click listener is set once here, while bind runs again each time
     * the holder is recycled for another item.
     */
    private class MyVH extends RecyclerView.ViewHolder{


        ProgressBar progressBar;
        TextView version;
        TextView title;
        TextView creator;
        View view;
        CheckBox favorite;
        ImageView imageView, lock;


        private MyVH(View view) {
            super(view);
            this.view = view;
            title = view.findViewById(R.id.title_textView);
            progressBar = view.findViewById(R.id.progressBar);
            version = view.findViewById(R.id.version_textView);
            creator = view.findViewById(R.id.title_creator);
            imageView = view.findViewById(R.id.image);
            lock = view.findViewById(R.id.lock);
            favorite = view.findViewById(R.id.favorite_imageView);

            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // The item is looked up by getLayoutPosition when the interstitial
                            // callback runs, not when the holder was bound. Locked items pass the
                            // lock and favorite views to cardClick, and unlocked items pass nulls.
                            if (filteredList.get(getLayoutPosition()).isLock()) {
                                filterable.cardClick(filteredList.get(getLayoutPosition()), lock, favorite);
                            } else {
                                filterable.cardClick(filteredList.get(getLayoutPosition()), null, null);
                            }
                            return null;
                        }
                    });

                }
            });
        }

        /**
         * Both branches set visibility and clickability, so a recycled holder keeps no lock state
         * from its previous item.
         */
        private void bind(final Info model) {


            title.setText(model.getTitle());
            creator.setText(model.getAuthor());
            version.setText(model.getVersion());
            if (model.isLock()) {
                lock.setVisibility(View.VISIBLE);
                favorite.setClickable(false);
                // INVISIBLE keeps the checkbox's space in the layout, so locked and unlocked rows
                // line up.
                favorite.setVisibility(View.INVISIBLE);

            } else {
                lock.setVisibility(View.INVISIBLE);
                favorite.setClickable(true);
                favorite.setVisibility(View.VISIBLE);
            }
            boolean isaddon = false;

            // Only a tag equal to "addon" (case-sensitive) uses the addon store. A null or any
            // other tag uses the mod store.
            if (model.getTag() != null) isaddon = model.getTag().contentEquals("addon");
            // The anonymous listener below can only capture an effectively final local, so the
            // reassigned flag is copied.
            boolean finalIsaddon = isaddon;
            boolean isFavorite = isaddon ?
                    PreferenceManager.getFavoriteAddonBoolean(context, model.getJs()) :
                    PreferenceManager.getFavoriteModBoolean(context, model.getJs());

            favorite.setButtonDrawable(isFavorite ? R.drawable.ic_favorite_white_18dp : R.drawable.ic_favorite_border_white_18dp);
            favorite.setChecked(isFavorite);

            favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox has already toggled before onClick runs, so this is the new
                    // state.
                    boolean isChecked = ((CheckBox) view).isChecked();
                    if (finalIsaddon) {
                        PreferenceManager.putFavoriteAddonBoolean(context, model.getJs(), isChecked);
                    } else {
                        PreferenceManager.putFavoriteModBoolean(context, model.getJs(), isChecked);
                    }
                    if (isChecked) {
                        Toast.makeText(context, R.string.added_to_favorite, Toast.LENGTH_SHORT).show();
                        favorite.setButtonDrawable(R.drawable.ic_favorite_white_18dp);
                    } else {
                        Toast.makeText(context, R.string.delete_from_favorite, Toast.LENGTH_SHORT).show();
                        favorite.setButtonDrawable(R.drawable.ic_favorite_border_white_18dp);
                    }
                    ((MainActivity) context).changeFavorite(model);
                }
            });

            // Picasso loads the image asynchronously into the row's ImageView.
            Picasso.with(context).load(model.getImg()).into(imageView);

        }


    }
}
