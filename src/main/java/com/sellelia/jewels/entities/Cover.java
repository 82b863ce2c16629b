/*
 * Draws the cover layer of all 64 cells on the 8x8 grid, column by column. It gets each cell from
 * Cells and passes the parent alpha to that cell's drawCover.
 */
package com.sellelia.jewels.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws the cells' props (chain, ice, box) above the gems.
 */
public class Cover extends Actor {

    private final Cells cells;

    public Cover(Cells cells) {
        this.cells = cells;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                cells.cell(u, v).drawCover(batch, parentAlpha);
            }
        }
    }
}
