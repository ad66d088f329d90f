/*
 * Shows the user's coin balance with a cash value derived from it, three fixed withdrawal amounts
 * in a three-column grid, and two payment-method icons that toggle like radio buttons. Pressing
 * apply only shows a long toast, and no request is made from this screen. The activity is routed
 * at "/main/pay".
 */
package com.dradenex.panda.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.adlib.bean.PayBean;
import com.dradenex.adlib.helper.CoinHelper;
import com.dradenex.panda.R;
import com.dradenex.panda.adapter.GetPayAdapter;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.ResUtil;

import java.util.ArrayList;

@Route(path = "/main/pay")
public class GetPayActivity extends BaseActivity {

    private ImageView btn_wechat, btn_alipay;
    private TextView btn_apply, text_amount, text_myGold;
    private GetPayAdapter adapter;
    private RecyclerView recycle_money;
    private ArrayList<PayBean> list;

    @Override
    protected int getContentView() {
        return R.layout.activity_pay;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setTitleText(ResUtil.getString(this, R.string.my_coin));
        btn_wechat = findViewById(R.id.btn_wechat);
        btn_alipay = findViewById(R.id.btn_alipay);
        btn_apply = findViewById(R.id.btn_apply);
        text_amount = findViewById(R.id.text_amount);
        text_myGold = findViewById(R.id.text_myGold);
        btn_apply.setOnClickListener(this);
        btn_alipay.setOnClickListener(this);
        btn_wechat.setOnClickListener(this);
        text_myGold.setText(String.valueOf(CoinHelper.getInstance().getUserCoin(this)));
        // The cash value is coins divided by 20000; with an integer count, 45000 coins shows as 2
        // and the remainder is dropped. The coin count is read again here rather than reused from
        // the line above.
        text_amount.setText(String.valueOf(CoinHelper.getInstance().getUserCoin(this) / 20000));
        recycle_money = findViewById(R.id.recycle_money);
        list = new ArrayList<>();
        // Builds three PayBean entries with amounts 30, 50 and 80 in that order, none selected
        // (flag false); the list order sets their grid positions from left to right.
        for (int i = 0; i < 3; i++) {
            PayBean model = new PayBean();
            if (i == 0) {
                model.amount = 30;
            } else if (i == 1) {
                model.amount = 50;
            } else {
                model.amount = 80;
            }
            model.flag = false;
            list.add(model);
        }
        // The adapter gets its data before the RecyclerView gets its layout manager and adapter;
        // three spans put all three amounts on one row.
        adapter = new GetPayAdapter(this, R.layout.item_get_pay);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter.setData(list);
        recycle_money.setLayoutManager(layoutManager);
        recycle_money.setAdapter(adapter);
        // A View holds a single click listener, so this replaces any listener set on leftIcon
        // earlier and makes it finish the activity directly.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The payment choice is held only in the two icons' backgrounds: picking one sets it to
        // the checked image and the other to the unchecked one.
        switch (v.getId()) {
            case R.id.btn_alipay:
                btn_alipay.setBackgroundResource(R.mipmap.icon_check);
                btn_wechat.setBackgroundResource(R.mipmap.icon_uncheck);
                break;
            case R.id.btn_wechat:
                btn_alipay.setBackgroundResource(R.mipmap.icon_uncheck);
                btn_wechat.setBackgroundResource(R.mipmap.icon_check);
                break;
            case R.id.btn_apply:
                // The toast says a withdrawal cannot be applied for at the moment; it uses the
                // application context, so it does not depend on this activity.
                Toast.makeText(BaseApp.getContext(), "您暂时无法申请提现", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }
}
