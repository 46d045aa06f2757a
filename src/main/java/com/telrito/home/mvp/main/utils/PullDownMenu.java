/*
 * Shows a full-size vertical overlay that holds either one list or a two-level pair (groups on the
 * left, the chosen group's items on the right) and reports picks through PullDownMenuCallBack.
 * initView builds both containers once. setLevelOne or setLevelTwo then fills the matching
 * adapters and decides which container is visible. All three ListViews send item clicks to this
 * object, and onItemClick tells them apart by the view ids set in initView. The copied lists and
 * selected positions stay in fields, so a later click on a group can look up that group's sublist.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.adapter.PullDownMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class PullDownMenu extends LinearLayout implements AdapterView.OnItemClickListener{
    /**
     * adapter feeds the single list, adapterOne the left group list and adapterTwo the right item
     * list.
     */
    private PullDownMenuAdapter adapter,adapterOne,adapterTwo;

    /**
     * Weight of whichever container is visible, out of the weight sum of 1 set in initView; with
     * 2/3 the lower third is empty space of this view, and taps there report (-1, -1).
     */
    private float proportionContainer=(float) 2/3;//下拉列表的比例
    /**
     * Left list's share of the two-level row; the right list gets the rest, e.g. 0.4 and 0.6.
     */
    private float proportionLeftRight=(float) 0.4;//二级列表的左右比例

    private List<String> listStr = new ArrayList<>();
    private List<String> listOne = new ArrayList<>();
    /**
     * One sublist per left-list entry, indexed by left position; a null entry makes that group
     * report at once instead of opening a right list.
     */
    private List<List<String>> listTwo = new ArrayList<>();

    private ListView listView,listViewOne,listViewTwo;
    private LinearLayout layout;
    /**
     * -1 means no row selected.
     */
    private int selectPostion=-1, selectOnePostion=-1,selectTwoPostion=-1;
    /**
     * params is the right list's layout params, kept so its weight and height can be changed after
     * the data changes.
     */
    private LayoutParams paramsContainerDouble,paramsContainerSingle,params;

    public interface PullDownMenuCallBack{
        void pullDownMenuCallBack(int postionOne,int postionTwo);
    }
    private PullDownMenuCallBack callBack;

    public PullDownMenu(Context context) {
        super(context);
        initView();
    }

    public PullDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Runs before the adapters are built because they are handed listStr and listOne straight
        // away.
        initData();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.main_background));
        setOrientation(VERTICAL);
        setWeightSum(1f);

        listView=new ListView(getContext());
        // onItemClick switches on these ids 1, 2 and 3, so they must stay distinct and match its
        // cases.
        listView.setId(1);
        initListView(listView,true);
        listView.setLayoutParams(paramsContainerSingle=new LayoutParams(LayoutParams.MATCH_PARENT,0,proportionContainer));
        listView.setAdapter(adapter=new PullDownMenuAdapter(getContext()));
        adapter.setOnItemClickListener(listView,this);
        adapter.setData(listStr,0);

        layout=new LinearLayout(getContext());
        layout.setLayoutParams(paramsContainerDouble=new LayoutParams(LayoutParams.MATCH_PARENT,0,proportionContainer));
        layout.setOrientation(HORIZONTAL);

        LinearLayout out=new LinearLayout(getContext());
        out.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        out.setOrientation(HORIZONTAL);
        out.setBackgroundColor(getResources().getColor(R.color.main_background));
        layout.addView(out);

        listViewOne=new ListView(getContext());
        listViewOne.setId(2);
        initListView(listViewOne,true);
        listViewOne.setLayoutParams(new LayoutParams(0,LayoutParams.MATCH_PARENT,proportionLeftRight));
        listViewOne.setAdapter(adapterOne=new PullDownMenuAdapter(getContext()));
        adapterOne.setOnItemClickListener(listViewOne,this);
        adapterOne.setData(listOne,0);

        listViewTwo=new ListView(getContext());
        listViewTwo.setId(3);
        initListView(listViewTwo,false);
        listViewTwo.setLayoutParams(params=new LayoutParams(0,LayoutParams.MATCH_PARENT,1f-proportionLeftRight));
        listViewTwo.setBackgroundColor(Color.WHITE);
        listViewTwo.setAdapter(adapterTwo=new PullDownMenuAdapter(getContext()));
        adapterTwo.setOnItemClickListener(listViewTwo,this);
        adapterTwo.setIsHaveBg(false);
        adapterTwo.setData(listStr,0);

        out.addView(listViewOne);
        out.addView(listViewTwo);
        addView(listView);
        addView(layout);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PullDownMenu.this.onClick(-1,-1);
            }
        });
        // Starts in two-level mode; the single list appears only after setLevelOne.
        listView.setVisibility(GONE);
    }

    /**
     * Eight placeholder entries, item0 to item7, are shown until real data arrives.
     */
    private void initData(){
        for(int i=0;i<8;i++){
            listStr.add("item"+ i);
            listOne.add("item"+ i);
        }
    }
    /**
     * Only lists with a background get visible dividers; the others get zero-height dividers.
     */
    private void initListView(ListView listView, boolean isBackground){
        if(listView != null){
            listView.setVerticalScrollBarEnabled(false);
            if(isBackground)
                listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.sw_0_1dp));
            else
                listView.setDividerHeight(0);
        }
    }

    /**
     * Changes the params objects the two containers already hold, so their existing views take the
     * new weight on their next layout.
     */
    public void setProportionContainer(float proportionContainer){
        this.proportionContainer = proportionContainer;
        this.paramsContainerSingle.weight = proportionContainer;
        this.paramsContainerDouble.weight = proportionContainer;
    }

    /**
     * 显示一级列表内容
     * @param data
     */
    public void setLevelOne(List<String> data,int selectPostion){
        // A null list keeps the previous entries and selection but still switches to the single
        // list.
        if(data!=null){
            listStr.clear();
            listStr.addAll(data);
            this.selectPostion=selectPostion;
            adapter.setData(listStr,selectPostion);
        }
        layout.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    /**
     * 显示二级列表内容
     * @param dataOne 一级数据
     * @param dataTwo 二级数据
     * @param selectOnePostion 默认选中的一级下标位置
     * @param selectTwoPostion 默认选中的二级下标位置
     */
    public void setLevelTwo(List<String> dataOne, List<List<String>> dataTwo,int selectOnePostion,int selectTwoPostion){
        if(dataOne!=null){
            listOne.clear();
            listOne.addAll(dataOne);
            this.selectOnePostion=selectOnePostion;
            adapterOne.setData(listOne,selectOnePostion);
            if(dataTwo!=null){
                listTwo.clear();
                listTwo.addAll(dataTwo);
                // The preselected group's sublist sets the right list's width: a non-null list
                // restores its weight, a null one collapses it to zero.
                if(listTwo.get(selectOnePostion)!=null){
                    this.selectTwoPostion=selectTwoPostion;
                    adapterTwo.setData(listTwo.get(selectOnePostion),selectTwoPostion);
                    this.params.weight=1f-proportionLeftRight;
                }else{
                    this.params.weight=0;
                }
            }
            // listViewTwo's layout params are this same params object, so the helper has already
            // written the height and this stores the returned value again.
            this.params.height=setListViewHeightBasedOnChildren(listViewTwo);
        }
        layout.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
    }

    /**
     * Builds every row without recycling, measures it with no size limit via measure(0,0) and adds
     * one divider between each pair, e.g. 3 rows of 40 px with 1 px dividers give 120 + 1*2 = 122.
     * The sum is written into the list's own layout params and returned; a null list or adapter
     * gives 0 and changes nothing.
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight=0;
        if(listView != null ){
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int i;
                for (i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0,0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + listView.getDividerHeight()*(listAdapter.getCount() - 1);
                listView.setLayoutParams(params);
                totalHeight=params.height;
            }
        }
        return totalHeight;
    }

    public void setPullDownMenuCallBack(PullDownMenuCallBack callBack){
        this.callBack=callBack;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case 1:
                selectPostion=position;
                adapter.setSelect(selectPostion);
                // A pick in the single list reports its position with second position 0.
                onClick(selectPostion,0);
                break;
            case 2:
                // A different group loads its sublist with nothing selected and scrolls the right
                // list to the top; a null sublist hides the right list and reports the group with
                // 0 at once.
                if(selectOnePostion!=position){
                    selectOnePostion=position;
                    if(listTwo.get(selectOnePostion)!=null){
                        adapterTwo.setData(listTwo.get(selectOnePostion),-1);
                        this.params.weight=1f-proportionLeftRight;
                        listViewTwo.setSelection(0);
                        this.params.height=setListViewHeightBasedOnChildren(listViewTwo);
                        // An empty but non-null sublist reports the fixed pair 99999, 99999
                        // instead of real positions.
                        if(listTwo.get(selectOnePostion).size()==0)
                            onClick(99999,99999);
                    }
                    else {
                        this.params.weight=0;
                        onClick(selectOnePostion,0);
                    }
                }else if(listTwo.get(selectOnePostion)==null){
                    onClick(selectOnePostion,0);
                }
                adapterOne.setSelect(selectOnePostion);
                break;
            case 3:
                selectTwoPostion=position;
                adapterTwo.setSelect(selectTwoPostion);
                // Reports the current group together with the picked item.
                onClick(selectOnePostion,selectTwoPostion);
                break;
        }
    }

    /**
     * Picks are dropped until setPullDownMenuCallBack has been called.
     */
    private void onClick(int postionOne,int postionTwo){
        if(callBack!=null)
            callBack.pullDownMenuCallBack(postionOne,postionTwo);
    }
}
