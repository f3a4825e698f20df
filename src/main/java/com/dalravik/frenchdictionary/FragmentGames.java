/*
 * Shows the player's stored game totals and starts the game screens. onCreateView inflates the
 * layout, creates the storage and helper objects, fills the three score labels through initPoints,
 * and wires three buttons that each start a game activity under request code 111. The labels are
 * read again from the "points", "correct" and "incorrect" values whenever a request-111 activity
 * returns and whenever the fragment resumes, so they show what the games wrote to storage.
 */
package com.dalravik.frenchdictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.frenchdictionary.utility.TLHelper;
import com.dalravik.frenchdictionary.utility.TLStorage;

public class FragmentGames extends Fragment {

    public Context mContext;
    private static final String TAG = FragmentGames.class.getSimpleName();
    public View windows;
    private TLStorage sto;
    private TLHelper hlp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity().getApplicationContext();
        windows = inflater.inflate(R.layout.fragment_games,
                container, false);

        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);

        // initPoints reads through sto and writes into windows, so it has to run after both are
        // set above.
        initPoints();



        windows.findViewById(R.id.gmHiToEn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GameObjectiveActivity.class);
                // The two objective-game buttons start the same activity and differ only in the
                // "type" extra they pass.
                intent.putExtra("type", "hi");
                // Request code 111 is what onActivityResult matches to refresh the score labels.
                startActivityForResult(intent, 111);
            }
        });
        windows.findViewById(R.id.gmEnToHi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GameObjectiveActivity.class);
                intent.putExtra("type", "eng");
                startActivityForResult(intent, 111);
            }
        });
        windows.findViewById(R.id.gmFillblank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GameFillActivity.class);
                intent.putExtra("type", "eng");
                startActivityForResult(intent, 111);
            }
        });


        return windows;
    }

    public void initPoints() {
        String points = sto.getValueString("points");
        ((TextView) windows.findViewById(R.id.txtPoints)).setText("Total Points: " + points);

        String correct = sto.getValueString("correct");
        ((TextView) windows.findViewById(R.id.txtCorrect)).setText("Correct Answer: " + correct);

        String incorrect = sto.getValueString("incorrect");
        ((TextView) windows.findViewById(R.id.txtInCorrect)).setText("Incorrect Answer: " + incorrect);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so the labels refresh however the game screen was
        // closed.
        if (requestCode == 111) {
            initPoints();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing here as well covers any return to this fragment that does not go through
        // onActivityResult.
        initPoints();
    }

}
