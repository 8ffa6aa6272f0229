/*
 * Empty generic base for RecyclerView adapters; it adds nothing to RecyclerView.Adapter.
 */
package com.obnerel.www.ui.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class RBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
