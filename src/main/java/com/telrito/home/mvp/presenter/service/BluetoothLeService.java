/*
 * A bound service that holds one GATT connection to a door-access device and reports its events as
 * broadcasts limited to this app. A client binds, obtains the service through LocalBinder, calls
 * initialize, then connect. The callback broadcasts connected, disconnected and
 * services-discovered events; after discovery the client takes services from
 * getSupportedGattServices, enables notifications and writes characteristics. Each notification
 * passes through onReply, which on the first reply of a connection copies key bytes into
 * BluetoothUtils.KeyB and broadcasts the reply as hex. Unbinding closes the connection.
 */
package com.telrito.home.mvp.presenter.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.telrito.home.mvp.main.utils.BluetoothUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 门禁蓝牙连接服务: 连接 GATT 服务端, 把连接状态和门禁的应答以广播发给界面
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    //通知开关的描述符
    private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    //本次连接收到的应答序号, 0 表示下一条应答带着门禁的密钥(读取或设置密钥的应答)
    public static int mIndex = 0;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null when no connection is held. close, writeCharacteristic, setCharacteristicNotification
     * and getSupportedGattServices check this first.
     */
    private BluetoothGatt mBluetoothGatt;
    private final IBinder mBinder = new LocalBinder();

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Other states, such as connecting, are not broadcast.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED, null);
                //连接成功后查找服务
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect does not close the GATT object; close, or the next connect,
                // releases it.
                broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only after this can getSupportedGattServices return the device's services.
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, null);
            } else {
                Log.e(TAG, "onServicesDiscovered: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Replies arrive here only after setCharacteristicNotification has enabled them.
            onReply(characteristic.getValue());
        }
    };

    //解析门禁应答: 带密钥的应答(命令字 长度 密钥)保存密钥, 再把应答(十六进制)广播出去
    private void onReply(byte[] data) {
        // Null becomes an empty array, so no key is stored and a broadcast with no hex digits is
        // sent.
        if (data == null) {
            data = new byte[0];
        }
        // data[1] is the key length; it must be positive and fit within the reply. For example,
        // reply 01 03 AA BB CC stores AA BB CC. A length byte of 0x80 or more is negative as a
        // Java byte, so nothing is stored.
        if (mIndex == 0 && data.length > 2 && data[1] > 0 && data.length >= data[1] + 2) {
            BluetoothUtils.KeyB = Arrays.copyOfRange(data, 2, data[1] + 2);
        }
        // mIndex is static and reset by connect. Counting every reply means only the first one
        // after connect can set the key.
        mIndex++;
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // For a byte argument, %02X prints the unsigned value, so -86 appears as AA.
            sb.append(String.format("%02X", b));
        }
        broadcastUpdate(ACTION_DATA_AVAILABLE, sb.toString());
    }

    private void broadcastUpdate(String action, String data) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing here frees the GATT connection once the client unbinds.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Must run before connect. Returns false when the Bluetooth manager or adapter is unavailable.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    //连接门禁
    public boolean connect(String address) {
        // Fails fast when the adapter is missing (initialize not run or failed) or the address is
        // not a valid MAC address.
        if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.e(TAG, "connect: 无效的地址 " + address);
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Drops any previous connection so only one GATT is held, then resets the reply counter.
        close();
        mIndex = 0;
        // autoConnect false requests a direct connection now, and the result comes back through
        // mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            return;
        }
        // The caller sets the characteristic's value before calling. The write is only started
        // here, and its outcome is reported later through the GATT callback.
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    //打开(关闭)特征的通知, 门禁的应答由通知送回
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            return;
        }
        // This enables delivery on the phone side only; the descriptor write below asks the device
        // itself to send notifications.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Without this descriptor, only the local flag changes.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            // Returns null rather than an empty list when not connected, so callers must check for
            // it.
            return null;
        }
        return mBluetoothGatt.getServices();
    }
}
