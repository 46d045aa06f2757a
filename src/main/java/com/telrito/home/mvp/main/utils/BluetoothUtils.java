package com.telrito.home.mvp.main.utils;

import java.security.SecureRandom;

/**
 * 门禁蓝牙指令. 每条指令第一个字节是命令字, 门禁用同一个命令字应答:
 * 读取密钥 A1 → 应答 A1 长度 密钥(长度为 0 表示门禁还没有密钥);
 * 设置密钥 A2 密钥 → 应答 A2 长度 密钥; 开锁 A3 密钥 → 应答 A3 结果(0 成功)
 */
public class BluetoothUtils {
    private static final byte READ_KEY = (byte) 0xA1;
    private static final byte SET_KEY = (byte) 0xA2;
    private static final byte OPEN = (byte) 0xA3;
    //门禁的密钥, null 表示还没有读到(由 BluetoothLeService 解析应答后填入)
    public static byte[] KeyB;

    //读取密钥
    public static byte[] getKeyB() {
        return new byte[]{READ_KEY};
    }

    //门禁没有密钥时, 生成一个 6 字节的新密钥写入
    public static byte[] setBluetooth() {
        byte[] key = new byte[6];
        new SecureRandom().nextBytes(key);
        return command(SET_KEY, key);
    }

    //用读到的密钥开锁
    public static byte[] OpenBluetooth() {
        return command(OPEN, KeyB);
    }

    private static byte[] command(byte cmd, byte[] key) {
        byte[] data = new byte[key.length + 1];
        data[0] = cmd;
        System.arraycopy(key, 0, data, 1, key.length);
        return data;
    }
}
