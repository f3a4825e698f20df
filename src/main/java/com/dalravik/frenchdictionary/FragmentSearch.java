/*
 * Live word search over the "hdd" table, with a favourite toggle and speech for each result. Each
 * keystroke or press of the search button calls searchText, which runs a LongOperation. Its
 * background step loads up to 15 rows whose e column starts with the typed text into itemList. Its
 * UI step then shows or hides the "not available" label and installs a fresh ItemAdapter over that
 * list. The adapter binds each row's word, meaning and optional synonym. Its favourite button
 * calls updateFav, which edits the list entry, writes the "fav" column by id and redraws. Its
 * speak button hands the word to the hosting DashboardActivity.
 */
package com.dalravik.frenchdictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.frenchdictionary.utility.DBHelper;
import com.dalravik.frenchdictionary.utility.DBTableWord;
import com.dalravik.frenchdictionary.utility.MeanType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentSearch extends Fragment {

    private static final String TAG = FragmentSearch.class.getSimpleName();
    public DBHelper db;
    public EditText txtSearch;
    public View txtNotAvailable;
    ItemAdapter adapter;
    public Context mContext;
    public RecyclerView mRecyclerView;
    public ArrayList<DBTableWord> itemList;
    public View windows;
    View dir_listing;

    public MeanType mt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity().getApplicationContext();
        windows = inflater.inflate(R.layout.fragment_search,
                container, false);

        mt = new MeanType();

        txtNotAvailable = windows.findViewById(R.id.txtNotAvailable);
        // The label starts hidden and only becomes visible when a search for non-empty text comes
        // back with no rows.
        txtNotAvailable.setVisibility(View.GONE);
        db = new DBHelper(getActivity());

        View btnSearch = windows.findViewById(R.id.btnSearch);
        txtSearch = (EditText) windows.findViewById(R.id.txtSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText(txtSearch.getText().toString());
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke starts a new background search; several may run at once and
                // finish in any order, each replacing itemList and the adapter.
                searchText(txtSearch.getText().toString());

            }

        });

        mRecyclerView = (RecyclerView) windows.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));


        // adapter stays null until the first search finishes, so updateFav can only be reached
        // from rows that a finished search has bound.
        itemList = new ArrayList<>();


        // The container gets wrap-content size and zero margins in code, replacing whatever layout
        // params it had from the XML.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        dir_listing = windows.findViewById(R.id.layoutCon);
        dir_listing.setLayoutParams(layoutParams);

        return windows;
    }

    /**
     * A new LongOperation is created on every call because an AsyncTask instance can be executed
     * only once.
     */
    public void searchText(String stx) {

        new LongOperation().execute(stx);
    }

    /**
     * Scales dp by densityDpi divided by the 160 dpi baseline; for example, 10 dp on a 480 dpi
     * screen gives 10 × 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * pos indexes itemList, which is the same list object the current adapter shows, so the row
     * changes in memory and in the database. A stx of "1" marks a favourite, and any other value
     * shows as not a favourite. Notifying the adapter rebinds the rows, so the icon is redrawn
     * with the new value.
     */
    public void updateFav(String stx, int pos, int id) {

        itemList.get(pos).fav = stx;

        ContentValues values = new ContentValues();
        values.put("fav", stx);
        db.update("hdd", values, "id=" + id);

        adapter.notifyDataSetChanged();

    }

    private class LongOperation extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // Empty input skips the database entirely and yields an empty result list.
            if (params[0].isEmpty()) {
                itemList = new ArrayList<>();
            } else {

                // quotes doubled so the typed text stays inside the SQL literal
                String term = params[0].replace("'", "''");
                // The pattern term% makes this a prefix match, and SQLite's LIKE ignores ASCII
                // case by default. For example, "ab" finds both "abandon" and "Abbey", sorted
                // without regard to case and capped at 15 rows.
                itemList = db.selectActivity("SELECT * FROM hdd WHERE e  LIKE '"+term+"%' ORDER BY e COLLATE NOCASE LIMIT 15");
            }

            // The returned string is ignored; the rows reach onPostExecute through the itemList
            // field.
            return "";
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("Result Found", "" + itemList.size());
            if (itemList.size() == 0) {

                // The "not available" label is only shown when the box still holds text at the
                // moment the task finishes.
                if (!txtSearch.getText().toString().isEmpty()) {
                    txtNotAvailable.setVisibility(View.VISIBLE);

                }

            } else {
                txtNotAvailable.setVisibility(View.GONE);

            }

            // Each finished search installs a new adapter over its own list instead of notifying
            // the previous one.
            adapter = new ItemAdapter(mContext, itemList);
            mRecyclerView.setAdapter(adapter);
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    /**
     * Upper-cases only the first character, and returns the string unchanged if that character is
     * already upper case; null and "" come back as given. For example, "maison" becomes "Maison".
     */
    public static String capitalize(final String line) {
        if (line != null && line.length() > 0) {
            char c[] = new char[1];
            line.getChars(0, 1, c, 0);
            if (Character.isUpperCase(c[0]))
                return line;
            else {
                return new StringBuilder(line.length())
                        .append(Character.toUpperCase(c[0]))
                        .append(line.toCharArray(), 1, line.length() - 1)
                        .toString();
            }
        }

        return line;

    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {

        private ArrayList<DBTableWord> items;
        private Context context;

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            public View v;

            public CustomViewHolder(View view) {
                super(view);
                v = view.findViewById(R.id.mainView);
            }
        }

        public ItemAdapter(Context context, ArrayList<DBTableWord> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public ItemAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_words, parent, false);
            return new CustomViewHolder(view);
        }

        /**
         * Parses arr as a JSON array and joins its entries with separator. Entries equal to "null"
         * in any case are dropped; JSONArray.getString turns a JSON null into that text. For
         * example, ["a",null,"b"] with ", " gives "a, b". On malformed JSON the stack trace is
         * printed and the text built so far is returned, which is "" if parsing fails at the
         * start.
         */
        public String arrayToString(String arr, String separator) {

            String text = "";
            try {
                JSONArray jsonArray = new JSONArray(arr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item= jsonArray.getString(i);
                    if(item.equalsIgnoreCase("null")){

                    }else{
                        if(text.isEmpty()) {
                            text =  item;
                        }else{
                            text = text+separator+item;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return text;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            final DBTableWord word = items.get(position);

            final View v = holder.v;
            // A null entry leaves the row's views as they were and attaches no listeners.
            if (word != null) {

                ((TextView) v.findViewById(R.id.txtWord)).setText(capitalize(word.e));

                ((TextView) v.findViewById(R.id.txtMeanings)).setText(capitalize(word.m));


                // Both branches set visibility because rows are recycled and would otherwise keep
                // the previous word's synonym state.
                if( word.o.isEmpty()){
                    v.findViewById(R.id.layoutSynonym).setVisibility(View.GONE);
                }else{
                    v.findViewById(R.id.layoutSynonym).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.txtSynonym)).setText(word.o);
                }





                // Only a fav value of "1" shows the red icon; any other value shows grey.
                if (word.fav.equalsIgnoreCase("1")) {

                    ((ImageView) v.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_red));

                } else {
                    ((ImageView) v.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_grey));

                }

                v.findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // word is the same object as itemList.get(position), so updateFav's change
                        // to fav is seen here on the next click, and each click flips between "1"
                        // and "0".
                        if (word.fav.equalsIgnoreCase("1")) {
                            updateFav("0", position, word.id);

                        } else {

                            updateFav("1", position, word.id);
                        }
                    }
                });

                v.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakWord(word.e);

                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != items ? items.size() : 0);
        }
    }

    /**
     * The cast means this fragment must be hosted by a DashboardActivity; any other host throws
     * ClassCastException here.
     */
    public void speakWord(String stx) {

        ((DashboardActivity) getActivity()).speakNow(stx);
    }

}
