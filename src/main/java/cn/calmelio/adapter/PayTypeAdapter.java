/*
 * RecyclerView adapter for ImsGoldModeEntity payment options. The row at choosePos gets red title
 * text and a visible check icon, and every other row gets black text with the icon gone. A row's
 * gold icon is in color only when its State is "1". A tap stores the position in choosePos and
 * calls the PayTypeClick callback; the adapter does not refresh itself, so the highlight moves
 * only when rows are rebound.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ImsGoldModeEntity;
import cn.calmelio.utils.StringUtils;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.MyHolder> {
    private Context context;
    private List<ImsGoldModeEntity> mData;
    /**
     * A value outside 0..size-1, such as -1, leaves every row unhighlighted.
     */
    private int choosePos;//选中的是哪一个
    /**
     * Has to be set through setClick before any row is tapped, because the tap handler calls it
     * directly.
     */
    private PayTypeClick click;

    public void setClick(PayTypeClick click) {
        this.click = click;
    }

    public PayTypeAdapter(List<ImsGoldModeEntity> mData, int choosePos, Context context) {
        this.mData = mData;
        this.context = context;
        this.choosePos = choosePos;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_type, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        String title = mData.get(position).Name;
        holder.tvPayTitle.setText(title);
        // Both branches set color and visibility, so a reused holder never keeps another row's
        // highlight.
        if (position==choosePos) {
            holder.ivChoose.setVisibility(View.VISIBLE);
            holder.tvPayTitle.setTextColor(Color.parseColor("#E94446"));
        } else {
            holder.tvPayTitle.setTextColor(Color.parseColor("#000000"));
            holder.ivChoose.setVisibility(View.GONE);
        }

        holder.lLPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field changes; nothing is redrawn until the caller rebinds, for example
                // in its click callback.
                choosePos = position;
                click.click(position);
            }
        });

        // A null or empty State, or any value other than "1", gives the gray icon.
        if(!StringUtils.isEmpty(mData.get(position).State)&&mData.get(position).State.equals("1")){
            holder.imgGold.setImageResource(R.mipmap.gold_icon);
        }else{
            holder.imgGold.setImageResource(R.mipmap.gold_icon_gray);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the four views once when the holder is created, so binding just sets their values.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView ivChoose;
        private TextView tvPayTitle;
        private LinearLayout lLPayType;
        private ImageView imgGold;

        public MyHolder(View itemView) {
            super(itemView);

            ivChoose = (ImageView) itemView.findViewById(R.id.iv_choose);
            tvPayTitle = (TextView) itemView.findViewById(R.id.tv_pay_title);
            lLPayType=(LinearLayout) itemView.findViewById(R.id.ll_pay_type);
            imgGold= (ImageView) itemView.findViewById(R.id.img_gold);
        }
    }

    public interface PayTypeClick {
        public void click(int pos);
    }
}
