/*
 * Screen that runs a Bluetooth LE scan through the shared BikeBluetoothManager and lists each
 * reported device. Picking a device whose name equals the logged-in user's bike Bluetooth number
 * stores it in the manager and returns result code 4004 with its address and name. The refresh
 * button clears the list and scans again. The scan stops when the screen pauses, and the listener
 * is detached when the activity is destroyed.
 */
package com.evtelio.bike.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.activity.MainActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.util.AppUtils;
import com.evtelio.bike.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙扫描界面
 */
@SuppressLint("NewApi")
public class BikeBlueToothListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView, refreshButton;
    private ListView deviceListView;
    private ProgressBar progressBar;

    private DeviceListAdapter deviceAdapter;
    /**
     * The same list instance is handed to the adapter, so clearing it here also clears the
     * adapter's backing data.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    /**
     * Obtained with getInstance, so it outlives this activity. That is why the listener is cleared
     * in onDestroy.
     */
    private BikeBluetoothManager bluetoothScanner;
    private boolean scanning;

    /**
     * onScanStop resets the spinner and refresh button. Found devices are passed to the adapter on
     * the UI thread because scan results may arrive on another thread.
     */
    private ScanListener scanCallback = new ScanListener() {

        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanStop() {
            BikeBlueToothListActivity.this.setScanning(false);

        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null) {
                BikeBlueToothListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppUtils.log("device.getName : " + device.getName());
                        AppUtils.log("rssi : " + rssi);

                        AppUtils.log("device.getUuids() is null : " + (null == device.getUuids()));
                        if (null != device.getUuids()) {
                            AppUtils.log("device.getUuids().toString() : " + device.getUuids().toString());
                        }

                        BikeBlueToothListActivity.this.deviceAdapter.addDevice(device);
                        BikeBlueToothListActivity.this.deviceAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_bluetooth_list);
        initViews();
        bluetoothScanner = BikeBluetoothManager.getInstance(this);
        bluetoothScanner.setScanListener(scanCallback);
        startScan();
    }

    private void initViews() {
        deviceListView = (ListView) findViewById(R.id.lv_bike);
        deviceAdapter = new DeviceListAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText("搜索");

        refreshButton = (TextView) findViewById(R.id.tv_refresh);
        refreshButton.setOnClickListener(this);
        refreshButton.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.pb_refresh);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Detach before destruction so the shared manager no longer calls back into this finished
        // activity.
        bluetoothScanner.setScanListener(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning is stopped whenever the screen leaves the foreground. Nothing in this activity
        // restarts it on resume; only the refresh button does.
        stopScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void startScan() {
        setScanning(true);
        bluetoothScanner.scanLeDevice(true);
    }

    private void stopScan() {
        setScanning(false);
        bluetoothScanner.scanLeDevice(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = deviceAdapter.getDevice(position);

        // The scan is stopped before the name check, so a rejected pick or a missing user leaves
        // scanning off.
        stopScan();
        if (AppParams.getInstance().getUser() != null) {
            // 只允许连接与用户车架号对应的设备
            if (device.getName() != null && device.getName().equals(AppParams.getInstance().getUser().getCarBluetoothNumber())) {
                this.bluetoothScanner.setDevice(device);
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("address", device.getAddress());
                intent.putExtra("name", device.getName());
                setResult(4004, intent);
                this.finish();
            } else {
                ToastUtil.showToast(BikeBlueToothListActivity.this, "请连接与车架号对应的电单车");
            }

        }


    }

    /**
     * Shows either the progress spinner or the refresh button, never both, and records the state
     * in the scanning field.
     */
    private void setScanning(boolean scanning) {
        if (scanning) {
            progressBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        }
        this.scanning = scanning;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_refresh:
                // The adapter is cleared as well as the shared list before the new scan, so
                // previous results are not shown again.
                if (devices != null && deviceAdapter != null) {
                    devices.clear();
                    deviceAdapter.clearDevices();
                    deviceAdapter.notifyDataSetChanged();
                }
                startScan();
                break;

        }

    }
}
