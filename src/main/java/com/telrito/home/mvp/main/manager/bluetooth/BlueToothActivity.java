/*
 * Lets the user switch Bluetooth on, scan for BLE peripherals whose addresses appear in a saved
 * "mac" list, connect to the first match, and exchange messages with it over one GATT
 * characteristic. Pressing Connect fills mac and starts a 10 s scan. A match sets the static
 * Address and the list index open, then ConnectBlueTooth binds BluetoothLeService and registers
 * mGattUpdateReceiver. The receiver's broadcasts drive the exchange through setMsg and may upload
 * an unlock record. State is shared through the statics Address, map and count and the static
 * fields of BluetoothUtils, and mDestructor resets all of it and the buttons.
 */
package com.telrito.home.mvp.main.manager.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.homepage.MainFragment;
import com.telrito.home.mvp.main.data.SampleGattAttributes;
import com.telrito.home.mvp.main.utils.BluetoothUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.presenter.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BlueToothActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index into MainFragment.mBlueToothList of the entry whose getCurKey matched the scanned
     * address; openbluetooth reads bindPrId and curId from that entry.
     */
    private int open;
    private View mBack;
    private TextView mTitle;

    /**
     * mGone is shown while the adapter is off and mInvisible while it is on; ShowLayout switches
     * between them.
     */
    private View mGone, mInvisible;
    private ImageView Open, Connect;
    private BluetoothAdapter mBluetoothAdapter;
    private TextView mToast;
    public TextView mOpenText;
    private Handler mHandler;
    /**
     * Scan timeout in milliseconds (10 000 ms = 10 s).
     */
    private static final long SCAN_PERIOD = 10000;  //扫描规定的10s时间
    /**
     * Rebuilt from the saved "mac" list on every Connect press; the scan callback compares each
     * result against it.
     */
    private List<String> mac;
    /**
     * Lets the open message and the history upload happen only once per connection: 0 allows them,
     * the receiver then sets it to 1, and mDestructor resets it to 0.
     */
    public static int count = 0;


    private BluetoothLeService mBluetoothLeService;
    /**
     * An empty string means no device has matched yet. scanLeDevice(true) clears it, the first
     * matching scan result fills it, and the timeout and onServiceConnected read it.
     */
    public static String Address;
    /**
     * UUID string to characteristic, rebuilt on each services-discovered broadcast and read by
     * setMsg.
     */
    public static Map<String, BluetoothGattCharacteristic> map;

    /**
     * 扫描回调：扫描到已保存的门禁设备地址时连接该设备
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    String address = device.getAddress();
                    Log.e(device.getName(), device.getAddress());
                    // Because Address is set on the first match, only that match acts; later
                    // callbacks see a non-empty Address and are ignored. Putting the literal first
                    // keeps a null Address from throwing.
                    if (address != null && "".equals(Address)) {
                        for (int i = 0; i < mac.size(); i++) {
                            if (mac.get(i).equals(address)) {
                                Address = address;
                                // If no list entry has this address as its key, Address is still
                                // set but no connection starts, so the timeout finds a non-empty
                                // Address and skips its reset.
                                if (MainFragment.mBlueToothList.size() > 0) {
                                    for (int j = 0; j < MainFragment.mBlueToothList.size(); j++) {
                                        if (MainFragment.mBlueToothList.get(j).getCurKey().equals(mac.get(i))) {
                                            open = j;
                                            ConnectBlueTooth();
                                            break;
                                        }
                                    }
                                }
                                Log.e("return", "return");
                                break;
                            }
                        }
                    }

                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        // init binds the views before Methodinit creates the handler and adapter; both must exist
        // before onStart calls ShowLayout.
        init();
        Methodinit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-checks the adapter on every start, since Bluetooth may have been switched while the
        // activity was hidden.
        ShowLayout();
    }

    @Override
    public void onStop() {
        super.onStop();
        mOpenText.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 10 s timeout so it cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
        // mDestructor catches the IllegalArgumentException raised when nothing is registered or
        // bound, so it is harmless here.
        mDestructor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including the enable request sent with code 1, just refreshes the layout;
        // resultCode is not checked.
        ShowLayout();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_bluetooth);
        mBack.setOnClickListener(this);

        mGone = findViewById(R.id.bluetooth_Gone_rl);
        mInvisible = findViewById(R.id.bluetooth_Invisible_rl);
        Open = (ImageView) findViewById(R.id.bluetooth_open);
        Connect = (ImageView) findViewById(R.id.bluetooth_connect);
        mToast = (TextView) findViewById(R.id.bluetooth_toast);
        mOpenText = (TextView) findViewById(R.id.bluetooth_toast_text);
        Open.setOnClickListener(this);
        Connect.setOnClickListener(this);

    }

    /**
     * 获取蓝牙适配器
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void Methodinit() {
        // 安卓版本在4.3以上。。。。
        mHandler = new Handler();
        //用BluetoothAdapter必须要android版本在4.3以上。同时必须在清单文件中配置过权限
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Matches by view reference against the fields set in init.
        if (v == Open) {
            OpenBlueTooth();
        } else if (v == Connect) {
            getMacAddres();
        } else if (v == mBack) {
            finish();
        }

    }

    private void ShowLayout() {
        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(getApplicationContext(), "请先开启蓝牙", Toast.LENGTH_SHORT).show();
            mGone.setVisibility(View.VISIBLE);
            mInvisible.setVisibility(View.GONE);
        } else {
            mGone.setVisibility(View.GONE);
            mInvisible.setVisibility(View.VISIBLE);
            // Restores the Connect button that getMacAddres disables for the duration of an
            // attempt.
            Connect.setEnabled(true);
            Connect.setBackground(getResources().getDrawable(R.mipmap.btn_shake_selected));
        }
    }

    private void OpenBlueTooth() {
        // Calls enable() directly and also launches the system enable request; its return comes
        // back through onActivityResult.
        mBluetoothAdapter.enable();
        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 3000);
        startActivityForResult(enable, 1);
    }

    //连接蓝牙
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void ConnectBlueTooth() {
        //停止扫描
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        //连接服务  绑定本地服务
        Intent Connect = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if needed, and the connection to Address happens
        // later in onServiceConnected.
        bindService(Connect, mServiceConnection, BIND_AUTO_CREATE);

        // The flags parameter exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    /**
     * 广播接收器
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // The four actions match the four branches of mGattUpdateReceiver.onReceive.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");//连接
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");//连接断开
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");//发现了服务!!!!
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");//返回数据
        return intentFilter;
    }

    //找到Mac地址
    private void getMacAddres() {
        // A fresh list on each press, so addresses removed from storage are not scanned for again.
        mac = new ArrayList<>();
        mOpenText.setVisibility(View.VISIBLE);
        Connect.setEnabled(false);
        Connect.setBackground(getResources().getDrawable(R.mipmap.btn_shake_normal));
        mToast.setVisibility(View.GONE);
        // Each stored entry is copied with toString at the same index.
        if (MainFragment.dataSave.getDataList("mac").size() != 0) {
            for (int i = 0; i < MainFragment.dataSave.getDataList("mac").size(); i++) {
                mac.add(i, MainFragment.dataSave.getDataList("mac").get(i).toString());
            }
            //开始扫描外围设备
            scanLeDevice(true);
        } else {
            // With no saved addresses, no scan starts and the UI is reset at once.
            ToastUtils.setToast(this, "没有可以开启的门禁");
            mDestructor();
            scanLeDevice(false);
        }
    }

    //蓝牙开锁记录添加
    private void openbluetooth(int postion) {
        // Records an unlock on the server; the empty onSuccess means the response is not used.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jb) {
            }
        });
        Map<String, Object> map = new HashMap<>();
        // postion is the index found by the scan callback.
        map.put("bindPrId", MainFragment.mBlueToothList.get(postion).getBindPrId());
        map.put("curId", MainFragment.mBlueToothList.get(postion).getCurId());
        urlConnection.setUpData("http://server.example:8080/device/curfew/do_add_curfew_history", map, this);
    }

    /**
     * 扫描外围设备
     *
     * @param enable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // 10s后地址仍为空，说明没有扫描到设备，取消扫描
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Address.equals("") ){
                        mToast.setVisibility(View.VISIBLE);
                        Log.e("执行停止动作", "停止扫描了");
                        scanLeDevice(false);
                        mDestructor();
                    }
                }
            }, SCAN_PERIOD);
            Log.e("走了", "扫描了");
            // Clearing Address re-arms the scan callback's first-match check.
            Address = "";
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // 停止扫描
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }


    /**
     * 蓝牙的广播接收器
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Log.e("连接成功", "连接成功");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e("断开连接", "断开连接");
                mDestructor();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // map must be filled before setMsg, which looks up its characteristic there.
                displayGattServices(mBluetoothLeService.getSupportedGattServices());//连接成功之后 获取到数据
                Log.e("发送数据", "发送数据");
                // First write after discovery, sent with the value from BluetoothUtils.getKeyB().
                setMsg(BluetoothUtils.getKeyB());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {  //返回数据
                Log.e("返回数据", intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").toString());
                // With KeyB null the setup message is sent and BluetoothLeService.mIndex reset.
                // Otherwise the first data broadcast sends the open message, uploads the record
                // when a network is connected, and raises count to 1 so later data is ignored
                // until mDestructor.
                if (BluetoothUtils.KeyB == null) {
                    Log.e("----", "设置密码");
                    BluetoothLeService.mIndex = 0;
                    setMsg(BluetoothUtils.setBluetooth());
                } else if (count == 0) {
                    Log.e("----", "开锁");
                    setMsg(BluetoothUtils.OpenBluetooth());

                    if (isNetworkAvailable(BlueToothActivity.this)) {
                        openbluetooth(open);
                    }
                    count++;
                }
            }
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast to LocalBinder holds only for a local binding to BluetoothLeService in this
            // process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();//得到服务对象
            if (!mBluetoothLeService.initialize()) {

            }
            // Connects to the device found by the scan.
            mBluetoothLeService.close();
            // Uses the address stored by the scan callback.
            mBluetoothLeService.connect(Address);  //连接
            Log.e("archer", "连接");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * 发送数据
     *
     * @param msg
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void setMsg(final byte[] msg) {

        // Requires displayGattServices to have run; the key is the UUID string
        // SampleGattAttributes.S.
        final BluetoothGattCharacteristic characteristic_WB = map.get(SampleGattAttributes.S);

        // The value is set and written, then notifications are enabled on the same characteristic
        // so replies come back as data broadcasts.
        characteristic_WB.setValue(msg);
        mBluetoothLeService.writeCharacteristic(characteristic_WB);
        mBluetoothLeService.setCharacteristicNotification(characteristic_WB, true);
    }

    /**
     * 按UUID收集所有服务的特征，放入map
     *
     * @param gattServices
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // The map is replaced even when gattServices is null, leaving it empty in that case.
        map = new Hashtable<String, BluetoothGattCharacteristic>();
        // Loops through available GATT Services.
        if (gattServices == null) return;


        for (BluetoothGattService gattService : gattServices) {
            //得到特征 内容
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String uuid = gattCharacteristic.getUuid().toString();
                // When several services expose the same UUID, the first one found is kept.
                if (!map.containsKey(uuid)) {
                    map.put(uuid, gattCharacteristic);
                }
            }

        }

    }

    /**
     * Returns true at the first network whose state is CONNECTED; returns false if there is no
     * manager, no network info, or no connected network.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        //获取手机所有连接管理对象(包括对wi-fi,net等连接的管理)
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            //获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    // Prints each network's state and type to standard output while searching.
                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());
                    //判断当前网络状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 释放连接并恢复界面状态
     */

    private void mDestructor() {
        Log.e("销毁其运行", "销毁");
        // Resetting count and KeyB makes the next connection start the exchange again from the
        // setup or open step.
        count = 0;
        BluetoothUtils.KeyB = null;
        // unregisterReceiver and unbindService throw IllegalArgumentException when nothing is
        // registered or bound, for example after a timeout with no match. If the unregister
        // throws, the unbind in the same try is skipped.
        try {
            if (mGattUpdateReceiver != null) {
                unregisterReceiver(mGattUpdateReceiver);
            }
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
        }
        // Puts the status text and Connect button back into their idle state.
        mOpenText.setVisibility(View.GONE);
        Connect.setEnabled(true);
        Connect.setBackground(getResources().getDrawable(R.mipmap.btn_shake_selected));
    }
}
