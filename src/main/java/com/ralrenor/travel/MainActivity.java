/*
 * Main screen after login: three fragments in a ViewPager under a bottom bar of three tabs. Tab
 * clicks, swipes and a "page" extra in a new intent all move the pager and call setTabSelection,
 * so the highlighted tab matches the page. Activity results are passed to the fragment on the
 * current page. The back key sends the user to the home screen instead of closing the activity.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.ticket.BookFragment;
import com.ralrenor.ticket.TicketOrdersFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * List position is both the pager page and the tab index: 0 orders, 1 booking, 2 self.
     * setTabSelection and onClick depend on this order.
     */
    private List<Fragment> mDatas;
    private ImageView ivOrders, ivBook, ivSelf;
    private TextView tvOrders, tvBook, tvSelf;
    private ViewPager mViewPager;

    @Override
    protected final void onNewIntent(Intent intent) {
        try {
            // If the intent has no "page" extra, the pager goes to page 0. Any exception here is
            // printed and not thrown.
            int page = intent.getIntExtra("page", 0);
            mViewPager.setCurrentItem(page);
            setTabSelection(page);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private FragmentPagerAdapter mAdapter;

    @Override
    protected void backgroundTask(int taskCode) {

    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键回到桌面而不退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached only for the back key after the home screen is launched. The activity is not
        // finished and stays as it was.
        return false;
    }

    /**
     * Text colours for the highlighted tab and for the other tabs.
     */
    private int activeBarColor = Color.parseColor("#035098");
    private int defaultBarColor = Color.parseColor("#BBBBBB");

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = (ViewPager) findViewById(R.id.main_Pager);

        mDatas = new ArrayList<Fragment>();
        mDatas.add(new TicketOrdersFragment());
        mDatas.add(new BookFragment());
        mDatas.add(new SelfFragment());

        // getItem hands out the instances held in mDatas; instantiateItem puts back the fragment the
        // pager really shows (after recreation, the restored one), so the list used to route
        // activity results holds the attached fragments.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mDatas.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment f = (Fragment) super.instantiateItem(container, position);
                mDatas.set(position, f);
                return f;
            }
        };
        // With a limit of 3 and only three pages, every fragment stays attached, so whichever page
        // is current can receive a forwarded result.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes reach the tab bar only through this callback.
                setTabSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ivOrders = (ImageView) findViewById(R.id.main_ivOrders);
        ivBook = (ImageView) findViewById(R.id.main_ivBook);
        ivSelf = (ImageView) findViewById(R.id.main_ivSelf);
        tvOrders = (TextView) findViewById(R.id.main_tvOrders);
        tvBook = (TextView) findViewById(R.id.main_tvBook);
        tvSelf = (TextView) findViewById(R.id.main_tvSelf);
        findViewById(R.id.main_llOrders).setOnClickListener(this);
        findViewById(R.id.main_llBook).setOnClickListener(this);
        findViewById(R.id.main_llSelf).setOnClickListener(this);

        try {
            // Page 0 is highlighted to match the pager's starting page.
            setTabSelection(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every tab is reset first and then one is highlighted. An index outside 0 to 2 leaves no tab
     * highlighted.
     */
    private void setTabSelection(int index) {
        clearSelection();
        switch (index) {
            case 0:
                ivOrders.setImageResource(R.drawable.ico_order_active);
                tvOrders.setTextColor(activeBarColor);
                break;
            case 1:
                ivBook.setImageResource(R.drawable.ico_briefcase_active);
                tvBook.setTextColor(activeBarColor);
                break;
            case 2:
                ivSelf.setImageResource(R.drawable.ico_person_active);
                tvSelf.setTextColor(activeBarColor);
                break;

            default:
                break;
        }
    }

    private void clearSelection() {
        ivOrders.setImageResource(R.drawable.ico_order);
        ivSelf.setImageResource(R.drawable.ico_person);
        ivBook.setImageResource(R.drawable.ico_briefcase);
        tvOrders.setTextColor(defaultBarColor);
        tvSelf.setTextColor(defaultBarColor);
        tvBook.setTextColor(defaultBarColor);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_llOrders:
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // calls setTabSelection again with the same index and gives the same result.
                setTabSelection(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.main_llBook:
                setTabSelection(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.main_llSelf:
                setTabSelection(2);
                mViewPager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the current page's fragment gets the result. For example, a result that arrives
        // while page 1 is shown goes to the booking fragment alone; the entry comes from
        // instantiateItem, so it is the attached instance.
        Fragment f = mDatas.get(mViewPager.getCurrentItem());
        f.onActivityResult(requestCode,resultCode,data);
    }

}
