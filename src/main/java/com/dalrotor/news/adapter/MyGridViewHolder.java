/*
 * Holds one grid cell's image view and delete icon so MyGridViewAdapter can reuse them from the
 * view tag.
 */
package com.dalrotor.news.adapter;

import android.widget.ImageView;

class MyGridViewHolder {
    public ImageView imageView;
    public ImageView delect;
}
