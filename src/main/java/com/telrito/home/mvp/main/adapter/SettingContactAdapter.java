/*
 * Shows SettingContactData entries through ContactAdapter by copying them into a new ContactData
 * list.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;

import com.telrito.home.mvp.main.db.ContactData;
import com.telrito.home.mvp.main.db.SettingContactData;

import java.util.ArrayList;

/**
 * 物业服务电话列表: 同报修联系人列表(名称和号码), 点击一行拨号
 */
public class SettingContactAdapter extends ContactAdapter {

    public SettingContactAdapter(Context context, ArrayList<SettingContactData> list) {
        // The ArrayList copy constructor takes the entries as they are now, so later additions to
        // the caller's list do not reach this adapter.
        super(context, new ArrayList<ContactData>(list));
    }
}
