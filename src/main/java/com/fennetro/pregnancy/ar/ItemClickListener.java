package com.fennetro.pregnancy.ar;

/** Told by a grid cell which adapter position was tapped. */
public interface ItemClickListener {
    void onItemClick(int position);
}
