/*
 * RecyclerView adapter that lists World entries with a name, a date and a switch, writing each
 * switch state back into its World so that getWorlds returns the user's choices. setWorlds must be
 * called before the adapter is used, since getItemCount and binding read the list without a null
 * check. Tapping a row flips its switch, and the switch listener records the change.
 */
package com.mc.modsmc.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mc.modsmc.R;
import com.mc.modsmc.help_class.mcpe.World;

import java.util.ArrayList;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyVH> {

    ArrayList<World> worlds;
    private LayoutInflater inflater;

    public void setWorlds(ArrayList<World> worlds) {
        this.worlds = worlds;
    }


    public DialogAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public MyVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVH(inflater.inflate(R.layout.dialog_item, parent, false));

    }

    @Override
    public void onBindViewHolder(MyVH holder, int position) {
        holder.name.setText(worlds.get(position).getName());
        holder.date.setText(worlds.get(position).getDate());
        // Checked state is taken from the World, so a recycled switch shows its own item's value
        // rather than the previous one.
        holder.switchCompat.setChecked(worlds.get(position).isChecked());
    }


    public ArrayList<World> getWorlds() {
        return worlds;
    }

    @Override
    public int getItemCount() {
        return worlds.size();
    }


    public class MyVH extends RecyclerView.ViewHolder {
        TextView name, date;
        SwitchCompat switchCompat;

        public MyVH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.prim_dialog_text);
            date = itemView.findViewById(R.id.prim_second_text);
            switchCompat = itemView.findViewById(R.id.custom_drawer_switch);

            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // getLayoutPosition maps the holder to its current row; the World's flag is
                    // the value read back on the next bind.
                    worlds.get(getLayoutPosition()).setChecked(isChecked);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tap flips the switch instead of the World, so the change reaches the
                    // data through the listener above.
                    switchCompat.setChecked(!switchCompat.isChecked());
                }
            });
        }
    }


}
