package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads every cell by half the spacing on each side, so two neighbouring cells end up the full
 * spacing apart. The outer cells keep only the half spacing towards the list's edges.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: an odd spacing leaves neighbours one pixel closer than asked.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
