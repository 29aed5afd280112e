/*
 * Shows one tab's list of Info items and loads further pages from JSON files saved in the app's
 * private "mods" directory. Tab position 0 shows favorites from the activity's Databel and filters
 * them in memory. Other tabs show Databel's URL list, page through it with an endless scroll
 * listener, and pass each existing dataN.json file to ParseSavedFile with the current version and
 * search title. The isLoaded and whoIs flags control onLoadMore_, so a missing page file stops
 * further loading until textChange or versionChange clears it.
 */
package com.mc.modsmc.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.mc.modsmc.DetailActivity.DetailActivity;
import com.mc.modsmc.R;
import com.mc.modsmc.activitys.MainActivity;
import com.mc.modsmc.adapters.EndlessRecyclerViewScrollListener;
import com.mc.modsmc.adapters.MyRecyclerAdapterMain;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.help_class.asynk.ParseSavedFile;
import com.mc.modsmc.interfaces.Databel;
import com.mc.modsmc.interfaces.Filterable;
import com.mc.modsmc.interfaces.OnLoadMoreListener;
import com.mc.modsmc.interfaces.ShowAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecyclerFrag extends Fragment implements Filterable, OnLoadMoreListener {
    Databel databel;
    /**
     * Set when a page file is missing, which blocks further loads until textChange or
     * versionChange resets it.
     */
    boolean isLoaded=false;
    @Nullable
    RecyclerView recyclerView;
    ShowAd showAd;
    MyRecyclerAdapterMain main_adapter;
    View view;
    int position;
    EndlessRecyclerViewScrollListener scrollListener;
     List<Info> infos=new ArrayList<>();

    private String search_title="";
    private LinearLayoutManager linearLayoutManager;
    private boolean versionChange=false;
    private String version_num="";
    /**
     * True while loads come from scrolling. A non-scroll load (search, version change,
     * needMoreData) sets it false, and scroll-triggered loads are then ignored until a missing
     * page sets it back to true.
     */
    boolean whoIs=true;
    public static RecyclerFrag getInstance(int position) {
        RecyclerFrag fragment = new RecyclerFrag();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MyRecyclerAdapterMain getMain_adapter() {
        return main_adapter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){

            ((MainActivity)getActivity()).visibleSpinner();

        }
        super.onHiddenChanged(hidden);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onLoadMore_(int page,boolean is_scroll) {
        // Returns when the fragment is detached, since the private directory and the toast both
        // need the activity.
        if(getActivity()==null) return;
        if ((!whoIs && is_scroll))
            return;

        // Changes state only when whoIs is true and the call is not from scrolling; for example,
        // textChange calling onLoadMore_(1,false) switches scroll paging off.
        if(whoIs!=is_scroll) whoIs=false;

        if(isLoaded)
            return;
        // Mod and addon pages sit in separate subfolders, and page N maps to dataN.json, so page 3
        // reads data3.json.
        File direct_i = new File(getActivity().getDir("mods", Context.MODE_PRIVATE), databel.isMod() ? "mods" : "addons");
        direct_i.mkdirs();
        File file = new File(direct_i, "data" + page + ".json");

        if (file.exists()) {
            ParseSavedFile downLoader = new ParseSavedFile(getContext(), page, version_num, search_title, this);

            downLoader.execute(new File(direct_i, "data" + page + ".json"));
        } else {
            // A missing page marks the end of the data: later loads stop, and scroll loading is
            // re-enabled for when isLoaded is cleared.
            isLoaded=true;
            whoIs=true;
            main_adapter.notifyDataSetChanged();
            Toast.makeText(getContext(), "No more data found!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.recycler_frag, container, false);
        showAd = (ShowAd) getActivity();
        position= getArguments().getInt("position");
        ((MainActivity)getActivity()).visibleSpinner();
        databel=((MainActivity)getActivity()).getDatabel();

        recyclerView = view.findViewById(R.id.recycler);

        if(recyclerView!=null){
            linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);


        // The favorites tab gets no scroll listener, so it never pages; the same flag is passed to
        // the adapter.
        boolean is_first=position==0?true:false;
            tabDataSet(position);
        if(!is_first){
            scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                     onLoadMore_(page,true);
                }
                @Override
                public void unregisterViewForInteraction() {}
            };

            // Adds the scroll listener to RecyclerView
            recyclerView.addOnScrollListener(scrollListener);
        }

        main_adapter = new MyRecyclerAdapterMain(getActivity(),infos, RecyclerFrag.this,is_first);
            recyclerView.setAdapter(main_adapter);
            requestNativeAd();
        }

        return view;
    }



    /**
     * Points infos at the list Databel returns for this tab; the adapter is then built on that
     * same reference.
     */
    private List<Info> tabDataSet(int position) {
        if(position==0){
            infos=databel.getFavorite();
        }else {
            infos=databel.getUrls();
        }
        return infos;
    }


    @Override
    public void requestNativeAd() {
    }

    @Override
    public void setNativeAdIndex(int index) {
        scrollListener.setNativeAdIndex(index);
    }


    @Override
    public void cardClick(Info info,ImageView imageView,CheckBox item_favorite) {
        // Locked rows come with their lock and favorite views and open the unlock-by-share dialog.
        if(imageView!=null){
            showAd.showPrimeAd(info,imageView,item_favorite);
            return;
        }
        // Cards without a lock view open DetailActivity with the Info passed as the "data" extra.
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("data", info);
        startActivity(intent);

    }

    @Override
    public void textChange( String search_title) {
        this.search_title=search_title;
        isLoaded=false;
        if(main_adapter==null) return;
        if(position==0){
            databel.restoreFavoriteData();
            MainActivity.filter_vers(databel.getFavorite(),search_title,"");
            main_adapter.notifyDataSetChanged();

        }else {
            if(!this.search_title.isEmpty()) {
                onLoadMore_(1,false);
            }
        }

    }

    @Override
    public void versionChange(String version_num) {
     this.version_num=version_num;
        isLoaded=false;

        if(main_adapter==null) return;
        if(position!=0){
            main_adapter.notifyDataSetChanged();
            scrollListener.resetState();
            if(!this.version_num.isEmpty()){
            onLoadMore_(1,false);
            }
           this.versionChange=false;
        }



    }

    @Override
    public void needMoreData(int page) {
        onLoadMore_(page,false);
    }


    @Override
    public void changeFavorite(Info info) {
        // Acts only once the view and adapter exist, and flags Databel's favorites as changed
        // before the adapter updates.
        if(main_adapter!=null){
            databel.setFavoriteChanged(true);
            main_adapter.changeFavorite(info);
            main_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setVersionChange(boolean versionChange) {
        this.versionChange=versionChange;
    }

    @Override
    public boolean getVersionChange() {
        return versionChange;
    }



}
