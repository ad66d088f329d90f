/*
 * Binds GoodsBean items to the rows of a RecyclerView product grid. The constructor creates a
 * ShoppingPresenterImpl, which the buy button's click listener later uses to open the product
 * detail. Each bindView call casts the holder and item, sizes the image as a square, and shows
 * either a coupon block or a discount label depending on couponAmount. ViewHolder looks up the
 * child views once per row, so the layout passed as layoutId must contain those ids with matching
 * view types.
 */
package com.dradenex.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.shopping.R;
import com.dradenex.shopping.bean.GoodsBean;
import com.dradenex.shopping.presenter.IShoppingPresenter;
import com.dradenex.shopping.presenter.ShoppingPresenterImpl;
import com.dradenex.shopping.widget.CustomerTextView;
import com.dradenex.shopping.widget.PriceTextView;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;

/**
 * 商品适配器
 */

public class GoodsAdapter extends MsBaseRecycleAdapter {

    /**
     * Created in the constructor and shared by every row's click listener; onClick still checks it
     * for null before use.
     */
    private IShoppingPresenter shoppingPresenter;

    public GoodsAdapter(Context context, int layoutId) {
        super(context, layoutId);
        shoppingPresenter = new ShoppingPresenterImpl();
    }

    @Override
    public BaseHolder setViewHolder(View view, int i) {
        // Wraps each inflated row so bindView can cast the holder back to this adapter's
        // ViewHolder.
        return new ViewHolder(view);
    }

    @Override
    public void bindView(final RecyclerView.ViewHolder viewHolder, int i, Object o) {
        // Both casts assume the base adapter passes in the ViewHolder from setViewHolder and a
        // GoodsBean item; any other type throws ClassCastException.
        final ViewHolder holder = (ViewHolder) viewHolder;
        final GoodsBean goodsBean = (GoodsBean) o;
        holder.text_goodsName.setText(goodsBean.productName);
        holder.text_sales.setText("销量" + goodsBean.salesVolume);

        //图片正方形
        int rootWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(5) * 3) / 2;
        // The side computed above fits two columns separated by three 5dp gaps. For example, if
        // dip2px(5) returns 15 on a 1080px-wide screen, the side is (1080 - 45) / 2 = 517px, used
        // for both width and height. The cast requires the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.goods_image.getLayoutParams();
        params.height = rootWidth;
        params.width = rootWidth;
        holder.goods_image.setLayoutParams(params);
        holder.goods_image.displayHolderImage(goodsBean.imgUrl, R.mipmap.icon_default, R.mipmap.icon_default);

        holder.text_oldPrice.setText(String.valueOf(goodsBean.mobilePriceOri));
        holder.text_priceNow.setText(String.valueOf(goodsBean.mobliePrice));

        //有优惠券
        if (goodsBean.couponAmount > 0) {
            holder.text_quan.setText("￥" + goodsBean.couponAmount);
            //赠送金币，固定值
            holder.text_gold.setText(String.valueOf(50));
            // The coupon block replaces the discount label, so a row never shows both at once.
            holder.layout_quan.setVisibility(View.VISIBLE);
            holder.text_discount.setVisibility(View.GONE);
        } else {
            holder.layout_quan.setVisibility(View.GONE);
            // The label is the ratio of current to original price, scaled by ten and cut to three
            // characters. For example, 60 / 80 = 0.75, times 10 is 7.5, and substring(0, 3) keeps
            // "7.5", giving "7.5折".
            float discount = goodsBean.mobliePrice / goodsBean.mobilePriceOri;
            holder.text_discount.setText(String.valueOf(discount * 10).substring(0, 3) + "折");
            // Equal prices mean no discount, so the label becomes INVISIBLE rather than GONE and
            // keeps its space in the row.
            if (goodsBean.mobliePrice == goodsBean.mobilePriceOri) {
                holder.btn_buy.setText("立即购买");
                holder.text_discount.setVisibility(View.INVISIBLE);
            } else {
                holder.btn_buy.setText("打折购买");
                holder.text_discount.setVisibility(View.VISIBLE);
            }
        }

        //是否包邮
        if ("1".equals(goodsBean.ispostFree)) {
            // ispostFree is a string flag: only the exact value "1" gets the free-shipping
            // styling, and null or any other value gets the grey styling.
            holder.text_free.setText("包邮");
            holder.text_free.setTextColor(ResUtil.getColor(context, R.color.bg_008EFF));
            holder.text_free.setBackgroundResource(R.drawable.circle_blue);
        } else {
            holder.text_free.setText("不包邮");
            holder.text_free.setTextColor(ResUtil.getColor(context, R.color.txt_666666));
            holder.text_free.setBackgroundResource(R.drawable.circle_gray);
        }

        // A new listener is set on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shoppingPresenter != null) {
                    shoppingPresenter.goGoodsDetail(context, goodsBean);
                }
            }
        });
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder viewHolder, int i, Object o) {
    }

    /**
     * Holds the row's child views, found once when the row is created rather than on every bind.
     */
    public class ViewHolder extends BaseHolder {
        private NetImageView goods_image;
        private TextView text_free, text_sales, text_goodsName, text_quan, btn_buy,text_gold;
        private CustomerTextView text_priceNow;
        private PriceTextView text_oldPrice;
        private LinearLayout layout_quan;
        private TextView text_discount;

        public ViewHolder(View itemView) {
            super(itemView);
            this.goods_image = (NetImageView) itemView.findViewById(R.id.goods_image);
            this.text_free = (TextView) itemView.findViewById(R.id.text_free);
            this.text_sales = (TextView) itemView.findViewById(R.id.text_sales);
            this.text_goodsName = (TextView) itemView.findViewById(R.id.text_goodsName);
            this.text_quan = (TextView) itemView.findViewById(R.id.text_quan);
            this.text_priceNow = (CustomerTextView) itemView.findViewById(R.id.text_priceNow);
            this.text_oldPrice = (PriceTextView) itemView.findViewById(R.id.text_oldPrice);
            this.btn_buy = (TextView) itemView.findViewById(R.id.btn_buy);
            this.text_gold = (TextView) itemView.findViewById(R.id.text_gold);
            this.layout_quan = (LinearLayout) itemView.findViewById(R.id.layout_quan);
            this.text_discount = (TextView) itemView.findViewById(R.id.text_discount);
        }
    }


}
