package com.dalravik.frenchdictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Favourite words: the search screen's list and rows, without the search box, filled with the hdd
 * words whose fav is 1. Refreshed whenever shown and after a heart is tapped.
 */
public class FragmentFavorite extends FragmentSearch {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        txtSearch.setVisibility(View.GONE);
        v.findViewById(R.id.btnSearch).setVisibility(View.GONE);
        ((TextView) txtNotAvailable).setText("No favourite words");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showFavorites();
    }

    @Override
    public void updateFav(String stx, int pos, int id) {
        super.updateFav(stx, pos, id);
        showFavorites();
    }

    public void showFavorites() {
        itemList = db.selectActivity("SELECT * FROM hdd WHERE fav = 1 ORDER BY e COLLATE NOCASE");
        txtNotAvailable.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ItemAdapter(mContext, itemList);
        mRecyclerView.setAdapter(adapter);
    }
}
