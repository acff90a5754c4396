/*
 * Stand-in for the maker's Bluetooth SDK (ConnBikeActivity), not the real library: a plain picker
 * built in code. It scans for bikes (the SimulatedBike when in range), filters them by the name typed
 * in the search field and answers result 4004 with extras "address" and "name" for the bike tapped.
 */
package com.evtelio.bluetoothandroid.bluetoothview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bluetoothandroid.SimulatedBike;

import java.util.ArrayList;
import java.util.List;

public class ConnBikeActivity extends Activity {

    public static final int RESULT_CONN_BIKE = 4004;
    private static final long SCAN_TIME = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** found bikes as {name, address} */
    private final List<String[]> mBikes = new ArrayList<String[]>();
    private ArrayAdapter<String> mAdapter;
    private EditText mSearch;
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText("Connect your bike");
        root.addView(title);
        LinearLayout searchRow = new LinearLayout(this);
        mSearch = new EditText(this);
        mSearch.setHint("Bike name");
        searchRow.addView(mSearch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        searchRow.addView(search);
        root.addView(searchRow);
        mStatus = new TextView(this);
        root.addView(mStatus);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", mBikes.get(position)[0]);
                data.putExtra("address", mBikes.get(position)[1]);
                setResult(RESULT_CONN_BIKE, data);
                finish();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        scan();
    }

    private void scan() {
        mHandler.removeCallbacksAndMessages(null);
        mBikes.clear();
        mAdapter.clear();
        mStatus.setText("Searching...");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String filter = mSearch.getText().toString().trim().toLowerCase();
                if (SimulatedBike.inRange && SimulatedBike.name.toLowerCase().contains(filter)) {
                    mBikes.add(new String[]{SimulatedBike.name, SimulatedBike.address});
                    mAdapter.add(SimulatedBike.name + "\n" + SimulatedBike.address);
                }
                mStatus.setText(mBikes.isEmpty() ? "No bike found" : "Tap your bike to connect");
            }
        }, SCAN_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
