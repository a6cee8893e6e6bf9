/*
 * A grid adapter that shows a list of bitmaps, puts a play overlay on cells whose matching path in
 * img_data ends in mp4, and handles the last cell differently from the rest. It also resizes its
 * GridView to one, two or three rows, using the grid height read in the constructor and the cell
 * image height read when the first cell is inflated. The resize runs only from getView when a
 * recycled cell is reused, so it takes effect only after cells have already been inflated.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellevel.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private List<Bitmap> data;
    private LayoutInflater inflater;
    private GridView mGridView;
    /**
     * Grid height in pixels, taken from its LinearLayout params when the adapter is created; this
     * is the height of one row.
     */
    private int gridViewH;
    /**
     * Cell image height from an inflated cell; it is already set when setGridView runs, because
     * that method is reached only for recycled cells.
     */
    private int imageViewH;
    private Context context;
    private ArrayList<String> img_data;
    /**
     * Compared with the last position: when it equals data.size(), the last cell's image is
     * hidden.
     */
    private int sum;
    public ImageAdapter(Context context, List<Bitmap> data,ArrayList<String> img_data,GridView mGridView,int sum) {
        this.context=context;
        this.data = data;
        this.mGridView=mGridView;
        this.img_data=img_data;
        this.sum=sum;
        inflater=LayoutInflater.from(context);
        // The grid's layout params must be LinearLayout params, or this cast throws.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        gridViewH=layoutParams.height;
        Log.i("LJC",gridViewH+"");

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem, null);
            holder = new Holder();
            holder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
            holder.img_video_err = (ImageView) convertView.findViewById(R.id.img_video_err);
            holder.img_video_mp4 = (ImageView) convertView.findViewById(R.id.img_video_mp4);//播放
            RelativeLayout.LayoutParams rp= (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            imageViewH = rp.height;
            convertView.setTag(holder);
        } else {
            setGridView();
            holder = (Holder) convertView.getTag();
        }
        holder.img_video_mp4.setVisibility(View.GONE);
        //设置图片居中适应
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Stores the bitmap's width and height as an int array on the view, for code that reads
        // the tag later.
        holder.imageView.setTag(new int[]{data.get(position).getWidth(),data.get(position).getHeight()});
        holder.imageView.setVisibility(View.VISIBLE);
        // The last cell hides img_video_err, and its image is also hidden when sum equals
        // data.size(), e.g. sum 9 with 9 bitmaps; every other cell shows img_video_err.
        if (position==data.size()-1){
            if (sum==position+1){
                holder.imageView.setVisibility(View.GONE);
            }
            holder.img_video_err.setVisibility(View.GONE);
        }else {
            holder.img_video_err.setVisibility(View.VISIBLE);
        }
        holder.imageView.setImageBitmap(data.get(position));
        // Only positions that have a path are checked; the text after the last '.' is the
        // extension, so "a/b.mp4" gets the overlay, and a path without '.' is compared whole
        // because lastIndexOf returns -1.
        if (img_data!=null&&img_data.size()!=0&&position<img_data.size()){
            if (img_data.get(position).substring(img_data.get(position).lastIndexOf(".") + 1).equals("mp4")){
                holder.img_video_mp4.setVisibility(View.VISIBLE);
            }else {
                holder.img_video_mp4.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

    private void setGridView(){
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();

        // Each row after the first adds gridViewH minus half the gap between grid and image
        // height; with gridViewH 300 and imageViewH 260: under 4 bitmaps gives 300, 4 to 7 gives
        // 600 - 20 = 580, and 8 or more gives 900 - 40 = 860.
        if (data.size()<4){
            layoutParams.height = gridViewH;
        }else if (data.size()<8){
            layoutParams.height =gridViewH*2-(gridViewH-imageViewH)/2;
        }else {
            layoutParams.height =gridViewH*3-(gridViewH-imageViewH);
        }
        mGridView.setLayoutParams(layoutParams);
    }

    /**
     * Child views of one grid cell, stored in that cell's tag.
     */
    class Holder{
        private ImageView imageView;
        private ImageView img_video_err;
        private ImageView img_video_mp4;
    }
}
