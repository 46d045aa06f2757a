/*
 * Hosts three order tabs, each backed by its own framework fragment inside the myorder_fragment
 * container. A tab click creates that tab's fragment on first use. switchFragment then hides the
 * fragment currently shown, adds or shows the target, and records it in mFragment, while show
 * highlights the matching tab label. Fragments are tagged with their class name, which lets
 * onCreate find them again after the activity is recreated and reset the display to the first tab.
 */
package com.telrito.home.mvp.main.activity.tesco.Itemactivity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.tesco.fragment.CollectFragment;
import com.telrito.home.mvp.main.activity.tesco.fragment.EvaluateFragment;
import com.telrito.home.mvp.main.activity.tesco.fragment.WholeFragment;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener{
    private View mBack;
    private TextView mTitle,mWhole,mCollect,mEvaluate;
    private WholeFragment wholeFragment;
    private CollectFragment collectFragment;
    private EvaluateFragment evaluateFragment;
    /**
     * The fragment currently shown in the container. switchFragment hides it before showing the
     * next one, then replaces it.
     */
    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        init();
        // On recreation the fragment manager has already re-added the old fragments, so they are
        // looked up by their class-name tag instead of being created again. The second and third
        // are hidden and the first becomes current, so the following switchFragment shows it
        // rather than adding a second copy.
        if(savedInstanceState!=null){
            FragmentManager fm=getFragmentManager();
            wholeFragment=(WholeFragment)fm.findFragmentByTag(WholeFragment.class.getName());
            collectFragment=(CollectFragment)fm.findFragmentByTag(CollectFragment.class.getName());
            evaluateFragment=(EvaluateFragment)fm.findFragmentByTag(EvaluateFragment.class.getName());
            FragmentTransaction restore=fm.beginTransaction();
            if(collectFragment!=null) restore.hide(collectFragment);
            if(evaluateFragment!=null) restore.hide(evaluateFragment);
            restore.commit();
            mFragment=wholeFragment;
        }
        // This is null both on first launch and when no first-tab fragment survived recreation.
        if(wholeFragment==null){
            wholeFragment=new WholeFragment();
        }
        switchFragment(wholeFragment);
        show(mWhole);
    }

    private void init(){
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(MyOrderActivity.this);
        mTitle.setText(R.string.title_order);
        mWhole=(TextView) findViewById(R.id.myorder_whole);
        mCollect=(TextView)findViewById(R.id.myorder_collect);
        mEvaluate=(TextView)findViewById(R.id.myorder_evaluate);
        mWhole.setOnClickListener(MyOrderActivity.this);
        mCollect.setOnClickListener(MyOrderActivity.this);
        mEvaluate.setOnClickListener(MyOrderActivity.this);
        // Resets BaseActivity's static mBoolean flag. This activity does not extend BaseActivity,
        // so the flag is set through the class name.
        BaseActivity.mBoolean=false;
    }

    @Override
    public void onClick(View v) {
        if(v == mBack){
            MyOrderActivity.this.finish();
        }else if(v==mWhole){
            // Each tab's fragment is created on first use and reused afterwards, so it keeps its
            // state while hidden.
            if(wholeFragment == null){
                wholeFragment=new WholeFragment();
            }
            switchFragment(wholeFragment);
            show(v);
        }else if(v==mCollect){
            if(collectFragment == null){
                collectFragment=new CollectFragment();
            }
            switchFragment(collectFragment);
            show(v);
        }else if(v==mEvaluate){
            if(evaluateFragment == null){
                evaluateFragment=new EvaluateFragment();
            }
            switchFragment(evaluateFragment);
            show(v);
        }
    }

    /**
     * Fragment替换
     */
    private void switchFragment(Fragment to){
        // Uses the framework fragment manager, which matches the android.app.Fragment fields, not
        // the support manager that FragmentActivity also offers.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A fragment not yet added is added with its class name as tag, after hiding the current
        // one if there is one. For example, first launch adds the first tab with nothing to hide.
        // A later click on the second tab hides the first and adds the second.
        if(!to.isAdded()){
            if(mFragment == null){
                transaction=transaction.add(R.id.myorder_fragment,to,to.getClass().getName());
            }else {
                transaction=transaction.hide(mFragment).add(R.id.myorder_fragment,to,to.getClass().getName());
            }
        }else{
            if(mFragment == null){
                transaction=transaction.add(R.id.myorder_fragment,to,to.getClass().getName());
            }else {
                // A fragment already added is shown after the current one is hidden. When both are
                // the same fragment, as after a restore, hide and show in one transaction leave it
                // visible.
                transaction.hide(mFragment).show(to);
            }

        }
        transaction.commit();
        // Recorded as current so the next switch knows which fragment to hide.
        mFragment=to;
    }
    /**
     * Gives the chosen tab the order_line image and resets the other two to plain white. A view
     * that is none of the three tabs changes nothing.
     */
    private void show(View view){
        if(view == mWhole){
            mWhole.setBackgroundResource(R.mipmap.order_line);
            mCollect.setBackgroundColor(getResources().getColor(R.color.white));
            mEvaluate.setBackgroundColor(getResources().getColor(R.color.white));
        }else if(view == mCollect){
            mCollect.setBackgroundResource(R.mipmap.order_line);
            mWhole.setBackgroundColor(getResources().getColor(R.color.white));
            mEvaluate.setBackgroundColor(getResources().getColor(R.color.white));
        }else if(view == mEvaluate){
            mEvaluate.setBackgroundResource(R.mipmap.order_line);
            mCollect.setBackgroundColor(getResources().getColor(R.color.white));
            mWhole.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
}
