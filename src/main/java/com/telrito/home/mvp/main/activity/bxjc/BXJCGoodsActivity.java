/*
 * Shows the recommended goods in a grid. getData requests the list with no parameters, Gson turns
 * the data array into BXJCBusinessData objects, and a BXJCGoodsAdapter over that list fills the
 * grid. Tapping a cell opens BXJCGoodsDetailsActivity for that item, passing its goods id and spc
 * id.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCGoodsAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCBusinessData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCGoodsActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private View mBack;
    private TextView mTitle;
    private GridView mGridview;
    /**
     * Server list behind the grid; onItemClick reads it by grid position because the adapter is
     * built over this same list.
     */
    private ArrayList<BXJCBusinessData> mList;
    private BXJCGoodsAdapter mAdapter;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_goods);
        // init runs first, so gson and the grid exist when the response handler uses them.
        init();
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void init(){
        gson=new Gson();
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mBack=findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mTitle.setText("推荐商品");
        mGridview=(GridView)findViewById(R.id.bxjc_goods_girdview);
        mGridview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==mBack){
            finish();
        }
    }

    /**
     * The goods id goes under SID and spcId under SPCID, the keys the details screen is started
     * with here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        intent.putExtra("SID",mList.get(position).getGsId());
        intent.putExtra("SPCID",mList.get(position).getSpcId());
        intent.setClass(this,BXJCGoodsDetailsActivity.class);
        startActivity(intent);
    }


    /**
     * Shows the progress dialog and posts the request; both the success and error handlers dismiss
     * it. Until a response is parsed, the grid has no adapter, so it shows no cells to tap; a JSON
     * error leaves it that way.
     */
    private void getData(){
        progressDialog.show();
        mList=new ArrayList<BXJCBusinessData>();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    JSONArray array=response.getJSONArray("data");
                    // TypeToken keeps the element type, so Gson builds BXJCBusinessData objects.
                    // Gson returns an ArrayList for a List type, so it fits mList.
                    Type listType=new TypeToken<List<BXJCBusinessData>>(){}.getType();
                    mList=gson.fromJson(array.toString(),listType);
                    mAdapter=new BXJCGoodsAdapter(BXJCGoodsActivity.this,mList);
                    mGridview.setAdapter(mAdapter);
                    progressDialog.dismiss();
                }catch(JSONException e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        // No parameters are sent; the empty map is still passed to the request.
        Map<String,Object> map=new HashMap<String, Object>();
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/home/get_top_goods_more_v2", map, this);
    }
}
