/*
 * Binds a RecyclerView of students from ReceiptBean.DataBean. Each card shows the student name,
 * school and class, marks the student whose status is 1 as current, and turns taps on two action
 * views into callbacks. Those taps reach the activity through OnPlayClickListener with an action
 * code, the position, the student id as a string, and the status. ItemHolder looks up the row
 * views once per holder, and onBindViewHolder refills them each time a holder is reused. A second
 * listener type, OnRecyclerViewItemClickListener, is stored through setOnItemClickListener and
 * checked in onClick.
 */
package com.example.dell.zfdw.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.zfdw.Bean.ReceiptBean;
import com.example.dell.zfdw.R;

import java.util.List;

public class ReceivingAddressAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final List<ReceiptBean.DataBean> dataList;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called; onClick skips its switch while it is
     * null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Null until setOnPlayClickListener is called; the tv6 and tv7 taps are ignored while it is
     * null.
     */
    OnPlayClickListener onItemPlayClick;
    /**
     * 自定义接口，用于回调按钮点击事件到Activity
     */
    public interface OnPlayClickListener {
        public void onItemClick(int type, int position, String stuId,int status);
    }

    public ReceivingAddressAdapter(Activity context, List<ReceiptBean.DataBean> districts) {
        this.context = context;
        dataList = districts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.receivingaddresslist_add, parent, false);
        return new ItemHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) viewHolder;
        // Tags the row with its position so onClick can read it back as an Integer.
        itemHolder.itemView.setTag(position);
        itemHolder.tv1.setText(""+dataList.get(position).getStuName());
        // Status 1 marks the current student in tv2; any other status clears it.
        if (dataList.get(position).getStatus()==1){
            itemHolder.tv2.setText("当前学生");
            itemHolder.tv6.setBackgroundResource(R.drawable.backdrop_write3_lines);
            itemHolder.tv7.setBackgroundResource(R.drawable.backdrop_write3_lines);
        }else {
            // Holders are reused, so this branch must clear the label and restore the other
            // background; otherwise a recycled card would keep the marks of an earlier current
            // student.
            itemHolder.tv2.setText("");
            itemHolder.tv6.setBackgroundResource(R.drawable.backdrop_write2_lines);
            itemHolder.tv7.setBackgroundResource(R.drawable.backdrop_write2_lines);
        }
        itemHolder.tv3.setText(""+dataList.get(position).getStuName());
        itemHolder.tv4.setText(""+dataList.get(position).getSchoolName());
        itemHolder.tv5.setText(""+dataList.get(position).getClassName());
        itemHolder.tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPlayClick != null) {
                    // A tv6 tap sends code 3 and a tv7 tap sends code 2; the stuId is turned into
                    // a string by concatenation.
                    onItemPlayClick.onItemClick(3, position,""+dataList.get(position).getStuId(),dataList.get(position).getStatus());
                }
            }
        });
        itemHolder.tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPlayClick != null) {
                    onItemPlayClick.onItemClick(2, position,""+dataList.get(position).getStuId(),dataList.get(position).getStatus());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count follows the caller's list, so the list and the adapter must change together.
        return dataList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public TextView zt;
        public TextView sqr;
        public TextView tvPractise;
        private LinearLayout ll1;
        private LinearLayout ll2;
        private LinearLayout ll3;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
        public TextView tv5;
        public TextView tv6;
        public TextView tv7;
        /**
         * Views are found once here and kept in the holder, so binding needs no lookups.
         */
        public ItemHolder(View view) {
            super(view);
            ll1 = (LinearLayout) view.findViewById(R.id.ll1);
            ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            ll3 = (LinearLayout) view.findViewById(R.id.ll3);
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            tv3 = (TextView) view.findViewById(R.id.tv3);
            tv4 = (TextView) view.findViewById(R.id.tv4);
            tv5 = (TextView) view.findViewById(R.id.tv5);
            tv6 = (TextView) view.findViewById(R.id.tv6);
            tv7 = (TextView) view.findViewById(R.id.tv7);
        }
    }

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick) {
        this.onItemPlayClick = onItemPlayClick;
    }

    @Override
    public void onClick(View v) {
        // Throws if v carries no Integer tag; in onBindViewHolder only itemView is given one.
        int position = (Integer) v.getTag();
        if (mOnItemClickListener != null) {
            switch (v.getId()) {
                case R.id.tv1:
                    break;
                case R.id.tv2:
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Callback for clicks on a part of a row, named by ViewName, at a given position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, ViewName viewName, int position);
    }

    public enum ViewName {
        ITEM,
        PRACTISE
    }
}
